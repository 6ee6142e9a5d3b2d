package un.asypca.auditors.client.rules;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.auditors.C_Auditors;

/**
 * Enables the events of the auditor document that fit its operation class and disables the
 * others: each final action in its own class, and the page print (1034) wherever a stored auditor
 * is shown, i.e. in every class but New.
 */
public class R_ManageVisualEvents extends Rule implements C_Auditors {

	private static R_ManageVisualEvents instance;

	private R_ManageVisualEvents() {
	}

	/**
	 * Returns one shared instance, created on the first call. It keeps no state: the document
	 * comes from each event.
	 */
	public static final R_ManageVisualEvents sharedInstance() {
		if (instance == null) {
			instance = new R_ManageVisualEvents();
		}
		return instance;
	}

	public void apply(KernelEvent e) {
		Document doc = e.getData().getDocument();
		String op = doc.getOperationClassName();
		doc.setVisibleOperationEvent(257, op.equals("New")); // store
		doc.setVisibleOperationEvent(258, op.equals("Update")); // update
		doc.setVisibleOperationEvent(261, op.equals("Delete")); // delete
		doc.setVisibleOperationEvent(1034, !op.equals("New")); // print the page
	}
}
