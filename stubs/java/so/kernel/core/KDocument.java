// Stand-in for the document framework: a document inside a transaction with the server.
package so.kernel.core;

public class KDocument extends Document {
	private Object transaction;
	private boolean committed;

	/** The final action under way, or null. */
	public Object getTransaction() {
		return transaction;
	}

	public boolean isDocumentCommited() {
		return committed;
	}

	/** Host side: a final action begins (committed false) or the server has stored it (true). */
	public void setTransaction(Object transaction, boolean committed) {
		this.transaction = transaction;
		this.committed = committed;
	}

	public BinderShortcut getParentShortcut() {
		return new BinderShortcut("asypca", getClass().getName());
	}
}
