/*
 * Runs only while creating or updating, and only when COD and TMC are filled and CHF is ticked. It
 * sends TMC and CHF to the server as middle event 3026 and reads back a DocumentRead_Item. If that
 * item's keys carry an INSTANCE_ID that differs from this document's own keys, the error "Only one
 * Lead Auditor allowed per team" is set on COD, CHF and TMC. A missing result, item or key set
 * ends the check silently.
 */
package un.asypca.auditors.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;

/**
 * 
 * Presentation Layer Rule
 * 
 * check that Team leader is unique for each team, 
 * 
 * 
 */
public class R_ChkLeadAuditorUnique extends Rule  implements C_Auditors
{
	private transient D_Auditors doc;
	
	public R_ChkLeadAuditorUnique(D_Auditors doc)
	{
		this.doc=doc;
	}
	
	
	public void apply(KernelEvent e){			
	   if (!(doc.getOperationClassName().equals("New")) && 
			   !(doc.getOperationClassName().equals("Update")))	{		return; }
		
		if ("".equals(doc.de("COD").getString(""))) {	return ;	}		
		if ("".equals(doc.de("TMC").getString(""))) {	return ;	}		
		// An unset CHF and an unticked CHF both end the check, so clearing the box never raises
		// this error.
		if (doc.de("CHF").getContent()==null){	return ;	}				
		if (doc.de("CHF").getContentBoolean()==false){		return ;	}
		
		DataSet source = new DataSet( );
		source.add("TMC"); source.add("CHF");				
		source.de("TMC").tryToSetContent(doc.de("TMC").getContentString()); // put TMC into ds
		source.de("CHF").tryToSetContent(doc.de("CHF").getContentBoolean()); // put CHF into ds	
			
		MessageDestination
  		  md=getList(new MessageDestination[]{doc.de("COD"),doc.de("CHF"),doc.de("TMC")});
			
		TransactionEvent te = doc.applyMiddleEvent(3026, source); // look up the team's lead auditor
		
		DataSet dest = te.getResult();	
		if (dest == null) return;		
		DocumentRead_Item  item = (DocumentRead_Item) dest.getContent();			
		if (item == null) return;
			
		DataSet keys = item.getDataSet();
		if (keys == null) return;		
		// Comparing instance ids lets a document pass when the match found is itself: server 42
		// against own 42 gives no error, while 42 against 17 does.
		if(keys.de("INSTANCE_ID")!=null){			
			System.out.println("CLIENT SIDE " + keys.de("INSTANCE_ID").getInt(0) + " captured " + doc.ds("keys").de("INSTANCE_ID").getInt(0));
			if (keys.de("INSTANCE_ID").getInt(0) != doc.ds("keys").de("INSTANCE_ID").getInt(0)) {	
				setError(md,lng("Only one Lead Auditor allowed per team"),KernelEventConstants.DATA_VERIFY);
				// lead auditor is not unique: stop the document from being sent
				if (e instanceof PrepareDocumentToSendEvent){
					e.consume();
				}
				return; 
			}
		}		
	}
	
	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
