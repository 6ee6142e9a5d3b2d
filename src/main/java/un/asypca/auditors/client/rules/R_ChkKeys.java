package un.asypca.auditors.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;

/**
 * COD and TMC together must be unique for a new document
 */
public class R_ChkKeys extends Rule implements C_Auditors
{
	
	private transient D_Auditors doc;
	
	public R_ChkKeys(D_Auditors doc)
	{
		this.doc=doc;
	}
	
	/**
	 * Checks only New operations where both COD and TMC are filled in. An error is raised only
	 * when the lookup returns an item that has a data set, meaning a matching document exists.
	 */
	public void apply(KernelEvent e)
	{
		// The error is shown on the COD and TMC fields.
		MessageDestination
		  md=getList(new MessageDestination[]{doc.de("COD"),doc.de("COD"),doc.de("TMC")});
		
		if (!doc.getOperationClassName().equals("New")) // only for NEW
		{	
			return;		
		}
		if(doc.de("COD").getString("").equals("")){
			return;
		}		
		if (doc.de("TMC").getString("").equals("")) {
			return;
		}
		
		DataSet source = new DataSet( );	  // creating the ds for the middle event 		
			source.add("COD"); source.add("TMC"); // both are from this document
			source.de("COD").tryToSetContent(doc.de("COD").getContentString()); // put cod into ds
			source.de("TMC").tryToSetContent(doc.de("TMC").getContentString()); // put tmc into ds	
				
			TransactionEvent te = doc.applyMiddleEvent(3025, source); // look up an existing document with these keys
			
			DataSet dest = te.getResult();	
			// A null result or a null item sets no error, so the keys are accepted.
			if (dest == null) return;
			
			DocumentRead_Item  item = (DocumentRead_Item) dest.getContent();			
			if (item == null) return;
				
			DataSet keys = item.getDataSet();			
			if (keys != null) {				
			    setError(md,lng("Document keys are not unique"),KernelEventConstants.DATA_VERIFY);	
			    return;
			}			
	}
	
	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
