package un.asypca.paper;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * A re-assessed tax line of an item.
 */
public class DS_AuditTaxNew extends KNumberedSubDocument {

	public DS_AuditTaxNew() {
		DataSet normal = ds("normal");
		normal.add("COD");
		normal.add("BSE");
		normal.add("RAT");
		normal.add("AMT");
		normal.add("MOP");
	}
}
