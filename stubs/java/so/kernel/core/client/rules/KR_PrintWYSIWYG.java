// Stand-in for the document framework: prints the shown page as an image, written under the
// directory of the system property asypca.output.
package so.kernel.core.client.rules;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.client.VisualPage;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

public class KR_PrintWYSIWYG extends Rule {
	private final VisualDocument vd;

	public KR_PrintWYSIWYG(VisualDocument vd) {
		this.vd = vd;
	}

	protected void apply(KernelEvent e) {
		VisualPage page = vd.getSelectedForm().getSelectedPage();
		BufferedImage image = new BufferedImage(Math.max(1, page.getWidth()), Math.max(1, page.getHeight()), BufferedImage.TYPE_INT_RGB);
		page.printAll(image.getGraphics());
		File dir = new File(System.getProperty("asypca.output", System.getProperty("java.io.tmpdir") + "/asypca"));
		dir.mkdirs();
		File file = new File(dir, "page-" + System.currentTimeMillis() + ".png");
		try {
			ImageIO.write(image, "png", file);
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Page printed to " + file.getAbsolutePath(), "Print", 1);
		} catch (Exception ex) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), ex.toString(), "Print", 0);
		}
	}
}
