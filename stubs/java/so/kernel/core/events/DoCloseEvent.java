// Stand-in for the document framework: asks the host to close a document.
package so.kernel.core.events;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;

public class DoCloseEvent extends KernelEvent {
	public static final int ID = 61;

	public DoCloseEvent(Document doc) {
		super(doc, ID);
	}
}
