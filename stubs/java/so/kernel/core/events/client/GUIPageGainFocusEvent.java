// Stand-in for the document framework: fired when a page of a document window is shown.
package so.kernel.core.events.client;

import so.kernel.client.VisualPage;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class GUIPageGainFocusEvent extends KernelEvent {
	private final VisualPage page;

	public GUIPageGainFocusEvent(Document doc, VisualPage page) {
		super(doc, KernelEventConstants.GUI_PAGE_GAIN_FOCUS.getID());
		this.page = page;
	}

	public VisualPage getPage() {
		return page;
	}
}
