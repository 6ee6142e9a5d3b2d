package un.asypca.plan.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.plan.DS_Note;
import un.asypca.plan.D_Plan;

/**
 * When the document starts, stamps every note without a date as VF_Note stamps a new one: the
 * server's date, the user's login and full name (middle event 1326).
 */
public class R_InitializationNote extends Rule {
	private D_Plan doc;

	public R_InitializationNote(D_Plan doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		KNumberedSubDataSet notes = (KNumberedSubDataSet) doc.ds("NOT");
		for (int i = 1; i <= notes.countDocuments(); i++) {
			DS_Note note = (DS_Note) notes.getDocument(i);
			if (note.de("DAT").getContent() != null)
				continue;
			TransactionEvent transaction = doc.applyMiddleEvent(1326, new DataSet());
			// Without an answer the note keeps its empty date.
			if (transaction == null || transaction.getResult() == null || transaction.getException() != null)
				return;
			DataSet stamp = transaction.getResult();
			note.de("DAT").tryToSetContent(stamp.de("DAT").getContent());
			note.ds("AUT").de("USR").setString(stamp.de("USR").getString(""));
			note.ds("AUT").de("NAM").setString(stamp.de("NAM").getString(""));
		}
	}
}
