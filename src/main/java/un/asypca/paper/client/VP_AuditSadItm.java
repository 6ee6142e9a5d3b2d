/*
 * Builds the Swing page of a working-paper document that shows one declaration item twice, stacked
 * vertically: the item as declared (the CUR part of the attached data set, slot 0) and the item as
 * re-assessed (the NEW part, slot 1). The constructor takes every field from the shared pool and
 * puts each repeated field into a two-slot array indexed by that slot. initVisualControls lays out
 * the header and search criteria, then calls the per-slot layout once for each slot. initFacets
 * binds the header fields and then calls initItmFacets for CUR and then NEW; initItmFacets relies
 * on getTaxDataSet and getSupDataSet to reach numbered tax and supplementary-unit lines, and
 * getTaxDataSet keeps its lookup mode in checkAll between calls. initRules disables the computed
 * and declared fields and attaches rules to the re-assessed item, while the buttons and
 * changeTotalLabel raise kernel events on the document and show or hide the tax count.
 */
package un.asypca.paper.client;

import javax.swing.JLabel;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.client.elf.ElfVisualPage;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.swing.IconResourcer;
import so.swing.KButton;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.adtcommons.client.visual.DHMMapManager;
import un.asypca.paper.DS_AuditSadItm;
import un.asypca.paper.DS_AuditSup;
import un.asypca.paper.DS_AuditSupNew;
import un.asypca.paper.DS_AuditTax;
import un.asypca.paper.DS_AuditTaxNew;
import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.rules.R_ChkDec;
import un.asypca.paper.client.rules.R_OpenTar;

/**
 * Every array field below is indexed by item slot, 0 for the declared item and 1 for the
 * re-assessed one, so any new per-item field needs both slots allocated in the constructor, laid
 * out in initVisualControls(int) and bound in initItmFacets.
 */
public class VP_AuditSadItm extends AWVisualTemplate {

	/**
	 * Lookup mode shared between initItmFacets and getTaxDataSet. It is cleared before tax rank 1
	 * is requested and set when rank 1 cannot be read through at(1). From then on, ranks 2 to 8
	 * for that item skip at() and use the add-or-index fallback.
	 */
	boolean checkAll = false;

	private static final long serialVersionUID = 1L;

	// Call parameters
	private int pageNumber;

	//--- Header controls ---
	private transient ElfField Fld_IdeYea 		                 = elfFieldPool.getElfField();
	private transient ElfField Fld_IdeSer 	                 = elfFieldPool.getElfField();
	private transient ElfField Fld_IdeNbr 	                 = elfFieldPool.getElfField();
	private transient ElfField Fdt_IdeDat 		  = elfFieldPool.getElfField();
	private transient ElfField fld_AdtTypCod      = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_AdtTypDsc 			  = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_AdtCatCod 			  = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField fld_AdtCatDsc 			  = ElfVisualPage.elfFieldPool.getElfField();

	// ---Criteria - Item number---
	private transient ElfField Fcx_Cri_CuoCod = elfFieldPool.getElfField();
	private transient ElfField Fcx_Cri_CuoNam = elfFieldPool.getElfField();

	private transient ElfField Fld_Cri_RegYer = elfFieldPool.getElfField();
	private transient ElfField Fld_Cri_RegSer = elfFieldPool.getElfField();
	private transient ElfField Fld_Cri_RegNbr = elfFieldPool.getElfField();

	private transient ElfField Fld_Cri_ItmNbr = elfFieldPool.getElfField();

	// ---SAD Declaration Information---
	private transient ElfField Fcx_1a              = elfFieldPool.getElfField();
	private transient ElfField Fld_1b              = elfFieldPool.getElfField();

	private transient ElfField Fcx_Aa = elfFieldPool.getElfField();
	private transient ElfField Fcx_Ab = elfFieldPool.getElfField();
	private transient ElfField Lbl_Aa = elfFieldPool.getElfField();

	private transient ElfField Fld_Ad              = elfFieldPool.getElfField();
	private transient ElfField Fld_Ae              = elfFieldPool.getElfField();
	private transient ElfField Fld_Af              = elfFieldPool.getElfField();

	private transient ElfField Fld_Be              = elfFieldPool.getElfField();
	private transient ElfField Fld_Be2             = elfFieldPool.getElfField();
	private transient ElfField Fld_Bg              = elfFieldPool.getElfField();

	/**
	 * The situation-of-payment pair is bound to the item's AST and FIN data, but only the
	 * re-assessed block (slot 1) places it on screen.
	 */
	private transient ElfField Fld_SitPay           = elfFieldPool.getElfField();		
	private transient ElfField Fld_SitAmt           = elfFieldPool.getElfField();		

	private transient ElfField Fld_Bi              = elfFieldPool.getElfField();
	private transient ElfField Fld_Bj              = elfFieldPool.getElfField();
	private transient ElfField Fld_Bl              = elfFieldPool.getElfField();

	/**
	 * Unlike the fields around it, this one is built with new instead of being taken from
	 * elfFieldPool. initFacets binds it as a check box.
	 */
	private transient ElfField Fld_QryInd          = new ElfField();
	private transient ElfField Fld_QryMsg          = elfFieldPool.getElfField();

	/**
	 * Stays null until initVisualControls creates the button and adds it near the bottom right of
	 * the page.
	 */
	private transient KButton calculateFromSADButton = null;

	// ---Exporter ---
	private transient JLabel lbl_Cmp = new JLabel();
	/**
	 * Static, so lng is evaluated once, when the class loads, and not on each page build.
	 */
	private static String defaultCmpLabel = lng("Exporter/Consignee - name & address");
	private transient ElfField Fld_2a = elfFieldPool.getElfField();
	private transient ElfField Ftx_2b = elfFieldPool.getElfField();

	// ---17 Declarant ---
	private transient ElfField Fld_14a = elfFieldPool.getElfField();
	private transient ElfField Ftx_14b = elfFieldPool.getElfField();
	private transient  ElfField Fld_14c = elfFieldPool.getElfField();

	// ---15 Office of Exit ---
	private transient ElfField Fcx_15a = elfFieldPool.getElfField();
	private transient ElfField Fcx_15b = elfFieldPool.getElfField();

	// ---Header Total items ---
	private transient JLabel labTotalItem = new JLabel("(1 taxes)");

	// --- Display criteria for query ---
	private transient ElfField Fld_32_cri    = elfFieldPool.getElfField();

	// --- 31 Packages heading/section ---
	// --- And 36 Preference
	private transient ElfField[] Fld_32;

	private transient ElfField[] Fld_33a;
	private transient ElfField[] Fld_33b;
	private transient ElfField[] Fld_33c;
	private transient ElfField[] Fld_33d;
	private transient ElfField[] Fld_33e;

	private transient ElfField[] Fld_31e;
	private transient ElfField[] Fcx_31f;
	private transient ElfField[] Fcx_34a;
	private transient ElfField[] Fld_34b;

	private transient ElfField[] Fld_35;
	private transient ElfField[] Fcx_36;

	private transient ElfField[] Fcx_31g;
	private transient ElfField[] Fcx_37a;
	private transient ElfField[] Fcx_37b;

	private transient ElfField[] Fld_38;

	private transient ElfField[] Ftx_31j;
	private transient ElfField[] Ftx_31k;

	private transient ElfField[] Fld_40;
	private transient ElfField[] Fld_40s;

	private transient ElfField[] Fcx_41a;
	private transient ElfField[] Fld_41b;

	private transient ElfField[] Fld_42;
	private transient ElfField[] Fld_46;

	/**
	 * Each numbered group holds one tax row for one slot, in the columns code (a), base (b), rate
	 * (c), amount (d) and method of payment (e). The digit equals the rank that initItmFacets
	 * passes to getTaxDataSet for that row.
	 */
	private transient ElfField[] Fld_47a1;
	private transient ElfField[] Fld_47b1;
	private transient ElfField[] Fld_47c1;
	private transient ElfField[] Fld_47d1;
	private transient ElfField[] Fld_47e1;

	private transient ElfField[] Fld_47a2;
	private transient ElfField[] Fld_47b2;
	private transient ElfField[] Fld_47c2;
	private transient ElfField[] Fld_47d2;
	private transient ElfField[] Fld_47e2;

	private transient ElfField[] Fld_47a3;
	private transient ElfField[] Fld_47b3;
	private transient ElfField[] Fld_47c3;
	private transient ElfField[] Fld_47d3;
	private transient ElfField[] Fld_47e3;

	private transient ElfField[] Fld_47a4;
	private transient ElfField[] Fld_47b4;
	private transient ElfField[] Fld_47c4;
	private transient ElfField[] Fld_47d4;
	private transient ElfField[] Fld_47e4;

	private transient ElfField[] Fld_47a5;
	private transient ElfField[] Fld_47b5;
	private transient ElfField[] Fld_47c5;
	private transient ElfField[] Fld_47d5;
	private transient ElfField[] Fld_47e5;

	private transient ElfField[] Fld_47a6;
	private transient ElfField[] Fld_47b6;
	private transient ElfField[] Fld_47c6;
	private transient ElfField[] Fld_47d6;
	private transient ElfField[] Fld_47e6;

	private transient ElfField[] Fld_47a7;
	private transient ElfField[] Fld_47b7;
	private transient ElfField[] Fld_47c7;
	private transient ElfField[] Fld_47d7;
	private transient ElfField[] Fld_47e7;

	private transient ElfField[] Fld_47a8;
	private transient ElfField[] Fld_47b8;
	private transient ElfField[] Fld_47c8;
	private transient ElfField[] Fld_47d8;
	private transient ElfField[] Fld_47e8;

	// --- taxDetailButton: Added to indicate tax detail ---
	private transient ElfField[] Fld_47f;
	/**
	 * initButton returns three buttons, and all three start hidden. initVisualControls(int) places
	 * slots 0 and 1 only, and changeTotalLabel makes one visible.
	 */
	private transient KButton[] taxDetailButton = initButton();
	private transient ElfField[] Fld_47g;

	/**
	 * Each cost kind (invoice, external freight, internal freight, insurance, other costs,
	 * deductions) has four parallel fields per slot: the amount in foreign currency, the currency
	 * code, the exchange rate and the amount in national monetary units.
	 */
	private transient ElfField[] Fld_Vit_Inv_Amt_Fcx;
	private transient ElfField[] Fcx_Vit_Inv_Cur_Cod;
	private transient ElfField[] Fld_Vit_Inv_Cur_Rat;
	private transient ElfField[] Fld_Vit_Inv_Amt_Nmu;
	private transient ElfField[] Fld_Vit_Efr_Amt_Fcx;
	private transient ElfField[] Fcx_Vit_Efr_Cur_Cod;
	private transient ElfField[] Fld_Vit_Efr_Cur_Rat;
	private transient ElfField[] Fld_Vit_Efr_Amt_Nmu;
	private transient ElfField[] Fld_Vit_Ifr_Amt_Fcx;
	private transient ElfField[] Fcx_Vit_Ifr_Cur_Cod;
	private transient ElfField[] Fld_Vit_Ifr_Cur_Rat;
	private transient ElfField[] Fld_Vit_Ifr_Amt_Nmu;
	private transient ElfField[] Fld_Vit_Ins_Amt_Fcx;
	private transient ElfField[] Fcx_Vit_Ins_Cur_Cod;
	private transient ElfField[] Fld_Vit_Ins_Cur_Rat;
	private transient ElfField[] Fld_Vit_Ins_Amt_Nmu;
	private transient ElfField[] Fld_Vit_Otc_Amt_Fcx;
	private transient ElfField[] Fcx_Vit_Otc_Cur_Cod;
	private transient ElfField[] Fld_Vit_Otc_Cur_Rat;
	private transient ElfField[] Fld_Vit_Otc_Amt_Nmu;
	private transient ElfField[] Fld_Vit_Ded_Amt_Fcx;
	private transient ElfField[] Fcx_Vit_Ded_Cur_Cod;
	private transient ElfField[] Fld_Vit_Ded_Cur_Rat;
	private transient ElfField[] Fld_Vit_Ded_Amt_Nmu;

	private transient ElfField[] Fld_Vit_Cst;
	private transient ElfField[] Fld_Vit_Cif;

	private transient ElfField[] Fcx_Vit_Su1_Cod;
	private transient ElfField[] Fcx_Vit_Su1_Nam;
	private transient ElfField[] Fld_Vit_Su1_Qty;
	private transient ElfField[] Fcx_Vit_Su2_Cod;
	private transient ElfField[] Fcx_Vit_Su2_Nam;
	private transient ElfField[] Fld_Vit_Su2_Qty;

	/**
	 * Only allocates the controls. Layout, bindings and rules are applied later through
	 * initVisualControls, initFacets and initRules.
	 */
	public VP_AuditSadItm() {
		// The width passed here, 1145, is the same as the width of the title stripe that
		// initVisualControls draws at the top of the page.
		super("asypca.paper.SAD.itm", 1145, 600);

		// Allocate the field pairs for the current (0) and re-assessed (1) item
		for (int fld=0; fld < 2; fld++) {
			// Each array gets two pooled fields, slot 0 for the declared item and slot 1 for the
			// re-assessed one. Any code that indexes these arrays must therefore stay within 0 and
			// 1.
			Fld_32   = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_33a  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_33b  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_33c  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_33d  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_33e  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_31e  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_31f  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_34a  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_34b  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_35   = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_36   = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fcx_31g  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_37a  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_37b  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_38   = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Ftx_31j  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Ftx_31k  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_40   = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_40s  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fcx_41a  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_41b  = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_42   = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_46   = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_47a1 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47b1 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47c1 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47d1 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47e1 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_47a2 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47b2 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47c2 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47d2 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47e2 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 

			Fld_47a3 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 
			Fld_47b3 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47c3 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47d3 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47e3 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_47a4 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 
			Fld_47b4 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47c4 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47d4 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47e4 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};  

			Fld_47a5 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 
			Fld_47b5 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47c5 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47d5 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47e5 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_47a6 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 
			Fld_47b6 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47c6 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47d6 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47e6 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 

			Fld_47a7 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 
			Fld_47b7 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47c7 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47d7 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47e7 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_47a8 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47b8 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47c8 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47d8 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_47e8 = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			// --- taxDetailButton: Added to indicate tax detail ---
			Fld_47f = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			// taxDetailButton is built again here. The array it holds when the constructor returns
			// is the one that initVisualControls(int) adds to the page and that changeTotalLabel
			// shows or hides.
			taxDetailButton = initButton();
			Fld_47g = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_Vit_Inv_Amt_Fcx = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Efr_Amt_Fcx = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ifr_Amt_Fcx = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ins_Amt_Fcx = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Otc_Amt_Fcx = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ded_Amt_Fcx = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fcx_Vit_Inv_Cur_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Inv_Cur_Rat = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_Vit_Efr_Cur_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Efr_Cur_Rat = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_Vit_Ifr_Cur_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_Vit_Ifr_Cur_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ifr_Cur_Rat = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_Vit_Ins_Cur_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ins_Cur_Rat = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_Vit_Otc_Cur_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Otc_Cur_Rat = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_Vit_Ded_Cur_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ded_Cur_Rat = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_Vit_Inv_Amt_Nmu = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Efr_Amt_Nmu = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ifr_Amt_Nmu = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ins_Amt_Nmu = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Otc_Amt_Nmu = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Ded_Amt_Nmu = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};

			Fld_Vit_Cst = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 
			Fld_Vit_Cif = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 

			Fcx_Vit_Su1_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_Vit_Su1_Nam = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Su1_Qty = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()}; 
			Fcx_Vit_Su2_Cod = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fcx_Vit_Su2_Nam = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
			Fld_Vit_Su2_Qty = new ElfField[]{elfFieldPool.getElfField(),elfFieldPool.getElfField()};
		}
		initVisualControlsI18n();

	}

	/**
	 * Lays out the parts drawn once: the header with the company and working-paper reference, the
	 * search criteria and the item identification. It then delegates the two item blocks to
	 * initVisualControls(int) and adds the calculation button at the bottom.
	 */
	public void initVisualControls() {

		int itmIndex = 0, titledBorderY = 1;
		int titledBorderX = 52, vOffset = 187, vTaxOffset = -737+vOffset, hTaxOffset = itmIndex == 1 ? 227 : 0,  Y = 0;

		//--- Visual elements for Working paper header ---
		addTitleStripeAndFlag(0, 0, 1145, 24,lng("Working paper - Audit S.A.D. Item"));

		// The header and the criteria controls are shifted right by titledBorderX. With 52, for
		// example, the company border starts at x 62 and the company code field starts at x 327.
		addTitledBorder(10+titledBorderX , titledBorderY+PADDING+5, 425, PADDING + 70 + BOTTOM_PADDING, lng("Company"));
		add(245+titledBorderX, titledBorderY+PADDING+20, 25, 20,lng("TRN"));
		add(275+titledBorderX , titledBorderY+PADDING+20, 140,   20, Fld_2a, lng("Company code"));
		add(30+titledBorderX, titledBorderY+PADDING+45,  385,     20, Ftx_2b, lng("Company name"));
		// This border has an empty title. The working-paper year, serial letter, number, date and
		// category inside it are all disabled later by initRules.
		addTitledBorder(475+titledBorderX , titledBorderY+PADDING+13, 486, PADDING + 60 + BOTTOM_PADDING, lng(""));
		add(500+titledBorderX, titledBorderY+PADDING+15,  150,   24, lng("Working Paper Reference"));
		add(500+titledBorderX, titledBorderY+PADDING+35, 60, 20, Fld_IdeYea, lng("Working paper year"));
		add(567+titledBorderX, titledBorderY+PADDING+35,   20,  20, Fld_IdeSer, lng("Working paper serial letter"));
		add(595+titledBorderX, titledBorderY+PADDING+35, 100, 20, Fld_IdeNbr, lng("Working paper number"));
		add(703+titledBorderX, titledBorderY+PADDING+15, 150, 24, lng("Date"));
		add(703+titledBorderX, titledBorderY+PADDING+35,   75, 20,  Fdt_IdeDat, lng("Working paper date"));
		add(500+titledBorderX, titledBorderY+PADDING+55,  150,   24, lng("Category"));
		add(500+titledBorderX, titledBorderY+PADDING+75,   60,   20, fld_AdtCatCod, lng("Category - code"));
		add(567+titledBorderX, titledBorderY+PADDING+75, 230, 20, fld_AdtCatDsc,lng("Category - description"));

		// These criteria controls are bound in initFacets to the TMP/SAD path of the document, not
		// to the attached item. The item shown below comes from the attached data set.
		addTitledBorder(10+titledBorderX , titledBorderY+PADDING + 110, 955, PADDING + 45 + BOTTOM_PADDING, lng("Search criteria"));
		add(30+titledBorderX, titledBorderY+PADDING+125, 150,       24, lng("Customs office"));
		add(30+titledBorderX, titledBorderY+PADDING+145, 70,  18, Fcx_Cri_CuoCod, lng("Customs clearance office - code"));
		add(105+titledBorderX, titledBorderY+PADDING+145,          273,  18, Fcx_Cri_CuoNam, lng("Customs clearance office - name"));

		add(552+titledBorderX, titledBorderY+PADDING+125, 200,       24, lng("Registration reference"));
		add(552+titledBorderX, titledBorderY+PADDING+145, 70,  18, Fld_Cri_RegYer, lng("Declaration year "));
		add(627+titledBorderX, titledBorderY+PADDING+145,             20,  18, Fld_Cri_RegSer, lng("Registration - serial"));
		add(652+titledBorderX, titledBorderY+PADDING+145,           80,   18, Fld_Cri_RegNbr, lng("Registration - number"));

		add(752+titledBorderX, titledBorderY+PADDING+125, 200,       24, lng("Item number"));
		add(752+titledBorderX, titledBorderY+PADDING+145,             30,  18, Fld_Cri_ItmNbr, lng("Item number - criteria"));
		// The count of taxes shows, as the tax detail buttons do, only when changeTotalLabel asks.
		add(790+titledBorderX, titledBorderY+PADDING+145,            100,  18, labTotalItem);
		labTotalItem.setVisible(false);

		// Shift down for Current item facets
		titledBorderY += 77;

		// From here on, rows sit 77 pixels lower than the criteria row because titledBorderY was
		// raised from 1 to 78. The columns from x 552 onward are not shifted by titledBorderX.
		add(30+titledBorderX, titledBorderY+PADDING+110, 150,       24, lng("Customs office"));
		add(30+titledBorderX,  titledBorderY+PADDING+130, 70,   18, Fcx_Aa,  lng("Customs clearance office - code"));
		add(105+titledBorderX,  titledBorderY+PADDING+130,          273,  18, Fcx_Ab,  lng("Customs clearance office - name"));

		add(30+titledBorderX, titledBorderY+PADDING+148, 200,       24, lng("Assessment reference"));
		add(30+titledBorderX, titledBorderY+PADDING+170, 70,    20, Fld_Bg,  lng("Assessment - date"));
		add(105+titledBorderX, titledBorderY+PADDING+170,              20,  20, Fld_Be,  lng("Assessment - serial number"));
		add(130+titledBorderX, titledBorderY+PADDING+170,            80,   20, Fld_Be2, lng("Assessment - number"));

		add(552, titledBorderY+PADDING+110, 150,       24, lng("Regime type"));
		add(552, titledBorderY+PADDING+130,  40,   18, Fcx_1a,lng("Type of Declaration"));
		add(598, titledBorderY+PADDING+130,  20,   18, Fld_1b,	lng("Declaration General Procedure code"));

		add(660, titledBorderY+PADDING+110, 150, 24, lng("14 Declarant"));
		add(660, titledBorderY+PADDING+130,  70, 18, Fld_14a, lng("Declarant code"));
		add(735, titledBorderY+PADDING+130, 200, 18, Ftx_14b, lng("Declarant name"));
		add(940, titledBorderY+PADDING+130,  90, 18, Fld_14c, lng("Declarant licence number"));

		add(552, titledBorderY+PADDING+148, 200,       24, lng("Registration reference"));
		add(552, titledBorderY+PADDING+170, 70,    20, Fld_Af, lng("Registration - date"));
		add(627, titledBorderY+PADDING+170,  20,  20, Fld_Ad, lng("Registration - serial"));
		add(652, titledBorderY+PADDING+170,  80,   20, Fld_Ae, lng("Registration - number"));

		add(752, titledBorderY+PADDING+148,   200,     24, lng("Receipt"));
		add(752, titledBorderY+PADDING+170,    70,    20, Fld_Bl, lng("Receipt - date"));
		add(827, titledBorderY+PADDING+170,  20, 20, Fld_Bi, lng("Receipt - serial number"));
		add(852, titledBorderY+PADDING+170,  80,   20, Fld_Bj, lng("Receipt - number"));

		// Slot 0 is laid out first and slot 1 second. Each call places its controls at its own
		// vertical offset, so the order does not affect where the two blocks appear.
		for (int count = 0; count < 2; count++){
			initVisualControls(count);
		}

		/*************************************************************
		 * To create a button with Icon
		 *************************************************************/
		calculateFromSADButton = new KButton() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed() {

				// Local variable declarations
				D_WrkPaper doc = (D_WrkPaper)getDocument();

				DS_AuditSadItm itm = (DS_AuditSadItm)getAttachedDataSet();

				System.out.println("Firing retrieve sad calc kernel event");
				doc.fire(new KernelEvent(4030));
			}
		};
		// The same calculator image, scaled to 40 by 30, is used for the normal, rollover and
		// disabled states. Only the pressed state uses a different image, scaled to 30 by 20.
		calculateFromSADButton.setIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/bigcalcul.png"), 40,30));
		calculateFromSADButton.setPressedIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/Btn_Search_Barcode_Normal.gif"), 30,20));
		calculateFromSADButton.setRolloverIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/bigcalcul.png"), 40,30));
		calculateFromSADButton.setDisabledIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/bigcalcul.png"), 40,30));
		calculateFromSADButton.setRolloverEnabled(true);

		// Placed at x 1080 and y 680, beside the "Calculate tax" caption added at x 970 and y 690.
		add(1050+30,  580+100, 30, 35, calculateFromSADButton,lng("Calculate from SAD"));

		add(940+30, 690, 90 , 24, lng("Calculate tax"));

	}

	/**
	 * Places one item block. Every coordinate is a fixed design position plus an offset chosen by
	 * slot, so both blocks share the same inner layout and differ only in height on the page.
	 */
	private void initVisualControls(int itmIndex) {

		// vOffset is 247 for slot 0 and 676 for slot 1, which puts the two blocks 429 pixels
		// apart. vTaxOffset rebases the tax-grid coordinates, which are written from 967 upward:
		// it is -490 for slot 0 and -61 for slot 1. So the tax header at 967 lands at y 477 or y
		// 906. Y and hTaxOffset are 0.
		int vOffset = itmIndex == 1 ? 676 : 247, vTaxOffset = -737+vOffset, hTaxOffset = 0,  Y = 0;

		add(1, 52+vOffset+Y, 70, 16, lng("31 Packages"));
		add(82, 50+vOffset+Y, 465, 18, lng("Marks and numbers - Number and kind"));
		add(11, 68+vOffset+Y, 70, 16, lng("and"));
		add(11, 84+vOffset+Y, 70, 16, lng("description"));
		add(11, 100+vOffset+Y, 70, 16, lng("of goods"));
		add(82, 68+vOffset+Y, 97, 17, lng("Marks & no"));
		add(82, 86+vOffset+Y, 97, 17, lng("of packages"));
		add(82, 104+vOffset+Y, 97, 18, lng("Nbr & Kind"));
		add(82, 148+vOffset+Y, 120, 18, lng("Tariff Description"));
		add(82, 195+vOffset+Y, 140, 18, lng("Commercial Description"));


		// The tax captions use vTaxOffset, not vOffset, because their design coordinates come from
		// the tax-grid numbering.
		add(1, 970+vTaxOffset+Y, 70, 15, lng("47 Calcul-"));
		add(11, 988+vTaxOffset+Y, 70, 15, lng("ation of"));
		add(11, 1006+vTaxOffset+Y, 70, 15, lng("taxes"));

		add(81+hTaxOffset+Y, 967+vTaxOffset, 37, 18, lng("Type"));
		add(128+hTaxOffset+Y, 967+vTaxOffset, 122, 18, lng("Tax base"));
		add(248+hTaxOffset+Y, 967+vTaxOffset, 105, 18, lng("Rate"));
		// The total caption names the slot, so slot 1 reads "Total re-assessed item" and slot 0
		// reads "Total item".
		add(120+hTaxOffset, 1147+vTaxOffset+Y, 210, 18, itmIndex == 1 ? lng("Total re-assessed item") : lng("Total item"));
		add(366+hTaxOffset, 967+vTaxOffset+Y, 105, 18, lng("Amount"));
		add(482+hTaxOffset, 967+vTaxOffset+Y, 23, 18, lng("MP"));
		add(552, 50+vOffset+Y, 55, 18,  lng("32 Item"));
		add(612, 50+vOffset+Y, 195, 18,  lng("33 Commodity code"));
		add(588, 68+vOffset+Y, 25, 18,  lng("No.."));
		add(612, 89+vOffset+Y, 104, 18,  lng("34 Cty. orig. Code"));
		add(722, 89+vOffset+Y, 135, 18,  lng("35 Gross mass (kg)"));
		add(612, 128+vOffset+Y, 102, 18,  lng("37 PROCEDURE"));
		add(722, 128+vOffset+Y, 135, 18,  lng("38 Net mass (kg)"));
		add(865, 89+vOffset+Y, 335, 18,  lng("40 AWB/BL/Previous Document"));
		add(1095, 89+vOffset+Y, 90, 18,  lng("Split Line"));
		add(612, 169+vOffset+Y, 136, 18,  lng("41 Supplementary units"));
		add(920, 128+vOffset+Y, 124, 18,  lng("CIF value"));
		add(925, 169+vOffset+Y, 175, 18,  lng("46 Statistical value"));
		add(1036, 50+vOffset+Y, 100, 18,  lng("36 Prefer."));

		add(635, 209+vOffset+Y, 100, 24, lng("Amount"));
		add(795, 209+vOffset+Y, 100, 24, lng("FCX code"));
		add(515, 240+vOffset+Y, 100, 24, lng("Invoice value .........."));
		add(515, 265+vOffset+Y, 100, 24, lng("External Freight ......"));
		add(515, 290+vOffset+Y, 100, 24, lng("Internal Freight ......"));
		add(515, 315+vOffset+Y, 100, 24, lng("Insurance ............."));
		add(515, 340+vOffset+Y, 100, 24, lng("Other costs .........."));
		add(515, 365+vOffset+Y, 100, 24, lng("Deductions ............"));
		add(765, 240+vOffset+Y, 20, 24, lng("in"));
		add(765, 265+vOffset+Y, 20, 24, lng("in"));
		add(765, 290+vOffset+Y, 20, 24, lng("in"));
		add(765, 315+vOffset+Y, 20, 24, lng("in"));
		add(765, 340+vOffset+Y, 20, 24, lng("in"));
		add(765, 365+vOffset+Y, 20, 24, lng("in"));
		add(865, 209+vOffset+Y, 100, 24, lng("Exchange rate"));
		add(975, 209+vOffset+Y, 100, 24, lng("Amount in"));
		add(865, 400+vOffset+Y, 80, 24, lng("Total Costs"));


		//--- Goods section controls ---
		add(553, 65+vOffset+Y,   30,   18, Fld_32[itmIndex],   lng("Item number"));



		add(619,  65+vOffset+Y,   90,   18, Fld_33a[itmIndex],  lng("Harmonized system commodity code"));
		add(721,  65+vOffset+Y,   30,   18, Fld_33b[itmIndex],  lng("Commodity code (national precision # 2"));
		add(760,  65+vOffset+Y,   45,   18, Fld_33c[itmIndex],  lng("Commodity code (national precision # 3"));
		add(820,  65+vOffset+Y,   45,   18, Fld_33d[itmIndex],  lng("Commodity code (national precision # 4"));
		add(883,  65+vOffset+Y,  135,   18, Fld_33e[itmIndex],  lng("Commodity code (national precision # 5"));

		add(184,   104+vOffset+Y,  48,   18, Fld_31e[itmIndex],  lng("Number of packages - item"));
		add(247,   104+vOffset+Y,  357,  18, Fcx_31f[itmIndex],  lng("Kind of packages - code"));

		add(625,   105+vOffset+Y,  40,   18, Fcx_34a[itmIndex],   lng("Country of origin - code"));
		add(685,   105+vOffset+Y,  30,   18, Fld_34b[itmIndex],   lng("Country of origin - region code"));

		add(724,   105+vOffset+Y,  129,   18, Fld_35[itmIndex],    lng("Gross mass"));
		add(1036,  65+vOffset+Y,  70,   18, Fcx_36[itmIndex],    lng("Trade Agmt"));

		add(247,  123+vOffset+Y,  357,  18, Fcx_31g[itmIndex],  lng("Kind of packages - name"));

		add(613,  145+vOffset+Y,  55,   18, Fcx_37a[itmIndex],  lng("Extended customs procedure code"));
		add(679,  145+vOffset+Y,  35,   18, Fcx_37b[itmIndex],  lng("Additional National code"));

		add(724,   145+vOffset+Y,  129,    18, Fld_38[itmIndex],     lng("Net mass"));

		add(82,   165+vOffset+Y,  522,  29, Ftx_31j[itmIndex],  lng("Description of goods"));
		add(82,   210+vOffset+Y,  522,  17, Ftx_31k[itmIndex],  lng("Commercial description  of goods"));

		add(865,  105+vOffset+Y,  239,    18, Fld_40[itmIndex],    lng("Summary declaration (Transport document number)"));
		add(1107,  105+vOffset+Y,   33,    18, Fld_40s[itmIndex],   lng("S/L)"));

		add(613,  185+vOffset+Y,  45,   18, Fcx_41a[itmIndex],  lng("Supplementary units, code"));
		add(659,  185+vOffset+Y,  90,   18, Fld_41b[itmIndex],  lng("Supplementary units, quantity"));

		add(758, 169+vOffset+Y, 124, 18, lng("42 Item Price"));
		add(760,  185+vOffset+Y, 117,   18, Fld_42[itmIndex],    lng("Item price"));
		add(920,  145+vOffset+Y, 177,   18, Fld_Vit_Cif[itmIndex], lng("CIF amount in national monetary units"));
		add(925,  185+vOffset+Y,  172,   18, Fld_46[itmIndex],    lng("Statistical value"));

		// The eight tax rows are 19 pixels apart, starting at 989 and ending at 1122 in grid
		// coordinates. For slot 0 the first row is at y 499 and the eighth at y 632. Adding a
		// ninth row would need its own field arrays and bindings as well as a layout line here.
		add(82+hTaxOffset,    989+vTaxOffset+Y,  36, 18, Fld_47a1[itmIndex], lng("Duty - Tax code         (tax  1)"));
		add(130+hTaxOffset,   989+vTaxOffset+Y,  105,   18, Fld_47b1[itmIndex], lng("Duty - Tax base amount  (tax  1)"));
		add(250+hTaxOffset,   989+vTaxOffset+Y,  104,   18, Fld_47c1[itmIndex], lng("Duty - Tax rate         (tax  1)"));
		add(367+hTaxOffset,   989+vTaxOffset+Y,  108,   18, Fld_47d1[itmIndex], lng("Duty - Tax amount       (tax  1)"));
		add(484+hTaxOffset,   989+vTaxOffset+Y,   15,   18, Fld_47e1[itmIndex], lng("MP - Method of payment  (tax  1)"));

		add(82+hTaxOffset,    1008+vTaxOffset+Y,  36, 18, Fld_47a2[itmIndex], lng("Duty - Tax code         (tax  2)"));
		add(130+hTaxOffset,   1008+vTaxOffset+Y,  105,   18, Fld_47b2[itmIndex], lng("Duty - Tax base amount  (tax  2)"));
		add(250+hTaxOffset,   1008+vTaxOffset+Y,  104,   18, Fld_47c2[itmIndex], lng("Duty - Tax rate         (tax  2)"));
		add(367+hTaxOffset,   1008+vTaxOffset+Y,  108,   18, Fld_47d2[itmIndex], lng("Duty - Tax amount       (tax  2)"));
		add(484+hTaxOffset,   1008+vTaxOffset+Y,   15,   18, Fld_47e2[itmIndex], lng("MP - Method of payment  (tax  2)"));

		add(82+hTaxOffset,    1027+vTaxOffset+Y,	  36, 18, Fld_47a3[itmIndex], lng("Duty - Tax code         (tax  3)"));
		add(130+hTaxOffset,   1027+vTaxOffset+Y,  105,   18, Fld_47b3[itmIndex], lng("Duty - Tax base amount  (tax  3)"));
		add(250+hTaxOffset,   1027+vTaxOffset+Y,  104,   18, Fld_47c3[itmIndex], lng("Duty - Tax rate         (tax  3)"));
		add(367+hTaxOffset,   1027+vTaxOffset+Y,  108,   18, Fld_47d3[itmIndex], lng("Duty - Tax amount       (tax  3)"));
		add(484+hTaxOffset,   1027+vTaxOffset+Y,   15,   18, Fld_47e3[itmIndex], lng("MP - Method of payment  (tax  3)"));

		add(82+hTaxOffset,    1046+vTaxOffset+Y,	   36, 18, Fld_47a4[itmIndex], lng("Duty - Tax code         (tax  4)"));
		add(130+hTaxOffset,   1046+vTaxOffset+Y,  105,   18, Fld_47b4[itmIndex], lng("Duty - Tax base amount  (tax  4)"));
		add(250+hTaxOffset,   1046+vTaxOffset+Y,  104,   18, Fld_47c4[itmIndex], lng("Duty - Tax rate         (tax  4)"));
		add(367+hTaxOffset,   1046+vTaxOffset+Y,  108,   18, Fld_47d4[itmIndex], lng("Duty - Tax amount       (tax  4)"));
		add(484+hTaxOffset,   1046+vTaxOffset+Y,   15,   18, Fld_47e4[itmIndex], lng("MP - Method of payment  (tax  4)"));

		add(82+hTaxOffset,    1065+vTaxOffset+Y,		 36, 18, Fld_47a5[itmIndex], lng("Duty - Tax code         (tax  5)"));
		add(130+hTaxOffset,   1065+vTaxOffset+Y,    105,   18, Fld_47b5[itmIndex], lng("Duty - Tax base amount  (tax  5)"));
		add(250+hTaxOffset,   1065+vTaxOffset+Y,   104,   18, Fld_47c5[itmIndex], lng("Duty - Tax rate         (tax  5)"));
		add(367+hTaxOffset,   1065+vTaxOffset+Y,   108,   18, Fld_47d5[itmIndex], lng("Duty - Tax amount       (tax  5)"));
		add(484+hTaxOffset,   1065+vTaxOffset+Y,    15,   18, Fld_47e5[itmIndex], lng("MP - Method of payment  (tax  5)"));

		add(82+hTaxOffset,    1084+vTaxOffset+Y,		36, 18, Fld_47a6[itmIndex], lng("Duty - Tax code         (tax  6)"));
		add(130+hTaxOffset,   1084+vTaxOffset+Y,   105,   18, Fld_47b6[itmIndex], lng("Duty - Tax base amount  (tax  6)"));
		add(250+hTaxOffset,   1084+vTaxOffset+Y,  104,   18, Fld_47c6[itmIndex], lng("Duty - Tax rate         (tax  6)"));
		add(367+hTaxOffset,   1084+vTaxOffset+Y,  108,   18, Fld_47d6[itmIndex], lng("Duty - Tax amount       (tax  6)"));
		add(484+hTaxOffset,   1084+vTaxOffset+Y,   15,   18, Fld_47e6[itmIndex], lng("MP - Method of payment  (tax  6)"));

		add(82+hTaxOffset,    1103+vTaxOffset+Y,		 36, 18, Fld_47a7[itmIndex], lng("Duty - Tax code         (tax  7)"));
		add(130+hTaxOffset,   1103+vTaxOffset+Y,   105,   18, Fld_47b7[itmIndex], lng("Duty - Tax base amount  (tax  7)"));
		add(250+hTaxOffset,   1103+vTaxOffset+Y,   104,   18, Fld_47c7[itmIndex], lng("Duty - Tax rate         (tax  7)"));
		add(367+hTaxOffset,   1103+vTaxOffset+Y,   108,   18, Fld_47d7[itmIndex], lng("Duty - Tax amount       (tax  7)"));
		add(484+hTaxOffset,   1103+vTaxOffset+Y,    15,   18, Fld_47e7[itmIndex], lng("MP - Method of payment  (tax  7)"));

		add(82+hTaxOffset,    1122+vTaxOffset+Y,		 36, 18, Fld_47a8[itmIndex], lng("Duty - Tax code         (tax  8)"));
		add(130+hTaxOffset,   1122+vTaxOffset+Y,   105,   18, Fld_47b8[itmIndex], lng("Duty - Tax base amount  (tax  8)"));
		add(250+hTaxOffset,   1122+vTaxOffset+Y,   104,   18, Fld_47c8[itmIndex], lng("Duty - Tax rate         (tax  8)"));
		add(367+hTaxOffset,  1122+vTaxOffset+Y,   108,   18, Fld_47d8[itmIndex], lng("Duty - Tax amount       (tax  8)"));
		add(484+hTaxOffset,  1122+vTaxOffset+Y,    15,   18, Fld_47e8[itmIndex], lng("MP - Method of payment  (tax  8)"));

		// The item total and its mode of payment sit below the eighth row. The tax-detail button
		// for this slot is placed to their right and stays hidden until changeTotalLabel shows it.
		add(325+hTaxOffset,  1145+vTaxOffset+Y, 150,  18, Fld_47f[itmIndex],lng("Item amount of Duties and taxes"));
		add(484+hTaxOffset,  1144+vTaxOffset,    15,   18, Fld_47g[itmIndex],lng("Mode of payment for item amount"));
		add(502+hTaxOffset,  1144+vTaxOffset,    30,   18, taxDetailButton[itmIndex],lng("Tax detail"));

		// The six cost rows are 25 pixels apart, starting at 240 from the block top, and each has
		// its columns at x 625, 795, 865 and 975. The total added cost goes on its own row at 400.
		add(625, 240+vOffset+Y,   120,    18, Fld_Vit_Inv_Amt_Fcx[itmIndex], lng("Amount of the invoice in foreign currency"));
		add(625, 265+vOffset+Y,   120,    18, Fld_Vit_Efr_Amt_Fcx[itmIndex], lng("Amount of the external freight in foreign currency"));
		add(625, 290+vOffset+Y,   120,    18, Fld_Vit_Ifr_Amt_Fcx[itmIndex], lng("Amount of the internal freight in foreign currency"));
		add(625, 315+vOffset+Y,   120,    18, Fld_Vit_Ins_Amt_Fcx[itmIndex], lng("Amount of the insurance in foreign currency"));
		add(625, 340+vOffset+Y,   120,    18, Fld_Vit_Otc_Amt_Fcx[itmIndex], lng("Amount of the other costs in foreign currency"));
		add(625, 365+vOffset+Y,   120,    18, Fld_Vit_Ded_Amt_Fcx[itmIndex], lng("Amount of the deductions in foreign currency"));

		add(795, 240+vOffset+Y,    45,   18, Fcx_Vit_Inv_Cur_Cod[itmIndex], lng("Currency code for the invoice"));
		add(865, 240+vOffset+Y,    85,   18, Fld_Vit_Inv_Cur_Rat[itmIndex], lng("Currency rate for the invoice"));
		add(795, 265+vOffset+Y,    45,   18, Fcx_Vit_Efr_Cur_Cod[itmIndex], lng("Currency code for the external freight"));
		add(865, 265+vOffset+Y,    85,   18, Fld_Vit_Efr_Cur_Rat[itmIndex], lng("Exchange rate for the external freight"));
		add(795, 290+vOffset+Y,    45,   18, Fcx_Vit_Ifr_Cur_Cod[itmIndex], lng("Currency code for the internal freight"));
		add(865, 290+vOffset+Y,    85,   18, Fld_Vit_Ifr_Cur_Rat[itmIndex], lng("Exchange rate for the internal freight"));
		add(795, 315+vOffset+Y,    45,   18, Fcx_Vit_Ins_Cur_Cod[itmIndex], lng("Currency code for the insurance"));
		add(865, 315+vOffset+Y,    85,   18, Fld_Vit_Ins_Cur_Rat[itmIndex], lng("Exchange rate for the insurance"));
		add(795, 340+vOffset+Y,    45,   18, Fcx_Vit_Otc_Cur_Cod[itmIndex], lng("Currency code for the other costs"));
		add(865, 340+vOffset+Y,    85,   18, Fld_Vit_Otc_Cur_Rat[itmIndex], lng("Exchange rate for the other costs"));
		add(795, 365+vOffset+Y,    45,   18, Fcx_Vit_Ded_Cur_Cod[itmIndex], lng("Currency code for the deductions"));
		add(865, 365+vOffset+Y,    85,   18, Fld_Vit_Ded_Cur_Rat[itmIndex], lng("Exchange rate for the deductions"));

		add(975, 240+vOffset+Y,   140,   18, Fld_Vit_Inv_Amt_Nmu[itmIndex], lng("Amount of the invoice in national monetary units"));
		add(975, 265+vOffset+Y,   140,   18, Fld_Vit_Efr_Amt_Nmu[itmIndex], lng("Amount of the external freight in national monetary units"));
		add(975, 290+vOffset+Y,   140,   18, Fld_Vit_Ifr_Amt_Nmu[itmIndex], lng("Amount of the internal freight in national monetary units"));
		add(975, 315+vOffset+Y,   140,   18, Fld_Vit_Ins_Amt_Nmu[itmIndex], lng("Amount of the insurance in national monetary units"));
		add(975, 340+vOffset+Y,   140,   18, Fld_Vit_Otc_Amt_Nmu[itmIndex], lng("Amount of the other costs in national monetary units"));
		add(975, 365+vOffset+Y,   140,   18, Fld_Vit_Ded_Amt_Nmu[itmIndex], lng("Amount of the deductions in national monetary units"));
		add(975, 400+vOffset+Y,   140,   18, Fld_Vit_Cst[itmIndex], lng("Amount of added costs in national monetary units"));

		// Only the re-assessed block has the original situation of payment, the route-to-query
		// check box and the query message. The single instances of these fields are laid out
		// inside this branch, so they appear once even though the method runs for both slots.
		if (itmIndex == 1) {

			add(120 + hTaxOffset, 1187 + vTaxOffset + Y, 200, 20, lng("Item re-assessed amount originally"));
			add(325 + hTaxOffset, 1185 + vTaxOffset + Y, 150, 20, Fld_SitPay, lng("Situation of Payment"));
			add(484 + hTaxOffset, 1185 + vTaxOffset + Y, 150, 20, Fld_SitAmt, lng("Amount for the Situation of payment"));

			add(120 + hTaxOffset, 1237 + vTaxOffset + Y, 200, 20, lng("Route to query ......................................."));
			add(120 + hTaxOffset, 1262 + vTaxOffset + Y, 200, 20, lng("Query message ......................................"));

			add(325 + hTaxOffset, 1237 + vTaxOffset + Y, 20, 20, Fld_QryInd, lng("Route to query indicator"));
			add(325 + hTaxOffset, 1262 + vTaxOffset + Y, 450, 20, Fld_QryMsg, lng("Query message to declarant"));

		}
	}

	/**
	 * Binds the header, the criteria and the item identification to document and item data, then
	 * binds the two item blocks through initItmFacets. The situation-of-payment and query fields
	 * are bound last. The attached data set must be a DS_AuditSadItm, or the cast throws.
	 */
	public void initFacets() {
		D_WrkPaper doc = (D_WrkPaper) getDocument();
		// index is used to pick the lookup-model column for names (3 + 1 = 4). index_ is appended
		// to the lookup keys passed with each addFacetHistorize call.
		int index = 1;
		String index_ = "";

		DS_AuditSadItm itm = (DS_AuditSadItm)getAttachedDataSet();

		// Company
		addFacetText(Fld_2a,  doc.ds("CMP").de("COD"),"X17");
		addFacetMemo(Ftx_2b, doc.ds("CMP").de("NAM"),"X75");

		// Identification
		addFacetText(Fld_IdeYea, doc.ds("IDE").de("YEA"),"N4");
		addFacetText(Fld_IdeSer, doc.ds("IDE").de("SER"),"UN1");
		addFacetText(Fld_IdeNbr,doc.ds("IDE").de("NBR"),"N6");
		addFacetDate(Fdt_IdeDat, doc.ds("IDE").de("DAT"),"Date");
		addFacetHistorize(fld_AdtCatCod, doc.ds("ADT").ds("CAT").de("COD"), doc.htI18n("AUDIT_CATEGORY", 0), "PCA_CATEGORY");
		addFacetText(fld_AdtCatDsc, doc.ds("ADT").ds("CAT").de("DSC"),"X75");


		// The criteria office code and name share one value list from UN_CUO_TAB, read through
		// different columns (0 and 4), so picking either one fills the pair.
		addFacetHistorize(Fcx_Cri_CuoCod, doc.ds("TMP").ds("SAD").ds("CUO").de("COD"),DHMMapManager.getModel(doc, "UN_CUO_TAB", 0),"CUO_CODNAM"+index_);
		addFacetHistorize(Fcx_Cri_CuoNam, doc.ds("TMP").ds("SAD").ds("CUO").de("NAM"),DHMMapManager.getModel(doc, "UN_CUO_TAB", 3+index),"CUO_NAM"+index_);

		addFacetText(Fld_Cri_RegYer, doc.ds("TMP").ds("SAD").ds("REG").de("YER"), "N4");
		addFacetText(Fld_Cri_RegSer, doc.ds("TMP").ds("SAD").ds("REG").de("SER"), "U1");
		addFacetText(Fld_Cri_RegNbr, doc.ds("TMP").ds("SAD").ds("REG").de("NBR"), "N11");


		addFacetNumeric(Fld_Cri_ItmNbr, doc.ds("TMP").ds("SAD").ds("ITM").de("NBR"), "Itm_Nbr");


		// The identification of the shown item, its office, assessment, declaration type,
		// registration and receipt, is read from the attached item, not from the TMP criteria
		// path.
		addFacetHistorize(Fcx_Aa,itm.ds("CUO").de("COD"),DHMMapManager.getModel(doc, "UN_CUO_TAB", 0),"CUO_CODNAM"+index_);
		addFacetHistorize(Fcx_Ab, itm.ds("CUO").de("NAM"),DHMMapManager.getModel(doc, "UN_CUO_TAB", 3+index),"CUO_NAM"+index_);
		DataSet ast = itm.ds("AST");
		addFacetDate(Fld_Bg,ast.de("DAT"),"Date");
		addFacetText(Fld_Be,ast.de("SER"),"UN1");
		addFacetNumeric(Fld_Be2,ast.de("NBR"),"N11");


		// Declaration type
		addFacetText(Fcx_1a, itm.ds("TYP").de("SAD"), "X2");
		addFacetText(Fld_1b,itm.ds("TYP").de("PRC"), "N1");

		DataSet reg = itm.ds("REG");
		addFacetText(Fld_Ad,reg.de("SER"),"U1");
		addFacetText(Fld_Ae,reg.de("NBR"),"N11");
		addFacetDate(Fld_Af,reg.de("DAT"),"Date");

		DataSet rcp = itm.ds("RCP");
		addFacetText(Fld_Bi,rcp.de("SER"),"UN1");
		addFacetText(Fld_Bj,rcp.de("NBR"),"X11");
		addFacetDate(Fld_Bl,rcp.de("DAT"),"Date");


		//--- fill the controls with the items/bindings: ---

		addFacetTextHistory(Fld_14a, itm.ds("DEC").de("COD"), "DecCod", "history_14a");
		addFacetMemo(Ftx_14b, itm.ds("DEC").de("NAM"));
		addFacetText(Fld_14c, itm.ds("DEC").de("LIC"), "X15");
		// CUR must come before NEW only in that each call clears checkAll on its own. The two
		// calls share no other state, apart from filling their own slot of each array.
		initItmFacets("CUR");
		initItmFacets("NEW");

		// The situation of payment and its amount come from the item's AST and FIN paths, not from
		// CUR or NEW, although they are laid out only in the re-assessed block.
		addFacetText(Fld_SitPay,itm.ds("AST").de("SIT"),"X25");
		addFacetNumericPositive(Fld_SitAmt,itm.ds("FIN").ds("AMT").de("TBP"),"NMU");

		addFacetCheckBox(Fld_QryInd, itm.ds("QRY").de("IND"));
		addFacetText(Fld_QryMsg,itm.ds("QRY").de("MSG"),"X450");

	}

	/**
	 * Returns tax line rnk (counted from 1) from the LIN lines under data, typed as DS_AuditTaxNew
	 * when name is "NEW" and as DS_AuditTax otherwise. Rank 1 decides which lookup path is used
	 * for the rest of the item and records the choice in checkAll, so callers must reset checkAll
	 * and then ask for ranks in order, starting at 1.
	 */
	private DataSet getTaxDataSet(String name, DataSet data, int rnk) {
		DataSet taxlin = null;
		KNumberedSubDataSet sds_tax = (KNumberedSubDataSet) data.ds("LIN");

		// Both branches follow the same steps and differ only in the cast. When name is "NEW", a
		// line of any other class makes the cast throw.
		if (name.equals("NEW")) {
			DS_AuditTaxNew lin = null;
			if (rnk == 1) {
				// Any exception here, thrown by at(1) itself or by the cast of its result, sends
				// rank 1 into the fallback below.
				try {
					lin = (DS_AuditTaxNew) sds_tax.at(rnk);
				}
				catch (Exception e) {
					// If rnk is beyond countDocuments, a document is added and rank rnk is then
					// fetched with getDocument. For example, when count is 0 and rnk is 1, one
					// addDocument is called before getDocument(1). Otherwise the line is reached
					// by position: rank rnk is element rnk - 1 of the first child.
					if (rnk > sds_tax.countDocuments()) {
						sds_tax.addDocument();
						lin = (DS_AuditTaxNew) sds_tax.getDocument(rnk);
					}
					else {
						lin = (DS_AuditTaxNew) sds_tax.getDataSetAt(0).getDataSetAt(rnk - 1);
					}
					// Set only from inside the catch, so checkAll becomes true only when rank 1
					// could not be read through at(1).
					checkAll = true;
				}
			} else {
				// For ranks 2 to 8, the flag set at rank 1 decides the path. In fallback mode with
				// three existing lines, for example, rank 3 is read as element 2 of the first
				// child, while rank 4 adds a document first.
				if (checkAll) {
					if (rnk > sds_tax.countDocuments()) {
						sds_tax.addDocument();
						lin = (DS_AuditTaxNew) sds_tax.getDocument(rnk);
					} else {
						lin = (DS_AuditTaxNew) sds_tax.getDataSetAt(0).getDataSetAt(rnk - 1);
					}
				} else {
					// Outside fallback mode there is no catch at ranks above 1, so an exception
					// from at(rnk) or from the cast reaches the caller, initItmFacets.
					lin = (DS_AuditTaxNew) sds_tax.at(rnk);
				}
			}
			taxlin = lin;
		} else {
			// Same steps as the NEW branch above, applied to the declared item's lines with
			// DS_AuditTax as the cast target.
			DS_AuditTax lin = null;
			if (rnk == 1) {
				try {
					lin = (DS_AuditTax) sds_tax.at(rnk);
				}
				catch (Exception e) {
					if (rnk > sds_tax.countDocuments()) {
						sds_tax.addDocument();
						lin = (DS_AuditTax) sds_tax.getDocument(rnk);
					}
					else {
						lin = (DS_AuditTax) sds_tax.getDataSetAt(0).getDataSetAt(rnk - 1);
					}
					checkAll = true;
				}
			} else {
				if (checkAll) {
					if (rnk > sds_tax.countDocuments()) {
						sds_tax.addDocument();
						lin = (DS_AuditTax) sds_tax.getDocument(rnk);
					} else {
						lin = (DS_AuditTax) sds_tax.getDataSetAt(0).getDataSetAt(rnk - 1);
					}
				} else {
					lin = (DS_AuditTax) sds_tax.at(rnk);
				}
			}
			taxlin = lin;
		}
		return taxlin;
	}

	/**
	 * Binds every field in one slot to the CUR or NEW part of the attached item. Any name other
	 * than "NEW" selects slot 0, and that name is also the path read under the item and the choice
	 * passed to getTaxDataSet and getSupDataSet.
	 */
	private void initItmFacets(String name) {
		int itmIndex = 0;
		if (name.equals("NEW")) { itmIndex = 1; }

		D_WrkPaper doc = (D_WrkPaper) getDocument();
		int index = 1;
		String index_ = "";

		DS_AuditSadItm itm = (DS_AuditSadItm)getAttachedDataSet();
		// Every block-specific value below is read through itm_ds. The item number, the procedure
		// restriction and the declarant are the exceptions: they are read from itm directly.
		DataSet itm_ds = itm.ds(name);

		// 32
		addFacetNumeric(Fld_32[itmIndex], itm.ds("SAD").ds("ITM").de("NBR"), "Itm_Nbr");

		// Packages
		DataSet pck = itm_ds.ds("PCK");
		addFacetNumeric(Fld_31e[itmIndex], pck.de("NBR"),"Pack_Nbr");

		DataSet typ = pck.ds("TYP");
		addFacetHistorize(Fcx_31f[itmIndex], typ.de("COD"), DHMMapManager.getModel(doc, "UN_PKG_TAB", 0), "PCK_CODNAM"+index_);
		addFacetHistorize(Fcx_31g[itmIndex], typ.de("NAM"), DHMMapManager.getModel(doc, "UN_PKG_TAB", 3+index), "PCK_NAM"+index_);

		// Tariff
		DataSet tar = itm_ds.ds("TAR");
		DataSet hsc = tar.ds("HSC");
		addFacetText(Fld_33a[itmIndex], hsc.de("NB1"), "HS_Code");
		addFacetText(Fld_33b[itmIndex], hsc.de("NB2"), "N3");
		addFacetText(Fld_33c[itmIndex], hsc.de("NB3"), "N4");
		addFacetText(Fld_33d[itmIndex], hsc.de("NB4"), "N4");
		addFacetText(Fld_33e[itmIndex], hsc.de("NB5"), "X4");

		// Goods
		DataSet gds = itm_ds.ds("GDS");

		// Origin
		DataSet org = gds.ds("ORG");
		addFacetHistorize(Fcx_34a[itmIndex], org.de("CTY"), DHMMapManager.getModel(doc, "UN_CTY_TAB", 0), "CTY_CODNAM"+index_);

		// Gross and net mass are read from VIT/WGT in this part, not from GDS, even though they
		// appear beside the origin and procedure fields.
		DataSet wgt = itm_ds.ds("VIT").ds("WGT");
		addFacetNumeric(Fld_35[itmIndex], wgt.de("GRS"),"WGT");
		addFacetHistorize(Fcx_36[itmIndex], tar.de("PRF"), DHMMapManager.getModel(doc, "UN_PRF_TAB", 0), "PRF_CODNAM"+index_);


		// Procedure
		DataSet prc = tar.ds("PRC");
		// The extended procedure code is restricted by the item's general procedure code (TYP/PRC,
		// shown in Fld_1b). The national code on the next line is in turn restricted by the
		// extended code, so the two must be entered in that order.
		addFacetHistorizeRestricted(Fcx_37a[itmIndex], prc.de("EXT"), DHMMapManager.getModel(doc, "UN_CP4_TAB", 0), "CP4_CODNAM"+index_, itm.ds("TYP").de("PRC"));
		addFacetHistorizeRestricted(Fcx_37b[itmIndex], prc.de("NAT"), DHMMapManager.getModel(doc, "UN_CP4_CP3", 1), "CP4_CP3NAM", prc.de("EXT"));


		addFacetNumeric(Fld_38[itmIndex], wgt.de("NET"),"NETMASS");
		addFacetMemo(Ftx_31j[itmIndex], gds.de("DSC"),"X90*2*88");
		addFacetMemo(Ftx_31k[itmIndex], gds.de("DS3"),"X90*2*88");

		// Link
		DataSet lnk = itm_ds.ds("LNK");
		addFacetText(Fld_40[itmIndex], lnk.de("TPT"), "X40");
		addFacetText(Fld_40s[itmIndex], lnk.de("SLN"), "N4");
		// Supplementary units
		String uom_lookup1 = "UOM_COD [UN3] * 20; UOM_DSC"+index_+" 250";
		if ("4".equals(index_)) { uom_lookup1 = "UOM_COD [UN3] * 20; UOM_DSC 250; UOM_DSC2 250"; }
		if ("5".equals(index_)) { uom_lookup1 = "UOM_COD [UN3] * 20; UOM_DSC 250; UOM_DSC2 250; UOM_DSC3 250"; }
		// Supplementary unit rank 1 feeds box 41. Ranks 2 and 3 are fetched near the end of this
		// method for the two additional units.
		DataSet ds_sup = getSupDataSet(name, tar, 1);
		addFacetHistorize(Fcx_41a[itmIndex], ds_sup.de("COD"), DHMMapManager.getModel(doc, "UN_UOM_TAB", 0), uom_lookup1);
		addFacetNumeric(Fld_41b[itmIndex], ds_sup.de("QTY"),"SUP");

		// 42
		addFacetNumeric(Fld_42[itmIndex], tar.de("PRI"),"NMU");

		//--- 46: from VIT
		addFacetNumeric(Fld_46[itmIndex], itm_ds.ds("VIT").de("STV"),"NMU");

		// This part holds the eight tax lines (its LIN lines) as well as the item's total amount
		// and mode of payment.
		DataSet tax = itm_ds.ds("TAX");

		System.out.println("=============== initItmFacets(String name) " +name+ " ds(TAX) ");
		// Resets the fallback mode before rank 1 is requested. Without this reset, a fallback
		// chosen for CUR would carry over into the NEW lines, or into a later binding.
		checkAll = false;
		int rnk = 1;
		System.out.println("=============== getTaxDataSet  " +name+ " ds(TAX) ");
		// rnk goes from 1 to 8, one step per row group. Each returned line supplies the COD, BSE,
		// RAT, AMT and MOP values for the fields whose digit matches rnk.
		DataSet lin = getTaxDataSet(name, tax, rnk);rnk++;

		addFacetText(Fld_47a1[itmIndex], lin.de("COD"),"UN3");
		addFacetNumeric(Fld_47b1[itmIndex], lin.de("BSE"),"NMU");
		addFacetNumeric(Fld_47c1[itmIndex], lin.de("RAT"),"TxnRat");
		addFacetNumeric(Fld_47d1[itmIndex], lin.de("AMT"),"NMU");
		addFacetText(Fld_47e1[itmIndex],    lin.de("MOP"),"UN1");

		lin = getTaxDataSet(name, tax, rnk); rnk++;

		addFacetText(Fld_47a2[itmIndex], lin.de("COD"),"UN3");
		addFacetNumeric(Fld_47b2[itmIndex], lin.de("BSE"),"NMU");
		addFacetNumeric(Fld_47c2[itmIndex], lin.de("RAT"),"TxnRat");
		addFacetNumeric(Fld_47d2[itmIndex], lin.de("AMT"),"NMU");
		addFacetText(Fld_47e2[itmIndex],    lin.de("MOP"),"UN1");

		lin = getTaxDataSet(name, tax, rnk);  rnk++;

		addFacetText(Fld_47a3[itmIndex], lin.de("COD"),"UN3");
		addFacetNumeric(Fld_47b3[itmIndex], lin.de("BSE"),"NMU");
		addFacetNumeric(Fld_47c3[itmIndex], lin.de("RAT"),"TxnRat");
		addFacetNumeric(Fld_47d3[itmIndex], lin.de("AMT"),"NMU");
		addFacetText(Fld_47e3[itmIndex],    lin.de("MOP"),"UN1");

		lin = getTaxDataSet(name, tax, rnk); rnk++;

		addFacetText(Fld_47a4[itmIndex], lin.de("COD"),"UN3");
		addFacetNumeric(Fld_47b4[itmIndex], lin.de("BSE"),"NMU");
		addFacetNumeric(Fld_47c4[itmIndex], lin.de("RAT"),"TxnRat");
		addFacetNumeric(Fld_47d4[itmIndex], lin.de("AMT"),"NMU");
		addFacetText(Fld_47e4[itmIndex],    lin.de("MOP"),"UN1");

		lin = getTaxDataSet(name, tax, rnk); rnk++;

		addFacetText(Fld_47a5[itmIndex], lin.de("COD"),"UN3");
		addFacetNumeric(Fld_47b5[itmIndex], lin.de("BSE"),"NMU");
		addFacetNumeric(Fld_47c5[itmIndex], lin.de("RAT"),"TxnRat");
		addFacetNumeric(Fld_47d5[itmIndex], lin.de("AMT"),"NMU");
		addFacetText(Fld_47e5[itmIndex],    lin.de("MOP"),"UN1");

		lin = getTaxDataSet(name, tax, rnk); rnk++;

		addFacetText(Fld_47a6[itmIndex], lin.de("COD"),"UN3");
		addFacetNumeric(Fld_47b6[itmIndex], lin.de("BSE"),"NMU");
		addFacetNumeric(Fld_47c6[itmIndex], lin.de("RAT"),"TxnRat");
		addFacetNumeric(Fld_47d6[itmIndex], lin.de("AMT"),"NMU");
		addFacetText(Fld_47e6[itmIndex],    lin.de("MOP"),"UN1");

		lin = getTaxDataSet(name, tax, rnk);	rnk++;

		addFacetText(Fld_47a7[itmIndex], lin.de("COD"),"UN3");
		addFacetNumeric(Fld_47b7[itmIndex], lin.de("BSE"),"NMU");
		addFacetNumeric(Fld_47c7[itmIndex], lin.de("RAT"),"TxnRat");
		addFacetNumeric(Fld_47d7[itmIndex], lin.de("AMT"),"NMU");
		addFacetText(Fld_47e7[itmIndex],    lin.de("MOP"),"UN1");

		lin = getTaxDataSet(name, tax, rnk); 	rnk++;

		addFacetText(Fld_47a8[itmIndex], lin.de("COD"),"UN3");
		addFacetNumeric(Fld_47b8[itmIndex], lin.de("BSE"),"NMU");
		addFacetNumeric(Fld_47c8[itmIndex], lin.de("RAT"),"TxnRat");
		addFacetNumeric(Fld_47d8[itmIndex], lin.de("AMT"),"NMU");
		addFacetText(Fld_47e8[itmIndex],    lin.de("MOP"),"UN1");

		// The total and its mode of payment are read from TAX itself, not from any LIN line, so
		// they are not counted as a ninth rank.
		addFacetNumeric(Fld_47f[itmIndex], tax.de("AMT"),"NMU");
		addFacetText(Fld_47g[itmIndex], tax.de("MOP"),"UN1");


		// Valuation data
		DataSet vit = itm_ds.ds("VIT");
		DataSet inv = vit.ds("INV");
		DataSet amt = inv.ds("AMT");
		DataSet cur = inv.ds("CUR");
		addFacetNumeric(Fld_Vit_Inv_Amt_Fcx[itmIndex],  amt.de("FCX"),"OthCurVal");
		// One currency lookup string serves all six cost rows. uom_lookup1 is overwritten here
		// with wider columns (35 and 200) for the additional units, after box 41 has already been
		// bound with the earlier form. uom_lookup2 differs from uom_lookup1 only in where the
		// asterisk sits, after the description column instead of after the code.
		String cur_lookup = "CUR_COD [UN3] * 35; CUR_DSC"+index_+" [X35] 220";
		uom_lookup1 = "UOM_COD [UN3] * 35; UOM_DSC"+index_+" [X35] 200";
		String uom_lookup2 = "UOM_COD [UN3] 35; UOM_DSC"+index_+" [X35] * 200";
		if ("4".equals(index_)) {
			cur_lookup = "CUR_COD [UN3] * 35; CUR_DSC [X35] 220; CUR_DSC2 [X35] 220";
			uom_lookup1 = "UOM_COD [UN3] * 35; UOM_DSC [X35] 200; UOM_DSC2 [X35] 200";
			uom_lookup2 = "UOM_COD [UN3] 35; UOM_DSC [X35] * 200; UOM_DSC2 [X35] 200";
		}
		if ("5".equals(index_)) {
			cur_lookup = "CUR_COD [UN3] * 35; CUR_DSC [X35] 220; CUR_DSC2 [X35] 220; CUR_DSC3 [X35] 220";
			uom_lookup1 = "UOM_COD [UN3] * 35; UOM_DSC [X35] 200; UOM_DSC2 [X35] 200; UOM_DSC3 [X35] 200";
			uom_lookup2 = "UOM_COD [UN3] 35; UOM_DSC [X35] * 200; UOM_DSC2 [X35] 200; UOM_DSC3 [X35] 200";
		}
		// All six currency-code fields use the same UN_CUR_TAB model at column 0 and the same
		// cur_lookup string. They differ only in the data they are bound to.
		addFacetHistorize(Fcx_Vit_Inv_Cur_Cod[itmIndex], cur.de("COD"), DHMMapManager.getModel(doc, "UN_CUR_TAB", 0), cur_lookup);
		addFacetNumeric(Fld_Vit_Inv_Cur_Rat[itmIndex],  cur.de("RAT"),"RAT");
		addFacetNumeric(Fld_Vit_Inv_Amt_Nmu[itmIndex],  amt.de("NMU"),"NMU");

		DataSet efr = vit.ds("EFR");
		amt = efr.ds("AMT");
		cur = efr.ds("CUR");
		addFacetNumeric(Fld_Vit_Efr_Amt_Fcx[itmIndex], amt.de("FCX"),"OthCurVal");
		addFacetHistorize(Fcx_Vit_Efr_Cur_Cod[itmIndex], cur.de("COD"), DHMMapManager.getModel(doc, "UN_CUR_TAB", 0), cur_lookup);
		addFacetNumeric(Fld_Vit_Efr_Cur_Rat[itmIndex],  cur.de("RAT"),"RAT");
		addFacetNumeric(Fld_Vit_Efr_Amt_Nmu[itmIndex], amt.de("NMU"),"NMU");

		DataSet ifr = vit.ds("IFR");
		amt = ifr.ds("AMT");
		cur = ifr.ds("CUR");
		addFacetNumeric(Fld_Vit_Ifr_Amt_Fcx[itmIndex],  amt.de("FCX"),"OthCurVal");
		addFacetHistorize(Fcx_Vit_Ifr_Cur_Cod[itmIndex], cur.de("COD"), DHMMapManager.getModel(doc, "UN_CUR_TAB", 0), cur_lookup);
		addFacetNumeric(Fld_Vit_Ifr_Cur_Rat[itmIndex],  cur.de("RAT"),"RAT");
		addFacetNumeric(Fld_Vit_Ifr_Amt_Nmu[itmIndex],  amt.de("NMU"),"NMU");

		DataSet ins = vit.ds("INS");
		amt = ins.ds("AMT");
		cur = ins.ds("CUR");
		addFacetNumeric(Fld_Vit_Ins_Amt_Fcx[itmIndex],  amt.de("FCX"),"OthCurVal");
		addFacetHistorize(Fcx_Vit_Ins_Cur_Cod[itmIndex], cur.de("COD"), DHMMapManager.getModel(doc, "UN_CUR_TAB", 0), cur_lookup);
		addFacetNumeric(Fld_Vit_Ins_Cur_Rat[itmIndex],  cur.de("RAT"),"RAT");
		addFacetNumeric(Fld_Vit_Ins_Amt_Nmu[itmIndex],  amt.de("NMU"),"NMU");

		DataSet otc = vit.ds("OTC");
		amt = otc.ds("AMT");
		cur = otc.ds("CUR");
		addFacetNumeric(Fld_Vit_Otc_Amt_Fcx[itmIndex],  amt.de("FCX"),"OthCurVal");
		addFacetHistorize(Fcx_Vit_Otc_Cur_Cod[itmIndex], cur.de("COD"), DHMMapManager.getModel(doc, "UN_CUR_TAB", 0), cur_lookup);
		addFacetNumeric(Fld_Vit_Otc_Cur_Rat[itmIndex],  cur.de("RAT"),"RAT");
		addFacetNumeric(Fld_Vit_Otc_Amt_Nmu[itmIndex],  amt.de("NMU"),"NMU");

		DataSet ded = vit.ds("DED");
		amt = ded.ds("AMT");
		cur = ded.ds("CUR");
		addFacetNumeric(Fld_Vit_Ded_Amt_Fcx[itmIndex],  amt.de("FCX"),"OthCurVal");
		addFacetHistorize(Fcx_Vit_Ded_Cur_Cod[itmIndex],  cur.de("COD"), DHMMapManager.getModel(doc, "UN_CUR_TAB", 0), cur_lookup);
		addFacetNumeric(Fld_Vit_Ded_Cur_Rat[itmIndex],  cur.de("RAT"),"RAT");
		addFacetNumeric(Fld_Vit_Ded_Amt_Nmu[itmIndex],  amt.de("NMU"),"NMU");

		// CIF and total costs are bound here, but initRules disables both for both slots.
		addFacetNumeric(Fld_Vit_Cif[itmIndex], vit.de("CIF"),"NMU");
		addFacetNumeric(Fld_Vit_Cst[itmIndex], vit.de("CST"),"NMU");

		// Additional supplementary units
		ds_sup = getSupDataSet(name, tar, 2);
		// The code field reads the UN_UOM_TAB model through column 0 and the name field through
		// column 1, while both are bound to the same rank-2 line.
		addFacetHistorize(Fcx_Vit_Su1_Cod[itmIndex], ds_sup.de("COD"), DHMMapManager.getModel(doc, "UN_UOM_TAB", 0), uom_lookup1);
		addFacetHistorize(Fcx_Vit_Su1_Nam[itmIndex], ds_sup.de("NAM"), DHMMapManager.getModel(doc, "UN_UOM_TAB", 1), uom_lookup2);
		addFacetNumeric(Fld_Vit_Su1_Qty[itmIndex], ds_sup.de("QTY"),"SUP");
		// Rank 3 fills the second additional unit in the same way that rank 2 fills the first.
		ds_sup = getSupDataSet(name, tar, 3);
		addFacetHistorize(Fcx_Vit_Su2_Cod[itmIndex], ds_sup.de("COD"), DHMMapManager.getModel(doc, "UN_UOM_TAB", 0), uom_lookup1);
		addFacetHistorize(Fcx_Vit_Su2_Nam[itmIndex], ds_sup.de("NAM"), DHMMapManager.getModel(doc, "UN_UOM_TAB", 1), uom_lookup2);
		addFacetNumeric(Fld_Vit_Su2_Qty[itmIndex], ds_sup.de("QTY"),"SUP");
	}

	/**
	 * Returns supplementary-unit line sup_nbr from the SUP lines under data, cast to
	 * DS_AuditSupNew when name is "NEW" and to DS_AuditSup otherwise. Unlike getTaxDataSet, it has
	 * no fallback, so an exception from at() or from the cast goes straight to initItmFacets.
	 */
	private DataSet getSupDataSet(String name, DataSet data, int sup_nbr) {

		KNumberedSubDataSet sds_sup = (KNumberedSubDataSet)data.ds("SUP");
		DataSet ds_sup;
		if (name.equals("NEW")) {
			ds_sup = (DS_AuditSupNew)sds_sup.at(sup_nbr);
		}
		else {
			ds_sup = (DS_AuditSup)sds_sup.at(sup_nbr);
		}
		return ds_sup;
	}

	/**
	 * Makes the header, identification and computed fields read-only, and disables the declared
	 * item's goods and valuation inputs. Most of the re-assessed item's goods inputs are left
	 * enabled, and the re-assessed item gets two rules. Tax lines are disabled on their data
	 * lines, through getDocument(1) to getDocument(8), not on the screen fields.
	 */
	public void initRules() {

		DataSet itm = getAttachedDataSet();

		// These fields come from the document header and from the assessment, registration and
		// receipt of the item. None of them can be edited on this page.
		Fld_2a.setEnabled(false);
		Ftx_2b.setEnabled(false);

		Fld_IdeYea.setEnabled(false);
		Fld_IdeSer.setEnabled(false);
		Fld_IdeNbr.setEnabled(false);
		Fdt_IdeDat.setEnabled(false);
		fld_AdtCatCod.setEnabled(false);
		fld_AdtCatDsc.setEnabled(false);

		Fld_Ad.setEnabled(false);
		Fld_Ae.setEnabled(false);
		Fld_Af.setEnabled(false);
		Fld_Bg.setEnabled(false);
		Fld_Be.setEnabled(false);
		Fld_Be2.setEnabled(false);
		Fld_Bl.setEnabled(false);
		Fld_Bi.setEnabled(false);
		Fld_Bj.setEnabled(false);
		Fcx_1a.setEnabled(false);
		Fld_1b.setEnabled(false);
		Fcx_Aa.setEnabled(false);
		Fcx_Ab.setEnabled(false);
		Ftx_2b.setEnabled(false);
		Fld_SitPay.setEnabled(false);
		Fld_SitAmt.setEnabled(false);

		// Rules that are the same for both slots come after the slot-specific branch. Only slot 1
		// gets rules attached.
		for (int itmIndex = 0; itmIndex < 2; itmIndex++) {

			// Slot 0 reads its tax lines under CUR and slot 1 under NEW, matching the names that
			// initFacets passes to initItmFacets.
			DataSet tax = itmIndex == 0 ? itm.ds("CUR").ds("TAX") : itm.ds("NEW").ds("TAX");
			KNumberedSubDataSet sds_tax = (KNumberedSubDataSet)tax.ds("LIN");

			KNumberedSubDocument lin = null;

			// Tax lines are read-only for both the current and the re-assessed item
			for (int i = 1; i <= 8; i++) {
				// Both sides of the if make the same call. This relies on getDocument returning a
				// line for every rank from 1 to 8, because lin is used without a null check.
				if (itmIndex == 0) lin = sds_tax.getDocument(i); else lin = sds_tax.getDocument(i);
				lin.de("COD").setEnabled(false);
				lin.de("BSE").setEnabled(false);
				lin.de("RAT").setEnabled(false);
				lin.de("AMT").setEnabled(false);
				lin.de("MOP").setEnabled(false);
			}

			Fld_32[itmIndex].setEnabled(false);

			// The declared item is fully read-only. In the re-assessed item, the commodity code,
			// packages, origin, masses, descriptions, transport document, supplementary units,
			// foreign amounts and currency codes stay enabled here.
			if (itmIndex == 0){
				Fld_33a[itmIndex].setEnabled(false);
				Fld_33b[itmIndex].setEnabled(false);
				Fld_33c[itmIndex].setEnabled(false);
				Fld_33d[itmIndex].setEnabled(false);
				Fld_33e[itmIndex].setEnabled(false);

				Fld_31e[itmIndex].setEnabled(false);
				Fcx_31f[itmIndex].setEnabled(false);
				Fcx_34a[itmIndex].setEnabled(false);
				Fld_34b[itmIndex].setEnabled(false);

				Fld_35[itmIndex].setEnabled(false);
				Fcx_36[itmIndex].setEnabled(false);
				Fcx_31g[itmIndex].setEnabled(false);
				Fcx_37a[itmIndex].setEnabled(false);
				Fcx_37b[itmIndex].setEnabled(false);
				Fld_38[itmIndex].setEnabled(false);
				Ftx_31j[itmIndex].setEnabled(false);
				Ftx_31k[itmIndex].setEnabled(false);
				Fld_40[itmIndex].setEnabled(false);
				Fld_40s[itmIndex].setEnabled(false);
				Fcx_41a[itmIndex].setEnabled(false);
				Fld_41b[itmIndex].setEnabled(false);

				Fld_Vit_Inv_Amt_Fcx[itmIndex].setEnabled(false);
				Fld_Vit_Efr_Amt_Fcx[itmIndex].setEnabled(false);
				Fld_Vit_Ifr_Amt_Fcx[itmIndex].setEnabled(false);
				Fld_Vit_Ins_Amt_Fcx[itmIndex].setEnabled(false);
				Fld_Vit_Otc_Amt_Fcx[itmIndex].setEnabled(false);
				Fld_Vit_Ded_Amt_Fcx[itmIndex].setEnabled(false);
				Fcx_Vit_Inv_Cur_Cod[itmIndex].setEnabled(false);
				Fcx_Vit_Efr_Cur_Cod[itmIndex].setEnabled(false);
				Fcx_Vit_Ifr_Cur_Cod[itmIndex].setEnabled(false);
				Fcx_Vit_Ins_Cur_Cod[itmIndex].setEnabled(false);
				Fcx_Vit_Otc_Cur_Cod[itmIndex].setEnabled(false);
				Fcx_Vit_Ded_Cur_Cod[itmIndex].setEnabled(false);
			} else if (itmIndex == 1) {
				// R_OpenTar is attached to the re-assessed HS code with number 130, so changing
				// that code in slot 1 is what triggers the rule.
				this.addRule(itm.ds("NEW").ds("TAR").ds("HSC").de("NB1"), new R_OpenTar(itm), 130);
				// R_ChkDec is attached to the item's declarant code for the DATA_VERIFY event, and
				// receives both the working-paper document and the item.
				this.addRule(itm.ds("DEC").de("COD"), new R_ChkDec((D_WrkPaper) getDocument(), (DS_AuditSadItm) itm), KernelEventConstants.DATA_VERIFY.getID());
			}
			// The item price, statistical value, tax total, exchange rates and national-currency
			// amounts are disabled in both slots, so the re-assessed side accepts foreign amounts
			// and codes but not these values.
			Fld_42[itmIndex].setEnabled(false);
			Fld_46[itmIndex].setEnabled(false);

			Fld_47f[itmIndex].setEnabled(false);
			Fld_47g[itmIndex].setEnabled(false);

			Fld_Vit_Cif[itmIndex].setEnabled(false);
			Fld_Vit_Cst[itmIndex].setEnabled(false);
			Fld_Vit_Inv_Cur_Rat[itmIndex].setEnabled(false);
			Fld_Vit_Efr_Cur_Rat[itmIndex].setEnabled(false);
			Fld_Vit_Ifr_Cur_Rat[itmIndex].setEnabled(false);
			Fld_Vit_Ins_Cur_Rat[itmIndex].setEnabled(false);
			Fld_Vit_Otc_Cur_Rat[itmIndex].setEnabled(false);
			Fld_Vit_Ded_Cur_Rat[itmIndex].setEnabled(false);
			Fld_Vit_Inv_Amt_Nmu[itmIndex].setEnabled(false);
			Fld_Vit_Efr_Amt_Nmu[itmIndex].setEnabled(false);
			Fld_Vit_Ifr_Amt_Nmu[itmIndex].setEnabled(false);
			Fld_Vit_Ins_Amt_Nmu[itmIndex].setEnabled(false);
			Fld_Vit_Otc_Amt_Nmu[itmIndex].setEnabled(false);
			Fld_Vit_Ded_Amt_Nmu[itmIndex].setEnabled(false);

		}
	}
	/**
	 * Builds three view buttons with identical icons, all of them hidden. Each button raises event
	 * 1030 on the document, and the only difference between them is the Integer passed with the
	 * event: 1, 2 or 3.
	 */
	private KButton[] initButton() {
		KButton[] taxDetailButton = new KButton[3];
		taxDetailButton[0] = new KButton() {
			public void actionPerformed() {
				D_WrkPaper doc = (D_WrkPaper)getDocument();
				// For example, the button in slot 0 sends Integer 1 together with 1030, and the
				// button in slot 1 sends Integer 2.
				doc.fire(new KernelEvent(new Integer(1), 1030));
			}
		};
		taxDetailButton[1] = new KButton() {
			public void actionPerformed() {
				D_WrkPaper doc = (D_WrkPaper)getDocument();
				doc.fire(new KernelEvent(new Integer(2), 1030));
			}
		};
		taxDetailButton[2] = new KButton() {
			public void actionPerformed() {
				D_WrkPaper doc = (D_WrkPaper)getDocument();
				doc.fire(new KernelEvent(new Integer(3), 1030));
			}
		};
		// Each button starts hidden, so it stays invisible until changeTotalLabel asks for it.
		for (int i=0;i<3;i++){
			taxDetailButton[i].setIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/Btn_View_Normal.gif"),
					30,18));
			taxDetailButton[i].setPressedIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/Btn_View_Pressed.gif"),
					30,18));
			taxDetailButton[i].setRolloverIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/Btn_View_Rollover.gif"),
					30,18));
			taxDetailButton[i].setDisabledIcon(IconResourcer.getScaledBaseIcon(IconResourcer.getIcon("img/Btn_View_Disabled.gif"),
					30,18));
			taxDetailButton[i].setRolloverEnabled(true);
			taxDetailButton[i].setVisible(false);
		}
		return taxDetailButton;
	}

	/**
	 * Shows or hides the tax-detail button of one slot together with the shared tax-count label.
	 * For example, flgMore true, slot 1 and taxCount 11 show the slot-1 button and the label "(11
	 * taxes)". A later call with false hides the label again, even if the call is for the other
	 * slot, because both slots share it. itmIndex must be 0, 1 or 2.
	 */
	public void changeTotalLabel(boolean flgMore, int itmIndex, int taxCount) {
		taxDetailButton[itmIndex].setVisible(flgMore);
		if(flgMore) {			
			// The count is inserted as a number and only the word "taxes" is translated, so the
			// parentheses and the order of the text stay the same in every language.
			this.labTotalItem.setText("("+taxCount+" "+ lng("taxes") +")");
			this.labTotalItem.setVisible(true);
			taxDetailButton[itmIndex].setVisible(flgMore);
		}
		else {
			this.labTotalItem.setVisible(false);
			taxDetailButton[itmIndex].setVisible(false);
		}
	}

	/**
	 * Translates a caption through the un.asypca message bundle. It is static so that the static
	 * defaultCmpLabel can use it during class initialization.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca" , property);
	}

}
