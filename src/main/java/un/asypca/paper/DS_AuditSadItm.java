/*
 * Builds the data layout of one audited item line. The constructor lays out the item's identifying
 * groups: office, assessment, type, registration, receipt, declarant, validity date, item number,
 * amount to be paid and query. It then calls branch twice to give CUR and NEW the same goods,
 * tariff, value and tax layout. R_GetDeclItem fills this layout by dotted paths such as
 * "VIT.INV.AMT.FCX", so renaming a segment here breaks those copies.
 */
package un.asypca.paper;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * One audited declaration item: its declaration, declarant, the declared values (CUR) and the
 * re-assessed ones (NEW), and the amount to be paid or refunded.
 */
public class DS_AuditSadItm extends KNumberedSubDocument {

	public DS_AuditSadItm() {
		DataSet normal = ds("normal");
		normal.seg("CUO").add("COD");
		normal.ds("CUO").add("NAM");
		DataSet ast = normal.seg("AST");
		ast.add("DAT").setDateType();
		ast.add("SER");
		ast.add("NBR");
		ast.add("SIT");
		normal.seg("TYP").add("SAD");
		normal.ds("TYP").add("PRC");
		DataSet reg = normal.seg("REG");
		reg.add("SER");
		reg.add("NBR");
		reg.add("DAT").setDateType();
		DataSet rcp = normal.seg("RCP");
		rcp.add("SER");
		rcp.add("NBR");
		rcp.add("DAT").setDateType();
		DataSet dec = normal.seg("DEC");
		dec.add("COD");
		dec.add("NAM");
		dec.add("LIC");
		dec.add("BRO");
		normal.add("WDE").setDateType();
		normal.seg("SAD").seg("ITM").add("NBR");
		normal.seg("NBR").add("ITM");
		normal.seg("FIN").seg("AMT").add("TBP");
		normal.seg("QRY").add("IND");
		normal.ds("QRY").add("MSG");
		// Both branches share one layout, but each gets its own sub-document classes, so declared
		// and re-assessed supplementary units and tax lines are kept as separate numbered lists.
		branch(normal.seg("CUR"), new DS_AuditSup(), new DS_AuditTax());
		branch(normal.seg("NEW"), new DS_AuditSupNew(), new DS_AuditTaxNew());
	}

	/** The goods, tariff, values and taxes of the declared (CUR) or re-assessed (NEW) item. */
	private static void branch(DataSet b, KNumberedSubDocument sup, KNumberedSubDocument tax) {
		b.seg("PCK").add("NBR");
		b.ds("PCK").seg("TYP").add("COD");
		b.ds("PCK").ds("TYP").add("NAM");
		DataSet tar = b.seg("TAR");
		// Five HS code parts, NB1 to NB5; R_GetDeclItem copies only NB1 and NB2 from the server
		// reply.
		for (String nb : new String[] { "NB1", "NB2", "NB3", "NB4", "NB5" })
			tar.seg("HSC").add(nb);
		tar.add("PRF");
		tar.seg("PRC").add("EXT");
		tar.ds("PRC").add("NAT");
		tar.add("PRI");
		tar.numberedItm("SUP", sup);
		b.seg("GDS").seg("ORG").add("CTY");
		b.ds("GDS").add("DSC");
		b.ds("GDS").add("DS3");
		DataSet vit = b.seg("VIT");
		vit.seg("WGT").add("GRS");
		vit.ds("WGT").add("NET");
		vit.add("STV");
		vit.add("CIF");
		vit.add("CST");
		// Each of the six cost kinds gets the same four fields under AMT and CUR; R_GetDeclItem
		// copies exactly these four paths for each kind, so the two lists must stay in step.
		for (String cost : new String[] { "INV", "EFR", "IFR", "INS", "OTC", "DED" }) {
			vit.seg(cost).seg("AMT").add("FCX");
			vit.ds(cost).ds("AMT").add("NMU");
			vit.ds(cost).seg("CUR").add("COD");
			vit.ds(cost).ds("CUR").add("RAT");
		}
		b.seg("LNK").add("TPT");
		b.ds("LNK").add("SLN");
		b.seg("TAX").add("AMT");
		b.ds("TAX").add("MOP");
		// Tax lines hang under TAX as numbered LIN lines of the given sub-document, beside the
		// item's tax total AMT and MOP.
		b.ds("TAX").numberedItm("LIN", tax);
	}
}
