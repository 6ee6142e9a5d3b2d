/*
 * Form named Receipt that adds VP_Receipt as its only page and returns false from
 * isTabbedPaneAlwaysVisible.
 */
package un.asypca.cashMgt.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_Receipt extends VisualForm
{
	private static final long serialVersionUID = 1L;

	public VF_Receipt()
	{
		setName(lng("Receipt"));
	}

	@Override
	public void initializePages()
	{
		addPage(new VP_Receipt());
	}

	@Override
	public boolean isTabbedPaneAlwaysVisible() { return false; }

	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
