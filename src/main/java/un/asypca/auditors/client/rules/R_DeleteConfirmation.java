/*
 * Acts only on operation 261 and lets every other operation pass. It reads the document selected
 * in the finder and shows its trimmed COD in an OK/Cancel question over the desktop window. Any
 * answer other than OK consumes the event.
 */
package un.asypca.auditors.client.rules;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.asypca.auditors.C_Auditors;

/***************************************************************************************
 *  Asks the user to confirm deletion of the selected auditor.
 ***************************************************************************************/

public class R_DeleteConfirmation extends Rule implements C_Auditors
{
        
        public void  apply(KernelEvent e)
        {
        	
        	// The unchecked cast means a different event type would throw ClassCastException.
        	PrepareDocumentToSendEvent ev=(PrepareDocumentToSendEvent)e;
    
        	int op=ev.getOperation().getID();
        	DataSet doc=null;     	
        	      
        	if (op==261) // delete operation
        	{    		
           	doc=ev.getFinderSelectedDocument();
        		// With nothing selected in the finder, no question is asked and the event is left
        		// unconsumed.
        		if (doc==null) return;
        		
        		MessageFormat formater = new MessageFormat(lng("Do you want to delete auditor/ lead auditor: {0}? please confirm..."));
        		// MessageFormat puts the trimmed COD into {0}, e.g. "AUD01 " is shown as AUD01.
        		int answer=KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(), formater.format(new Object[] {doc.de("COD").getString("").trim()}), lng("Confirmation"), 
            		JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,null);
            	if (answer!=JOptionPane.OK_OPTION){
            		ev.consume();
            		return;
            	}   
        	
        	}
        }
   
    private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
        
}
