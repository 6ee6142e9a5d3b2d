package un.asypca.plan.client.print;

import un.asypca.plan.D_Plan;
import so.kernel.core.Rule;

public class R_Print extends Rule {
	public R_Print(D_Plan doc) {
	}
}
