// Stand-in for the framework: builds and shows the end-of-transaction dialog.
package un.kernel.client;

import java.awt.Component;

import javax.swing.JLabel;

import un.adtcommons.client.swing.KEndOfTransactionDialog;

public class KEndOfTransactionDialogDisplayer {
	public static KEndOfTransactionDialog createKEndOfTransactionDialog(Component owner, String message, JLabel info) {
		KEndOfTransactionDialog dlg = new KEndOfTransactionDialog(owner, message, 0);
		dlg.addSelectionComponent(info);
		return dlg;
	}

	public static void showKEndOfTransaction(KEndOfTransactionDialog dlg) {
		dlg.pack();
		dlg.setLocationRelativeTo(dlg.getOwner());
		dlg.setVisible(true);
	}
}
