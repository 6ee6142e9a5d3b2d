package un.asypca.annualplan.client.rules;

import un.asypca.annualplan.D_AnnualPlan;
import so.kernel.core.Rule;

public class R_CmpHasPlan extends Rule {
	public R_CmpHasPlan(D_AnnualPlan doc) {
	}
}
