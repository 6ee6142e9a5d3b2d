/*
 * Top-level auditor window. Its constructor sets a localised title, and initializeForms adds one
 * VF_Auditors form; text comes from the un.asypca message bundle.
 */
package un.asypca.auditors.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;
import un.asypca.auditors.C_Auditors;

/**
  Definitions of visual form, pages and their contents 
 */

public class VD_Auditors extends KVisualDocument implements C_Auditors,Zoomable  
{
	private static final long serialVersionUID = 1L;

	public VD_Auditors()
	{
		setTitle(lng("Auditors"));
	}

	@Override
	public void initializeForms()
	{
		addForm(new VF_Auditors());
	}
	
	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
