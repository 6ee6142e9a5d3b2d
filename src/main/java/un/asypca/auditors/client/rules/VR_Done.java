package un.asypca.auditors.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Operation;
import so.kernel.core.Rule;
import so.kernel.core.events.OperationDoneEvent;

import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;

/**
 * After an operation finishes, copies the server's status, number of working papers and workload
 * into the display-only fields of the auditor.
 */
public class VR_Done extends Rule implements C_Auditors {

	D_Auditors doc;

	public VR_Done(D_Auditors doc) {
		this.doc = doc;
	}

	/**
	 * Only the store (257) and update (258) operations change the document; STA, DCL and WLD are
	 * copied from the server result's RES.
	 */
	public void apply(KernelEvent e) {
		OperationDoneEvent ev = (OperationDoneEvent) e;
		Operation op = ev.getFinalAction();
		DataSet result = ev.getServerEvent().getDataSet().ds("RES");
		if (op.getID() == 257 || op.getID() == 258) {
			doc.de("STA").tryToSetContent(result.de("STA").getContent());
			doc.de("DCL").tryToSetContent(result.de("DCL").getContent());
			doc.de("WLD").tryToSetContent(result.de("WLD").getContent());
		}
	}
}
