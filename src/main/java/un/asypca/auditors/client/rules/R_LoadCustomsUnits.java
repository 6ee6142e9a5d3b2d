package un.asypca.auditors.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.client.VD_Auditors;
import un.asypca.auditors.client.VP_Auditors;

/**
 * Reloads the customs unit list of the Location field when the auditor page is the selected
 * page. Otherwise it does nothing.
 */
public class R_LoadCustomsUnits implements RuleInterface, C_Auditors {

	private VD_Auditors vd;

	public R_LoadCustomsUnits(VD_Auditors vd) {
		this.vd = vd;
	}

	@Override
	public void execute(KernelEvent kernelevent) {
		VisualForm vf = vd.getSelectedForm();
		if (vf != null && vf.getSelectedPage() instanceof VP_Auditors) {
			((VP_Auditors) vf.getSelectedPage()).updateCustomsUnits();
		}
	}
}
