/*
 * Asks for a yes/no confirmation only when the operation is Store (257) or Modify (258), and lets
 * every other operation go through with no dialog. The Modify question names the plan by its year,
 * series and number, each shown empty when the field is blank.
 */
package un.asypca.plan.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.asypca.plan.D_Plan;

/**
 * Before the plan is sent, asks the user to confirm the final action; No consumes the event, so
 * nothing is sent.
 */
public class R_Confirmation extends Rule {
	private D_Plan doc;

	public R_Confirmation(D_Plan doc) {
		this.doc = doc;
	}

	/**
	 * The cast holds only while the rule is registered for PrepareDocumentToSendEvent.
	 */
	public void apply(KernelEvent e) {
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
		int op = ev.getOperation().getID();
		String message = null;

		//Store
		if (op == 257)
			message = lng("Do you really want to store this plan?");

		//Modify
		if (op == 258)
			message = lng("Do you really want to modify this plan") + ": "
					+ doc.ds("IDE").de("YEA").getString("") + " "
					+ doc.ds("IDE").de("SER").getString("") + " "
					+ doc.ds("IDE").de("NBR").getString("") + "?";

		// The message stays null for any other operation id, so those sends are never asked about.
		if (message != null) {
			int answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), message, lng("Confirmation"),
					KOptionPane.YES_NO_OPTION, KOptionPane.QUESTION_MESSAGE, null);
			// Any answer other than Yes consumes the event, so the send is stopped then too.
			if (answer != KOptionPane.YES_OPTION)
				e.consume();
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
