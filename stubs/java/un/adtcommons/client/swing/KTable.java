// Stand-in for the framework's Swing kit: a table with striped rows.
package un.adtcommons.client.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class KTable extends JTable {
	public KTable(Font font, int rowHeight, boolean striped, Color even, Color odd, Color background, Color foreground) {
		setFont(font);
		setRowHeight(rowHeight);
		setForeground(foreground);
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean focus, int row, int col) {
				Component c = super.getTableCellRendererComponent(t, v, sel, focus, row, col);
				if (!sel)
					c.setBackground(!striped ? background : row % 2 == 0 ? even : odd);
				return c;
			}
		};
		setDefaultRenderer(Object.class, renderer);
		setDefaultRenderer(String.class, renderer);
	}
}
