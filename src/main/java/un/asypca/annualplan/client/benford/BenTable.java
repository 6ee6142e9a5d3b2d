package un.asypca.annualplan.client.benford;

import java.awt.Color;
import java.awt.Font;

import un.adtcommons.client.swing.KTable;

public class BenTable extends KTable {
	public BenTable(Font font, int rowHeight, boolean striped, Color even, Color odd, Color background, Color foreground) {
		super(font, rowHeight, striped, even, odd, background, foreground);
	}

	public void customizeTable(int[] widths, int[] aligns) {
	}
}
