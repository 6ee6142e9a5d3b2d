package un.asypca.annualplan.client.rules;


import so.kernel.core.Rule;

public class R_ChkTmcCod extends Rule {
	public R_ChkTmcCod() {
	}
}
