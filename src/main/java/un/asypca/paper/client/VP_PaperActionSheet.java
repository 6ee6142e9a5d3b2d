package un.asypca.paper.client;

import java.util.ArrayList;

import javax.swing.JComboBox;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.TransactionEvent;
import so.kernel.core.client.facets.VisualFacetJComboBox;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.paper.D_WrkPaper;

/**
 * Action sheet of the working paper (TMP.ACT): the audit procedure chosen, the action it
 * prescribes, and who recorded it and when.
 */
public class VP_PaperActionSheet extends AWVisualTemplate {
	private static final long serialVersionUID = 1L;

	/** A plain combo box, because its procedure codes are reloaded from the server. */
	private transient JComboBox<String> Fld_Sch = new JComboBox<String>();
	private transient ElfField Fld_Dsc = elfFieldPool.getElfField();
	private transient ElfField Fld_Usr = elfFieldPool.getElfField();
	private transient ElfField Fld_Nam = elfFieldPool.getElfField();
	private transient ElfField Fdt_Dat = elfFieldPool.getElfField();
	private transient ElfField Fld_Tim = elfFieldPool.getElfField();

	/** Procedure rows of the last load: code, action. */
	public transient String[][] table_procs = new String[0][];

	public VP_PaperActionSheet() {
		super("asypca", 950, 510);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 950, 24, lng("Working paper - Action sheet"));

		addTitledBorder(15, 40, 920, 90, lng("Recorded by"));
		add(35, 60, 150, 20, lng("User"));
		add(35, 80, 150, 20, Fld_Usr, lng("Action sheet - user"));
		add(200, 60, 300, 20, lng("Full name"));
		add(200, 80, 300, 20, Fld_Nam, lng("Action sheet - user full name"));
		add(520, 60, 100, 20, lng("Date"));
		add(520, 80, 85, 20, Fdt_Dat, lng("Action sheet - date"));
		add(620, 60, 100, 20, lng("Time"));
		add(620, 80, 85, 20, Fld_Tim, lng("Action sheet - time"));

		addTitledBorder(15, 140, 920, 360, lng("Action"));
		add(35, 160, 150, 20, lng("Procedure"));
		add(35, 180, 150, 20, Fld_Sch, lng("Audit procedure"));
		add(35, 210, 150, 20, lng("Action"));
		add(35, 230, 880, 255, Fld_Dsc, lng("Action of the procedure"));
	}

	public void initFacets() {
		D_WrkPaper doc = (D_WrkPaper) getDocument();
		DataSet act = doc.ds("TMP").ds("ACT");
		// Only an empty entry until updateProcedureComboBox loads the procedures.
		ArrayList<String> procs = new ArrayList<String>();
		procs.add("");
		addVisualFacet(new VisualFacetJComboBox(act.de("SCH"), Fld_Sch, true, procs));
		addFacetMemo(Fld_Dsc, act.de("DSC"));
		addFacetText(Fld_Usr, act.de("USR"), "X32");
		addFacetText(Fld_Nam, act.de("NAM"), "X35");
		addFacetDate(Fdt_Dat, act.de("DAT"), "Date");
		addFacetText(Fld_Tim, act.de("TIM"), "Time");
	}

	/**
	 * User, name, date and time are stamped by R_GetUserActionSheet, not entered.
	 */
	public void initRules() {
		Fld_Usr.setEnabled(false);
		Fld_Nam.setEnabled(false);
		Fdt_Dat.setEnabled(false);
		Fld_Tim.setEnabled(false);
	}

	/**
	 * Loads the procedures the server has for this case and user (middle event 1232 without a
	 * code) and rebuilds the procedure options: an empty one, then their codes.
	 */
	public void updateProcedureComboBox() {
		Document doc = getDocument();
		DataSet source = new DataSet();
		source.seg("CMP").add("COD").tryToSetContent(doc.ds("CMP").de("COD").getContent());
		source.seg("IDE").add("SER").tryToSetContent(doc.ds("CSE").ds("IDE").de("SER").getContent());
		source.ds("IDE").add("NBR").tryToSetContent(doc.ds("CSE").ds("IDE").de("NBR").getContent());
		source.ds("IDE").add("DAT").tryToSetContent(doc.ds("CSE").ds("IDE").de("DAT").getContent());
		source.add("USR").tryToSetContent(doc.ds("TMP").ds("ACT").de("USR").getContent());
		source.add("COD");

		TransactionEvent te = doc.applyMiddleEvent(1232, source);
		// Without a reply the options keep the last loaded procedures.
		if (te != null && te.getResult() != null && te.getResult().de("SCH") != null)
			table_procs = (String[][]) te.getResult().de("SCH").getContent();
		ArrayList<String> procs = new ArrayList<String>();
		procs.add("");
		for (String[] proc : table_procs)
			procs.add(proc[0]);
		addVisualFacet(new VisualFacetJComboBox(doc.ds("TMP").ds("ACT").de("SCH"), Fld_Sch, true, procs));
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
