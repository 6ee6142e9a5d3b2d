package un.asypca.sharedUtils;

import java.util.Date;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.TransactionEvent;

/**
 * A date set to the server's current date, asked through a document (middle event 1001).
 */
public class ServerDate extends Date {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes the server's date; the date stays the client's when the server gives none.
	 */
	public void initServerDate(Document doc, KernelEvent e) {
		TransactionEvent te = doc.applyMiddleEvent(1001, new DataSet());
		if (te.getException() == null && te.getResult() != null && te.getResult().de("DAT") != null)
			setTime(((Date) te.getResult().de("DAT").getContent()).getTime());
	}
}
