package un.asypca.annualplan.client.rules;

import javax.swing.JLabel;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.StartOperationEvent;

import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.annualplan.client.VD_AnnualPlan;
import un.kernel.client.KEndOfTransactionDialogDisplayer;

/**
 * At the end of a transaction, tells the user the operation is done with the plan's reference,
 * then closes the plan, keeps it open, or closes it and starts again, as the user chooses.
 */
public class R_EndOfTransaction extends Rule implements C_AnnualPlan {

	private D_AnnualPlan doc;

	public R_EndOfTransaction(VD_AnnualPlan vd) {
		this.doc = (D_AnnualPlan) vd.getDocument();
	}

	/**
	 * The event must be an OperationDoneEvent.
	 */
	public void apply(KernelEvent e) {
		OperationDoneEvent ev = (OperationDoneEvent) e;
		Operation op = ev.getFinalAction();

		// On submit the registration is the one the server gives; VR_Done copies it afterwards.
		DataSet ide = doc.ds("IDE");
		if (op.getID() == 259)
			ide = ev.getServerEvent().getDataSet().ds("RES").ds("IDE");

		String msg = op.getHumanName() + " " + lng("is done.") + "\n" + lng("Reference:") + " "
				+ ide.de("YEA").getString("") + " " + ide.de("SER").getString("") + " " + ide.de("NBR").getString("");

		KEndOfTransactionDialog dlg = KEndOfTransactionDialogDisplayer.createKEndOfTransactionDialog(DesktopMain.sharedInstance(), msg, new JLabel());
		KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);

		// 1 closes the plan, 4 closes it and starts again, any other option keeps it open.
		int option = dlg.getOption();
		if (option == 1) {
			doc.fire(new DoCloseEvent(ev.getDocument()));
		} else if (option == 4) {
			doc.fire(new DoCloseEvent(ev.getDocument()));
			// A stored or modified plan opens again; any other operation starts a new one.
			if (op.getID() != 257 && op.getID() != 258 && op.getID() != 263)
				doc.fire(new StartOperationEvent(doc, "un.asypca.annualplan.D_AnnualPlan", "New"));
			else
				doc.fire(new StartOperationEvent(doc, "un.asypca.annualplan.D_AnnualPlan", "Retrieve", ev.getKeys()));
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
