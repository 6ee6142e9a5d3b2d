/*
 * Tests drive the auditors document as a user does: open it in a mode, commit fields, run the
 * final action, then check the window and the records the server finds. Records are found again by
 * code and team through stored. The server's records are shared by all tests, so a test that adds
 * or deletes one changes what the others find.
 */
package un.asypca.auditors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.kernel.client.VisualDocument;
import so.kernel.core.Document;
import standin.server.Server;
import support.Ui;
import un.asypca.auditors.client.VP_Auditors;

class AuditorsTest {
	static final String AUDITORS = "un.asypca.auditors.D_Auditors";

	/**
	 * Null when no record has that code and team; when several do, the first id the server lists.
	 */
	static Integer stored(String cod, String tmc) {
		List<Integer> ids = Server.instance().findDocuments(AUDITORS, "COD", cod, "TMC", tmc);
		return ids.isEmpty() ? null : ids.get(0);
	}

	/**
	 * Depth-first search by exact button text; unlike the annual plan helper, tooltips are not
	 * matched.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			AbstractButton b = child instanceof Container ? button((Container) child, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	@Test
	void registerAuditor() {
		VisualDocument vd = Ui.open(AUDITORS, "New", null);
		Document doc = vd.getDocument();
		VP_Auditors page = (VP_Auditors) vd.getSelectedForm().getSelectedPage();
		assertEquals("CUAP", page.table_units[0][1]);
		// The print button stays hidden on a new document, while in View it shows (see
		// printThePage).
		assertFalse(button(vd, "Print page").isVisible());
		Ui.edt(() -> {
			doc.de("TMC").commitContent("T03");
			doc.de("COD").commitContent("akoffi");
			doc.de("LOC").commitContent("CUPT");
			doc.de("CHF").commitContent(true);
		});
		// The name and email are not typed: they follow from the committed user code.
		assertEquals("Aya Koffi", doc.de("NAM").getString(""));
		assertEquals("aya.koffi@customs.example", doc.de("EML").getString(""));
		Ui.answer("Close");
		Ui.finalAction(vd, 257, "Store", null);
		Ui.assertAnswered();
		assertFalse(vd.isDisplayable());
		// The stored record's id is the one the document now carries as its instance key.
		assertEquals(doc.ds("keys").de("INSTANCE_ID").getContent(), stored("akoffi", "T03"));
		assertEquals("CUPT", Server.instance().fields(stored("akoffi", "T03")).get("LOC"));
		assertEquals("Active", Server.instance().fields(stored("akoffi", "T03")).get("STA"));
		// STA, DCL and WLD were never committed, so these values are set by the document itself.
		assertEquals("Active", doc.de("STA").getString(""));
		assertEquals("0", doc.de("DCL").getString(""));
		assertEquals("0", doc.de("WLD").getString(""));
	}

	@Test
	void unknownTeamAndUserAndExclusiveBoxes() {
		Document doc = Ui.open(AUDITORS, "New", null).getDocument();
		Ui.edt(() -> {
			doc.de("TMC").commitContent("T99");
			doc.de("COD").commitContent("nobody");
		});
		assertEquals("Team code incorrect", doc.de("TMC").getErrorMessage());
		assertEquals("Invalid username", doc.de("COD").getErrorMessage());
		Ui.edt(() -> doc.de("SUP").commitContent(true));
		Ui.edt(() -> doc.de("CHF").commitContent(true));
		// The two boxes exclude each other: ticking CHF clears SUP, and ticking SUP again clears
		// CHF.
		assertFalse(doc.de("SUP").getBoolean(true));
		Ui.edt(() -> doc.de("SUP").commitContent(true));
		assertFalse(doc.de("CHF").getBoolean(true));
	}

	@Test
	void duplicateKeysAndSecondLeadAreRefused() {
		VisualDocument vd = Ui.open(AUDITORS, "New", null);
		Document doc = vd.getDocument();
		Ui.edt(() -> {
			doc.de("TMC").commitContent("T01");
			doc.de("COD").commitContent("dokoro");
		});
		// This code and team are already stored, so the key error lands on TMC.
		assertEquals("Document keys are not unique", doc.de("TMC").getErrorMessage());
		Ui.edt(() -> {
			doc.de("COD").commitContent("esowah");
			doc.de("CHF").commitContent(true);
		});
		// With a new code the keys are unique again, but the team already has a lead, so CHF is
		// refused.
		assertEquals("Only one Lead Auditor allowed per team", doc.de("CHF").getErrorMessage());
		Ui.finalAction(vd, 257, "Store", null);
		assertNull(stored("esowah", "T01"));
	}

	@Test
	void updateKeepsTheLeadAndRefusesASecond() {
		Integer lead = stored("cnkosi", "T01");
		VisualDocument vd = Ui.open(AUDITORS, "Update", lead);
		Ui.edt(() -> vd.getDocument().de("TEL").commitContent("0211999999"));
		Ui.answer("Keep open");
		Ui.finalAction(vd, 258, "Update", vd.getDocument());
		Ui.assertAnswered();
		assertEquals("0211999999", Server.instance().fields(lead).get("TEL"));

		Integer other = stored("dokoro", "T01");
		VisualDocument vd2 = Ui.open(AUDITORS, "Update", other);
		Ui.edt(() -> vd2.getDocument().de("CHF").commitContent(true));
		// The update is refused while CHF is ticked, and the stored record keeps CHF false.
		Ui.finalAction(vd2, 258, "Update", vd2.getDocument());
		assertEquals("Only one Lead Auditor allowed per team", vd2.getDocument().de("CHF").getErrorMessage());
		assertEquals(false, Server.instance().fields(other).get("CHF"));
		// unticked, the lead marks left on the code and team no longer hold
		Ui.edt(() -> vd2.getDocument().de("CHF").commitContent(false));
		Ui.answer("Keep open");
		Ui.finalAction(vd2, 258, "Update", vd2.getDocument());
		Ui.assertAnswered();
	}

	@Test
	void deleteAsksFirst() {
		VisualDocument vd = Ui.open(AUDITORS, "Delete", stored("esowah", "T02"));
		// Cancel on the confirmation leaves the record; the same window then deletes it after OK,
		// and Close follows.
		Ui.answer("Cancel");
		Ui.finalAction(vd, 261, "Delete", vd.getDocument());
		Ui.assertAnswered();
		assertNotNull(stored("esowah", "T02"));
		Ui.answer("OK", "Close");
		Ui.finalAction(vd, 261, "Delete", vd.getDocument());
		Ui.assertAnswered();
		assertNull(stored("esowah", "T02"));
	}

	@Test
	void printThePage(@TempDir Path dir) {
		VisualDocument vd = Ui.open(AUDITORS, "View", stored("bmensah", "T02"));
		// The output directory is set for the print only and cleared in finally, so other tests do
		// not write into this temporary folder.
		System.setProperty("asypca.output", dir.toString());
		try {
			Ui.answer("OK");
			Ui.edt(() -> button(vd, "Print page").doClick());
			Ui.assertAnswered();
		} finally {
			System.clearProperty("asypca.output");
		}
		assertTrue(button(vd, "Print page").isVisible());
		// Exactly one PNG image is written for the page.
		File[] images = dir.toFile().listFiles((d, n) -> n.endsWith(".png"));
		assertEquals(1, images.length);
	}
}
