/*
 * Drives the plan document through a helper that opens it in an operation class ("New", "View" or
 * "Modify"), then checks its notes sub data set. The helpers note and addNote read a note by its
 * rank, which starts at 1, and fire event 1225 to append one. The tests check three things: each
 * note gets today's date and the session user's login and name, these stamps stay read-only while
 * the description stays editable, and the Store final action (257) stores nothing when its
 * question is answered No.
 */
package un.asypca.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualDocument;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import support.Ui;

class PlanNotesTest {
	private static final String PLAN = "un.asypca.plan.D_Plan";

	private static DS_Note note(Document doc, int rank) {
		return (DS_Note) ((KNumberedSubDataSet) doc.ds("NOT")).getDocument(rank);
	}

	private static void addNote(Document doc) {
		Ui.edt(() -> doc.fire(new KernelEvent(doc, 1225)));
	}

	@Test
	void newNotesAreStampedWithTodayAndTheSessionUser() {
		// The login is saved here and put back in finally, so the changed property does not leak
		// into other tests.
		String user = System.getProperty("asypca.user");
		System.setProperty("asypca.user", "cnkosi");
		try {
			VisualDocument vd = Ui.open(PLAN, "New", null);
			Document doc = vd.getDocument();
			addNote(doc);
			// A New plan already holds one note, so a single add gives two.
			assertEquals(2, ((KNumberedSubDataSet) doc.ds("NOT")).countDocuments());
			// one page per note
			assertNotNull(vd.getForm("Notes").getPage(1));
			// Page indexes start at 0, so two notes fill indexes 0 and 1 and index 2 must be
			// empty.
			assertNull(vd.getForm("Notes").getPage(2));
			for (int rank = 1; rank <= 2; rank++) {
				// Both ranks are checked, so the note the plan opened with is stamped as well as
				// the added one.
				assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), note(doc, rank).de("DAT").getString(""));
				assertEquals("cnkosi", note(doc, rank).ds("AUT").de("USR").getString(""));
				assertEquals("Chipo Nkosi", note(doc, rank).ds("AUT").de("NAM").getString(""));
			}
		} finally {
			if (user == null)
				System.clearProperty("asypca.user");
			else
				System.setProperty("asypca.user", user);
		}
	}

	@Test
	void storeAsksFirstAndNoSendsNothing() {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		Document doc = vd.getDocument();
		Ui.edt(() -> note(doc, 1).de("DSC").commitContent("Audit the port importers first"));
		Ui.answer("No");
		Ui.finalAction(vd, 257, "Store", null);
		Ui.assertAnswered();
		// Neither keys nor a number exist after the No, so nothing reached storage.
		assertNull(doc.ds("keys").de("INSTANCE_ID").getContent());
		assertEquals("", doc.ds("IDE").de("NBR").getString(""));

		// Two answers are queued here: Yes to the same question, then the choice to keep the
		// window open.
		Ui.answer("Yes", "Keep open");
		Ui.finalAction(vd, 257, "Store", null);
		Ui.assertAnswered();
		assertNotNull(doc.ds("keys").de("INSTANCE_ID").getContent());
		assertEquals("N", doc.ds("IDE").de("SER").getString(""));
		assertFalse(doc.ds("IDE").de("NBR").getString("").isEmpty());
	}

	@Test
	void stampIsReadOnlyAndViewLeavesNothingEditable() {
		VisualDocument vd = Ui.open(PLAN, "New", null);
		Document doc = vd.getDocument();
		addNote(doc);
		for (int rank = 1; rank <= 2; rank++) {
			assertFalse(note(doc, rank).de("DAT").isEnabled());
			assertFalse(note(doc, rank).ds("AUT").de("USR").isEnabled());
			assertFalse(note(doc, rank).ds("AUT").de("NAM").isEnabled());
			assertTrue(note(doc, rank).de("DSC").isEnabled());
		}
		Ui.answer("Yes", "Close");
		Ui.finalAction(vd, 257, "Store", null);
		Ui.assertAnswered();
		Integer id = (Integer) doc.ds("keys").de("INSTANCE_ID").getContent();

		// The stored id reopens the plan. In View both notes are fully read-only, and in Modify
		// the second note's description is editable again, which also shows that both notes were
		// stored.
		Document view = Ui.open(PLAN, "View", id).getDocument();
		for (int rank = 1; rank <= 2; rank++) {
			assertFalse(note(view, rank).de("DAT").isEnabled());
			assertFalse(note(view, rank).de("DSC").isEnabled());
		}
		assertTrue(note(Ui.open(PLAN, "Modify", id).getDocument(), 2).de("DSC").isEnabled());
	}
}
