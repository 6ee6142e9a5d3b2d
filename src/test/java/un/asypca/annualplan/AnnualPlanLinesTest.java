package un.asypca.annualplan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import support.Ui;

class AnnualPlanLinesTest {

	@Test
	void weeksFollowThePlannedDates() throws Exception {
		VisualDocument vd = Ui.open("un.asypca.annualplan.D_AnnualPlan", "New", null);
		DataSet dat = vd.getDocument().ds("TMP").ds("DAT");
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
		Ui.answer("OK");
		Ui.edt(() -> {
			dat.de("BEG").commitContent(f.parse("01/03/2027"));
			dat.de("END").commitContent(f.parse("22/03/2027"));
		});
		assertEquals(3, dat.de("WKS").getInt(-1));
		Ui.edt(() -> dat.de("END").commitContent(null));
		assertEquals(0, dat.de("WKS").getInt(-1));
		Ui.assertAnswered();
	}
}
