/*
 * After an operation completes, shows an end-of-transaction dialog with the operation's done text,
 * the paper reference (IDE YEA, SER, NBR), a print checkbox and an e-mail recipient picker. Once
 * the dialog returns, a mail event is fired if e-mail was ticked. Then the chosen option decides
 * whether to keep the paper open, close it, or close it and start New or Retrieve.
 */
package un.asypca.paper.client.rules;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.StartOperationEvent;

import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.asypca.paper.C_WrkPaper;
import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.VD_WrkPaper;
import un.kernel.client.KEndOfTransactionDialogDisplayer;
import un.kernel.client.KOuterPage;

	/**
	 * A class implementing {@link Rule}
	 * This displays a window as dialog at the end of transaction
	 * It lets the user choose to 
	 * 	<UL>
	 * 		<LI>a.print the paper;
	 * 		<LI>b.send paper as e-mail; and 
	 * 		<LI>c.close the paper document.
	 *	</UL>
	 */
public class R_EndOfTransaction extends Rule implements C_WrkPaper
{
	private D_WrkPaper doc;
	private VD_WrkPaper vd;
	/**
	 * The document is taken from the view once, here, and reused for the reference text and for
	 * every event fired.
	 */
	public R_EndOfTransaction(VD_WrkPaper vd)
	{
		this.vd = vd;
		this.doc = (D_WrkPaper) vd.getDocument();
	}
	
	public void apply (KernelEvent e)
	{
		// Assumes the rule is only attached to operation-done events; any other event type fails
		// this cast.
		OperationDoneEvent ev = (OperationDoneEvent) e;
		Operation op = ev.getFinalAction();
		if(op.getID() == 259)
		{
			ev.getServerEvent().getDataSet(); //get reference data
		}
		String doneText = ev.getFinalAction().getHumanName() +" "+ lng("is done.");
		JLabel labelInfo = new JLabel();
		labelInfo.setOpaque(true);
		
		// Customised Information to the User: Reference (such as doc)
		String referenceText = (lng("Reference:")+ " " + doc.ds("IDE").de("YEA").getString("")+
									" " + doc.ds("IDE").de("SER").getString("")+
									" " + doc.ds("IDE").de("NBR").getString(""));
					
		// The done text and the reference are joined by a newline, for example "Store is done."
		// then "Reference: 2024 A 12".
		String msg = doneText+"\n"+referenceText;
		
		KEndOfTransactionDialog dlg = KEndOfTransactionDialogDisplayer.createKEndOfTransactionDialog(DesktopMain.sharedInstance(),msg, labelInfo);
		JCheckBox printDocument = new JCheckBox(lng("Print working paper document"));
		dlg.addSelectionComponent(printDocument);
		KOuterPage mailPanel = new KOuterPage(vd);
		mailPanel.setLayout(new BorderLayout(15, 0));
		JCheckBox sendTo = new JCheckBox(lng("e-Mail to:"));
		mailPanel.add("West",sendTo);
		
		JComboBox destinee = KOuterPage.getComboBoxPool().getKComboBox();
		mailPanel.add("Center",destinee);
		
		DataField fld_destinee = mailPanel.tmp("fld_destinee");
		// Binds the combo box to the temporary field fld_destinee. Its text is read as the
		// recipient address, and its history list is kept under the key "history_email_recievers".
		mailPanel.addFacet(destinee,fld_destinee,KVisualDocument.fmt_ANY35(),"history_email_recievers");
		dlg.addSelectionComponent(mailPanel);

		KEndOfTransactionDialogDisplayer.showKEndOfTransaction(dlg);
		
		int option = dlg.getOption();
		
		// The mail is fired whatever option is chosen, and before any close event.
		if(sendTo.isSelected())
		{
			SendMailEvent sme = new SendMailEvent(doc);
			sme.addTo(fld_destinee.getString(""));
			sme.setSubject(lng("Subject"));
			sme.setContent(lng("Body"));
	
			// When the operation produced a committed server event, that event is passed along
			// with the document as the attachment.
			if(ev.getServerEvent() instanceof CommitedServerEvent)
			sme.addAttachment(doc, (CommitedServerEvent)ev.getServerEvent());
			else
			sme.addAttachment(doc);
	
			doc.fire(sme);
		}
		 
		// Option 1 closes the paper. Option 2 and any unlisted value leave it open.
		if(option == 1)
		{
			doc.fire(new DoCloseEvent(ev.getDocument()));
		}
		else if(option == 2)
		{
			//Do nothing
		}
		else if(option == 4)
		{
		  	doc.fire(new DoCloseEvent(ev.getDocument()));
			// For operations 257, 258 and 263 the same record is reopened with Retrieve, using the
			// event's keys. Any other operation starts a blank New paper.
			if(op.getID() != 257 && op.getID() != 258 && op.getID() != 263)
				doc.fire(new StartOperationEvent(doc, "un.asypca.paper.D_WrkPaper", "New"));
			else
				doc.fire(new StartOperationEvent(doc, "un.asypca.paper.D_WrkPaper", "Retrieve", ev.getKeys()));
		}
		else
		{
			//Do nothing
		}
  }
  
  private static String lng(String property)
  {
    return IntlObj.createMessage("un.asypca",property);
  }
}
