/*
 * On DATA_VERIFY of COD or NAM, during New or Update only, sends both values to the server as
 * middle event 1049. A failed call flags COD and NAM. A result whose Loginname is null flags COD
 * as an invalid username. Otherwise the returned Username and Useremail overwrite NAM and EML.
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

import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;

/**
 *  this rule is required ,AFTER setting of CODE, to update the more fields 
 *  based on CODE value.
 * 
 */
public class R_ChkUserName extends Rule implements C_Auditors
{
	private transient D_Auditors doc;
	
	public void apply(KernelEvent e)
	{
		DataField
		  d=e.getDataField();
		
		doc=(D_Auditors) d.getDocument();
		if (doc==null) return; // must be a document
		if (!(doc.getOperationClassName().equals("New"))&&
			!(doc.getOperationClassName().equals("Update")))return;
		
		DataSet source = new DataSet();
		 source.add("COD");
		 // There is no blank check, so the server receives whatever COD and NAM hold when either
		 // field changes.
		 source.de("COD").copyFrom(doc.de("COD"));
		 source.add("NAM");
		 source.de("NAM").copyFrom(doc.de("NAM"));
		
		TransactionEvent te = doc.applyMiddleEvent(1049, source); // Middle Event code 1049				
		if ((te.getException() != null)||
			(te.getResult() ==null)) {
				setError(getList(new MessageDestination[]{doc.de("COD"),doc.de("NAM")}),lng("Server exception problem in R_ChkUserName"),KernelEventConstants.DATA_VERIFY);
				return;
		}
		
	    DataSet result=te.getResult();
		// Only Loginname decides validity; Username and Useremail are copied without being
		// checked.
		if (result.de("Loginname").getContent()==null) {
			setError(doc.de("COD"),lng("Invalid username"),KernelEventConstants.DATA_VERIFY);
			return;
		}				
		// success
		doc.de("NAM").tryToSetContent(result.de("Username").getContent());
		doc.de("EML").tryToSetContent(result.de("Useremail").getContent());
			
	}
	
	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
	
}
