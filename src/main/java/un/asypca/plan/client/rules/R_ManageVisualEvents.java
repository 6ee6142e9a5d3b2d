package un.asypca.plan.client.rules;

import un.asypca.plan.D_Plan;
import so.kernel.core.Rule;

public class R_ManageVisualEvents extends Rule {
	public R_ManageVisualEvents(D_Plan doc) {
	}
}
