package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.Operation;

/**
 * Test helper: opens documents through the stand-in host on the Swing thread, runs final actions
 * as the host does, and answers the dialogs the rules show, as a user would.
 */
public final class Ui {
	/** Buttons the answering thread could not find. */
	private static final List<String> missed = new ArrayList<>();

	public interface Step {
		void run() throws Exception;
	}

	public static void edt(Step step) {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					step.run();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			});
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/** Opens a document class in an operation class; a stored document by its instance id. */
	public static VisualDocument open(String documentClass, String operationClass, Integer instanceId) {
		VisualDocument[] vd = new VisualDocument[1];
		DataSet keys = null;
		if (instanceId != null) {
			keys = new DataSet();
			keys.add("INSTANCE_ID").tryToSetContent(instanceId);
		}
		DataSet k = keys;
		edt(() -> vd[0] = DesktopMain.sharedInstance().open(documentClass, operationClass, k));
		return vd[0];
	}

	/** Runs a final action of the open document as its tool bar button does. */
	public static void finalAction(VisualDocument vd, int id, String name, DataSet finderSelected) {
		edt(() -> DesktopMain.sharedInstance().finalAction(vd, (KDocument) vd.getDocument(), new Operation(id, name, name), finderSelected));
	}

	/** Presses, in turn, a button of each of the next dialogs that show (e.g. "No", then "OK"). */
	public static void answer(String... buttons) {
		Thread t = new Thread(() -> {
			for (String b : buttons)
				if (!press(b))
					missed.add(b);
		});
		t.setDaemon(true);
		t.start();
	}

	/** Fails when a button given to answer was not found. */
	public static void assertAnswered() {
		if (!missed.isEmpty()) {
			String m = missed.toString();
			missed.clear();
			throw new AssertionError("no dialog offered " + m);
		}
	}

	private static boolean press(String text) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing()) {
					AbstractButton b = find(w, text);
					if (b != null) {
						SwingUtilities.invokeLater(b::doClick);
						pause(300);
						return true;
					}
				}
			pause(50);
		}
		return false;
	}

	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isShowing())
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
