package un.asypca.paper;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * A declared tax line of an item.
 */
public class DS_AuditTax extends KNumberedSubDocument {

	public DS_AuditTax() {
		DataSet normal = ds("normal");
		normal.add("COD");
		normal.add("BSE");
		normal.add("RAT");
		normal.add("AMT");
		normal.add("MOP");
	}
}
