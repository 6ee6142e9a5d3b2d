/*
 * Tests the annual plan document through its user interface. They cover the TMP edit line and its
 * checks, the Add, Update, Clear and Approve item buttons, the right-click line menu, the Update
 * all case files button, and the checks made before a final action. Final actions are run with
 * Ui.finalAction using the ids 257 (Store), 259 (Submit), 261 (Approve) and 265 (Delete). A null
 * INSTANCE_ID after a final action is how a test tells that nothing was stored.
 */
package un.asypca.annualplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static un.asypca.annualplan.PlanUi.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import standin.server.Server;
import support.Ui;
import un.asypca.annualplan.client.VP_Gsg;

class AnnualPlanLinesTest {

	@Test
	void weeksFollowThePlannedDates() throws Exception {
		// This test opens the document by its class name, while the other tests use PLAN.
		VisualDocument vd = Ui.open("un.asypca.annualplan.D_AnnualPlan", "New", null);
		DataSet dat = vd.getDocument().ds("TMP").ds("DAT");
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		Ui.edt(() -> {
			dat.de("BEG").commitContent(f.parse("01/03/2027"));
			dat.de("END").commitContent(f.parse("22/03/2027"));
		});
		// From 01/03/2027 to 22/03/2027 is 21 days, which gives 3 weeks, and no error is set on
		// BEG.
		assertEquals(3, dat.de("WKS").getInt(-1));
		assertNull(dat.de("BEG").getErrorMessage());
		Ui.edt(() -> dat.de("END").commitContent(null));
		// Clearing END brings the week count back to 0 rather than leaving it blank.
		assertEquals(0, dat.de("WKS").getInt(-1));
	}

	@Test
	void editLineChecksCompanyTeamAndStartDate() {
		DataSet doc = Ui.open(PLAN, "New", null).getDocument();
		commit(doc, "TMP.CMP.COD", "C099");
		// An unknown code and a suspended code each set their own error. The suspended one leaves
		// the name empty.
		assertEquals("Company code incorrect", field(doc, "TMP.CMP.COD").getErrorMessage());
		commit(doc, "TMP.CMP.COD", "C009");
		assertEquals("Company is suspended", field(doc, "TMP.CMP.COD").getErrorMessage());
		assertNull(field(doc, "TMP.CMP.NAM").getContent());
		// A valid company fills its name and unit U001, disables the unit field, and sets approval
		// "0".
		commit(doc, "TMP.CMP.COD", "C001");
		assertEquals("Atlas Trading Ltd", field(doc, "TMP.CMP.NAM").getString(""));
		assertEquals("U001", field(doc, "TMP.UNT.COD").getString(""));
		assertFalse(field(doc, "TMP.UNT.COD").isEnabled());
		assertEquals("0", field(doc, "TMP.APV").getString(""));
		// the same company check fills the statistical analysis' own name
		commit(doc, "BEN.CMP.COD", "C002");
		assertEquals("Baobab Imports", field(doc, "BEN.CMP.NAM").getString(""));
		assertEquals("Atlas Trading Ltd", field(doc, "TMP.CMP.NAM").getString(""));

		commit(doc, "TMP.TMC.COD", "T9");
		assertEquals("Team code incorrect", field(doc, "TMP.TMC.COD").getErrorMessage());
		commit(doc, "TMP.TMC.COD", "T01");
		assertEquals("Team North", field(doc, "TMP.TMC.DSC").getString(""));

		// A start date in the past is refused, while today's date passes, so the check allows
		// today. The test depends on the machine's clock.
		commit(doc, "TMP.DAT.BEG", "01/02/2020");
		assertEquals("Start date cannot be before todays date!", field(doc, "TMP.DAT.BEG").getErrorMessage());
		commit(doc, "TMP.DAT.BEG", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		assertNull(field(doc, "TMP.DAT.BEG").getErrorMessage());
	}

	@Test
	void newChecksTheEditLineAndClearEmptiesIt() throws Exception {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		VP_Gsg vp = page(vd);
		String[] messages = { "Company, Input required", "Team, Input required", "Planned start date, Input required",
				"Planned end date, Input required" };
		Object[][] steps = { { "TMP.CMP.COD", "C001" }, { "TMP.TMC.COD", "T01" }, { "TMP.DAT.BEG", "01/03/2030" }, null };
		// Each press of Add item reports the first required field that is still empty. The step
		// then fills it, so the next press reports the one after. For example, on the first pass
		// "Company, Input required" is shown and C001 is committed. The last step is null because
		// the end date is set after the loop.
		for (int i = 0; i < messages.length; i++) {
			CompletableFuture<String> shown = next("OK");
			press(vp, "Add item");
			assertEquals(messages[i], get(shown));
			if (steps[i] != null)
				commit(doc, (String) steps[i][0], steps[i][1]);
		}
		commit(doc, "TMP.DAT.END", "29/03/2030");
		press(vp, "Add item");
		assertEquals("C001", line(doc, 1, "CMP.COD").getString(""));
		assertNull(field(doc, "TMP.CMP.COD").getContent());
		assertFalse(button(vp, "Clear item").isVisible());

		fill(doc, "C001", "T02", null, "01/04/2030", "29/04/2030");
		CompletableFuture<String> shown = next("OK");
		press(vp, "Add item");
		// A second line for a company already in the table is refused, and Clear item is shown so
		// the edit line can be emptied.
		assertEquals("Company already exist in the table", get(shown));
		assertTrue(button(vp, "Clear item").isVisible());
		press(vp, "Clear item");
		assertNull(field(doc, "TMP.TMC.COD").getContent());
		assertFalse(button(vp, "Clear item").isVisible());
		Ui.assertAnswered();
	}

	@Test
	void lineMenuUpdatesAndDeletesLines() throws Exception {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		VP_Gsg vp = page(vd);
		fill(doc, "C001", "T01", "PIV", "01/03/2030", "29/03/2030");
		press(vp, "Add item");
		fill(doc, "C002", "T02", "PIV", "01/04/2030", "29/04/2030");
		press(vp, "Add item");
		fill(doc, "C003", "T03", "PIV", "06/05/2030", "03/06/2030");
		press(vp, "Add item");

		// a right-click outside the lines, then on a line: View is offered again
		Field table = VP_Gsg.class.getDeclaredField("itemTable"), view = VP_Gsg.class.getDeclaredField("itemView");
		table.setAccessible(true);
		view.setAccessible(true);
		Component t = (Component) table.get(vp), sp = SwingUtilities.getAncestorOfClass(JScrollPane.class, t);
		for (Component c : new Component[] { sp, t })
			Ui.edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
		Ui.edt(() -> {
			assertTrue(((JMenuItem) view.get(vp)).isEnabled());
			// Clearing the menu path closes the popup, so it cannot catch the later clicks.
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});

		// Zero-based row 2, the C003 line, is loaded into the edit line, and Update item takes the
		// place of Add item.
		lineMenu(vp, 2, "itemUpd");
		assertEquals("C003", field(doc, "TMP.CMP.COD").getString(""));
		assertTrue(button(vp, "Update item").isVisible());
		assertFalse(button(vp, "Add item").isVisible());
		// the line takes another team, and the first line's company: lines of one company stay together
		commit(doc, "TMP.TMC.COD", "T02");
		commit(doc, "TMP.CMP.COD", "C001");
		// Once its company is C001, the updated line sits at rank 2 next to C001's line, and C002
		// moves down to rank 3.
		press(vp, "Update item");
		assertEquals("C001", line(doc, 2, "CMP.COD").getString(""));
		assertEquals("T02", line(doc, 2, "TMC.COD").getString(""));
		assertEquals("C002", line(doc, 3, "CMP.COD").getString(""));
		assertNull(field(doc, "TMP.CMP.COD").getContent());

		Ui.answer("OK");
		// The OK answer is queued before the delete of row 0. After it, the updated T02 line moves
		// up to rank 1.
		lineMenu(vp, 0, "itemDel");
		assertEquals(2, ((so.kernel.core.KNumberedSubDataSet) doc.ds("ITM")).countDocuments());
		assertEquals("T02", line(doc, 1, "TMC.COD").getString(""));
		Ui.assertAnswered();
	}

	@Test
	void updateAllFillsOnlyTheBlankFields() {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		VP_Gsg vp = page(vd);
		fill(doc, "C001", "T01", null, "01/03/2030", "29/03/2030");
		press(vp, "Add item");
		fill(doc, "C002", "T02", null, "01/04/2030", "29/04/2030");
		press(vp, "Add item");
		// Update all case files is hidden while no line is loaded into the edit line.
		assertFalse(button(vp, "Update all case files").isVisible());

		lineMenu(vp, 0, "itemUpd");
		commit(doc, "TMP.TYP.COD", "DSK");
		// Update all case files shows once a loaded line's type is changed.
		assertTrue(button(vp, "Update all case files").isVisible());
		Ui.answer("OK");
		press(vp, "Update all case files");
		assertEquals("DSK", line(doc, 1, "TYP").getString(""));
		assertEquals("DSK", line(doc, 2, "TYP").getString(""));
		assertEquals("T02", line(doc, 2, "TMC.COD").getString(""));
		assertEquals("01/04/2030", line(doc, 2, "PLA.DAT.BEG").getString(""));
		Ui.assertAnswered();
	}

	@Test
	void verifyStopsTheFinalAction() throws Exception {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		Ui.finalAction(vd, 257, "Store", null);
		// A plan with no lines sets its error on the edit line's company.
		assertEquals("The annual plan has no company", field(doc, "TMP.CMP.COD").getErrorMessage());

		// an incomplete line, as an import leaves it
		Ui.edt(() -> line(doc, 1, "CMP.COD").tryToSetContent("C001"));
		Ui.finalAction(vd, 257, "Store", null);
		// A line with only a company gets an error on each blank field, while the company field
		// and the edit line stay free of errors.
		for (String blank : new String[] { "TMC.COD", "TYP", "UNT", "PLA.DAT.BEG", "PLA.DAT.END" })
			assertTrue(line(doc, 1, blank).getErrorMessage().endsWith(", input is required"), blank);
		assertNull(line(doc, 1, "CMP.COD").getErrorMessage());
		assertNull(field(doc, "TMP.CMP.COD").getErrorMessage());

		commit(doc, "TMP.CMP.COD", "C002");
		CompletableFuture<String> shown = next("OK");
		Ui.finalAction(vd, 257, "Store", null);
		// An edit line left with a value stops the send with a dialog, and nothing is stored.
		assertEquals("Please add or clear item fields.", get(shown));
		assertNull(doc.ds("keys").de("INSTANCE_ID").getContent());
	}

	@Test
	void storeAnsweredNoLeavesThePlanUnsent() {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		fill(doc, "C001", "T01", "PIV", "01/03/2030", "29/03/2030");
		press(page(vd), "Add item");
		// Cancel on the question that Store shows leaves the plan unstored.
		Ui.answer("Cancel");
		Ui.finalAction(vd, 257, "Store", null);
		assertNull(doc.ds("keys").de("INSTANCE_ID").getContent());
		Ui.assertAnswered();
	}

	@Test
	void companyOfAnotherPlanStopsTheSend() {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		fill(doc, "C003", "T03", "PIV", "01/03/2030", "29/03/2030");
		press(page(vd), "Add item");
		Ui.answer("OK");
		Ui.finalAction(vd, 257, "Store", null);
		// C003 is already in another stored plan, so the error goes on the line and the plan is
		// not stored.
		assertEquals("Company already has an annual plan: C003", line(doc, 1, "CMP.COD").getErrorMessage());
		assertNull(doc.ds("keys").de("INSTANCE_ID").getContent());
		Ui.assertAnswered();
	}

	@Test
	void submitCopiesTheRegistrationApproveApprovesTheLinesAndDeleteRemovesThePlan() throws Exception {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		DataSet doc = vd.getDocument();
		fill(doc, "C002", "T02", "FLD", "01/03/2030", "29/03/2030");
		press(page(vd), "Add item");
		Ui.answer("OK");
		CompletableFuture<String> done = next("Keep open");
		Ui.finalAction(vd, 259, "Submit", null);
		// The reference is the year, series P and number. The end dialog shows it after "Submit is
		// done." and is answered Keep open.
		String reference = field(doc, "IDE.YEA").getString("") + " P " + field(doc, "IDE.NBR").getString("");
		assertTrue(get(done).startsWith("Submit is done.\nReference: " + reference + "\n"));
		assertEquals("P", field(doc, "IDE.SER").getString(""));
		assertTrue(field(doc, "IDE.DAT").getContent() instanceof java.util.Date);

		Integer id = (Integer) doc.ds("keys").de("INSTANCE_ID").getContent();
		Ui.answer("OK", "Keep open");
		Ui.finalAction(vd, 261, "Approve", null);
		Ui.assertAnswered();
		// Reopened in Review by its id, the approved plan no longer offers Approve.
		assertFalse(button(Ui.open(PLAN, "Review", id), "Approve").isVisible());
		Ui.answer("OK", "Close");
		Ui.finalAction(vd, 265, "Delete", null);
		// After Delete, the server holds no fields for that id.
		assertTrue(Server.instance().fields(id).isEmpty());
		Ui.assertAnswered();
	}

	@Test
	void approveIsOfferedWhileALineIsUnapproved() {
		// This plan is found on the server by its reference, and it opens in Review with no
		// Approve button.
		Integer id = Server.instance().findDocuments(PLAN, "IDE.REF", "Port and border plan 2027").get(0);
		VisualDocument vd = Ui.open(PLAN, "Review", id);
		assertFalse(button(vd, "Approve").isVisible());
		fill(vd.getDocument(), "C001", "T01", "PIV", "01/03/2030", "29/03/2030");
		press(page(vd), "Add item");
		// Adding a new line, which starts unapproved, makes Approve show.
		assertTrue(button(vd, "Approve").isVisible());
		Ui.assertAnswered();
	}

	@Test
	void modifyApprovedKeepsTheU001UnitOfALoadedLine() throws Exception {
		Integer id = Server.instance().findDocuments(PLAN, "IDE.REF", "Port and border plan 2027").get(0);
		VisualDocument vd = Ui.open(PLAN, "Modify approved", id);
		DataSet doc = vd.getDocument();
		VP_Gsg vp = page(vd);
		java.lang.reflect.Field unit = VP_Gsg.class.getDeclaredField("Fld_TmpUntCod");
		unit.setAccessible(true);
		lineMenu(vp, 0, "itemUpd");
		// The unit field is private and read by reflection. It stays disabled for a line loaded in
		// Modify approved.
		assertFalse(((java.awt.Component) unit.get(vp)).isEnabled());
		commit(doc, "TMP.DAT.END", "05/03/2027");
		assertEquals("U001", field(doc, "TMP.UNT.COD").getString(""));
		// After the change, the updated line keeps unit U001 and its approval goes back to "0".
		press(vp, "Update item");
		assertEquals("U001", line(doc, 1, "UNT").getString(""));
		assertEquals("0", line(doc, 1, "APV").getString(""));
		// the unapproved line loaded again is approved from its own button
		lineMenu(vp, 0, "itemUpd");
		assertTrue(button(vp, "Approve item").isVisible());
		// Approve item sets the loaded line's approval to "1" and then hides itself.
		press(vp, "Approve item");
		assertEquals("1", line(doc, 1, "APV").getString(""));
		assertFalse(button(vp, "Approve item").isVisible());
		// a new line chooses its unit
		commit(doc, "TMP.CMP.COD", "C001");
		// A company typed as a new line enables the unit field again.
		assertTrue(((java.awt.Component) unit.get(vp)).isEnabled());
	}
}
