// Stand-in for the framework's code-table maps: a column of a code table, as a lookup model.
package un.adtcommons.client.visual;

import javax.swing.table.TableModel;

import so.kernel.core.Document;

public class DHMMapManager {
	public static TableModel getModel(Document doc, String table, int column) {
		return doc.htI18n(table, column);
	}
}
