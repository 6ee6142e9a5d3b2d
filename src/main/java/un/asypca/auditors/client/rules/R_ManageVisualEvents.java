package un.asypca.auditors.client.rules;

import so.kernel.core.Rule;

public class R_ManageVisualEvents extends Rule {
	private static final R_ManageVisualEvents INSTANCE = new R_ManageVisualEvents();

	public static R_ManageVisualEvents sharedInstance() {
		return INSTANCE;
	}
}
