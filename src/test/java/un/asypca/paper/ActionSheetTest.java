/*
 * Tests of the working paper's action sheet and its populate window, built on WorkingPaperTest's
 * helpers. The sheet is stamped with the session user and today's date, and a chosen procedure
 * fills and locks its description. Firing event 4031 opens the populate window; the rows picked
 * there load into item lines and then drop out of the list.
 */
package un.asypca.paper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import support.Ui;
import un.asypca.paper.client.rules.R_PopulateDrData;

class ActionSheetTest {

	@Test
	void actionSheetIsStampedWithTheSessionUser() {
		VisualDocument vd = WorkingPaperTest.paper();
		WorkingPaperTest.showTab(vd, "Action sheet");
		DataSet act = vd.getDocument().ds("TMP").ds("ACT");
		assertEquals("akoffi", act.de("USR").getString(""));
		assertEquals("Aya Koffi", act.de("NAM").getString(""));
		// Today's date in dd/MM/yyyy; the time is only checked to be set.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), act.de("DAT").getString(""));
		assertNotNull(act.de("TIM").getContent());
	}

	@Test
	void procedureFillsItsActionAndLocksIt() {
		VisualDocument vd = WorkingPaperTest.paper();
		WorkingPaperTest.showTab(vd, "Action sheet");
		DataSet act = vd.getDocument().ds("TMP").ds("ACT");
		WorkingPaperTest.commit(act.de("SCH"), "PR02");
		assertEquals("Check the tariff classification of the goods against their technical descriptions", act.de("DSC").getString(""));
		assertFalse(act.de("DSC").isEnabled());
		// a procedure without an action leaves the text to the user
		WorkingPaperTest.commit(act.de("SCH"), "PR09");
		assertTrue(act.de("DSC").isEnabled());
	}

	/** The desk-review rows listed, as office number/item, from the open populate window. */
	static List<String> rows(JTable table) {
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++)
			rows.add(table.getValueAt(r, 3) + "/" + table.getValueAt(r, 5));
		return rows;
	}

	static <T> T find(Container c, Class<T> type, String text) {
		for (Component x : c.getComponents()) {
			// With text null, any component of the type matches; otherwise it is cast to JButton
			// and its text is compared.
			if (type.isInstance(x) && (text == null || text.equals(((JButton) x).getText())))
				return type.cast(x);
			T found = x instanceof Container ? find((Container) x, type, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static Frame populateWindow(Document doc) {
		// The window is looked up among visible frames after the event is handled; null when none
		// is showing.
		Ui.edt(() -> doc.fire(new KernelEvent(doc, 4031)));
		for (Frame f : Frame.getFrames())
			if (f instanceof R_PopulateDrData.PcaListForm && f.isVisible())
				return f;
		return null;
	}

	@Test
	void populateListsTheRowsTheUserMayTakeAndLoadsThePicked() {
		Document doc = WorkingPaperTest.paper().getDocument();
		WorkingPaperTest.commit(doc.ds("CMP").de("COD"), "C001");
		Frame window = populateWindow(doc);
		JTable table = find(window, JTable.class, null);
		// own rows, a visible row and the manager's; not dokoro's hidden row
		assertEquals(List.of("1001/1", "1001/2", "1002/1", "1001/3"), rows(table));

		Ui.edt(() -> table.setRowSelectionInterval(1, 2));
		Ui.answer("Yes", "OK");
		Ui.edt(() -> find(window, JButton.class, "Populate").doClick());
		Ui.assertAnswered();
		assertEquals("61091000", WorkingPaperTest.hs(WorkingPaperTest.line(doc, 1), "CUR"));
		assertEquals("22030000", WorkingPaperTest.hs(WorkingPaperTest.line(doc, 2), "NEW"));

		Frame again = populateWindow(doc);
		// The two rows just loaded are no longer offered.
		assertEquals(List.of("1001/1", "1001/3"), rows(find(again, JTable.class, null)));
		// Disposed so that a later populateWindow does not find this frame still visible.
		Ui.edt(again::dispose);
	}
}
