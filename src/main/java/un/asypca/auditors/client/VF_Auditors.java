/*
 * Form holding one VP_Auditors page under the localised "General" name; the tab strip is not
 * forced visible because isTabbedPaneAlwaysVisible returns false.
 */
package un.asypca.auditors.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Auditors extends VisualForm 
{
	private static final long serialVersionUID = 1L;

	public VF_Auditors()
	{
		setName(lng("General"));
	}

	@Override
	public void initializePages()
	{
		addPage(new VP_Auditors());
	}

	@Override
	public boolean isTabbedPaneAlwaysVisible() { return false; }
		
	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
