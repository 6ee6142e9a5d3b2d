// Stand-in for the document framework: a read-only table of the lines of a numbered sub data set,
// one column per path relative to a line.
package so.kernel.core.client.facets;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.VisualFacet;

public class VisualFacetJTableSDS implements VisualFacet {
	private final KNumberedSubDataSet lines;
	private final Object[] paths;
	private final Runnable refresh;

	public VisualFacetJTableSDS(DataField field, JTable table, String[] columnNames, Object[] paths, VisualFacet[] columns,
			boolean unused1, boolean unused2) {
		this.lines = (KNumberedSubDataSet) field.getParent();
		this.paths = paths;
		AbstractTableModel model = new AbstractTableModel() {
			public int getRowCount() {
				return lines.countDocuments();
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			public String getColumnName(int c) {
				return columnNames[c];
			}

			public Class<?> getColumnClass(int c) {
				return String.class;
			}

			public Object getValueAt(int r, int c) {
				String[] names = path(c).split("\\.");
				DataSet set = lines.getDocument(r + 1);
				for (int i = 0; i < names.length - 1 && set != null; i++)
					set = set.ds(names[i]);
				DataField f = set == null ? null : set.de(names[names.length - 1]);
				return f == null ? "" : f.getString("");
			}
		};
		table.setModel(model);
		refresh = model::fireTableDataChanged;
		lines.addChangeListener(refresh);
	}

	/** The path of a column, relative to a line. */
	protected String path(int column) {
		return String.valueOf(paths[column]);
	}

	protected String setName() {
		return lines.getName();
	}

	public void unbind() {
		lines.removeChangeListener(refresh);
	}
}
