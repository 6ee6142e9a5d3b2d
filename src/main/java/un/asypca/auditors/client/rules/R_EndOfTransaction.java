package un.asypca.auditors.client.rules;

import un.asypca.auditors.client.VD_Auditors;
import so.kernel.core.Rule;

public class R_EndOfTransaction extends Rule {
	public R_EndOfTransaction(VD_Auditors vd) {
	}
}
