/*
 * Lays out the BEN settings page, binds each control to its BEN field in initFacets, and runs the
 * analysis from the button. runAnalysis copies four BEN fields into a new request data set, sends
 * it as a middle event and, only on a usable answer, overwrites the ANA list. The page keeps no
 * analysis state of its own; the settings and the results live in the document.
 */
package un.asypca.annualplan.client;

import java.util.Arrays;

import javax.swing.JComboBox;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataSet;
import so.kernel.core.TransactionEvent;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;

/**
 * Settings of the statistical (Benford) analysis in BEN: the test ("TIN" a company, "HSC" an HS
 * code), the company or HS code and the targeted variable. The button asks the server for the
 * analysis (middle event 4032) and puts its rows in ANA, shown by VP_BenAnalysis.
 */
public class VP_Benford extends AWVisualTemplate implements C_AnnualPlan {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain Swing combo box rather than an ElfField; initFacets ties it to BEN.TIN with a fixed
	 * choice list.
	 */
	private transient JComboBox<String> Fld_Tin = new JComboBox<String>();
	private transient ElfField Fld_CmpCod = elfFieldPool.getElfField();
	private transient ElfField Fld_CmpNam = elfFieldPool.getElfField();
	private transient ElfField Fld_Hsc = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpInv = elfFieldPool.getElfField();

	private transient KButton Btn_Analyse = new KButton() {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed() {
			runAnalysis();
		}
	};

	public VP_Benford() {
		super("asypca", 950, 510);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 950, 24, lng("Statistical analysis"));
		addTitledBorder(10, 35, 600, 230, lng("Test Parameters"));

		add(25, 60, 300, 20, lng("Test on (TIN: company, HSC: HS code)"));
		add(330, 60, 80, 20, Fld_Tin, lng("Test on a company (TIN) or an HS code (HSC)"));

		add(25, 95, 150, 20, lng("Company code"));
		add(25, 115, 120, 20, Fld_CmpCod, lng("Company code"));
		add(155, 95, 150, 20, lng("Company name"));
		add(155, 115, 300, 20, Fld_CmpNam, lng("Company name"));

		add(25, 150, 150, 20, lng("HS code"));
		add(25, 170, 120, 20, Fld_Hsc, lng("HS code"));

		add(25, 205, 150, 20, lng("Targeted variable"));
		add(25, 225, 120, 20, Fld_TmpInv, lng("Targeted variable"));

		Btn_Analyse.setText(lng("Run analysis"));
		add(460, 225, 130, 24, Btn_Analyse, lng("Run the Benford analysis"));
	}

	public void initFacets() {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		DataSet ben = doc.ds("BEN");

		// The choice list starts with an empty entry, so BEN.TIN can be blank as well as TIN or
		// HSC.
		addVisualFacet(new VisualFacetJComboBox(ben.de("TIN"), Fld_Tin, true, Arrays.asList("", "TIN", "HSC")));
		addFacetText(Fld_CmpCod, ben.ds("CMP").de("COD"), "X17");
		addFacetText(Fld_CmpNam, ben.ds("CMP").de("NAM"), "X35");
		addFacetText(Fld_Hsc, ben.de("HSC"), "N10");
		// The targeted variable is bound through addFacetHistorize under the key BEN_VARIABLE,
		// with the value doc.htI18n gives for that key and 0.
		addFacetHistorize(Fld_TmpInv, ben.ds("TMP").de("INV"), doc.htI18n("BEN_VARIABLE", 0), "BEN_VARIABLE");
	}

	public void initRules() {
		// Only the company name is disabled; R_ChkCmp fills NAM of the set its code belongs to,
		// which covers BEN.CMP.
		Fld_CmpNam.setEnabled(false);
	}

	/**
	 * Sends BEN's test, codes and targeted variable to the server and replaces the ANA rows with
	 * its answer; a message tells why there is none.
	 */
	public void runAnalysis() {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		DataSet ben = doc.ds("BEN");
		// The request uses the flat names TIN, COD, HSC and INV, so the server receives the
		// company code as COD and the variable as INV rather than under their BEN paths.
		DataSet request = new DataSet();
		request.add("TIN").copyFrom(ben.de("TIN"));
		request.add("COD").copyFrom(ben.ds("CMP").de("COD"));
		request.add("HSC").copyFrom(ben.de("HSC"));
		request.add("INV").copyFrom(ben.ds("TMP").de("INV"));

		// The three branches below exclude one another: ANA changes only when there is no
		// exception, the result is present and it has no ERR field.
		TransactionEvent te = doc.applyMiddleEvent(4032, request);
		if (te.getException() != null || te.getResult() == null) {
			KOptionPane.showMessageDialog(this, lng("System error: Server exception in the statistical analysis"),
					lng("Statistical analysis"), KOptionPane.ERROR_MESSAGE);
		} else if (te.getResult().de("ERR") != null) {
			KOptionPane.showMessageDialog(this, lng(te.getResult().de("ERR").getString("")), lng("Statistical analysis"),
					KOptionPane.WARNING_MESSAGE);
		} else {
			// Only this branch touches ANA; after an error or a warning the rows of the previous
			// run stay as they were.
			doc.ds("ANA").tryToSetContent(te.getResult().ds("ANA"));
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
