/*
 * Builds a 950 by 700 form that shows one case objection. The upper part holds company details,
 * case identification, audit type, plan approval date, referred unit and status in two bordered
 * groups, and two large memo areas below hold the objection grounds and the decision. Each control
 * is drawn from the shared ElfVisualPage pool when the page is created. initVisualControls
 * positions the controls, initRules disables every one except the two memo fields, and initFacets
 * binds each to a ds/de path in the D_Case document, so one field is used by all three methods.
 */
package un.asypca.casefile.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.client.elf.ElfVisualPage;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.casefile.C_Case;
import un.asypca.casefile.D_Case;

public class VP_CaseObject extends AWVisualTemplate implements C_Case {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so default Java serialization of the page skips these pooled controls. This first
	 * block is the case identification (year, serial letter, number, date, reference), all bound
	 * under the IDE element.
	 */
	private transient ElfField Fld_IdeYea = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField Fld_IdeSer = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField Fld_IdeNbr = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField Fdt_IdeDat = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField Fdt_IdeRef = ElfVisualPage.elfFieldPool.getElfField();
	
	/**
	 * Company block, bound under CMP and shown read-only.
	 */
	private transient ElfField fld_CmpCod = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_CmpNam = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_CmpAdd = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_CmpTel = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_CmpEml = ElfVisualPage.elfFieldPool.getElfField();
	
	private transient ElfField fld_AdtTypCod = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_AdtTypDsc = ElfVisualPage.elfFieldPool.getElfField();
	
	/**
	 * Plan approval date, bound four levels deep at PLA, MGT, APV, DAT rather than under ADT like
	 * its neighbours.
	 */
	private transient ElfField Fdt_PlaApvDat = ElfVisualPage.elfFieldPool.getElfField();

	private transient ElfField fld_AdtUntCod = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_AdtUntNam = ElfVisualPage.elfFieldPool.getElfField();

	private transient ElfField fld_AdtSta    = ElfVisualPage.elfFieldPool.getElfField();

	/**
	 * Reason and decision are the only controls initRules leaves enabled; both bind under OBJ.
	 */
	private transient ElfField fld_Reason = ElfVisualPage.elfFieldPool.getElfField();
	
	private transient ElfField fld_Decision   = ElfVisualPage.elfFieldPool.getElfField();
	
	public VP_CaseObject() {
		// The 950 width matches the title stripe drawn at x 0 with width 950 in
		// initVisualControls.
		super("asypca", 950, 700);
		
		initVisualControlsI18n();
	}
	
	@Override
	public void initVisualControls() {
		int y = 17, y2 = 500;
		int titledBorderY = 1;
		
		// Every y below is titledBorderY plus PADDING plus a fixed offset, so changing either
		// shifts the whole layout while the spacing stays the same. For example, the company code
		// row at offset 63 sits 23 below the company border at offset 40.
		addTitleStripeAndFlag(00, 00, 950, 24, lng("Case - Objection"));
		
		addTitledBorder( 10, titledBorderY + PADDING +  20, 935, PADDING + 880 + BOTTOM_PADDING, "");
		
		addTitledBorder( 15, titledBorderY + PADDING +  40, 410 + RIGHT_PADDING, PADDING + 120 + BOTTOM_PADDING, lng("Company"));
		
		add      (260, titledBorderY + PADDING +  63,  25,  20, lng("TRN"));	
		add      (290, titledBorderY + PADDING +  63, 130,  20, fld_CmpCod, lng("Company code"));
		add      ( 35, titledBorderY + PADDING +  85, 385,  20, fld_CmpNam, lng("Company name"));
		add      ( 35, titledBorderY + PADDING + 107, 385,  45, fld_CmpAdd, lng("Company address"));

		add      ( 35, titledBorderY + PADDING + 154, 180,  20, fld_CmpTel, lng("Company telephone"));
		add      (240, titledBorderY + PADDING + 154, 180,  20, fld_CmpEml, lng("Company email address"));
		
		// Right-hand identification group spans x 457 to 938, which stays inside the outer border
		// running from 10 to 945.
		addTitledBorder( 457, titledBorderY + PADDING +  48, 481, PADDING + 110 + BOTTOM_PADDING, lng(""));
		
		add      (475, titledBorderY + PADDING +  50,  150, 24, lng("Case Number"));
		add      (475, titledBorderY + PADDING +  70,   60, 20, Fld_IdeYea, lng("Case registrtion year"));
		add      (542, titledBorderY + PADDING +  70,   20, 20, Fld_IdeSer, lng("Case registrtion serial letter"));
		add      (570, titledBorderY + PADDING +  70,  100, 20, Fld_IdeNbr, lng("Case registrtion number"));
		
		add      (678, titledBorderY + PADDING +  50,  150, 24, lng("Date"));
		add      (678, titledBorderY + PADDING +  70,   75, 20, Fdt_IdeDat, lng("Case registrtion date"));

		add      (762, titledBorderY + PADDING +  50,  150, 24, lng("Case reference"));
		add      (762, titledBorderY + PADDING +  70,  160, 20, Fdt_IdeRef, lng("Case reference"));

		add      (475, titledBorderY + PADDING +  93,  150, 24, lng("Audit type"));	
		add      (475, titledBorderY + PADDING + 113,   60, 20, fld_AdtTypCod,   lng("Audit type - code"));
		add      (542, titledBorderY + PADDING + 113,  230, 20, fld_AdtTypDsc,   lng("Audit type - description"));

		add      (782, titledBorderY + PADDING +  93,  150, 24, lng("Date approved"));	
		add      (782, titledBorderY + PADDING + 113,   75, 20, Fdt_PlaApvDat,  lng("Plan approved - date"));

		add      (475, titledBorderY + PADDING + 136,  150, 24, lng("Referred unit"));	
		add      (475, titledBorderY + PADDING + 156,   60, 20, fld_AdtUntCod,   lng("Referred unit - code"));
		add      (542, titledBorderY + PADDING + 156,  200, 20, fld_AdtUntNam,   lng("Referred unit - name"));
		add      (762, titledBorderY + PADDING + 136,  100, 24, lng("Status"));	
		add      (762, titledBorderY + PADDING + 156,  130, 20, fld_AdtSta,   lng("Audit status"));

		// The grounds memo starts at offset 246 with height 290 and ends at 536. The decision
		// border then begins at offset 580, with its memo from 616 to 906.
		addTitledBorder( 15, titledBorderY + PADDING + 210, 925, PADDING + 300 + BOTTOM_PADDING, "Grounds / Reason for objection");
		add      (35, titledBorderY + PADDING + 246, 885,    290, fld_Reason, lng("Grounds / Reason for objection"));
		
		addTitledBorder( 15, titledBorderY + PADDING + 580, 925, PADDING + 300 + BOTTOM_PADDING, "Decision");
		add      (35, titledBorderY + PADDING + 616, 885,    290, fld_Decision, lng("Decision"));
	}

	@Override
	public void initRules() {
		
		// Identification, company, audit type, plan date, unit and status fields are display-only
		// here. Only fld_Reason and fld_Decision are left untouched.
		Fld_IdeYea.setEnabled(false);
		Fld_IdeSer.setEnabled(false);
		Fld_IdeNbr.setEnabled(false);
		Fdt_IdeDat.setEnabled(false);
		Fdt_IdeRef.setEnabled(false);
		
		fld_AdtSta.setEnabled(false);
		
		fld_CmpCod.setEnabled(false);
		fld_CmpNam.setEnabled(false);
		fld_CmpAdd.setEnabled(false);
		fld_CmpTel.setEnabled(false);
		fld_CmpEml.setEnabled(false);
		
		fld_AdtTypCod.setEnabled(false);
		fld_AdtTypDsc.setEnabled(false);

		Fdt_PlaApvDat.setEnabled(false);
		fld_AdtUntCod.setEnabled(false);
		fld_AdtUntNam.setEnabled(false);

		fld_AdtSta.setEnabled(false);
	}

	@Override
	public void initFacets() {
		// The cast requires the page's document to be a D_Case; any other type throws
		// ClassCastException before any facet is bound.
		D_Case doc = (D_Case)getDocument();

		// The third argument is a format code passed through unchanged. Name, address and email
		// use memo facets, while code and telephone use text facets.
		addFacetText(fld_CmpCod, doc.ds("CMP").de("COD"), "X17");
		addFacetMemo(fld_CmpNam, doc.ds("CMP").de("NAM"), "X35");
		addFacetMemo(fld_CmpAdd, doc.ds("CMP").de("ADD"), "X70");
		addFacetText(fld_CmpTel, doc.ds("CMP").de("TEL"), "N15");
		addFacetMemo(fld_CmpEml, doc.ds("CMP").de("EML"), "X35");

		addFacetText(Fld_IdeYea, doc.ds("IDE").de("YEA"), "N4");
		addFacetText(Fld_IdeSer, doc.ds("IDE").de("SER"), "UN1");
		addFacetText(Fld_IdeNbr, doc.ds("IDE").de("NBR"), "N6");
		addFacetDate(Fdt_IdeDat, doc.ds("IDE").de("DAT"), "Date");		
		addFacetText(Fdt_IdeRef, doc.ds("IDE").de("REF"), "X75");

		// Audit type and referred unit share the ADT parent element but sit in separate TYP and
		// UNT sub-sections.
		addFacetText(fld_AdtTypCod, doc.ds("ADT").ds("TYP").de("COD"), "X5");
		addFacetText(fld_AdtTypDsc, doc.ds("ADT").ds("TYP").de("DSC"), "X35");

		addFacetDate(Fdt_PlaApvDat, doc.ds("PLA").ds("MGT").ds("APV").de("DAT"), "Date");
		
		addFacetText(fld_AdtUntCod, doc.ds("ADT").ds("UNT").de("COD"), "X5");
		addFacetText(fld_AdtUntNam, doc.ds("ADT").ds("UNT").de("NAM"), "X35");
		
		addFacetText(fld_AdtSta, doc.ds("ADT").de("STA"), "X35");
		
		
		// Unlike the facets above, both OBJ memos are added without a format code.
		addFacetMemo(fld_Reason, doc.ds("OBJ").de("RSN"));
		
		addFacetMemo(fld_Decision, doc.ds("OBJ").de("DCN"));
	}


	
	/**
	 * Looks up a label through IntlObj under the un.asypca bundle. The English text itself is the
	 * key, so editing a label's wording also changes which message is looked up.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}

}
