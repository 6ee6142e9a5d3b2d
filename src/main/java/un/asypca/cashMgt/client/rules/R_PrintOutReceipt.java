/*
 * Fetches a receipt as a zipped PDF from the server and shows it for printing. A document that is
 * still in an uncommitted transaction sends its TAX segment through a middle event. Otherwise, the
 * triggering Data's name and content plus LNG, LCT and TAX are sent as a ServerEvent through the
 * parent binder shortcut. A print dialog is open during the request, and a missing PDF leads to an
 * error dialog.
 */
package un.asypca.cashMgt.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.BinderShortcut;
import so.kernel.core.ConnectionToServer;
import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.ServerEvent;
import so.swing.KOptionPane;

import un.kernel.util.JasperPrintingToolClient;

public class R_PrintOutReceipt extends Rule {
	private KDocument doc;
	private int serverEventID;
	
	public R_PrintOutReceipt(KDocument p_doc, int p_serverEventID){
		this.serverEventID = p_serverEventID;
		this.doc = p_doc;
	}
	
	protected void apply(KernelEvent kernelEvent) {//Here the event is triggered in the server through an event (doc target)
		int dlgId;
		
		// The dialog id must be handed back to endPrintDialog below so the dialog closes on both
		// paths.
		dlgId = JasperPrintingToolClient.startPrintDialog();
		byte[] zippedPDF = null;
		Data source=null;

		if (doc.getTransaction() != null && !doc.isDocumentCommited()) {
			// An empty DataSet is sent when the document has no TAX segment.
			TransactionEvent te = doc.applyMiddleEvent(this.serverEventID,doc.ds("TAX") != null ? doc.ds("TAX") : new DataSet());

			// The PDF is taken only when the event threw nothing and its result has a PDF element;
			// otherwise zippedPDF stays null.
			if (te.getException() == null && te.getResult() != null&& te.getResult().de("PDF") != null) {
				zippedPDF = (byte[]) te.getResult().de("PDF").getContent();
			}
		} else if ((source=(Data)kernelEvent.getSource()) != null && source.getContent() != null && source.getName() != null) {
			// The criteria key is the triggering field's own name, so the server sees the value
			// under that name.
			DataSet criteria=new DataSet();
			criteria.add(source.getName()).tryToSetContent(source.getContent());
			criteria.add("LNG").copyFrom(doc.de("LNG"));
			criteria.add("LCT").copyFrom(doc.de("LCT"));
			if (doc.ds("TAX")!=null)
				criteria.add("TAX").tryToSetContent(doc.ds("TAX"));;
				// This runs whether or not TAX exists; only the preceding add depends on it.
				BinderShortcut bs= doc.getParentShortcut();
				ServerEvent se=new ServerEvent(criteria, this.serverEventID);
				// Any failure is only printed. zippedPDF then stays null, which leads to the error
				// dialog below.
				try {
					se=ConnectionToServer.getConnection().applyEvent(bs.getBinderName(), bs.getShortcutId(), se);
					if ((source=(Data)se.getSource())!=null && ((DataSet)source).de("PDF")!=null)
						zippedPDF=(byte[]) ((DataSet)source).de("PDF").getContent();
				}
				catch (Exception e) { e.printStackTrace();}

		}

		JasperPrintingToolClient.endPrintDialog(dlgId);
		if (zippedPDF != null)
			JasperPrintingToolClient.showZippedPDFPrint(zippedPDF);
		else
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),lng("ERROR: Exception thrown during the print creation on the server, please contact your administrator."),
					lng("ERROR on creating the report"),JOptionPane.ERROR_MESSAGE);
	}
	
	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca",property);
	}

}
