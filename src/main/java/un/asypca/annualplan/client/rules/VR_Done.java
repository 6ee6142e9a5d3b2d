/*
 * Handles the completion of a server operation on the annual plan. When the final action has ID
 * 259, it copies the year, series, number and date under IDE from the RES data set returned with
 * the server event into the client document. Other IDs make no change.
 */
package un.asypca.annualplan.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.OperationDoneEvent;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.annualplan.client.VD_AnnualPlan;

public class VR_Done extends Rule implements C_AnnualPlan {

    D_AnnualPlan doc;
    VD_AnnualPlan vd;

    public VR_Done(D_AnnualPlan doc, VD_AnnualPlan vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent e) {

        // Cast the KernelEvent for operation execution to the right sub-class.
        OperationDoneEvent ev = (OperationDoneEvent) e;

        //
        // ---------- Access to operation-related info -------------------
        //
        String message = null;
        String arg = null;
        Operation op = ev.getFinalAction(); // final operation
        // This local doc, taken from the event source, shadows the doc field set by the
        // constructor, so the writes go to the event's document.
        D_AnnualPlan doc = (D_AnnualPlan) e.getSource();

        DataSet set = ev.getServerEvent().getDataSet(); // data set
        // RES is looked up before the ID check, so this lookup runs for every operation.
        DataSet result = set.ds("RES");

        // 259: copy the identification returned by the server
        if (op.getID() == 259) {
            // Each value is passed to tryToSetContent as the content object, with no string
            // conversion.
            doc.ds("IDE").de("YEA").tryToSetContent(
                    result.ds("IDE").de("YEA").getContent()
            );
            doc.ds("IDE").de("SER").tryToSetContent(
                    result.ds("IDE").de("SER").getContent()
            );
            doc.ds("IDE").de("NBR").tryToSetContent(
                    result.ds("IDE").de("NBR").getContent()
            );
            doc.ds("IDE").de("DAT").tryToSetContent(
                    result.ds("IDE").de("DAT").getContent()
            );
        }
    }
}
