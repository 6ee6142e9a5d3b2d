package un.asypca.plan.client.print;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asypca.plan.D_Plan;
import un.kernel.util.JasperPrintingToolClient;

/**
 * Prints the plan and its notes: the server's print event (1327) answers a zipped PDF of the plan,
 * which is shown for printing. If no PDF comes back, an error dialog is shown instead.
 */
public class R_Print extends Rule {
	private D_Plan doc;

	public R_Print(D_Plan doc) {
		this.doc = doc;
	}

	protected void apply(KernelEvent kernelEvent) {
		int dlgId = JasperPrintingToolClient.startPrintDialog();
		byte[] zippedPDF = null;

		TransactionEvent te = doc.applyMiddleEvent(1327, doc);
		if (te.getException() == null && te.getResult() != null && te.getResult().de("PDF") != null)
			zippedPDF = (byte[]) te.getResult().de("PDF").getContent();

		JasperPrintingToolClient.endPrintDialog(dlgId);
		if (zippedPDF != null)
			JasperPrintingToolClient.showZippedPDFPrint(zippedPDF);
		else
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("ERROR: Exception thrown during the print creation on the server, please contact your administrator."),
					lng("ERROR on creating the report"), JOptionPane.ERROR_MESSAGE);
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
