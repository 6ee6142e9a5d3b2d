// Stand-in for the document framework: fired before a document is sent for a final action.
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Operation;

public class PrepareDocumentToSendEvent extends KernelEvent {
	private final Operation operation;
	private final DataSet finderSelected;

	public PrepareDocumentToSendEvent(Document doc, Operation operation, DataSet finderSelected) {
		super(doc, KernelEventConstants.FINAL_ACTION_REQUESTED.getID());
		this.operation = operation;
		this.finderSelected = finderSelected;
	}

	public Operation getOperation() {
		return operation;
	}

	public DataSet getFinderSelectedDocument() {
		return finderSelected;
	}
}
