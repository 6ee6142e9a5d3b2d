/*
 * Registered on GUI_DOCUMENT_INIT with the visual and data documents, which the constructor stores
 * in fields. Its apply body is empty, so the event reads and changes neither document.
 */
package un.asypca.auditors.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;
import un.asypca.auditors.client.VD_Auditors;

/***************************************************************************************
 * Language check on document initialisation; currently does nothing.
 **************************************************************************************/
public class R_ChkLanguage extends Rule implements C_Auditors
{
		private VD_Auditors vd;
		private D_Auditors doc; 	
		
		public R_ChkLanguage(VD_Auditors vd, D_Auditors doc)
		{
			this.vd=vd;
			this.doc=doc;
		}
		
		@Override
		public void apply(KernelEvent e)	
		{			
		}
		
	
}
