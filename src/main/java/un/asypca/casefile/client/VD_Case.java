/*
 * Titles the window through the un.asypca bundle; initializeForms adds VF_CaseObject, which in
 * turn holds VP_CaseObject as its single page.
 */
package un.asypca.casefile.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;
import un.asypca.casefile.C_Case;

/**
 * Visual document of the audit case file: one form, the objection.
 */
public class VD_Case extends KVisualDocument implements C_Case, Zoomable
{
	private static final long serialVersionUID = 1L;

	public VD_Case()
	{
		setTitle(lng("Audit case file"));
	}

	@Override
	public void initializeForms()
	{
		addForm(new VF_CaseObject());
	}

	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
