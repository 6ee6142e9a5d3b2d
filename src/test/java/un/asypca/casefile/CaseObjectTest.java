/*
 * Opens stored case number 2 in Modify and checks that only editors bound to fields of the OBJ set
 * are enabled. It types into those, commits each one through its commit runnable, stores with the
 * Store objection action, and reads the case back in View to find the typed text.
 */
package un.asypca.casefile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import standin.server.Server;
import support.Ui;

class CaseObjectTest {

	@Test
	void theObjectionTypedOnThePageIsStoredAndOnlyItIsEditable() {
		int id = Server.instance().findDocuments("un.asypca.casefile.D_Case", "IDE.NBR", "2").get(0);
		VisualDocument vd = Ui.open("un.asypca.casefile.D_Case", "Modify", id);
		DataSet doc = vd.getDocument();
		List<JComponent> editors = editors((Container) vd.getSelectedForm().getSelectedPage(), new ArrayList<>());
		for (JComponent e : editors)
			assertEquals(((DataField) e.getClientProperty("asypca.field")).getParent().getName().equals("OBJ"), e.isEnabled());
		assertEquals("C002", doc.ds("CMP").de("COD").getString(""));
		// Each enabled editor gets its own field name plus " typed", so RSN and DCN are told apart
		// below.
		Ui.edt(() -> {
			for (JComponent e : editors)
				if (e.isEnabled()) {
					((JTextComponent) e).setText(((DataField) e.getClientProperty("asypca.field")).getName() + " typed");
					((Runnable) e.getClientProperty("asypca.commit")).run();
				}
		});
		Ui.finalAction(vd, 258, "Store objection", doc);
		DataSet kept = Ui.open("un.asypca.casefile.D_Case", "View", id).getDocument();
		assertEquals("RSN typed", kept.ds("OBJ").de("RSN").getString(""));
		assertEquals("DCN typed", kept.ds("OBJ").de("DCN").getString(""));
	}

	/** The page's field editors, each bound to its data field. */
	private static List<JComponent> editors(Container c, List<JComponent> found) {
		for (Component child : c.getComponents()) {
			// Editors are marked by the asypca.field client property; the search also goes into a
			// matched component's children.
			if (child instanceof JComponent && ((JComponent) child).getClientProperty("asypca.field") != null)
				found.add((JComponent) child);
			if (child instanceof Container)
				editors((Container) child, found);
		}
		return found;
	}
}
