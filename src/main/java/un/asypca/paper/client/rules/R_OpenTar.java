package un.asypca.paper.client.rules;

import java.util.Arrays;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

/**
 * Tariff of the re-assessed HS code (event 130 on NEW.TAR.HSC.NB1): lists the tariff lines the
 * server has for the code typed so far (middle event 3032) and puts the one picked into NB1 and
 * NB2.
 */
public class R_OpenTar extends Rule {
	private DataSet itm;

	public R_OpenTar(DataSet itm) {
		this.itm = itm;
	}

	public void apply(KernelEvent e) {
		DataSet hsc = itm.ds("NEW").ds("TAR").ds("HSC");
		DataSet source = new DataSet();
		source.add("HSC").tryToSetContent(hsc.de("NB1").getString("").trim());

		TransactionEvent te = itm.getDocument().applyMiddleEvent(3032, source);
		if (te.getException() != null || te.getResult() == null) {
			setError(hsc.de("NB1"), lng("System error: Server exception in rule un.asypca.paper.client.rules.R_OpenTar"), e);
			return;
		}
		// Rows: HS code, national precision, description
		String[][] tariff = (String[][]) te.getResult().de("TAR").getContent();
		if (tariff.length == 0) {
			KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), lng("No tariff line for this HS code"), lng("Tariff"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String[] choices = new String[tariff.length];
		for (int i = 0; i < tariff.length; i++)
			choices[i] = tariff[i][0] + " " + tariff[i][1] + "   " + tariff[i][2];
		Object picked = KOptionPane.showInputDialog(DesktopMain.sharedInstance(), lng("Tariff line"), lng("Tariff of the HS code"), JOptionPane.QUESTION_MESSAGE,
				null, choices, choices[0]);
		if (picked == null)
			return;
		int i = Arrays.asList(choices).indexOf(picked);
		hsc.de("NB1").tryToSetContent(tariff[i][0]);
		hsc.de("NB2").tryToSetContent(tariff[i][1]);
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
