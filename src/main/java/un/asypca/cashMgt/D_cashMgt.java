package un.asypca.cashMgt;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;

/**
 * Cash receipt paying an assessed audit case file: the receipt's identification and date, the
 * case file, the company and the balances.
 */
public class D_cashMgt extends KDocument {

	public D_cashMgt() {
		DataSet ide = seg("IDE");
		ide.add("YEA");
		ide.add("SER");
		ide.add("NBR");
		ide.add("COD");
		add("DAT").setDateType();

		DataSet cse = seg("CSE");
		cse.add("YEA");
		cse.add("SER");
		cse.add("NBR");
		cse.add("TYP");
		cse.add("REF");
		cse.add("DAT").setDateType();

		seg("CMP").add("COD");

		seg("BAL").add("PRE");
		seg("BAL").add("CUR");
	}
}
