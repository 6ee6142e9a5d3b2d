package un.asypca.plan;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * One note of the plan: its date, author (login and full name) and text.
 */
public class DS_Note extends KNumberedSubDocument {

	public DS_Note() {
		DataSet normal = ds("normal");
		normal.add("DAT").setDateType();
		normal.seg("AUT").add("USR");
		normal.ds("AUT").add("NAM");
		normal.add("DSC");
	}
}
