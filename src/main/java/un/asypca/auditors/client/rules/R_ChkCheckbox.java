/*
 * Runs on DATA_VERIFY of either checkbox and acts only on the field that raised the event. When
 * that box is now true, the other box is set false; clearing a box changes nothing.
 */
package un.asypca.auditors.client.rules;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.auditors.C_Auditors;

/**
 * Keeps the manager (SUP) and lead auditor (CHF) checkboxes mutually exclusive.
 */

public class R_ChkCheckbox extends Rule implements C_Auditors
{
	public void apply(KernelEvent e)
	{
		Document doc = e.getData().getDocument();
		
		if(e.getDataField() == doc.de("SUP") && doc.de("SUP").getBoolean(false)){
			doc.de("CHF").tryToSetContent(false);
		}
		if(e.getDataField() == doc.de("CHF") && doc.de("CHF").getBoolean(false)){
			doc.de("SUP").tryToSetContent(false);
		}
	}

}
