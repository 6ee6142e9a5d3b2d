/*
 * Titles the window Cash receipt through the un.asypca bundle; initializeForms adds VF_Receipt,
 * which in turn holds VP_Receipt as its single page.
 */
package un.asypca.cashMgt.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;

/**
 * Visual document of the cash receipt: one form, the receipt.
 */
public class VD_cashMgt extends KVisualDocument implements Zoomable
{
	private static final long serialVersionUID = 1L;

	public VD_cashMgt()
	{
		setTitle(lng("Cash receipt"));
	}

	@Override
	public void initializeForms()
	{
		addForm(new VF_Receipt());
	}

	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
