// Stand-in for the framework's print tool: writes a zipped PDF from the server to a file (under
// the directory of the system property asypca.output) and says where.
package un.kernel.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import javax.swing.JWindow;
import javax.swing.JLabel;

import so.kernel.client.DesktopMain;
import so.swing.KOptionPane;

public class JasperPrintingToolClient {
	private static JWindow dialog;

	public static int startPrintDialog() {
		dialog = new JWindow();
		dialog.add(new JLabel("  Printing..."));
		dialog.setSize(160, 40);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		return 1;
	}

	public static void endPrintDialog(int id) {
		if (dialog != null)
			dialog.dispose();
	}

	public static void showZippedPDFPrint(byte[] zipped) {
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped))) {
			zip.getNextEntry();
			File dir = new File(System.getProperty("asypca.output", System.getProperty("java.io.tmpdir") + "/asypca"));
			dir.mkdirs();
			File pdf = new File(dir, "print-" + System.currentTimeMillis() + ".pdf");
			Files.write(pdf.toPath(), zip.readAllBytes());
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Printed to " + pdf.getAbsolutePath(), "Print", 1);
		} catch (Exception ex) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), ex.toString(), "Print", 0);
		}
	}
}
