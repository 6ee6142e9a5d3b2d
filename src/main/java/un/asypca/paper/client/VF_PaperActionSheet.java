/*
 * Visual form of the working paper that holds the single action sheet page, named with the
 * localized "Action sheet" text.
 */
package un.asypca.paper.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Form holding the action sheet page of the working paper.
 */
public class VF_PaperActionSheet extends VisualForm {
	private static final long serialVersionUID = 1L;

	public VF_PaperActionSheet() {
		setName(lng("Action sheet"));
	}

	@Override
	public void initializePages() {
		addPage(new VP_PaperActionSheet());
	}

	@Override
	public boolean isTabbedPaneAlwaysVisible() {
		// The tabbed pane need not always be shown, since this form adds only one page.
		return false;
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
