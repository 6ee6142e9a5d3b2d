/*
 * Validates an audit item's new tariff data and sends its declaration reference, item number, HS
 * code and invoice amount to server event 3030. The item comes either from the constructor or from
 * the page selected in the view. Because the checks are joined with &&, evaluation stops at the
 * first failing check, so only that one field gets an error. The reply is checked for a not-found
 * flag and otherwise only written to standard output, so apply changes no item data. The helpers
 * build, clear or pick item tax and supplementary-unit lines.
 */
package un.asypca.paper.client.rules;

import so.i18n.IntlObj;
import so.kernel.client.KVisualDynamicForm;
import so.kernel.client.KVisualPage;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.paper.C_WrkPaper;
import un.asypca.paper.DS_AuditSadItm;
import un.asypca.paper.DS_AuditSup;
import un.asypca.paper.DS_AuditSupNew;
import un.asypca.paper.DS_AuditTaxNew;
import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.VD_WrkPaper;
import un.asypca.paper.client.VF_PaperAuditSadItm;

/**
 * Asks the server to re-assess the taxes of an audit item. With the view constructor the item is
 * taken from the selected form on each apply; with the item constructor it is fixed.
 */
public class R_DoTaxReAssessment extends Rule implements C_WrkPaper
{
	
	private D_WrkPaper           doc;
	/**
	 * Stays null when the view constructor is used. Apply then resolves the item from the selected
	 * form.
	 */
	private DS_AuditSadItm      itm = null;
	private VD_WrkPaper          vd;
	
	public R_DoTaxReAssessment(D_WrkPaper doc, VD_WrkPaper vd)
	{
		this.doc	= doc;
		this.vd		= vd;
	}
	
	public R_DoTaxReAssessment(D_WrkPaper doc, KNumberedSubDocument itm)
	{
		this.doc	= doc;
		this.itm 	= (DS_AuditSadItm) itm;
	}
	
	public void apply(KernelEvent e)
	{
		// The item is copied into a local variable so that resolving it from the view never
		// overwrites the field. With the view constructor the selected item is looked up again on
		// every apply.
		DS_AuditSadItm itm = this.itm;
		if(itm==null)
		{
			System.out.println(">>>>>>>>>>>> I am in R_DoTaxReAssessment itm null");
			// When any other kind of form is selected, apply returns quietly and reports no error.
			if(!(vd.getSelectedForm() instanceof VF_PaperAuditSadItm))
				return;
			
			KVisualDynamicForm vf	= (KVisualDynamicForm)vd.getSelectedForm();
			KVisualPage vp	= (KVisualPage)vf.getSelectedPage();
			itm	= (DS_AuditSadItm)vp.getAttachedDataSet();
		}
		
		// Proceed only for a numbered item whose HS code parts are both valid
		if	(itm.ds("SAD").ds("ITM").de("NBR").getString("").trim().length() != 0 &&
			!checkMandatory(itm.ds("NEW").ds("TAR").ds("HSC").de("NB1")) &&
			!checkMandatory(itm.ds("NEW").ds("TAR").ds("HSC").de("NB2")))
		{
			DataSet sup = getSupDataSet("NEW", itm.ds("NEW").ds("TAR"), 1);
			
			// The invoice amount and the tariff preference schemes must be filled,
			// and a supplementary unit code needs a quantity
			if	(!checkMandatorydAmount(itm.ds("NEW").ds("VIT").ds("INV").ds("AMT").de("FCX")) &&
				!checkMandatory(itm.ds("NEW").ds("TAR").ds("PRC").de("EXT")) &&
				!checkMandatory(itm.ds("NEW").ds("TAR").ds("PRC").de("NAT")) &&
				(sup.de("COD") == null ||
				sup.de("COD").getString("").trim().equals("") ||
				!checkMandatorydAmount(sup.de("QTY"))))
			{
				// Fields that receive the error messages
				MessageDestination md = getList(new MessageDestination[] {doc.ds("CMP").de("COD"), 
						doc.ds("TMP").ds("SAD").ds("CUO").de("COD"),
						doc.ds("TMP").ds("SAD").ds("REG").de("SER"),
						doc.ds("TMP").ds("SAD").ds("REG").de("YER"),
						doc.ds("TMP").ds("SAD").ds("REG").de("NBR")});
				
				// Do the tax re-assessment
				TransactionEvent te;

				// Create DataSet
				DataSet source = new DataSet();
				// The request mirrors the server's layout: IDE.CUO.COD, IDE.REG SER/NBR/DAT with
				// DAT typed as a date, SAD.ITM.NBR, TAR.HSC NB1/NB2, and FCX at the top level.
				DataSet ide = source.seg("IDE");
				DataSet cuo = ide.seg("CUO");
						cuo.add("COD");
				DataSet reg = ide.seg("REG");
						reg.add("SER");
						reg.add("NBR");
						reg.add("DAT").setDateType();
						
				DataSet sad = source.seg("SAD");
				DataSet itmS = sad.seg("ITM");
						itmS.add("NBR");
						
				DataSet tar = source.seg("TAR");
				DataSet hsc = tar.seg("HSC");
						hsc.add("NB1");
						hsc.add("NB2");
						
				source.add("FCX");

				// The item number is used twice: as the request's item number and as the index
				// into the reply's numbered ITM set.
				Integer art = itm.ds("SAD").ds("ITM").de("NBR").getContentInteger();
				source.ds("IDE").ds("CUO").de("COD").tryToSetContent(itm.ds("CUO").de("COD").getContent());
				source.ds("IDE").ds("REG").de("SER").tryToSetContent(itm.ds("REG").de("SER").getContent());
				source.ds("IDE").ds("REG").de("NBR").tryToSetContent(itm.ds("REG").de("NBR").getContent());
				source.ds("IDE").ds("REG").de("DAT").tryToSetContent(itm.ds("REG").de("DAT").getContent());
				source.ds("SAD").ds("ITM").de("NBR").tryToSetContent(art);

				source.de("FCX").tryToSetContent(itm.ds("NEW").ds("VIT").ds("INV").ds("AMT").de("FCX").getContent());
				
				System.out.println("XXXXXXX R_DoTaxReAssessement ITEM BEFORE TAX.AMT: "+itm.ds("CUR").ds("TAX").de("AMT").getContent());
				
				source.ds("TAR").ds("HSC").de("NB1").tryToSetContent(itm.ds("NEW").ds("TAR").ds("HSC").de("NB1").getContent());
				source.ds("TAR").ds("HSC").de("NB2").tryToSetContent(itm.ds("NEW").ds("TAR").ds("HSC").de("NB2").getContent());

				// All six reference values must be non-empty before the server is called. CMP.COD
				// is checked here but not sent. When any value is missing, only a console line is
				// printed and no error is set.
				if(!doc.ds("CMP").de("COD").getString("").equals("") && 
						!itm.ds("CUO").de("COD").getString("").equals("") && 
						!itm.ds("REG").de("SER").getString("").equals("") && 
						!itm.ds("REG").de("NBR").getString("").equals("") && 
						!itm.ds("REG").de("DAT").getString("").equals("") && 
						!itm.ds("SAD").ds("ITM").de("NBR").getString("").equals(""))
				{
					te = doc.applyMiddleEvent(3030, source);
					if(te.getException()==null && te.getResult()!=null)
					{
						// Only the exact content "False" marks the reference as unknown. A missing
						// FOUND is treated as found.
						if(te.getResult().de("FOUND").getContent() != null && te.getResult().de("FOUND").getContent().equals("False")) {
							setError(md, lng("This declaration reference is invalid"), KernelEventConstants.DATA_VERIFY);
							return;
						}
						else {
							DataSet decl = te.getResult();
							
							System.out.println("XXXXXXXX JORDAN TEST TAX PULL XXXXXXXX I am in R_DoTaxReAssessement CUO.COD: "+decl.ds("IDE").ds("CUO").de("COD").getContent());
						
							KNumberedSubDataSet sadDocItm_sds = (KNumberedSubDataSet)decl.ds("ITM");
							// Reads the reply's declaration item with the same number as the audit
							// item.
							KNumberedSubDocument sadDocItm = sadDocItm_sds.at(art);
							
							System.out.println("XXXXXXX R_DoTaxReAssessement ITEM FCX: "+sadDocItm.ds("VIT").ds("INV").ds("AMT").de("FCX").getContent());
							System.out.println("XXXXXXX R_DoTaxReAssessement ITEM NMU: "+sadDocItm.ds("VIT").ds("INV").ds("AMT").de("NMU").getContent());
							System.out.println("XXXXXXX R_DoTaxReAssessement ITEM AFTER TAX.AMT: "+sadDocItm.ds("TAX").de("AMT").getContent());
						}
					}
					else
					{
						// Server failures are reported on every field in the message destination
						// list.
						setError(md, lng("System error: Server exception in rule import un.asypca.paper.client.rules.R_GetDeclItem"), e);
					}
				}
				else
					System.out.println(">>>>>>>>>>>> I am in R_DoTaxReAssessment out");
			}
			else
			{
				// Only a failure in the amount, preference or supplementary checks opens the error
				// window. A failure in the item number or HS code checks ends apply without
				// opening it.
				doc.setErrorWindowVisible(true);
				return;
			}
		}
	}
    
	/**
	 * Returns true when the field is invalid and sets the error on it at the same time. Any field
	 * must be non-blank. NB1 must have exactly 8 characters after trimming, so "1234567" fails.
	 * NB2 must have 2 or 3 characters, so "01" passes and "0001" fails.
	 */
	public boolean checkMandatory(DataField df)
    {
        if(df.getContent() == null || df.getString("").trim().equals("")){
            setError(df, df.getHumanName() + ", " + lng("input required"), KernelEventConstants.DATA_VERIFY);
            return true;
        }
        else if("NB1".equals(df.getName())){
        	if(df.getString("").trim().length()!=8){
        		setError(df, df.getHumanName() + ", " + lng("input required"), KernelEventConstants.DATA_VERIFY);
        		return true;
        	}        	
        }
        else if("NB2".equals(df.getName())){
        	if(df.getString("").trim().length()==2 || df.getString("").trim().length()==3){}
        	else{
        		setError(df, df.getHumanName() + ", " + lng("input required"), KernelEventConstants.DATA_VERIFY);
        		return true;
        	}        	
        }
        
        return false;
    }
    
	public boolean checkMandatorydAmount(DataField df)
    {
        // A zero amount counts as missing: 0.00 returns true with an "input required" error, just
        // like null or blank content.
        if(df.getContent() == null || df.getDouble(0.00) == 0.00 || df.getString("").trim().equals("")){
            setError(df, df.getHumanName() + ", " + lng("input required"), KernelEventConstants.DATA_VERIFY);
            return true;
        }
        
        return false;
    }
    
    private static String lng(String property)
	{
		return IntlObj.createMessage("un.asypca",property);
	}
    
    /**
     * Builds a new set whose numbered LIN lines use DS_AuditTaxNew, empties it, then copies the
     * item's NEW.TAX.LIN lines into it.
     */
    private DataSet saveItemTaxes(DS_AuditSadItm itm) {
        DataSet result = new DataSet();
        result.numberedItm("LIN", new DS_AuditTaxNew());

        KNumberedSubDataSet tmp_itm_tax_sds = (KNumberedSubDataSet) result.ds("LIN");
        KNumberedSubDataSet itm_tax_sds = (KNumberedSubDataSet) itm.ds("NEW").ds("TAX").ds("LIN");
        // clean up tmp_itm_tax_sds
        for(int j=1; j<=tmp_itm_tax_sds.countDocuments(); j++) {
            tmp_itm_tax_sds.deleteDocument(j);
        }
        // Copy itm taxes into tmp itemp
        tmp_itm_tax_sds.tryToSetContent(itm_tax_sds);
        return result;
    }

    private void clearItemTaxes(DS_AuditSadItm itm) {
        KNumberedSubDataSet itm_tax_sds = (KNumberedSubDataSet) itm.ds("NEW").ds("TAX").ds("LIN");
        // clear the first eight tax lines of the item
        for(int j=1; j<=8; j++) {
            DS_AuditTaxNew tax = (DS_AuditTaxNew)itm_tax_sds.at(j);
            tax.de("COD").tryToSetContent(null);
            tax.de("BSE").tryToSetContent(null);
            tax.de("RAT").tryToSetContent(null);
            tax.de("AMT").tryToSetContent(null);
            tax.de("MOP").tryToSetContent(null);
        }
    }
    
    /**
     * The name "NEW" casts the line to DS_AuditSupNew and any other name to DS_AuditSup. Either
     * way, line sup_nbr of the SUP set is returned.
     */
    private DataSet getSupDataSet(String name, DataSet data, int sup_nbr){
    	
    	DataSet ds_sup = null;
    	KNumberedSubDataSet sds_sup = (KNumberedSubDataSet)data.ds("SUP");
    	
    	if(name.equals("NEW"))
    		ds_sup = (DS_AuditSupNew)sds_sup.at(sup_nbr);
    	else
    		ds_sup = (DS_AuditSup)sds_sup.at(sup_nbr);
    	
    	return ds_sup;
    	
    }

}
