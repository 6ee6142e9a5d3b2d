// Stand-in for the document framework: one page of a form, laid out at absolute positions.
package so.kernel.client;

import javax.swing.JPanel;

import so.kernel.core.Document;

public class VisualPage extends JPanel {
	VisualForm form;

	public VisualPage() {
		super(null);
	}

	public Document getDocument() {
		return form == null ? null : form.getDocument();
	}

	public VisualDocument getVisualDocument() {
		return form == null ? null : form.vd;
	}

	public void initVisualControls() {
	}

	public void initFacets() {
	}

	public void initRules() {
	}
}
