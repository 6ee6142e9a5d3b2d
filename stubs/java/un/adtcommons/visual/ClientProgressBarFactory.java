// Stand-in for the framework: makes and shows progress windows.
package un.adtcommons.visual;

public class ClientProgressBarFactory {
	public static ProgressBar getInstance() {
		return new ProgressBar();
	}

	public static void displayProgressBar(ProgressBar bar, String text) {
		bar.show(text);
	}
}
