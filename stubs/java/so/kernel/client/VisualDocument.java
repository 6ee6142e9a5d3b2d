// Stand-in for the document framework: the window of an open document, a tab per form, with the
// final actions and commands the host offers for it.
package so.kernel.client;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.events.NotifyEvent;
import so.kernel.core.events.client.GUIPageGainFocusEvent;

public class VisualDocument extends JInternalFrame {
	private Document document;
	private final List<VisualForm> forms = new ArrayList<>();
	private final JTabbedPane tabs = new JTabbedPane();
	final JToolBar toolBar = new JToolBar();
	private final JLabel status = new JLabel(" ");
	final Map<Integer, List<JComponent>> eventButtons = new HashMap<>();

	public VisualDocument() {
		super("", true, true, true, true);
		toolBar.setFloatable(false);
		add(toolBar, BorderLayout.NORTH);
		add(tabs);
		add(status, BorderLayout.SOUTH);
	}

	protected void initializeForms() {
	}

	protected void notificationFromServer(NotifyEvent evt) {
	}

	protected void justOpened() {
	}

	public Document getDocument() {
		return document;
	}

	public VisualForm getSelectedForm() {
		int i = tabs.getSelectedIndex();
		return i < 0 ? null : forms.get(i);
	}

	public VisualForm getForm(String name) {
		for (VisualForm f : forms)
			if (name.equals(f.getName()))
				return f;
		return null;
	}

	public void addForm(VisualForm form) {
		form.vd = this;
		forms.add(form);
		form.build();
		tabs.addTab(form.getName(), form);
	}

	/** Host side: shows the document in this window. */
	void open(Document doc) {
		document = doc;
		initializeForms();
		doc.onEventVisibility((id, visible) -> {
			for (JComponent c : eventButtons.getOrDefault(id, List.of()))
				c.setVisible(visible);
		});
		doc.addChangeListener(() -> {
			List<String> errors = doc.errorMessages();
			status.setText(errors.isEmpty() ? " " : errors.size() + " error(s). " + errors.get(0));
		});
		tabs.addChangeListener(e -> formShown());
	}

	/** Host side: a button of the tool bar for a final action or a command. */
	void addEventButton(int id, String label, Runnable action) {
		JButton b = new JButton(label);
		b.addActionListener(e -> action.run());
		toolBar.add(b);
		eventButtons.computeIfAbsent(id, k -> new ArrayList<>()).add(b);
	}

	void formShown() {
		document.fire(new KernelEvent(getSelectedForm(), KernelEventConstants.GUI_FORM_GAIN_FOCUS.getID()));
		pageShown();
	}

	void pageShown() {
		VisualForm form = getSelectedForm();
		if (form != null && form.getSelectedPage() != null)
			document.fire(new GUIPageGainFocusEvent(document, form.getSelectedPage()));
	}
}
