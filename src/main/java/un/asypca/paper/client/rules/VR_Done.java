/*
 * Runs after a final operation completes: when the operation id is 259, it copies the YEA, SER,
 * NBR and DAT identification fields from the RES segment of the server reply into the IDE segment
 * of the document that raised the event. Other operations leave the document untouched.
 */
package un.asypca.paper.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.OperationDoneEvent;

import un.asypca.paper.C_WrkPaper;
import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.VD_WrkPaper;

public class VR_Done extends Rule implements C_WrkPaper {
    D_WrkPaper doc;
    VD_WrkPaper vd;

    public VR_Done(D_WrkPaper doc, VD_WrkPaper vd) {
        this.doc = doc;
        this.vd  = vd;
    }

    public void apply(KernelEvent e) {
        // The cast requires an OperationDoneEvent.
        OperationDoneEvent ev = (OperationDoneEvent) e;        
        String message = null;
        String arg     = null;
        Operation op   = ev.getFinalAction();
        // Writes to the event's source document, not the doc field.
        D_WrkPaper doc = (D_WrkPaper) e.getSource();
        DataSet set    = ev.getServerEvent().getDataSet();
        DataSet result = set.ds("RES");        
        if (op.getID() == 259) {
			doc.ds("IDE").de("YEA").tryToSetContent(
					result.ds("IDE").de("YEA").getContent());
			doc.ds("IDE").de("SER").tryToSetContent(
					result.ds("IDE").de("SER").getContent());
			doc.ds("IDE").de("NBR").tryToSetContent(
					result.ds("IDE").de("NBR").getContent());  
			doc.ds("IDE").de("DAT").tryToSetContent(
					result.ds("IDE").de("DAT").getContent());  
		}                                                      
    }
}
