package un.asypca.auditors.client.rules;

import javax.swing.JLabel;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.StartOperationEvent;

import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;
import un.asypca.auditors.client.VD_Auditors;
import un.kernel.client.KEndOfTransactionDialogDisplayer;

/**
 * Tells the user at the end of a transaction that the operation is done, with the auditor's
 * reference (username and team), and lets him close the document, keep it open, or close it and
 * start again.
 */
public class R_EndOfTransaction extends Rule implements C_Auditors
{
	private D_Auditors doc;

	public R_EndOfTransaction(VD_Auditors vd)
	{
		this.doc = (D_Auditors) vd.getDocument();
	}

	/**
	 * The event must be an OperationDoneEvent.
	 */
	public void apply(KernelEvent e)
	{
		OperationDoneEvent ev = (OperationDoneEvent) e;
		Operation op = ev.getFinalAction();
		String doneText = op.getHumanName() + " " + lng("is done.");
		JLabel labelInfo = new JLabel();
		labelInfo.setOpaque(true);

		// The reference of an auditor is his username and his team.
		String referenceText = lng("Reference:") + " " + doc.de("COD").getString("") + " " + doc.de("TMC").getString("");

		KEndOfTransactionDialog dlg = KEndOfTransactionDialogDisplayer.createKEndOfTransactionDialog(DesktopMain.sharedInstance(), doneText + "\n" + referenceText, labelInfo);
		KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);

		// 1 closes the document, 4 closes and restarts, and every other option does nothing.
		int option = dlg.getOption();
		if (option == 1)
		{
			doc.fire(new DoCloseEvent(ev.getDocument()));
		}
		else if (option == 4)
		{
			doc.fire(new DoCloseEvent(ev.getDocument()));
			// A stored or updated auditor is opened again through Retrieve with its keys; after a
			// delete a New one is started.
			if (op.getID() != 257 && op.getID() != 258)
				doc.fire(new StartOperationEvent(doc, "un.asypca.auditors.D_Auditors", "New"));
			else
				doc.fire(new StartOperationEvent(doc, "un.asypca.auditors.D_Auditors", "Retrieve", ev.getKeys()));
		}
	}

	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asypca", property);
	}
}
