package un.asypca.paper;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * A remaining tax of one tax code (re-assessed less declared).
 */
public class DS_AuditRemTax extends KNumberedSubDocument {

	public DS_AuditRemTax() {
		DataSet normal = ds("normal");
		normal.add("COD");
		normal.add("DSC");
		normal.add("AMT");
		normal.add("MOP");
	}
}
