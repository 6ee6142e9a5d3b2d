package un.asypca.annualplan.client.benford;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.table.TableColumnModel;

import un.adtcommons.client.swing.KTable;

/**
 * Striped table of the Benford analysis rows.
 */
public class BenTable extends KTable {

	private static final long serialVersionUID = 1L;

	public BenTable(Font font, int rowHeight, boolean striped, Color even, Color odd, Color background, Color foreground) {
		super(font, rowHeight, striped, even, odd, background, foreground);
	}

	/**
	 * Gives column i the width widths[i] (shared out in proportion when the table is wider) and
	 * the horizontal alignment aligns[i] (a SwingConstants value, e.g. 0x2 LEFT), keeping the
	 * striped rows.
	 */
	public void customizeTable(int[] widths, int[] aligns) {
		getTableHeader().setReorderingAllowed(false);
		TableColumnModel columns = getColumnModel();
		for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
			int align = aligns[i];
			columns.getColumn(i).setPreferredWidth(widths[i]);
			columns.getColumn(i).setCellRenderer((table, value, selected, focus, row, column) -> {
				Component c = getDefaultRenderer(Object.class).getTableCellRendererComponent(table, value, selected, focus, row, column);
				((JLabel) c).setHorizontalAlignment(align);
				return c;
			});
		}
	}
}
