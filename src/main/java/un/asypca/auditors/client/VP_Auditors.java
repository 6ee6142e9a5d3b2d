/*
 * Builds the auditor page. initVisualControls places captions and inputs at fixed positions, and
 * initFacets binds each input to a D_Auditors data element, mostly with a format code. initRules
 * disables the status, working-paper and workload fields so they only display values. The location
 * combo starts with a single empty choice. updateCustomsUnits later fetches the customs units
 * through middle event 3027, keeps the table in table_units and rebinds the combo to LOC.
 */
package un.asypca.auditors.client;

import java.util.ArrayList;

import javax.swing.JComboBox;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.TransactionEvent;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJComboBox;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;

public class VP_Auditors extends AWVisualTemplate implements C_Auditors 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Text inputs come from the inherited elfFieldPool; Fld_Loc is a plain Swing combo box, bound
	 * through VisualFacetJComboBox instead of addFacetText.
	 */
	private transient ElfField
		Fld_Cod=elfFieldPool.getElfField(),	
		Fld_Nam=elfFieldPool.getElfField();
		 private transient JComboBox<String> Fld_Loc=new JComboBox<String>();
		private transient ElfField
		Fld_Eml=elfFieldPool.getElfField(),
		Fld_Tel=elfFieldPool.getElfField(),
		Fld_Sec=elfFieldPool.getElfField(),	
		Fld_Sta=elfFieldPool.getElfField(),	
		Fld_Dcl=elfFieldPool.getElfField(),
		Fld_Wld=elfFieldPool.getElfField(),
		Fld_Wrn=elfFieldPool.getElfField(),
		Fld_Chf=elfFieldPool.getElfField(),
		Fld_Sup=elfFieldPool.getElfField();
     /**
      * Customs-unit rows from the last load that returned data; column 1 holds the code shown in
      * the combo. It starts as an empty array, not null, and keeps its old rows when a later load
      * returns nothing.
      */
     public transient 
	 String[][] table_units=new String[0][]; 
		
	/************************************************************************
	 * Constructor: Called at Document construction time.
	 ************************************************************************/

	public VP_Auditors()
	{
		super("asypca",480,470);
		initVisualControlsI18n();
	}	

	/************************************************************************
	 * Initialize page control visual elements and their placement
	 ************************************************************************/

	@Override
	public void initVisualControls()
	{
		// In each pair, the caption sits 20 units above its input in the same column, e.g. caption
		// y 135 and field y 155.
		addTitleStripeAndFlag(0,0,430,25,lng("Auditor"));
		addTitledBorder(10,105,420,200,lng("Information"));		
		add(20,135,190,20,lng("Team Code"));
		add(20,155,190,20,Fld_Sec,lng("Team Code"));	
		
		add(20,175,200,20,lng("Auditor's username"));
		add(20,195,250,20,Fld_Cod,lng("Auditor's username"));
	
		add(310,175,108,20,lng("Status"));
		add(310,195,108,20,Fld_Sta,lng("Status"));
		
		add(20,215,190,20,lng("Auditor's full name"));
		add(20,235,190,20,Fld_Nam,lng("Auditor's full name"));
		
		add(220,215,190,20,lng("Location"));
		add(220,235,198,20,Fld_Loc,lng("Auditor's location"));
		
		add(20,255,190,20,lng("Email"));
		add(20,275,190,20,Fld_Eml,lng("Email address"));
	
		add(220,255,190,20,lng("Telephone"));
		add(220,275,198,20,Fld_Tel,lng("Telephone"));
		
		addTitledBorder(10,335,420,170,lng("Current Activity and Settings"));
		add(20,365,250,20,lng("Number of audits / working papers"));		
		add(20,385,100,20,Fld_Dcl,lng("Current Number of working papers"));

		add(310,365,110,20,lng("Workload"));		
		add(310,385,108,20,Fld_Wld,lng("Current Workload"));
		// Fld_Wrn, Fld_Sup and Fld_Chf have no separate caption; they are bound as checkboxes in
		// initFacets.
		add(20,415,250,20,Fld_Wrn,lng("Receive Notification"));					
		
		add(20,445,250,20,Fld_Sup,lng("Manager"));
		add(20,475,250,20,Fld_Chf,lng("Senior Auditor/Team leader "));
	}

	@Override
	public void initFacets()
	{
		// The cast requires the page to be attached to a D_Auditors document, otherwise it throws
		// ClassCastException.
		D_Auditors doc=(D_Auditors)getDocument();
		addFacetText(Fld_Sec,doc.de("TMC"),"UX17");
		addFacetText(Fld_Cod,doc.de("COD"),"AX32");
		addFacetText(Fld_Nam,doc.de("NAM"),"AX35");
		// The combo starts with one empty entry until updateCustomsUnits supplies the loaded
		// codes.
		ArrayList<String> unit_list = new ArrayList<String>(); 
		unit_list.add("");
		addVisualFacet(new VisualFacetJComboBox(doc.de("LOC"),Fld_Loc,true,unit_list));
		addFacetText(Fld_Eml,doc.de("EML"),"AX35");		
		addFacetText(Fld_Tel,doc.de("TEL"),"N15");
		addFacetText(Fld_Sta,doc.de("STA"),"AX15");
		addFacetText(Fld_Dcl,doc.de("DCL"),"AX15");
		addFacetText(Fld_Wld,doc.de("WLD"),"AX15");
		addFacetCheckBox(Fld_Wrn,doc.de("WRN"));
		addFacetCheckBox(Fld_Sup,doc.de("SUP"));
		addFacetCheckBox(Fld_Chf,doc.de("CHF"));		
	}	
	
	@Override
	public void initRules(){	
			
		
		// These three fields stay disabled so the user can see them but not edit them.
		Fld_Sta.setEnabled(false);
		Fld_Dcl.setEnabled(false);
		Fld_Wld.setEnabled(false);	
		
	}

	
	/**
	 * Rebuilds the location choices from the server. If the call, its result or RES_UNT is
	 * missing, the rows already in table_units are reused. Example: rows {"1","U01","Port"} and
	 * {"2","U02","Air"} give the choices "", "U01" and "U02".
	 */
	public void updateCustomsUnits()
	{				
		Document doc = super.getDocument();			
		DataSet source = new DataSet();
		int col_cod = 1,col_dsc = 2;					
		
		// Each link of the result chain is checked before the cast, because any of them may be
		// null.
		TransactionEvent te = doc.applyMiddleEvent(3027, source); // load the customs units
		if ((te != null) && (te.getResult()!= null)  && (te.getResult().de("RES_UNT")!= null)){
			table_units = (String[][])te.getResult().de("RES_UNT").getContent();		
		}
		// setting up JComboBox options
		Fld_Loc.removeAllItems(); 
		// The combo items are cleared, and each call adds a new VisualFacetJComboBox for LOC with
		// this list.
		ArrayList<String> units = new ArrayList<String>(); 
		units.add("");			
		if (table_units!= null){
			for (String[]unit : table_units)
			{
				// Only column 1 is read, so every row needs at least two entries.
				units.add(unit[col_cod]);		
			}
		}
		addVisualFacet(new VisualFacetJComboBox(doc.de("LOC"),Fld_Loc,true,units));	
		
	}
		
	private static String lng(String property){
		return IntlObj.createMessage("un.asypca", property);
	}
	
	
	
}
