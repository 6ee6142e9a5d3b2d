// Stand-in for the document framework: the answer of a middle event.
package so.kernel.core;

public class TransactionEvent {
	private final DataSet result;
	private final Throwable exception;

	public TransactionEvent(DataSet result, Throwable exception) {
		this.result = result;
		this.exception = exception;
	}

	public DataSet getResult() {
		return result;
	}

	public Throwable getException() {
		return exception;
	}
}
