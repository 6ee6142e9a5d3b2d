package un.asypca.plan.client.rules;

import un.asypca.plan.D_Plan;
import so.kernel.core.Rule;

public class R_Confirmation extends Rule {
	public R_Confirmation(D_Plan doc) {
	}
}
