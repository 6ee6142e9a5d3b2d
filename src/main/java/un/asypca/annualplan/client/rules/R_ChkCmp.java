package un.asypca.annualplan.client.rules;


import so.kernel.core.Rule;

public class R_ChkCmp extends Rule {
	public R_ChkCmp() {
	}
}
