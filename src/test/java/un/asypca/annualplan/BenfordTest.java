/*
 * Tests the statistical analysis page. Each run fills BEN as a user would and clicks Run analysis,
 * and the nine rows of ANA are checked. Each row is one leading digit from 1 to 9 and holds its
 * count CNT, the actual share ACT, the expected share BEN, the difference DIF and UPR. A test of
 * "TIN" is run by company, and "HSC" is run by HS code.
 */
package un.asypca.annualplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import support.Ui;

class BenfordTest {

	@Test
	void companyAnalysisCountsItsValuesAgainstBenford() {
		VisualDocument vd = Ui.open("un.asypca.annualplan.D_AnnualPlan", "New", null);
		KNumberedSubDataSet ana = analyse(vd, "TIN", "C001", null);
		assertEquals(9, ana.countDocuments());
		// These are the known first-digit shares log10(1 + 1/d) to three places. For example, d =
		// 1 gives 0.301 and d = 9 gives 0.046.
		String[] benford = { "0.301", "0.176", "0.125", "0.097", "0.079", "0.067", "0.058", "0.051", "0.046" };
		double mad = 0;
		for (int d = 1; d <= 9; d++) {
			DataSet row = ana.getDocument(d);
			assertEquals(d, row.de("DIG").getInt(0));
			assertEquals(benford[d - 1], row.de("BEN").getString(""));
			// This adds up the mean absolute difference over the nine digits. A blank DIF counts
			// as 1.
			mad += Math.abs(row.de("DIF").getDouble(1)) / 9;
		}
		// C001 consigns 35 items (declarations 1, 2 and the even ones from 100)
		assertEquals(35, sum(ana));
		// Digit 1's actual share is its count over the 35 items, checked to within 0.0005.
		assertEquals(ana.getDocument(1).de("CNT").getInt(0) / 35.0, ana.getDocument(1).de("ACT").getDouble(-1), 0.0005);
		// Row 5's UPR is expected to hold that mean absolute difference.
		assertEquals(mad, ana.getDocument(5).de("UPR").getDouble(-1), 0.001);
	}

	@Test
	void hsAnalysisSwitchesTheLabelsAndUnknownCodeKeepsTheRows() {
		VisualDocument vd = Ui.open("un.asypca.annualplan.D_AnnualPlan", "New", null);
		// HS1 + HS2: three seeded items and 12 of the generated ones
		KNumberedSubDataSet ana = analyse(vd, "HSC", null, "8471300000");
		assertEquals(15, sum(ana));

		// The labels on the results page follow the test type, and they change only when the tab
		// is shown again. That is why the test leaves the tab and comes back after setting TIN.
		Container results = (Container) vd.getForm("Benford Analysis").getPage(0);
		showTab(vd, "Benford Analysis");
		assertTrue(label(results, "HS:").isVisible());
		assertFalse(label(results, "Company:").isVisible());
		Ui.edt(() -> vd.getDocument().ds("BEN").de("TIN").commitContent("TIN"));
		showTab(vd, "Annual plan");
		showTab(vd, "Benford Analysis");
		assertFalse(label(results, "HS:").isVisible());
		assertTrue(label(results, "Company:").isVisible());

		Ui.answer("OK");
		// An unknown HS code shows a dialog. ANA, held from the first run, still sums to 15.
		analyse(vd, "HSC", null, "99999999");
		Ui.assertAnswered();
		assertEquals(15, sum(ana));
	}

	private static int sum(KNumberedSubDataSet ana) {
		int total = 0;
		for (int d = 1; d <= ana.countDocuments(); d++)
			total += ana.getDocument(d).de("CNT").getInt(-1);
		return total;
	}

	/** Sets BEN as a user would and presses the page's button. */
	private static KNumberedSubDataSet analyse(VisualDocument vd, String test, String company, String hs) {
		DataSet ben = vd.getDocument().ds("BEN");
		Container page = (Container) vd.getForm("Statistical Analysis").getPage(0);
		Ui.edt(() -> {
			ben.de("TIN").commitContent(test);
			ben.ds("CMP").de("COD").commitContent(company);
			ben.de("HSC").commitContent(hs);
			ben.ds("TMP").de("INV").commitContent("INV");
		});
		// The click runs only after the edt above has returned, so it sees every field committed.
		Ui.edt(() -> ((AbstractButton) find(page, c -> c instanceof AbstractButton
				&& "Run analysis".equals(((AbstractButton) c).getText()))).doClick());
		return (KNumberedSubDataSet) vd.getDocument().ds("ANA");
	}

	private static void showTab(VisualDocument vd, String title) {
		Ui.edt(() -> {
			JTabbedPane tabs = (JTabbedPane) find(vd, c -> c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab(title) >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab(title));
		});
	}

	private static JLabel label(Container page, String text) {
		return (JLabel) find(page, c -> c instanceof JLabel && text.equals(((JLabel) c).getText()));
	}

	/**
	 * Searches depth first and returns the first component that matches, or null.
	 */
	private static Component find(Container c, Predicate<Component> wanted) {
		for (Component child : c.getComponents()) {
			if (wanted.test(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, wanted);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
