package un.asypca.annualplan.client.rules;

import un.asypca.annualplan.client.VD_AnnualPlan;
import so.kernel.core.Rule;

public class R_EndOfTransaction extends Rule {
	public R_EndOfTransaction(VD_AnnualPlan vd) {
	}
}
