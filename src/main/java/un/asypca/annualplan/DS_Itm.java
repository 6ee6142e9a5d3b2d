package un.asypca.annualplan;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * One line of the annual plan: a company, its team, audit type, referred unit, planned period,
 * approval flag and the desk-review declarations imported for it (DR_AUTO_DATA).
 */
public class DS_Itm extends KNumberedSubDocument {

	public DS_Itm() {
		DataSet normal = ds("normal");
		normal.seg("CMP").add("COD");
		normal.ds("CMP").add("NAM");
		normal.seg("TMC").add("COD");
		normal.ds("TMC").add("DSC");
		normal.add("TYP");
		normal.add("UNT");
		DataSet dat = normal.seg("PLA").seg("DAT");
		dat.add("BEG").setDateType();
		dat.add("END").setDateType();
		dat.add("WKS");
		normal.add("APV");
		normal.add("DR_AUTO_DATA");
	}
}
