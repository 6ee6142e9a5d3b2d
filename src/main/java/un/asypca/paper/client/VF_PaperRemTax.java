package un.asypca.paper.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Form holding the remaining tax page: per tax code, the re-assessed less the declared amount.
 */
public class VF_PaperRemTax extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_PaperRemTax() {
		setName(lng("Remaining tax"));
	}

	@Override
	public void initializePages() {
		addPage(new VP_PaperRemTax());
	}

	/**
	 * With only one page there is no need to always show the tab strip.
	 */
	@Override
	public boolean isTabbedPaneAlwaysVisible() {
		return false;
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
