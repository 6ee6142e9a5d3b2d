/*
 * Forwards three event IDs to the VP_Gsg page selected in the visual document's selected form.
 * 1025 calls newLine, 1031 calls updateLine with the selected table row plus one, and 1027 calls
 * initTmpLine.
 */
package un.asypca.annualplan.client.rules;

import so.kernel.client.VisualDocument;
import so.kernel.client.VisualForm;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.annualplan.client.VP_Gsg;

public class R_Itm_Manager extends Rule {

    private VisualDocument vDoc = null;

    public R_Itm_Manager(VisualDocument vDoc) {
        this.vDoc = vDoc;
    }

    @Override
    protected void apply(KernelEvent e) {
        int eventId = e.getID();

        VisualForm vForm = vDoc.getSelectedForm();
        // The cast assumes the selected page is a VP_Gsg; any other page type throws
        // ClassCastException.
        VP_Gsg vp_gsg = (VP_Gsg) vForm.getSelectedPage();

        if (eventId == 1025) {
            vp_gsg.newLine();
        }
        else if (eventId == 1031) {
            vp_gsg.updateLine(vp_gsg.getTableListItem()
                                    .getSelectedRow() + 1);
        }
        else if (eventId == 1027) {
            vp_gsg.initTmpLine();
        }
    } //apply

}//R_Itm_Manager
