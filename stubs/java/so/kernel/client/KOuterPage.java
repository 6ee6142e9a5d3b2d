// Stand-in for the document framework: a panel outside the pages, used in dialogs.
package so.kernel.client;

import javax.swing.JPanel;

public class KOuterPage extends JPanel {
	protected final VisualDocument visualDocument;

	public KOuterPage(VisualDocument visualDocument) {
		this.visualDocument = visualDocument;
	}
}
