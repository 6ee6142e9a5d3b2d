/*
 * Tests of the working paper document, with helpers that ActionSheetTest also uses: paper opens a
 * new one, commit sets one field, criteria enters a declaration's search criteria, and line, tax
 * and hs reach into item lines. The tests cover the company and declarant checks, the loading of
 * declared items, the tax calculation, the per-code totals computed by R_GenToBePaid, and the
 * store, submit and delete flow. Stored papers live on a server shared by all tests, so the store
 * test deletes the paper it makes.
 */
package un.asypca.paper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import support.Ui;
import un.asypca.paper.client.rules.R_GenToBePaid;

class WorkingPaperTest {

	static VisualDocument paper() {
		return Ui.open("un.asypca.paper.D_WrkPaper", "New", null);
	}

	static void commit(DataField f, Object value) {
		Ui.edt(() -> f.commitContent(value));
	}

	/** Search criteria of an item of a CUO1 2026 C declaration, as the user enters them. */
	static void criteria(Document doc, String nbr, int item) {
		// Office, year, series, number, then item number, in that order; a later change to one of
		// them alone, such as the number, keeps the others.
		DataSet sad = doc.ds("TMP").ds("SAD");
		commit(sad.ds("CUO").de("COD"), "CUO1");
		commit(sad.ds("REG").de("YER"), "2026");
		commit(sad.ds("REG").de("SER"), "C");
		commit(sad.ds("REG").de("NBR"), nbr);
		commit(sad.ds("ITM").de("NBR"), item);
	}

	/** Selects the tab of that title, as a click on it does. */
	static void showTab(VisualDocument vd, String title) {
		Ui.edt(() -> select(vd, title));
	}

	private static void select(Container c, String title) {
		// Every tabbed pane with that title, at any depth, is switched to it; the search does not
		// go inside a pane that matched.
		for (Component x : c.getComponents())
			if (x instanceof JTabbedPane && ((JTabbedPane) x).indexOfTab(title) >= 0)
				((JTabbedPane) x).setSelectedIndex(((JTabbedPane) x).indexOfTab(title));
			else if (x instanceof Container)
				select((Container) x, title);
	}

	/** The open document window of a stored document, once the host has opened it. */
	static VisualDocument opened(Integer id) {
		VisualDocument[] found = new VisualDocument[1];
		Ui.edt(() -> {
			// Scans the internal frames of the desktop's first content component; the last frame
			// with that instance id wins, and null is returned when none has it. The array carries
			// the result out of the lambda.
			for (JInternalFrame f : ((JDesktopPane) DesktopMain.sharedInstance().getContentPane().getComponent(0)).getAllFrames())
				if (id.equals(((VisualDocument) f).getDocument().ds("keys").de("INSTANCE_ID").getContent()))
					found[0] = (VisualDocument) f;
		});
		return found[0];
	}

	static DataSet line(Document doc, int rank) {
		return ((KNumberedSubDataSet) doc.ds("ITM")).getDocument(rank);
	}

	static DataSet tax(DataSet branch, int rank) {
		return ((KNumberedSubDataSet) branch.ds("TAX").ds("LIN")).at(rank);
	}

	static String hs(DataSet line, String branch) {
		// Empty string when the NB1 code is not set.
		return line.ds(branch).ds("TAR").ds("HSC").de("NB1").getString("");
	}

	@Test
	void companyCodeIsChecked() {
		DataSet cmp = paper().getDocument().ds("CMP");
		// The codes are committed in turn on the same field, so the name is checked for the last,
		// valid code; a null message means no error.
		String[][] cases = { { "C777", "Company code incorrect" }, { "C009", "Company is suspended" }, { "C001", null } };
		for (String[] c : cases) {
			commit(cmp.de("COD"), c[0]);
			assertEquals(c[1], cmp.de("COD").getErrorMessage(), c[0]);
		}
		assertEquals("Atlas Trading Ltd", cmp.de("NAM").getString(""));
		// The name follows from the code and cannot be edited.
		assertFalse(cmp.de("NAM").isEnabled());
	}

	@Test
	void criteriaLoadDeclaredItemsIntoItemLines() {
		Document doc = paper().getDocument();
		criteria(doc, "1001", 1);
		DataSet first = line(doc, 1);
		assertEquals("84713000", hs(first, "CUR"));
		assertEquals("84713000", hs(first, "NEW"));
		assertEquals("VAT", tax(first.ds("NEW"), 2).de("COD").getString(""));
		assertEquals("1395360.00", tax(first.ds("CUR"), 2).de("AMT").getString(""));
		assertEquals("1782960.00", first.ds("CUR").ds("TAX").de("AMT").getString(""));

		// Add an item page, then the criteria of another declaration fill it
		Ui.edt(() -> doc.fire(new KernelEvent(doc, 1227)));
		commit(doc.ds("TMP").ds("SAD").ds("REG").de("NBR"), "1002");
		assertEquals("22030000", hs(line(doc, 2), "CUR"));
		assertEquals("84713000", hs(first, "NEW"));

		DataField item = doc.ds("TMP").ds("SAD").ds("ITM").de("NBR");
		commit(item, 9);
		assertEquals("This declaration item does not exist", item.getErrorMessage());
		// The unknown item adds no line.
		assertEquals(2, ((KNumberedSubDataSet) doc.ds("ITM")).countDocuments());
	}

	@Test
	void declarantIsChecked() {
		Document doc = paper().getDocument();
		criteria(doc, "1001", 1);
		DataSet dec = line(doc, 1).ds("DEC");
		String[][] cases = { { "D555", "Declarant code incorrect" }, { "D900", "Declarant is suspended" }, { "D200", null } };
		for (String[] c : cases) {
			commit(dec.de("COD"), c[0]);
			assertEquals(c[1], dec.de("COD").getErrorMessage(), c[0]);
		}
		// A valid code with no licence leaves BRO at -1 and LIC empty; D100 brings both.
		assertEquals(-1, dec.de("BRO").getInt(0));
		assertNull(dec.de("LIC").getContent());
		commit(dec.de("COD"), "D100");
		assertEquals("LIC-0451", dec.de("LIC").getString(""));
		assertEquals(0, dec.de("BRO").getInt(-1));
	}

	@Test
	void calculateTaxesTheReassessedItem() {
		VisualDocument vd = paper();
		Document doc = vd.getDocument();
		commit(doc.ds("CMP").de("COD"), "C001");
		criteria(doc, "1001", 1);
		DataSet item = line(doc, 1);
		DataSet nw = item.ds("NEW");
		showTab(vd, "Items");
		commit(nw.ds("TAR").ds("HSC").de("NB1"), "85171300");
		commit(nw.ds("VIT").ds("INV").ds("AMT").de("FCX"), 10000);
		// the "Calculate from SAD" button
		Ui.edt(() -> doc.fire(new KernelEvent(4030)));
		assertEquals("655200.00", tax(nw, 1).de("AMT").getString(""));
		// The situation text ends with two spaces.
		assertEquals("to be paid:  ", item.ds("AST").de("SIT").getString(""));
		// BigDecimal equals checks scale, so the amount must be exactly 51600.00.
		assertEquals(new BigDecimal("51600.00"), item.ds("FIN").ds("AMT").de("TBP").getContent());

		commit(nw.ds("VIT").ds("INV").ds("AMT").de("FCX"), 5000);
		Ui.edt(() -> doc.fire(new KernelEvent(4030)));
		assertEquals("to be refunded:  ", item.ds("AST").de("SIT").getString(""));
		DataSet tot = doc.ds("TOT").ds("TAX").ds("AMT");
		assertEquals("to be refunded:  ", tot.de("SIT").getString(""));
		assertEquals("-788400.00", tot.de("TBP").getString(""));
		assertEquals(639360.0, ((KNumberedSubDataSet) doc.ds("AST").ds("ITX")).getDocument(2).de("AMT").getDouble(0));
		assertEquals(-756000.0, ((KNumberedSubDataSet) doc.ds("REM").ds("ITX")).getDocument(2).de("AMT").getDouble(0));

		// a second item's page: Calculate checks and taxes that item, not the first one
		Ui.edt(() -> doc.fire(new KernelEvent(doc, 1227)));
		commit(doc.ds("TMP").ds("SAD").ds("ITM").de("NBR"), 2);
		DataField fcx = line(doc, 2).ds("NEW").ds("VIT").ds("INV").ds("AMT").de("FCX");
		showTab(vd, "2");
		// An empty foreign amount makes Calculate mark the field rather than tax the item.
		commit(fcx, null);
		Ui.edt(() -> doc.fire(new KernelEvent(4030)));
		assertNotNull(fcx.getErrorMessage());
		commit(fcx, 3000);
		Ui.edt(() -> doc.fire(new KernelEvent(4030)));
		assertEquals("400800.00", tax(line(doc, 2).ds("NEW"), 1).de("AMT").getString(""));

		// a valid HS code with a national part of the wrong length is marked; the tariff has no such line
		DataField nb2 = line(doc, 2).ds("NEW").ds("TAR").ds("HSC").de("NB2");
		commit(nb2, "1");
		Ui.answer("OK", "OK");
		Ui.edt(() -> doc.fire(new KernelEvent(4030)));
		Ui.assertAnswered();
		assertNotNull(nb2.getErrorMessage());
	}

	@Test
	void verifyChecksTheItemsDeclarationWhateverTabIsShown() {
		VisualDocument vd = paper();
		Document doc = vd.getDocument();
		commit(doc.ds("CMP").de("COD"), "C001");
		// an item of C002's declaration CUO2 2026 C 2001; Store's verify run on the General tab
		DataSet sad = doc.ds("TMP").ds("SAD");
		commit(sad.ds("CUO").de("COD"), "CUO2");
		commit(sad.ds("REG").de("YER"), "2026");
		commit(sad.ds("REG").de("SER"), "C");
		commit(sad.ds("REG").de("NBR"), "2001");
		commit(sad.ds("ITM").de("NBR"), 1);
		assertEquals("87032300", hs(line(doc, 1), "CUR"));
		// The error lands on the item line's REG.NBR, not on the criteria fields.
		Ui.edt(() -> doc.fire(new KernelEvent(doc, 49)));
		assertEquals("This declaration reference is invalid", line(doc, 1).ds("REG").de("NBR").getErrorMessage());
	}

	/** Sets a tax line: code, amount, mode of payment. */
	static void setTax(DataSet branch, int rank, String cod, String amt, String mop) {
		DataSet lin = tax(branch, rank);
		lin.de("COD").tryToSetContent(cod);
		lin.de("AMT").tryToSetContent(new BigDecimal(amt));
		lin.de("MOP").tryToSetContent(mop);
	}

	@Test
	void totalsSumPerTaxCodeAndFollowTheMovedCodes() {
		D_WrkPaper doc = (D_WrkPaper) paper().getDocument();
		DataSet one = ((KNumberedSubDataSet) doc.ds("ITM")).at(1);
		DataSet two = ((KNumberedSubDataSet) doc.ds("ITM")).at(2);
		Ui.edt(() -> {
			setTax(one.ds("CUR"), 1, "CD", "100", "1");
			setTax(one.ds("CUR"), 2, "VAT", "180", "1");
			setTax(one.ds("CUR"), 3, "STX", "20", "0");
			one.ds("CUR").ds("TAX").de("AMT").tryToSetContent(new BigDecimal("300.00"));
			setTax(one.ds("NEW"), 1, "CD", "150", "1");
			setTax(one.ds("NEW"), 2, "VAT", "270", "1");
			setTax(one.ds("NEW"), 3, "STX", "30", "0");
			setTax(two.ds("CUR"), 1, "CD", "50", "1");
			setTax(two.ds("CUR"), 2, "VAT", "90", "1");
			two.ds("CUR").ds("TAX").de("AMT").tryToSetContent(new BigDecimal("140.00"));
			setTax(two.ds("NEW"), 1, "CD", "20", "1");
			setTax(two.ds("NEW"), 2, "VAT", "36", "1");
			// The rule is applied directly with event 49, the same number the verify test fires,
			// once all lines are set.
			new R_GenToBePaid(doc).apply(new KernelEvent(49));
		});
		KNumberedSubDataSet ast = (KNumberedSubDataSet) doc.ds("AST").ds("ITX");
		KNumberedSubDataSet rem = (KNumberedSubDataSet) doc.ds("REM").ds("ITX");
		DataSet tot = doc.ds("TOT").ds("TAX").ds("AMT");
		// item totals hold every line; per code only the lines to be paid (MOP other than 0)
		assertEquals(450.0, one.ds("NEW").ds("TAX").de("AMT").getDouble(0));
		// CD is 150 + 20 = 170 and VAT is 270 + 36 = 306; STX adds nothing.
		assertEquals("CD 170.0 VAT 306.0", ast.getDocument(1).de("COD").getString("") + " " + ast.getDocument(1).de("AMT").getString("")
				+ " " + ast.getDocument(2).de("COD").getString("") + " " + ast.getDocument(2).de("AMT").getString(""));
		// The remainder is new less current per code: CD 170 - 150 = 20 and VAT 306 - 270 = 36.
		assertEquals(20.0, rem.getDocument(1).de("AMT").getDouble(0));
		assertEquals(36.0, rem.getDocument(2).de("AMT").getDouble(0));
		assertEquals("to be paid:  ", tot.de("SIT").getString(""));
		// The total is the new item totals less the current ones: (450 + 56) - (300 + 140) = 66,
		// which exceeds 20 + 36 by the 30 - 20 of the STX lines.
		assertEquals("66.00", tot.de("TBP").getString(""));

		// a lower re-assessment under another code: refund; the new code is all to pay, the code
		// no longer taxed all to refund, and neither keeps an old difference
		Ui.edt(() -> {
			setTax(one.ds("NEW"), 1, "EXC", "50", "1");
			setTax(two.ds("NEW"), 1, "EXC", "20", "1");
			new R_GenToBePaid(doc).apply(new KernelEvent(49));
		});
		assertEquals("EXC", ast.getDocument(1).de("COD").getString(""));
		// EXC is 50 + 20 = 70 with nothing current under it, and CD's current 100 + 50 = 150 is
		// all refunded.
		assertEquals("EXC 70.0", rem.getDocument(1).de("COD").getString("") + " " + rem.getDocument(1).de("AMT").getString(""));
		assertEquals("CD -150.0", rem.getDocument(3).de("COD").getString("") + " " + rem.getDocument(3).de("AMT").getString(""));
		assertEquals("to be refunded:  ", tot.de("SIT").getString(""));
		// Same rule as above: (350 + 56) - (300 + 140) = -34.
		assertEquals("-34.00", tot.de("TBP").getString(""));
	}

	@Test
	void totalsMakeTheRowsOfAnAssessmentThatHasNone() {
		// A document built directly has no AST rows; the rule makes one for CD, and REM holds 150
		// - 100 = 50.
		D_WrkPaper doc = new D_WrkPaper();
		DataSet one = ((KNumberedSubDataSet) doc.ds("ITM")).at(1);
		setTax(one.ds("CUR"), 1, "CD", "100", "1");
		setTax(one.ds("NEW"), 1, "CD", "150", "1");
		new R_GenToBePaid(doc).apply(new KernelEvent(49));
		assertEquals(1, ((KNumberedSubDataSet) doc.ds("AST").ds("ITX")).countDocuments());
		assertEquals(50.0, ((KNumberedSubDataSet) doc.ds("REM").ds("ITX")).getDocument(1).de("AMT").getDouble(0));
	}

	@Test
	void storeRestartsOnTheStoredPaperAndSubmitRegistersIt() {
		VisualDocument vd = paper();
		Document doc = vd.getDocument();
		commit(doc.ds("CMP").de("COD"), "C001");
		criteria(doc, "1001", 1);
		showTab(vd, "Action sheet");
		commit(doc.ds("TMP").ds("ACT").de("SCH"), "PR03");
		// The time is compared to the second, as text, so the stored value only needs to keep
		// hours, minutes and seconds.
		String stamped = new SimpleDateFormat("HH:mm:ss").format(doc.ds("TMP").ds("ACT").de("TIM").getContent());
		Ui.answer("OK", "Close and start again");
		// The second answer makes the store reopen the stored paper, which is found below by its
		// instance id.
		Ui.finalAction(vd, 257, "Store", null);
		Ui.assertAnswered();
		Integer id = (Integer) doc.ds("keys").de("INSTANCE_ID").getContent();
		assertNotNull(id);

		VisualDocument again = opened(id);
		// The reopened paper is in Modify, with status Stored and the reassessed HS code kept.
		assertEquals("Modify", again.getDocument().getOperationClassName());
		assertEquals("Stored", again.getDocument().ds("IDE").de("STA").getString(""));
		assertEquals("84713000", hs(line(again.getDocument(), 1), "NEW"));
		assertEquals(stamped, new SimpleDateFormat("HH:mm:ss").format(again.getDocument().ds("TMP").ds("ACT").de("TIM").getContent()));
		// the stored procedure shows among the user's procedures
		showTab(again, "Action sheet");
		JComboBox<?> procedures = ActionSheetTest.find(again.getSelectedForm().getSelectedPage(), JComboBox.class, null);
		assertEquals("PR03", procedures.getSelectedItem());
		// The stored PR03 is selected among five procedures.
		assertEquals(5, procedures.getItemCount());

		Ui.answer("OK", "Keep open");
		Ui.finalAction(again, 259, "Submit", null);
		Ui.assertAnswered();
		DataSet ide = again.getDocument().ds("IDE");
		// Submit numbers the paper in the current year, with series W.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), ide.de("YEA").getString(""));
		assertEquals("W", ide.de("SER").getString(""));
		assertFalse(ide.de("NBR").getString("").isEmpty());
		// deleted again, as other tests count the stored papers of akoffi
		Ui.answer("OK", "Close");
		Ui.finalAction(again, 265, "Delete", null);
		Ui.assertAnswered();
	}
}
