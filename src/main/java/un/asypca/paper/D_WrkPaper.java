package un.asypca.paper;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;

/**
 * Working paper: the audited company and case file, the audited declaration items (ITM), the
 * re-assessed and remaining taxes per tax code, the totals, and the edit areas TMP.SAD (item to
 * load) and TMP.ACT (action sheet).
 */
public class D_WrkPaper extends KDocument implements C_WrkPaper {

	public D_WrkPaper() {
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
		ide.add("STA");

		DataSet adt = seg("ADT");
		adt.seg("CAT").add("COD");
		adt.ds("CAT").add("DSC");
		adt.seg("TYP").add("COD");
		adt.ds("TYP").add("DSC");
		adt.seg("UNT").add("COD");
		adt.ds("UNT").add("NAM");

		seg("PTY").add("WDE").setDateType();

		DataSet cse = seg("CSE").seg("IDE");
		cse.add("YEA");
		cse.add("SER");
		cse.add("NBR");
		cse.add("DAT").setDateType();

		DataSet sad = seg("TMP").seg("SAD");
		sad.seg("CUO").add("COD");
		sad.ds("CUO").add("NAM");
		sad.seg("REG").add("YER");
		sad.ds("REG").add("SER");
		sad.ds("REG").add("NBR");
		sad.seg("ITM").add("NBR");

		DataSet act = seg("TMP").seg("ACT");
		act.add("SCH");
		act.add("DSC");
		act.add("USR");
		act.add("NAM");
		act.add("DAT").setDateType();
		act.add("TIM");

		numberedItm("ITM", new DS_AuditSadItm());
		seg("AST").numberedItm("ITX", new DS_AuditAstTax());
		seg("REM").numberedItm("ITX", new DS_AuditRemTax());

		DataSet tot = seg("TOT").seg("TAX").seg("AMT");
		tot.add("ITM");
		tot.add("ASS");
		tot.add("SIT");
		tot.add("TBP");
	}
}
