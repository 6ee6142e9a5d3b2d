package un.asypca.plan.client.rules;

import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.plan.DS_Note;
import un.asypca.plan.D_Plan;

/**
 * Enables the notes by operation class: under View nothing is editable; otherwise a note's stamp
 * (date, login, full name) stays read-only and its description is editable. The identification is
 * read-only on its page.
 */
public class R_EnableDisable extends Rule {
	private D_Plan doc;

	public R_EnableDisable(D_Plan doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		boolean view = doc.getOperationClassName().equals("View");
		KNumberedSubDataSet notes = (KNumberedSubDataSet) doc.ds("NOT");
		for (int i = 1; i <= notes.countDocuments(); i++) {
			DS_Note note = (DS_Note) notes.getDocument(i);
			note.de("DAT").setEnabled(false);
			note.ds("AUT").de("USR").setEnabled(false);
			note.ds("AUT").de("NAM").setEnabled(false);
			note.de("DSC").setEnabled(!view);
		}
	}
}
