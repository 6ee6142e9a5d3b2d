package un.asypca.plan.client.rules;

import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.client.GUIPageGainFocusEvent;

import un.asypca.plan.D_Plan;
import un.asypca.plan.client.VP_Note;

/**
 * Offers the add and remove note events (1225, 1226) only on a note page and outside View.
 */
public class R_ManageVisualEvents extends Rule {
	private D_Plan doc;

	public R_ManageVisualEvents(D_Plan doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		boolean notes = ((GUIPageGainFocusEvent) e).getPage() instanceof VP_Note
				&& !doc.getOperationClassName().equals("View");
		doc.setVisibleOperationEvent(1225, notes);
		doc.setVisibleOperationEvent(1226, notes);
	}
}
