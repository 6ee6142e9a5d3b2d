/*
 * Test helpers drive the annual plan form as a user would, through data fields and Swing
 * components. Dotted paths resolve through field, which line and commit build on; button searches
 * the component tree for press and next. next polls for a dialog on another thread, so it can be
 * started before the step that shows one, and get then waits for that dialog's text.
 */
package un.asypca.annualplan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import support.Ui;
import un.asypca.annualplan.client.VP_Gsg;

/** Steps on the annual plan as a user takes them: fields, buttons, the line menu, dialog texts. */
final class PlanUi {
	/**
	 * Fully qualified class name of the annual plan document.
	 */
	static final String PLAN = "un.asypca.annualplan.D_AnnualPlan";

	static VP_Gsg page(VisualDocument vd) {
		return (VP_Gsg) vd.getForm("Annual plan").getPage(0);
	}

	/**
	 * Each dotted name but the last is passed to ds in turn, and the last to de; for "TMP.CMP.COD"
	 * that is ds("TMP"), ds("CMP"), then de("COD").
	 */
	static DataField field(DataSet set, String path) {
		String[] names = path.split("\\.");
		for (int i = 0; i < names.length - 1; i++)
			set = set.ds(names[i]);
		return set.de(names[names.length - 1]);
	}

	/** A field of the plan line of that rank. */
	static DataField line(DataSet doc, int rank, String path) {
		// The path resolves as in field, but under the "normal" set reached from the ITM set for
		// that rank.
		return field(((KNumberedSubDataSet) doc.ds("ITM")).at(rank).ds("normal"), path);
	}

	static void commit(DataSet doc, String path, Object value) {
		Ui.edt(() -> field(doc, path).commitContent(value));
	}

	/** Fills the edit line. */
	static void fill(DataSet doc, String cmp, String team, String type, String beg, String end) {
		commit(doc, "TMP.CMP.COD", cmp);
		commit(doc, "TMP.TMC.COD", team);
		// With a null type the type code is not committed and keeps whatever it held.
		if (type != null)
			commit(doc, "TMP.TYP.COD", type);
		commit(doc, "TMP.DAT.BEG", beg);
		commit(doc, "TMP.DAT.END", end);
	}

	/** A button by its text or tooltip. */
	static AbstractButton button(Container c, String name) {
		for (Component child : c.getComponents()) {
			// The text or the tooltip must equal name exactly; name itself must not be null, since
			// equals is called on it.
			if (child instanceof AbstractButton && (name.equals(((AbstractButton) child).getText()) || name.equals(((JComponent) child).getToolTipText())))
				return (AbstractButton) child;
			if (child instanceof Container && button((Container) child, name) != null)
				return button((Container) child, name);
		}
		return null;
	}

	static void press(Container c, String name) {
		Ui.edt(() -> button(c, name).doClick());
	}

	/** Right-click menu of the lines: item "itemView", "itemUpd" or "itemDel" on a row. */
	static void lineMenu(VP_Gsg vp, int row, String item) {
		Ui.edt(() -> {
			// The row is selected first so the menu item acts on it; item must name a declared
			// field of VP_Gsg, which is read by reflection.
			vp.getTableListItem().setRowSelectionInterval(row, row);
			java.lang.reflect.Field f = VP_Gsg.class.getDeclaredField(item);
			f.setAccessible(true);
			((JMenuItem) f.get(vp)).doClick();
		});
	}

	/** Presses that button of the next dialog offering it; answers the dialog's text. */
	static CompletableFuture<String> next(String button) {
		return CompletableFuture.supplyAsync(() -> {
			// Polls every 50 ms for up to 10 seconds, about 200 rounds, over all windows for a
			// showing dialog that holds the button; on timeout the future completes with null.
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; pause())
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing() && button(w, button) != null) {
						// The text is read before the click, and the click is posted to the event
						// thread rather than made from this pool thread.
						String text = text(w);
						AbstractButton b = button(w, button);
						SwingUtilities.invokeLater(b::doClick);
						return text;
					}
			return null;
		});
	}

	static String get(CompletableFuture<String> text) throws Exception {
		// Waits 15 seconds, longer than next polls, so a dialog that never comes gives null rather
		// than a timeout.
		return text.get(15, TimeUnit.SECONDS);
	}

	private static String text(Container c) {
		StringBuilder s = new StringBuilder();
		for (Component child : c.getComponents()) {
			// An option pane's message stands for its whole container: text gathered at that level
			// so far is dropped.
			if (child instanceof JOptionPane)
				return String.valueOf(((JOptionPane) child).getMessage());
			if (child instanceof JLabel || child instanceof JTextComponent)
				s.append(child instanceof JLabel ? ((JLabel) child).getText() : ((JTextComponent) child).getText()).append('\n');
			else if (child instanceof Container)
				s.append(text((Container) child));
		}
		return s.toString();
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
