// Stand-in for the framework's Swing kit: modal message and confirmation dialogs.
package so.swing;

import javax.swing.JOptionPane;

public class KOptionPane extends JOptionPane {
}
