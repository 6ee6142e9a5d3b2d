// Stand-in for the document framework: a pooled field of a page; its facet decides what it shows
// (a text, a date, a number, a memo, a check box or a lookup list).
package so.kernel.client.elf;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ElfField extends JPanel {
	private JComponent editor = new JTextField();
	private boolean ownEnabled = true;
	private boolean dataEnabled = true;
	/** Host side: the label the page gave this field. */
	public String humanName;

	public ElfField() {
		super(new BorderLayout());
		add(editor);
	}

	/** Host side: the component a facet shows in this field. */
	public void setEditor(JComponent component, JComponent shown) {
		removeAll();
		editor = component;
		add(shown);
		revalidate();
		applyEnabled();
	}

	public void setEnabled(boolean enabled) {
		ownEnabled = enabled;
		applyEnabled();
	}

	/** Host side: the bound data element's own enabled state. */
	public void setDataEnabled(boolean enabled) {
		dataEnabled = enabled;
		applyEnabled();
	}

	private void applyEnabled() {
		super.setEnabled(ownEnabled && dataEnabled);
		editor.setEnabled(ownEnabled && dataEnabled);
	}
}
