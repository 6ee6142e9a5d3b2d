package un.asypca.paper.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Form holding the general page of the working paper: company, case file and validity date.
 */
public class VF_PaperGeneral extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_PaperGeneral() {
		setName(lng("General"));
	}

	@Override
	public void initializePages() {
		addPage(new VP_PaperGeneral());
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
