// Stand-in for the framework: a small "processing" window.
package un.adtcommons.visual;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class ProgressBar {
	private JWindow window;

	void show(String text) {
		if (window == null) {
			window = new JWindow();
			JProgressBar bar = new JProgressBar();
			bar.setIndeterminate(true);
			window.add(bar);
			window.add(new JLabel(text), java.awt.BorderLayout.NORTH);
			window.setSize(240, 50);
			window.setLocationRelativeTo(null);
		}
		window.setVisible(true);
		javax.swing.Timer t = new javax.swing.Timer(1200, e -> window.setVisible(false));
		t.setRepeats(false);
		t.start();
	}
}
