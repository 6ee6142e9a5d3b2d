package un.asypca.paper;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * A re-assessed supplementary unit of an item.
 */
public class DS_AuditSupNew extends KNumberedSubDocument {

	public DS_AuditSupNew() {
		DataSet normal = ds("normal");
		normal.add("COD");
		normal.add("NAM");
		normal.add("QTY");
	}
}
