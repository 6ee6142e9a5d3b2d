/*
 * Tests the import list of an annual plan, which is opened by kernel event 4025. Each test selects
 * list rows by company, declaration number and item, answers the dialogs through Ui.answer, and
 * then checks the plan's ITM lines. The DR_AUTO_DATA string of a line is built from the D1 to D3
 * and BY pieces. The items of one declaration are joined by "///" and followed by BY, and the
 * declarations of one company are joined by "!!!". PLAN, line, press, next, get, lineMenu and page
 * come from PlanUi.
 */
package un.asypca.annualplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static un.asypca.annualplan.PlanUi.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import standin.server.Server;
import support.Ui;
import un.asypca.annualplan.client.rules.R_GenerateFromList;

class AnnualPlanImportTest {
	/**
	 * Each D piece ends with "---", so the item numbers are appended straight after it, then BY.
	 */
	static final String D1 = "2026---CUO1---C---1001---15/03/2026---", D2 = "2026---CUO1---C---1002---02/04/2026---",
			D3 = "2026---CUO2---C---2001---10/05/2026---", BY = "---true---cnkosi";

	/** The import command of the plan's menu opens the list window. */
	static R_GenerateFromList.PcaListForm openList(DataSet doc) {
		// The window scan runs only after edt has returned from firing the event; null means no
		// list window is showing, and the empty-list test relies on that.
		Ui.edt(() -> doc.fire(new KernelEvent(doc, 4025)));
		for (Window w : Window.getWindows())
			if (w instanceof R_GenerateFromList.PcaListForm && w.isShowing())
				return (R_GenerateFromList.PcaListForm) w;
		return null;
	}

	/**
	 * Searches depth first and returns the first JTable in component order, or null.
	 */
	static JTable table(Container c) {
		for (Component child : c.getComponents())
			if (child instanceof JTable)
				return (JTable) child;
			else if (child instanceof Container && table((Container) child) != null)
				return table((Container) child);
		return null;
	}

	/** Selects the rows of these company, declaration number, item triples. */
	static void select(JTable t, String... rows) {
		Ui.edt(() -> {
			// Clearing first keeps an earlier selection from being imported again.
			t.clearSelection();
			// Rows are matched on view indices, and so are the selections, so the match still
			// holds after the list is sorted. The key is column 1, the second space-separated word
			// of column 5, then column 7. For example, "C001 1001 2" picks the row of company C001
			// whose column 5 has 1001 as its second word and whose item is 2.
			for (int r = 0; r < t.getRowCount(); r++)
				for (String row : rows)
					if (row.equals(t.getValueAt(r, 1) + " " + t.getValueAt(r, 5).toString().split(" ")[1] + " " + t.getValueAt(r, 7)))
						t.addRowSelectionInterval(r, r);
		});
	}

	/** The rank of a company's plan line. */
	static int rank(DataSet doc, String cmp) {
		// Returns the 1-based rank of the first line with that company, or 0 when there is none.
		KNumberedSubDataSet itm = (KNumberedSubDataSet) doc.ds("ITM");
		for (int i = 1; i <= itm.countDocuments(); i++)
			if (line(doc, i, "CMP.COD").getString("").equals(cmp))
				return i;
		return 0;
	}

	static String declarations(DataSet doc, String cmp) {
		return line(doc, rank(doc, cmp), "DR_AUTO_DATA").getString("");
	}

	@Test
	void importWritesOneLinePerCompanyAndHidesWhatItImported() throws Exception {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		R_GenerateFromList.PcaListForm list = openList(doc);
		JTable t = table(list);
		// Ten rows are offered before anything is imported.
		assertEquals(10, t.getRowCount());
		select(t, "C001 1001 1", "C001 1001 2", "C001 1002 1", "C002 2001 1");
		Ui.answer("Yes", "OK");
		press(list, "Import");
		assertTrue(!list.isDisplayable());
		// Four rows of two companies become one line per company. C001 holds declaration 1001 with
		// items 1 and 2, then 1002 with item 1.
		assertEquals(2, ((KNumberedSubDataSet) doc.ds("ITM")).countDocuments());
		assertEquals(D1 + "1///2" + BY + "!!!" + D2 + "1" + BY, declarations(doc, "C001"));
		assertEquals(D3 + "1" + BY, declarations(doc, "C002"));
		for (String[] value : new String[][] { { "TYP", "PIV" }, { "UNT", "U001" }, { "APV", "0" }, { "CMP.NAM", "Baobab Imports" } })
			assertEquals(value[1], line(doc, rank(doc, "C002"), value[0]).getString(""));

		// The future is taken before the menu is used, so it catches the dialog that the View
		// entry opens.
		CompletableFuture<String> view = next("OK");
		// lineMenu takes a zero-based row, hence the rank minus one.
		lineMenu(page(vd), rank(doc, "C001") - 1, "itemView");
		assertTrue(get(view).contains("declarations <font color='green'>(2)</font>, items <font color='green'>(3)</font>"));

		// imported rows are hidden; No replaces a company's declarations
		list = openList(doc);
		t = table(list);
		// The four imported rows are hidden, which leaves 6 of the 10.
		assertEquals(6, t.getRowCount());
		select(t, "C002 2001 2");
		// Answering No to the second question replaces C002's declarations, so only D3 item 2 is
		// left.
		Ui.answer("Yes", "No", "OK");
		press(list, "Import");
		assertEquals(D3 + "2" + BY, declarations(doc, "C002"));

		list = openList(doc);
		t = table(list);
		select(t, "C003 2002 1");
		Ui.answer("Yes");
		press(list, "Delete");
		// Delete, answered Yes, drops the selected row from the list.
		assertEquals(5, t.getRowCount());
		press(list, "Exit");
		assertTrue(!list.isDisplayable());
		Ui.assertAnswered();
	}

	@Test
	void mergeKeepsEveryDeclarationAndEachApproval() {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		// lines as a stored plan may hold them: company C003 twice, apart
		String[][] lines = { { "C001", "0", D1 + "1" + BY }, { "C003", "1", "" }, { "C002", "1", D3 + "1" + BY }, { "C003", "0", "" } };
		Ui.edt(() -> {
			for (int i = 0; i < lines.length; i++) {
				line(doc, i + 1, "CMP.COD").tryToSetContent(lines[i][0]);
				line(doc, i + 1, "APV").tryToSetContent(lines[i][1]);
				line(doc, i + 1, "DR_AUTO_DATA").tryToSetContent(lines[i][2]);
			}
		});
		R_GenerateFromList.PcaListForm list = openList(doc);
		JTable t = table(list);
		// sorted by item, the rows come as D2 item 1, D1 item 2, D1 item 3
		Ui.edt(() -> t.getRowSorter().toggleSortOrder(7));
		select(t, "C001 1002 1", "C001 1001 2", "C001 1001 3");
		// the list gives the company code with a trailing space
		Ui.edt(() -> {
			for (int r : t.getSelectedRows())
				t.setValueAt("C001 ", r, 1);
		});
		Ui.answer("Yes", "Yes", "OK");
		press(list, "Import");
		assertEquals(4, ((KNumberedSubDataSet) doc.ds("ITM")).countDocuments());
		assertEquals(D1 + "1///2///3" + BY + "!!!" + D2 + "1" + BY, line(doc, 1, "DR_AUTO_DATA").getString(""));
		// C003's second line moves up to rank 3 and C002 goes to rank 4, and each keeps its own
		// APV value.
		assertEquals("C003", line(doc, 3, "CMP.COD").getString(""));
		assertEquals("0", line(doc, 3, "APV").getString(""));
		assertEquals("", line(doc, 3, "DR_AUTO_DATA").getString(""));
		assertEquals("C002", line(doc, 4, "CMP.COD").getString(""));
		assertEquals("1", line(doc, 4, "APV").getString(""));
		assertEquals(D3 + "1" + BY, line(doc, 4, "DR_AUTO_DATA").getString(""));
		Ui.assertAnswered();
	}

	@Test
	void noListLinesShowsTheWarning() throws Exception {
		DataSet doc = Ui.open(PLAN, "New", null).getDocument();
		// Every DR_LINE row is copied aside and then deleted, so the list has nothing to show. The
		// finally block puts them back so that the later tests see the same data.
		Server.instance().update("create table DR_LINE_KEEP as select * from DR_LINE");
		Server.instance().update("delete from DR_LINE");
		try {
			CompletableFuture<String> shown = next("OK");
			// With no rows, no list window opens and only the warning is shown.
			assertNull(openList(doc));
			assertEquals("Warning: No records found for desk review.", get(shown));
		} finally {
			Server.instance().update("insert into DR_LINE select * from DR_LINE_KEEP");
			Server.instance().update("drop table DR_LINE_KEEP");
		}
	}
}
