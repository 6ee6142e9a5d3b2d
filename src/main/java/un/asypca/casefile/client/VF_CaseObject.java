/*
 * Form named Objection through the bundle; it adds VP_CaseObject as its one page and returns false
 * from isTabbedPaneAlwaysVisible.
 */
package un.asypca.casefile.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_CaseObject extends VisualForm
{
	private static final long serialVersionUID = 1L;

	public VF_CaseObject()
	{
		setName(lng("Objection"));
	}

	@Override
	public void initializePages()
	{
		addPage(new VP_CaseObject());
	}

	@Override
	public boolean isTabbedPaneAlwaysVisible() { return false; }

	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
