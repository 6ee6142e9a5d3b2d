package un.asypca.auditors;

import so.kernel.core.KDocument;

/**
 * An auditor: login, full name, team, location, contact, the display-only status, number of
 * working papers and workload, and the notification, manager and lead auditor flags.
 */
public class D_Auditors extends KDocument implements C_Auditors {

	public D_Auditors() {
		add("COD");
		add("NAM");
		add("TMC");
		add("LOC");
		add("EML");
		add("TEL");
		add("STA");
		add("DCL");
		add("WLD");
		add("WRN");
		add("SUP");
		add("CHF");
	}
}
