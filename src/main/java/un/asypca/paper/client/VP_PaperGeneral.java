/*
 * Lays out and binds the general page of the working paper. Fields are taken from the shared field
 * pool, then placed with their labels in initVisualControls. initFacets binds each one to its data
 * element in D_WrkPaper: CMP for the company, CSE.IDE for the case file and PTY.WDE for the
 * validity date. The company box fills the left column, and the case file and validity boxes are
 * stacked on the right.
 */
package un.asypca.paper.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.paper.D_WrkPaper;

/**
 * General page of the working paper: the audited company (checked by R_ChkCmp), the audit case
 * file the paper belongs to, and the date the company is checked at.
 */
public class VP_PaperGeneral extends AWVisualTemplate {
	private static final long serialVersionUID = 1L;

	/**
	 * One pooled field per data element bound in initFacets; transient, so they are not serialized
	 * with the page.
	 */
	private transient ElfField fld_CmpCod = elfFieldPool.getElfField();
	private transient ElfField fld_CmpNam = elfFieldPool.getElfField();
	private transient ElfField fld_CmpAdd = elfFieldPool.getElfField();
	private transient ElfField fld_CmpTel = elfFieldPool.getElfField();
	private transient ElfField fld_CmpEml = elfFieldPool.getElfField();

	private transient ElfField fld_CseYea = elfFieldPool.getElfField();
	private transient ElfField fld_CseSer = elfFieldPool.getElfField();
	private transient ElfField fld_CseNbr = elfFieldPool.getElfField();
	private transient ElfField fdt_CseDat = elfFieldPool.getElfField();

	private transient ElfField fdt_PtyWde = elfFieldPool.getElfField();

	public VP_PaperGeneral() {
		// The page is 950 by 300; the lowest boxes end at y 215 (40 + 175 and 135 + 80), which
		// leaves room below them.
		super("asypca", 950, 300);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 950, 24, lng("Working paper - General"));

		addTitledBorder(15, 40, 415, 175, lng("Company"));
		add(35, 60, 80, 20, lng("TRN"));
		add(120, 60, 130, 20, fld_CmpCod, lng("Company code"));
		add(35, 85, 80, 20, lng("Name"));
		add(120, 85, 300, 20, fld_CmpNam, lng("Company name"));
		add(35, 107, 80, 20, lng("Address"));
		add(120, 107, 300, 45, fld_CmpAdd, lng("Company address"));
		add(35, 157, 80, 20, lng("Telephone"));
		add(120, 157, 130, 20, fld_CmpTel, lng("Company telephone"));
		add(35, 180, 80, 20, lng("E-mail"));
		add(120, 180, 300, 20, fld_CmpEml, lng("Company email address"));

		// The right column starts at x 457, just past the company box (15 + 415), and the validity
		// box below starts at 135, ten pixels under this one (40 + 85).
		addTitledBorder(457, 40, 481, 85, lng("Audit case file"));
		add(475, 60, 150, 24, lng("Case file reference"));
		// Year, serial and number sit side by side under one label, so together they read as a
		// single case file reference.
		add(475, 80, 60, 20, fld_CseYea, lng("Case file year"));
		add(542, 80, 20, 20, fld_CseSer, lng("Case file serial letter"));
		add(570, 80, 100, 20, fld_CseNbr, lng("Case file number"));
		add(678, 60, 150, 24, lng("Date"));
		add(678, 80, 85, 20, fdt_CseDat, lng("Case file date"));

		addTitledBorder(457, 135, 481, 80, lng("Validity"));
		add(475, 155, 250, 24, lng("Date the company is checked at"));
		add(475, 175, 85, 20, fdt_PtyWde, lng("Validity date"));
	}

	public void initFacets() {
		D_WrkPaper doc = (D_WrkPaper) getDocument();

		// Name, address and e-mail use memo facets and the code and telephone use text facets; the
		// format strings are passed to the facets as given.
		addFacetText(fld_CmpCod, doc.ds("CMP").de("COD"), "X17");
		addFacetMemo(fld_CmpNam, doc.ds("CMP").de("NAM"), "X35");
		addFacetMemo(fld_CmpAdd, doc.ds("CMP").de("ADD"), "X70");
		addFacetText(fld_CmpTel, doc.ds("CMP").de("TEL"), "N15");
		addFacetMemo(fld_CmpEml, doc.ds("CMP").de("EML"), "X35");

		// The case file reference is bound to CSE.IDE, not to the paper's own IDE segment.
		addFacetText(fld_CseYea, doc.ds("CSE").ds("IDE").de("YEA"), "N4");
		addFacetText(fld_CseSer, doc.ds("CSE").ds("IDE").de("SER"), "UN1");
		addFacetText(fld_CseNbr, doc.ds("CSE").ds("IDE").de("NBR"), "N6");
		addFacetDate(fdt_CseDat, doc.ds("CSE").ds("IDE").de("DAT"), "Date");

		addFacetDate(fdt_PtyWde, doc.ds("PTY").de("WDE"), "Date");
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
