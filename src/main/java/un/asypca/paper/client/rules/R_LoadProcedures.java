/*
 * When the action-sheet page of the action-sheet form is selected and a user is entered in
 * TMP.ACT.USR, asks that page to refresh its procedure combo box. In any other case it does
 * nothing.
 */
package un.asypca.paper.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.client.VisualPage;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.paper.client.VD_WrkPaper;
import un.asypca.paper.client.VF_PaperActionSheet;
import un.asypca.paper.client.VP_PaperActionSheet;
import un.asypca.utils.client.ClientUtil;

public class R_LoadProcedures
        extends Rule {

    /**
     * View whose document and selected form decide whether the refresh happens.
     */
    VD_WrkPaper vd;

    public R_LoadProcedures(VD_WrkPaper vd) {
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        Document doc = vd.getDocument();

        VisualForm vf = vd.getSelectedForm();

        e.getDataField();
        if (vf instanceof VF_PaperActionSheet) {
            VisualPage vp = vf.getSelectedPage();
            if (vp instanceof VP_PaperActionSheet) {

                VP_PaperActionSheet vp_sch = ((VP_PaperActionSheet) vf.getSelectedPage());

                // An empty TMP.ACT.USR ends the rule before the refresh, so the combo box keeps
                // its current entries.
                if (ClientUtil.isEmpty(doc.ds("TMP").ds("ACT").de("USR"))) {
                    System.out.println("In R_LoadProcedures TMC.ACT.COD is empty");
                    return;
                }

                // Refresh the Procedures Combo Box
                vp_sch.updateProcedureComboBox();
            }
        }

    }
}
