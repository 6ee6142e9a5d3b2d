package un.asypca.auditors.client.rules;

import un.asypca.auditors.client.VD_Auditors;
import so.kernel.core.Rule;

public class R_LoadCustomsUnits extends Rule {
	public R_LoadCustomsUnits(VD_Auditors vd) {
	}
}
