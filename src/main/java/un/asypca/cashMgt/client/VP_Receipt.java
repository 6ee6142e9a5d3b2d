/*
 * Receipt page of the cash document. initVisualControls places labels and fields in three titled
 * boxes, initFacets binds each field to its D_cashMgt field with a display format, and initRules
 * disables every field except the company code and the case year, serial and number. Those four
 * inputs are exactly the fields on which DC_cashMgt sets R_GetAssessedAmount, so the page's
 * editable part and the look-up triggers must be kept in step.
 */
package un.asypca.cashMgt.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.cashMgt.D_cashMgt;

/**
 * Cash receipt: the company and the key of the case file paid are entered; the case data, the
 * balances and the receipt number and date only display what the look-up and the server give.
 */
public class VP_Receipt extends AWVisualTemplate
{
	private static final long serialVersionUID = 1L;

	/**
	 * Thirteen fields, one for each D_cashMgt field except IDE.COD, all taken from the shared
	 * elfFieldPool.
	 */
	private transient ElfField
		Fld_IdeYea=elfFieldPool.getElfField(),
		Fld_IdeSer=elfFieldPool.getElfField(),
		Fld_IdeNbr=elfFieldPool.getElfField(),
		Fdt_Dat=elfFieldPool.getElfField(),
		Fld_CmpCod=elfFieldPool.getElfField(),
		Fld_CseYea=elfFieldPool.getElfField(),
		Fld_CseSer=elfFieldPool.getElfField(),
		Fld_CseNbr=elfFieldPool.getElfField(),
		Fld_CseTyp=elfFieldPool.getElfField(),
		Fld_CseRef=elfFieldPool.getElfField(),
		Fdt_CseDat=elfFieldPool.getElfField(),
		Fld_BalPre=elfFieldPool.getElfField(),
		Fld_BalCur=elfFieldPool.getElfField();

	public VP_Receipt()
	{
		// The 600 by 330 panel fits the boxes placed below: each spans x 10 to 590, and the last
		// ends at y 250 + 70 = 320.
		super("asypca",600,330);
		initVisualControlsI18n();
	}

	@Override
	public void initVisualControls()
	{
		addTitleStripeAndFlag(0,0,600,25,lng("Cash receipt"));

		addTitledBorder(10,35,580,75,lng("Receipt"));
		add(20,55,150,20,lng("Receipt number"));
		// Year, serial and number sit side by side at x 20, 87 and 115, so the three parts read as
		// one receipt reference; the case key repeats this pattern at x 170, 237 and 265.
		add(20,75,60,20,Fld_IdeYea,lng("Receipt year"));
		add(87,75,20,20,Fld_IdeSer,lng("Receipt serial letter"));
		add(115,75,100,20,Fld_IdeNbr,lng("Receipt number"));
		add(240,55,100,20,lng("Date"));
		add(240,75,75,20,Fdt_Dat,lng("Receipt date"));

		addTitledBorder(10,120,580,120,lng("Audit case file"));
		add(20,140,140,20,lng("Company code"));
		add(20,160,130,20,Fld_CmpCod,lng("Company code"));
		add(170,140,150,20,lng("Case Number"));
		add(170,160,60,20,Fld_CseYea,lng("Case year"));
		add(237,160,20,20,Fld_CseSer,lng("Case serial letter"));
		add(265,160,100,20,Fld_CseNbr,lng("Case number"));
		add(380,140,100,20,lng("Date"));
		add(380,160,75,20,Fdt_CseDat,lng("Case date"));
		add(20,185,140,20,lng("Audit type"));
		add(20,205,60,20,Fld_CseTyp,lng("Audit type"));
		add(170,185,150,20,lng("Case reference"));
		add(170,205,400,20,Fld_CseRef,lng("Case reference"));

		addTitledBorder(10,250,580,70,lng("Balance"));
		add(20,270,150,20,lng("Previous balance"));
		add(20,290,150,20,Fld_BalPre,lng("Previous balance"));
		add(200,270,150,20,lng("Current balance"));
		add(200,290,150,20,Fld_BalCur,lng("Current balance"));
	}

	@Override
	public void initFacets()
	{
		D_cashMgt doc=(D_cashMgt)getDocument();
		addFacetText(Fld_IdeYea,doc.ds("IDE").de("YEA"),"N4");
		addFacetText(Fld_IdeSer,doc.ds("IDE").de("SER"),"UN1");
		addFacetText(Fld_IdeNbr,doc.ds("IDE").de("NBR"),"N6");
		// DAT is a top-level field of D_cashMgt, not part of IDE, so it is bound through doc.de
		// directly.
		addFacetDate(Fdt_Dat,doc.de("DAT"),"Date");

		// These four paths are the ones DC_cashMgt watches with R_GetAssessedAmount on
		// DATA_VERIFY, so editing them starts the case file look-up that fills the fields after
		// them.
		addFacetText(Fld_CmpCod,doc.ds("CMP").de("COD"),"UX17");
		addFacetText(Fld_CseYea,doc.ds("CSE").de("YEA"),"N4");
		addFacetText(Fld_CseSer,doc.ds("CSE").de("SER"),"UN1");
		addFacetText(Fld_CseNbr,doc.ds("CSE").de("NBR"),"N6");
		addFacetText(Fld_CseTyp,doc.ds("CSE").de("TYP"),"X5");
		addFacetText(Fld_CseRef,doc.ds("CSE").de("REF"),"X75");
		addFacetDate(Fdt_CseDat,doc.ds("CSE").de("DAT"),"Date");

		// Both balances use numeric facets, unlike the text and date facets above.
		addFacetNumeric(Fld_BalPre,doc.ds("BAL").de("PRE"),"NMU");
		addFacetNumeric(Fld_BalCur,doc.ds("BAL").de("CUR"),"NMU");
	}

	@Override
	public void initRules()
	{
		// The receipt number and date come from the server, the case data and balances from the
		// case file look-up.
		Fld_IdeYea.setEnabled(false);
		Fld_IdeSer.setEnabled(false);
		Fld_IdeNbr.setEnabled(false);
		Fdt_Dat.setEnabled(false);
		Fld_CseTyp.setEnabled(false);
		Fld_CseRef.setEnabled(false);
		Fdt_CseDat.setEnabled(false);
		Fld_BalPre.setEnabled(false);
		Fld_BalCur.setEnabled(false);
	}

	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
}
