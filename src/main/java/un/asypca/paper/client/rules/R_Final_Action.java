/*
 * Runs before the working paper is sent. The operation ID selects a confirmation question: Store
 * 257, Delete 265, Submit 259, Approve 261, Modify 258/263, Reject 262, Modify approved 264. Any
 * answer other than OK consumes the event. An event that is not consumed shows the progress bar
 * given to the constructor.
 */
package un.asypca.paper.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.adtcommons.visual.ClientProgressBarFactory;
import un.adtcommons.visual.ProgressBar;
import un.asypca.paper.D_WrkPaper;

/**A class implementing {@link Rule}<BR>
 * This rule is triggered by the Document on event of PrepareDocumentToSendEvent</BR>
 * Before sending the document it displays a message as confirmation for certain operations<BR>
 * and then opens a progress bar to the client.</BR>
*/
public class R_Final_Action extends Rule
{
	/**
	 * Supplied by the creator of the rule and shown again for every send that is not consumed.
	 */
	ProgressBar progressPopup;
	
	public R_Final_Action(ProgressBar pop) {
		progressPopup = pop;
	}
	
	public void apply(KernelEvent e)
	{
		// Assumes the event source is the working paper document, whose identification is used in
		// the messages.
		D_WrkPaper doc = (D_WrkPaper) e.getSource();
		String message=null;
		int answer;
		boolean confirmationRequired = false;

		PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;
		int op 		= ev.getOperation().getID();
		
		//Store
		if(op == 257 ){
			message = lng("Do you really want to store this working paper?");	
			confirmationRequired = true;
		}
		
		//Delete
			if(op == 265 ){
				message = lng("Do you really want to delete this working paper?");
				confirmationRequired = true;
			}
		
		//Submit
		if(op == 259){
			message = lng("Do you really want to submit this working paper?");	
			confirmationRequired = true;
		}
		
		//Approve
		if(op == 261){
			// These questions include the paper's series and number, for example "Do you really
			// want to approve this working paper: A 12?".
			message = lng("Do you really want to approve this working paper") 
			+ ": " 
			+ doc.ds("IDE").de("SER").getString("") + " "
			+ doc.ds("IDE").de("NBR").getString("") + "?";
			confirmationRequired = true;
		}
		
		//Modify
		if(op == 258 || op == 263 ){
			message = lng("Do you really want to modify this working paper") 
			+ ": " 
			+ doc.ds("IDE").de("SER").getString("") + " "
			+ doc.ds("IDE").de("NBR").getString("") + "?";
			confirmationRequired = true;
		}
		
		//Reject
		if(op == 262){
			message = lng("Do you really want to reject this working paper") 
			+ ": " 
			+ doc.ds("IDE").de("SER").getString("") + " "
			+ doc.ds("IDE").de("NBR").getString("") + "?";
			confirmationRequired = true;
		}
		
		//Modify approved
		if(op == 264){
			message = lng("Do you really want to modify this approved working paper") 
			+ ": " 
			+ doc.ds("IDE").de("SER").getString("") + " "
			+ doc.ds("IDE").de("NBR").getString("") + "?";
			confirmationRequired = true;
		}
		
		// Operations without a mapped ID skip the dialog and go straight to the progress bar.
		if(confirmationRequired){
			answer = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
					message, lng("Confirmation"), 
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE
					,null);
			
			// Cancel, or closing the dialog, gives an answer other than OK_OPTION, so the send is
			// stopped.
			if(answer != JOptionPane.OK_OPTION)	{
				e.consume();
			}
		}
		// isConsumed is checked rather than the answer, so an event consumed by another rule also
		// shows no progress bar.
		if(!e.isConsumed())
			ClientProgressBarFactory.displayProgressBar(progressPopup, lng("Processing..."));
	}
	
	public static String lng(String property)
	{
		return IntlObj.createMessage("un.asypca",property);
	}
}
