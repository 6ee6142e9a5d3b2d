package un.asypca.paper;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDocument;

/**
 * A declared supplementary unit of an item.
 */
public class DS_AuditSup extends KNumberedSubDocument {

	public DS_AuditSup() {
		DataSet normal = ds("normal");
		normal.add("COD");
		normal.add("NAM");
		normal.add("QTY");
	}
}
