// Stand-in for the document framework: fired when the server has carried out a final action.
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Operation;

public class OperationDoneEvent extends KernelEvent {
	private final Operation finalAction;
	private final ServerEvent serverEvent;
	private final DataSet keys;

	public OperationDoneEvent(Document doc, Operation finalAction, ServerEvent serverEvent, DataSet keys) {
		super(doc, KernelEventConstants.OPERATION_DONE.getID());
		this.finalAction = finalAction;
		this.serverEvent = serverEvent;
		this.keys = keys;
	}

	public Operation getFinalAction() {
		return finalAction;
	}

	public ServerEvent getServerEvent() {
		return serverEvent;
	}

	public Document getDocument() {
		return (Document) getSource();
	}

	public DataSet getKeys() {
		return keys;
	}
}
