package un.asypca.annualplan.client.rules;

import un.asypca.annualplan.D_AnnualPlan;
import so.kernel.core.Rule;

public class R_ChkItems extends Rule {
	public R_ChkItems(D_AnnualPlan doc) {
	}
}
