// Stand-in for the document framework: asks the host to open a document type in an operation.
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;

public class StartOperationEvent extends KernelEvent {
	public static final int ID = 62;
	public final String documentClassName;
	public final String operationName;
	public final DataSet keys;

	public StartOperationEvent(Document doc, String documentClassName, String operationName) {
		this(doc, documentClassName, operationName, null);
	}

	public StartOperationEvent(Document doc, String documentClassName, String operationName, DataSet keys) {
		super(doc, ID);
		this.documentClassName = documentClassName;
		this.operationName = operationName;
		this.keys = keys;
	}
}
