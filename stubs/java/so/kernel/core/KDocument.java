// Stand-in for the document framework: a document inside a transaction with the server.
package so.kernel.core;

import standin.server.Server;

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

	/**
	 * Host side: a final action begins (committed false), the server has stored it (true), or it
	 * ends unstored (null, false). The server hears of the begin and of an unstored end.
	 */
	public void setTransaction(Object transaction, boolean committed) {
		if (!committed)
			Server.instance().transaction(this, transaction != null);
		this.transaction = transaction;
		this.committed = committed;
	}

	public BinderShortcut getParentShortcut() {
		return new BinderShortcut("asypca", getClass().getName());
	}
}
