package un.asypca.plan.client.rules;

import un.asypca.plan.D_Plan;
import un.asypca.plan.client.VD_Plan;
import so.kernel.core.Rule;

public class R_EndOfTransaction extends Rule {
	public R_EndOfTransaction(D_Plan doc, VD_Plan vd) {
	}
}
