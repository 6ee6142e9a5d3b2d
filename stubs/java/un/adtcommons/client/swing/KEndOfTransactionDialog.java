// Stand-in for the framework's Swing kit: the modal dialog shown at the end of a transaction.
// Options: 1 close the document, 2 keep it open, 4 close it and start again. Type 1 only informs.
package un.adtcommons.client.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class KEndOfTransactionDialog extends JDialog {
	private final JPanel selections = new JPanel();
	private int option = 2;

	public KEndOfTransactionDialog(Component owner, String message, int type) {
		super(owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner), "", ModalityType.APPLICATION_MODAL);
		JTextArea text = new JTextArea(message);
		text.setEditable(false);
		text.setOpaque(false);
		add(text, BorderLayout.NORTH);
		selections.setLayout(new BoxLayout(selections, BoxLayout.Y_AXIS));
		add(selections);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (type == 1)
			buttons.add(button("OK", 2));
		else {
			buttons.add(button("Close", 1));
			buttons.add(button("Keep open", 2));
			buttons.add(button("Close and start again", 4));
		}
		add(buttons, BorderLayout.SOUTH);
	}

	private JButton button(String label, int value) {
		JButton b = new JButton(label);
		b.addActionListener(e -> {
			option = value;
			dispose();
		});
		return b;
	}

	public void addSelectionComponent(Component c) {
		selections.add(c);
	}

	public int getOption() {
		return option;
	}
}
