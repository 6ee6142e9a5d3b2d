// Stand-in for the framework's Swing kit: icons from the class path; a missing one is a blank
// placeholder.
package so.swing;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconResourcer {
	public static ImageIcon getIcon(String path) {
		URL url = IconResourcer.class.getResource("/" + path);
		return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	public static Icon getScaledBaseIcon(ImageIcon icon, int width, int height) {
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}
