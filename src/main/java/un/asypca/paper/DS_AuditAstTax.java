package un.asypca.paper;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * A re-assessed tax total of one tax code over all items.
 */
public class DS_AuditAstTax extends KNumberedSubDocument {

	public DS_AuditAstTax() {
		DataSet normal = ds("normal");
		normal.add("COD");
		normal.add("DSC");
		normal.add("AMT");
		normal.add("MOP");
	}
}
