// Stand-in for the framework's Swing kit: a button that calls its actionPerformed() when pressed.
// Named after its icon; with the icon missing, the name is shown.
package so.swing;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class KButton extends JButton implements ActionListener {
	public KButton() {
		addActionListener(this);
	}

	public KButton(String icon) {
		this();
		setText(icon);
		setMargin(new Insets(0, 0, 0, 0));
		setFont(getFont().deriveFont(Font.PLAIN, 8f));
	}

	public void actionPerformed(ActionEvent e) {
		actionPerformed();
	}

	public void actionPerformed() {
	}
}
