/*
 * Decides whether the update-all action on the Annual plan form's VP_Gsg page is enabled, then has
 * the page refresh its button. The flag is true only when seven TMP fields are non-blank after
 * trimming, TMP.UPD_LINE is "1" and the page's isMoreThanOneIncompleteRecords returns true; every
 * other case sets it false.
 */
package un.asypca.annualplan.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.client.VD_AnnualPlan;
import un.asypca.annualplan.client.VP_Gsg;

public class R_ManageUpdAllAction extends Rule implements C_AnnualPlan {

    private VD_AnnualPlan vd;

    public R_ManageUpdAllAction(VD_AnnualPlan vd) {
        this.vd = vd;
    }

    @Override
    public void apply(KernelEvent e) {
        Document doc = vd.getDocument();
        e.getID();
        VisualForm vf = vd.getForm("Annual plan");
        VP_Gsg vp = null;
        // When both of the first two pages are VP_Gsg, page 1 is used.
        if (vf.getPage(0) instanceof VP_Gsg) {
            vp = (VP_Gsg) vf.getPage(0);
        }
        if (vf.getPage(1) instanceof VP_Gsg) {
            vp = (VP_Gsg) vf.getPage(1);
        }

        if (!doc.ds("TMP").ds("TMC").de("COD").getString("").trim().equals("") &&
                !doc.ds("TMP").ds("TMC").de("DSC").getString("").trim().equals("") &&
                !doc.ds("TMP").ds("TYP").de("COD").getString("").trim().equals("") &&
                !doc.ds("TMP").ds("UNT").de("COD").getString("").trim().equals("") &&
                !doc.ds("TMP").ds("DAT").de("BEG").getString("").trim().equals("") &&
                !doc.ds("TMP").ds("DAT").de("END").getString("").trim().equals("") &&
                !doc.ds("TMP").ds("DAT").de("WKS").getString("").trim().equals("") &&
                doc.ds("TMP").de("UPD_LINE").getString("").trim().equals("1")
                ) {
            //Condition: more than one incomplete records
            if (vp.isMoreThanOneIncompleteRecords())
                vp.setUpdAllCseAction(true);
            else
                vp.setUpdAllCseAction(false);

        }
        else { //reverse
            vp.setUpdAllCseAction(false);
        }

        //Execute
        vp.toggleUpdAllButtonVisibility();


    }
}
