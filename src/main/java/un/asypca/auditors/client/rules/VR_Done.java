package un.asypca.auditors.client.rules;

import un.asypca.auditors.D_Auditors;
import so.kernel.core.Rule;

public class VR_Done extends Rule {
	public VR_Done(D_Auditors doc) {
	}
}
