package un.asypca.plan.client.rules;

import un.asypca.plan.D_Plan;
import so.kernel.core.Rule;

public class R_EnableDisable extends Rule {
	public R_EnableDisable(D_Plan doc) {
	}
}
