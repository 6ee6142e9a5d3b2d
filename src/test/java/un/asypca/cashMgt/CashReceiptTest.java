/*
 * Tests of the cash receipt document: a receipt is opened in New with a company and a case key,
 * the case is looked up, then the receipt is printed and stored. A case that is already paid, or
 * one that cannot be paid, leaves an error on the company or case number field, and nothing is
 * stored.
 */
package un.asypca.cashMgt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import support.Ui;

class CashReceiptTest {

	/** A new receipt with the company and the case key 2025 C nbr committed as a user does. */
	private static VisualDocument receipt(String company, String nbr) {
		VisualDocument vd = Ui.open("un.asypca.cashMgt.D_cashMgt", "New", null);
		DataSet doc = vd.getDocument();
		Ui.edt(() -> {
			// The company goes in before the case key; a null company is committed as such.
			doc.ds("CMP").de("COD").commitContent(company);
			doc.ds("CSE").de("YEA").commitContent("2025");
			doc.ds("CSE").de("SER").commitContent("C");
			doc.ds("CSE").de("NBR").commitContent(nbr);
		});
		return vd;
	}

	@Test
	void theCaseIsLookedUpStoredPrintedAndThenAlreadyPaid(@TempDir Path out) throws Exception {
		System.setProperty("asypca.output", out.toString());
		VisualDocument vd = receipt("C001", "1");
		Document doc = vd.getDocument();
		assertFalse(doc.hasErrors());
		assertEquals("PIV", doc.ds("CSE").de("TYP").getString(""));
		assertEquals("PCA/2025/001 Atlas valuation", doc.ds("CSE").de("REF").getString(""));
		assertEquals("15/09/2025", doc.ds("CSE").de("DAT").getString(""));
		// compareTo ignores scale, so 12500 and 12500.00 both pass.
		assertEquals(0, new BigDecimal("12500").compareTo((BigDecimal) doc.ds("BAL").de("PRE").getContent()));

		Ui.answer("Cancel");
		Ui.finalAction(vd, 258, "Print receipt", null);
		Ui.assertAnswered();
		// Cancel stops the print before anything is stored: there is no instance id and no number
		// yet.
		assertNull(doc.ds("keys").de("INSTANCE_ID").getContent());
		assertEquals("", doc.ds("IDE").de("NBR").getString(""));

		// the new receipt's print shows the number and date it is stored with
		Ui.answer("OK", "OK");
		Ui.finalAction(vd, 258, "Print receipt", null);
		Ui.assertAnswered();
		DataSet ide = doc.ds("IDE");
		assertEquals("R", ide.de("SER").getString(""));
		// The output directory was empty before, so the single file is this print's PDF.
		File[] printed = new File(out.toString()).listFiles();
		assertEquals(1, printed.length);
		try (PDDocument pdf = Loader.loadPDF(printed[0])) {
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text.startsWith("Cash receipt " + ide.de("YEA").getString("") + " R " + ide.de("NBR").getString("")), text);
			// In the printed text the date label is followed by two spaces.
			assertTrue(text.contains("DAT:  " + doc.de("DAT").getString("")), text);
		}
		System.clearProperty("asypca.output");
		String nbr = ide.de("NBR").getString("");
		Ui.finalAction(vd, 257, "Store", null);
		// Store keeps the number given at print time rather than taking a new one.
		assertEquals(nbr, ide.de("NBR").getString(""));

		// A new receipt on the same case is now refused.
		assertEquals("Audit case file already paid", receipt("C001", "1").getDocument().ds("CSE").de("NBR").getErrorMessage());
	}

	@Test
	void aCaseThatCannotBePaidIsReported() {
		// Each row holds the company, the case number, the field that carries the error, and its
		// message.
		String[][] paths = {
				{ "C001", "99", "NBR", "Audit Case File not assessed or Audit Case File inexistent" },
				{ "C002", "5", "NBR", "Audit Case File not assessed or Audit Case File inexistent" },
				{ "C002", "2", "NBR", "Audit Case File cannot be paid, an objection to assessment was raised!" },
				{ "C002", "4", "NBR", "Company and Audit Case File incompatible" },
				{ null, "4", "COD", "Company is mandatory" },
				{ "C001", "4", "NBR", "Audit case file cannot be paid, it must be refunded" },
				{ "C003", "3", "NBR", "Audit case file already paid" } };
		for (String[] p : paths) {
			VisualDocument vd = receipt(p[0], p[1]);
			DataSet doc = vd.getDocument();
			// the check decides again at Store: its mark still holds, so nothing is stored
			Ui.finalAction(vd, 257, "Store", null);
			// COD is read under CMP and the others under CSE; for example the null-company row
			// checks CMP.COD for "Company is mandatory". The number and company label a failing
			// row.
			assertEquals(p[3], doc.ds(p[2].equals("COD") ? "CMP" : "CSE").de(p[2]).getErrorMessage(), p[1] + " " + p[0]);
			assertNull(doc.ds("keys").de("INSTANCE_ID").getContent(), p[1] + " " + p[0]);
		}
	}
}
