// Stand-in for the document framework: a form showing one page per line of a numbered sub data
// set, with events to add and remove a line.
package so.kernel.client;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;

public abstract class KVisualFormWithNumberedPages extends KVisualDynamicForm {
	private final String segment;
	private final int addEventId;
	private final int removeEventId;
	private boolean adding;

	public KVisualFormWithNumberedPages(String title, String segment, int addEventId, int removeEventId, boolean unused) {
		setName(title);
		this.segment = segment;
		this.addEventId = addEventId;
		this.removeEventId = removeEventId;
	}

	public abstract KVisualPage getVisualPage(int pageNumber);

	private KNumberedSubDataSet lines() {
		return (KNumberedSubDataSet) getDocument().ds(segment);
	}

	protected void initializePages() {
		for (int rank = 1; rank <= Math.max(1, lines().countDocuments()); rank++)
			addLine(rank);
		// lines the data gains (an Add, or a rule appending one) get their page
		// (once: building a page may change its line, e.g. a note stamped as it shows)
		lines().addChangeListener(() -> {
			if (adding)
				return;
			adding = true;
			while (pages.size() < lines().countDocuments())
				addLine(pages.size() + 1);
			adding = false;
		});
		getDocument().addRule(e -> lines().addDocument(), addEventId);
		getDocument().addRule(e -> removeSelectedLine(), removeEventId);
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(eventButton("Add", addEventId));
		bar.add(eventButton("Remove", removeEventId));
		add(bar, java.awt.BorderLayout.NORTH);
	}

	private JButton eventButton(String label, int id) {
		JButton b = new JButton(label);
		b.addActionListener(e -> getDocument().fire(new KernelEvent(getDocument(), id)));
		vd.eventButtons.computeIfAbsent(id, k -> new java.util.ArrayList<>()).add(b);
		return b;
	}

	private void addLine(int rank) {
		KVisualPage page = getVisualPage(rank);
		page.attachedDataSet = lines().at(rank);
		addPage(page);
		if (tabs != null)
			tabs.setSelectedIndex(tabs.getTabCount() - 1);
	}

	private void removeSelectedLine() {
		int index = tabs.getSelectedIndex();
		if (index < 0)
			return;
		lines().deleteDocument(index + 1);
		pages.remove(index);
		tabs.removeTabAt(index);
		for (int i = 0; i < tabs.getTabCount(); i++)
			tabs.setTitleAt(i, String.valueOf(i + 1));
		if (pages.isEmpty())
			lines().addDocument();
	}
}
