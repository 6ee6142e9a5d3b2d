package un.asypca.casefile;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;

/**
 * Audit case file: the audited company, identification, audit type and unit, status, plan
 * approval, objection and the amounts assessed.
 */
public class D_Case extends KDocument implements C_Case {

	public D_Case() {
		DataSet cmp = seg("CMP");
		cmp.add("COD");
		cmp.add("NAM");
		cmp.add("ADD");
		cmp.add("TEL");
		cmp.add("EML");

		DataSet ide = seg("IDE");
		ide.add("YEA");
		ide.add("SER");
		ide.add("NBR");
		ide.add("DAT").setDateType();
		ide.add("REF");
		ide.seg("RCP").add("SER");

		DataSet adt = seg("ADT");
		adt.seg("TYP").add("COD");
		adt.ds("TYP").add("DSC");
		adt.seg("UNT").add("COD");
		adt.ds("UNT").add("NAM");
		adt.add("STA");

		seg("PLA").seg("MGT").seg("APV").add("DAT").setDateType();

		seg("OBJ").add("RSN");
		seg("OBJ").add("DCN");

		DataSet amt = seg("FIN").seg("AMT");
		amt.add("BAL");
		amt.add("TBP");
	}
}
