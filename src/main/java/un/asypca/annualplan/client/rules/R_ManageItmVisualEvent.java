/*
 * Toggles the new-line button on the VP_Gsg page when that page is the one selected inside a
 * VF_General form; any other form or page is left untouched. It plugs in through
 * RuleInterface.execute rather than by extending Rule.
 */
package un.asypca.annualplan.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.client.VisualPage;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.client.VD_AnnualPlan;
import un.asypca.annualplan.client.VF_General;
import un.asypca.annualplan.client.VP_Gsg;

public class R_ManageItmVisualEvent implements RuleInterface, C_AnnualPlan {

    private VD_AnnualPlan vd;

    public R_ManageItmVisualEvent(VD_AnnualPlan vd) {
        this.vd = vd;
    }

    @Override
    public void execute(KernelEvent kernelevent) {
        vd.getDocument();
        VisualForm vf = vd.getSelectedForm();
        if (vf instanceof VF_General) {
            VisualPage vp = vf.getSelectedPage();
            if (vp instanceof VP_Gsg) {
                ((VP_Gsg) vp).toggleNewButtonVisibility();
            }
        }


    }


}
