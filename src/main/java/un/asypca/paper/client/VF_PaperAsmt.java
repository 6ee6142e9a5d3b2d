package un.asypca.paper.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Form holding the assessment page: the re-assessed taxes per tax code and the totals.
 */
public class VF_PaperAsmt extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_PaperAsmt() {
		setName(lng("Assessment"));
	}

	@Override
	public void initializePages() {
		addPage(new VP_PaperAsmt());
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
