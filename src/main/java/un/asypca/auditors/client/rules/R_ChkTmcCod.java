/*
 * Checks a team code against the server on DATA_VERIFY of TMC. The triggering field's value is
 * sent as middle event 1047, and the returned DocumentRead_Item is inspected. A server exception
 * or an empty result sets a system error on the field; an item of type 3 marks TMC with "Team code
 * incorrect".
 */
package un.asypca.auditors.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;
import un.asypca.auditors.client.VD_Auditors;

/**
 * Checks the team code with the server
 *
 */
public class R_ChkTmcCod extends Rule implements C_Auditors
{
	VD_Auditors vd;
	
	private D_Auditors doc; 
	
	public R_ChkTmcCod(D_Auditors doc, VD_Auditors vd)
	{
		this.doc=doc;
		this.vd=vd;
	}
	
	protected void apply(KernelEvent e)
	{
		DataField 
		 d=e.getDataField();
		
		// The doc field is replaced on every call by the document of the field that raised the
		// event.
		doc=(D_Auditors) d.getDocument(); // get the doc
		if (doc==null) return; // no document found
		
		// Disabled, null and blank fields are skipped, so an empty team code produces no error
		// here.
		if (d.isEnabled() == false)	return; // avoid checking if data is disabled
		
		if ((d.getContent() == null) || (d.getContentString().trim().equals("")))
			return; // validation cannot be done
		
		DataSet source = new DataSet();
				 source.add("COD");
				 // The value is copied under the name COD, whichever field raised the event.
				 source.de("COD").copyFrom(d);
				 
		TransactionEvent te = doc.applyMiddleEvent(1047, source); // Middle Event code 1047				
				 	
		if ((te.getException() != null)||
		((te.getResult() ==null) ||(te.getResult().getContent()==null))) {
				setError(d,lng("System error: Server exception in rule un.asypca.auditors.client.rules.R_ChkTmcCod"),e);
				return;
		}
		
		DataSet dest = te.getResult();
		DocumentRead_Item item = (DocumentRead_Item)dest.getContent(); //read data from the server				
		// Only type 3 sets an error; any other item type lets the team code pass.
		if (item.getType() == 3) {				 
				setError(getList(new MessageDestination[]{doc.de("TMC")}),lng("Team code incorrect"),getList(new MessageDestination[]{doc.de("TMC")}),KernelEventConstants.DATA_VERIFY);
		}
	}
	
	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
