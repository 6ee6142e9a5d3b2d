/*
 * Builds the plan's field tree once, in the constructor, and other code reads it by these paths:
 * VP_Benford reads BEN and replaces ANA, and R_ChkTmcCod fills TMP.TMC.DSC, so renaming a segment
 * breaks them.
 */
package un.asypca.annualplan;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KNumberedSubDocument;

/**
 * Annual plan: identification, planned period, the edit line TMP, one ITM line per company, and
 * the statistical analysis (BEN settings, ANA results).
 */
public class D_AnnualPlan extends KDocument implements C_AnnualPlan {

	public D_AnnualPlan() {
		DataSet ide = seg("IDE");
		ide.add("YEA");
		ide.add("SER");
		ide.add("NBR");
		ide.add("DAT").setDateType();
		ide.add("REF");

		DataSet pla = seg("PLA").seg("DAT");
		pla.add("BEG").setDateType();
		pla.add("END").setDateType();

		// TMP holds a code and a description for both TYP and UNT, plus an UPD_LINE field, while a
		// DS_Itm line keeps TYP and UNT as single fields.
		DataSet tmp = seg("TMP");
		tmp.seg("CMP").add("COD");
		tmp.ds("CMP").add("NAM");
		tmp.seg("TMC").add("COD");
		tmp.ds("TMC").add("DSC");
		tmp.seg("TYP").add("COD");
		tmp.ds("TYP").add("DSC");
		tmp.seg("UNT").add("COD");
		tmp.ds("UNT").add("NAM");
		tmp.seg("DAT").add("BEG").setDateType();
		tmp.ds("DAT").add("END").setDateType();
		tmp.ds("DAT").add("WKS");
		tmp.add("APV");
		tmp.add("UPD_LINE");

		numberedItm("ITM", new DS_Itm());

		DataSet ben = seg("BEN");
		ben.seg("CMP").add("COD");
		ben.ds("CMP").add("NAM");
		ben.add("HSC");
		ben.add("TIN");
		ben.seg("TMP").add("INV");

		numberedItm("ANA", new KNumberedSubDocument());
	}
}
