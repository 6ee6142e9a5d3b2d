// Stand-in for the document framework: a form (one tab of a document window) holding pages.
package so.kernel.client;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import so.kernel.core.Document;

public class VisualForm extends JPanel {
	VisualDocument vd;
	final List<VisualPage> pages = new ArrayList<>();
	JTabbedPane tabs;
	private boolean built;

	public VisualForm() {
		super(new BorderLayout());
	}

	protected void initializePages() {
	}

	public boolean isTabbedPaneAlwaysVisible() {
		return false;
	}

	public void addPage(VisualPage page) {
		page.form = this;
		pages.add(page);
		if (built)
			show(page);
	}

	public VisualPage getSelectedPage() {
		if (tabs != null)
			return tabs.getSelectedIndex() < 0 ? null : pages.get(tabs.getSelectedIndex());
		return getPage(0);
	}

	public VisualPage getPage(int index) {
		return index >= 0 && index < pages.size() ? pages.get(index) : null;
	}

	public Document getDocument() {
		return vd == null ? null : vd.getDocument();
	}

	/** Host side: builds the pages, binds them and lays them out. */
	void build() {
		initializePages();
		if (pages.size() > 1 || isTabbedPaneAlwaysVisible() || this instanceof KVisualFormWithNumberedPages) {
			tabs = new JTabbedPane();
			add(tabs);
		}
		built = true;
		for (VisualPage page : pages)
			show(page);
		if (tabs != null)
			tabs.addChangeListener(e -> vd.pageShown());
	}

	void show(VisualPage page) {
		page.initFacets();
		page.initRules();
		JScrollPane scroll = new JScrollPane(page);
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		if (tabs == null)
			add(scroll);
		else
			tabs.addTab(String.valueOf(tabs.getTabCount() + 1), scroll);
	}
}
