package un.asypca.plan.client.rules;

import javax.swing.JLabel;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.StartOperationEvent;

import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.asypca.plan.D_Plan;
import un.asypca.plan.client.VD_Plan;
import un.kernel.client.KEndOfTransactionDialogDisplayer;

/**
 * At the end of a transaction, tells the user the operation is done with the plan's reference,
 * then closes the plan, keeps it open or closes it and starts again, as the user chooses.
 */
public class R_EndOfTransaction extends Rule {
	private D_Plan doc;
	private VD_Plan vd;

	public R_EndOfTransaction(D_Plan doc, VD_Plan vd) {
		this.doc = doc;
		this.vd = vd;
	}

	/**
	 * The event must be an OperationDoneEvent.
	 */
	public void apply(KernelEvent e) {
		OperationDoneEvent ev = (OperationDoneEvent) e;
		Operation op = ev.getFinalAction();

		// A stored plan gets its reference from the server (RES.IDE).
		DataSet res = ev.getServerEvent().getDataSet().ds("RES");
		if (res != null && res.ds("IDE") != null)
			for (String name : new String[] { "YEA", "SER", "NBR", "DAT" })
				doc.ds("IDE").de(name).tryToSetContent(res.ds("IDE").de(name).getContent());

		String msg = op.getHumanName() + " " + lng("is done.") + "\n"
				+ lng("Reference:") + " " + doc.ds("IDE").de("YEA").getString("")
				+ " " + doc.ds("IDE").de("SER").getString("")
				+ " " + doc.ds("IDE").de("NBR").getString("");

		KEndOfTransactionDialog dlg = KEndOfTransactionDialogDisplayer.createKEndOfTransactionDialog(vd, msg, new JLabel());
		KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);
		int option = dlg.getOption();

		// 1 closes the plan, 4 closes it and starts again, any other option keeps it open.
		if (option == 1) {
			doc.fire(new DoCloseEvent(ev.getDocument()));
		} else if (option == 4) {
			doc.fire(new DoCloseEvent(ev.getDocument()));
			// Store and Modify reopen the same plan through Retrieve with its keys; any other
			// operation starts a New one.
			if (op.getID() != 257 && op.getID() != 258)
				doc.fire(new StartOperationEvent(doc, "un.asypca.plan.D_Plan", "New"));
			else
				doc.fire(new StartOperationEvent(doc, "un.asypca.plan.D_Plan", "Retrieve", ev.getKeys()));
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
