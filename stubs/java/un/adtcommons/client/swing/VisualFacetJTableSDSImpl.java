// Stand-in for the framework: a table facet whose column paths start with the set's own name.
package un.adtcommons.client.swing;

import javax.swing.JTable;

import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJTableSDS;

public class VisualFacetJTableSDSImpl extends VisualFacetJTableSDS {
	public VisualFacetJTableSDSImpl(DataField field, JTable table, String[] columnNames, Object[] paths, VisualFacet[] columns,
			boolean unused1, boolean unused2, Object a, Object b, Object c, Object d) {
		super(field, table, columnNames, paths, columns, unused1, unused2);
	}

	protected String path(int column) {
		String p = super.path(column);
		return p.startsWith(setName() + ".") ? p.substring(setName().length() + 1) : p;
	}
}
