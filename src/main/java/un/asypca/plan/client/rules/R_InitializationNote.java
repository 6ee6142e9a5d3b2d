package un.asypca.plan.client.rules;

import un.asypca.plan.D_Plan;
import so.kernel.core.Rule;

public class R_InitializationNote extends Rule {
	public R_InitializationNote(D_Plan doc) {
	}
}
