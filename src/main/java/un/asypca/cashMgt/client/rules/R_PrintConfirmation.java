/*
 * Asks the user to confirm before a receipt is printed. For operation 258 it shows an OK/Cancel
 * dialog naming the receipt by year, series and number. OK fires kernel event 1045 on the
 * document, while any other answer consumes the event; other operations pass through untouched.
 */
package un.asypca.cashMgt.client.rules;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

public class R_PrintConfirmation extends Rule {

	public R_PrintConfirmation() {

	}

	public void apply(KernelEvent e) {
		// only the receipt print operation (258) asks for confirmation
		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
		int op = ev.getOperation().getID();
		DataSet doc = null;

		// For any other operation doc stays null and the rule does nothing.
		if (op == 258) {
			doc = (DataSet) (ev.getSource());
		}

		if (doc != null) {

			MessageFormat formater = new MessageFormat(lng("Do you want to print receipt: {0}? please confirm..."));
			int answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),formater.format(new Object[] { doc.ds("IDE").de("YEA").getString("") + " "+doc.ds("IDE").de("SER").getString("")+ " "+doc.ds("IDE").de("NBR").getString("")}),lng("Confirmation"), 
					JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE, null);

			if (answer == JOptionPane.OK_OPTION) {
				doc.fire(new KernelEvent(doc, 1045));
				return;
			}
			// Reached on Cancel or when the dialog is closed. Consuming the event stops the
			// operation from going on.
			e.consume();
		}

	}

	public static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}

}
