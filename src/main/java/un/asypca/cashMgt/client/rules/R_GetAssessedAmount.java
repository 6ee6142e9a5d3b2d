/*
 * Validates an audit case file key entered on a cash management document and fills in the case
 * details. If year, series or number in CSE is blank, the derived case fields are cleared.
 * Otherwise the key goes to server event 1028 and the returned case file is checked for a failed
 * read, a raised objection and a company mismatch. On success the balance, audit type, reference
 * and date are copied into the document, and cases that need a refund or are already paid are
 * flagged. Errors are attached to the key fields and the error window is shown; one shared
 * instance serves every event.
 */
package un.asypca.cashMgt.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asypca.cashMgt.D_cashMgt;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_GetAssessedAmount extends Rule{
	
	/**
	 * Created on the first call to sharedInstance and reused after that; it holds no per-event
	 * state.
	 */
	private static R_GetAssessedAmount instance;

	/**
	 * Private, so sharedInstance is the only way to get the rule.
	 */
	private R_GetAssessedAmount() {
	}

	public static final R_GetAssessedAmount sharedInstance() {

		if (instance == null) {
			instance = new R_GetAssessedAmount();
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public void apply(KernelEvent e) {
		D_cashMgt doc=(D_cashMgt) e.getData().getDocument();
		DataSet cse = doc.ds("CSE");
		System.out.println(">>>>>>>>>>>>>>>>> R_GetAssessedAmount <<<<<<<<<<<<<<<<<<<<");
		System.out.println(">>>>>>>>>>>                 1                <<<<<<<<<<<<<");
		System.out.println(">>>>>>>>>>>>>>>>> R_GetAssessedAmount <<<<<<<<<<<<<<<<<<<<");
		// A key with any blank part cannot identify a case, so the old case details are cleared
		// and no server call is made.
		if (cse.de("YEA").getString("").equals("") || cse.de("SER").getString("").equals("") || cse.de("NBR").getString("").equals("") )
		{	
			resetCasefileInfo(doc);

		}else{
			// A fresh DataSet with only an IDE segment holding the three key parts is built, so
			// the server event receives just the key.
			DataSet source = new DataSet();
			DataSet ide = source.seg("IDE");
			ide.add("YEA").copyFrom(doc.ds("CSE").de("YEA"));
			ide.add("SER").copyFrom(doc.ds("CSE").de("SER"));
			ide.add("NBR").copyFrom(doc.ds("CSE").de("NBR"));
			// server event reading the assessed audit case file
			TransactionEvent te = doc.applyMiddleEvent(1028,source);
			// cleanCheck holds the identification code, the key parts and the company. It is
			// passed to setError together with the target field for the mandatory-company,
			// objection and incompatible-company errors.
			MessageDestination cleanCheck = getList(new MessageDestination[] { doc.ds("IDE").de("COD"),
					doc.ds("CSE").de("YEA"), doc.ds("CSE").de("SER"),doc.ds("CSE").de("NBR"),doc.ds("CMP").de("COD") });
			
			// md targets the identification code and the case key, and carries most errors; md1
			// targets only the company field.
			MessageDestination md = getList(new MessageDestination[] { doc.ds("IDE").de("COD"),
					doc.ds("CSE").de("YEA"), doc.ds("CSE").de("SER"),doc.ds("CSE").de("NBR") });
			
			MessageDestination md1 = getList(new MessageDestination[] { doc.ds("CMP").de("COD") });
			DataSet dest = te.getResult();
			// With no result the rule stops here, leaving fields and messages untouched.
			if(dest == null)
			{
				System.out.println(">>>>>>>>>>>>>>>>> R_GetAssessedAmount <<<<<<<<<<<<<<<<<<<<");
				System.out.println(">>>>>>>>>>>           dest == null           <<<<<<<<<<<<<");
				System.out.println(">>>>>>>>>>>>>>>>> R_GetAssessedAmount <<<<<<<<<<<<<<<<<<<<");
				return;
			}
			DocumentRead_Item item = (DocumentRead_Item) dest.getContent();
			// type 3: the read failed
			if (item.getType() == 3) {
				resetCasefileInfo(doc);
				setError(md, lng("Audit Case File not assessed or Audit Case File inexistent"),KernelEventConstants.DATA_VERIFY);
				if (!doc.isErrorWindowVisible()) {
					doc.setErrorWindowVisible(true);
				}
				return;
			}else{
				System.out.println(">>>>>>>>>>>>>>>>> R_GetAssessedAmount <<<<<<<<<<<<<<<<<<<<");
				System.out.println(">>>>>>>>>>>                 3                <<<<<<<<<<<<<");
				System.out.println(">>>>>>>>>>>>>>>>> R_GetAssessedAmount <<<<<<<<<<<<<<<<<<<<");
				DataSet normal=item.getDataSet();
				// When the read item has no data set, all checks and copies are skipped and only
				// the final error-window check runs.
				if(normal != null){
					boolean companyIncompatible = false;
					String cmpCode = doc.ds("CMP").de("COD").getString("").trim();
					String caseCompany = normal.ds("CMP").de("COD").getString("").trim();
					String status = normal.ds("ADT").de("STA").getString("").trim();	
					System.out.println(">>>>>>>>>>>>>>>>> R_GetAssessedAmount <<<<<<<<<<<<<<<<<<<<");
					System.out.println(">>>>>>>>>>>                 4                <<<<<<<<<<<<<");
					System.out.println(">>>>>>>>>>>>>>>>> R_GetAssessedAmount <<<<<<<<<<<<<<<<<<<<");
					

					// companyIncompatible becomes true when a company is entered and differs from the
					// case file's company.
					if (!cmpCode.equals("")) {
						if (!cmpCode.equals(caseCompany))
							companyIncompatible = true;
						
					}
					
					if (!cmpCode.equals("")) {
						if (!cmpCode.equals(caseCompany))
							companyIncompatible = true;
						
					}
					
					// With no company entered, a case file that has a company raises "Company is
					// mandatory" and counts as incompatible. For example, an entered "" against a
					// case company "C1" gives the error and then a reset below. When both are
					// blank, the case is compatible.
					if (cmpCode.equals("")) {
						if (caseCompany.equals(""))
							companyIncompatible = false;
						else {
							setError(md1, lng("Company is mandatory"),cleanCheck, KernelEventConstants.DATA_VERIFY);
							if (!caseCompany.equals(""))
								companyIncompatible = true;
						}
					}

					// This check runs before the company check, so an objection message wins when
					// both apply. It matches the trimmed status exactly.
					if(status.equals("Objection raised")){
						resetCasefileInfo(doc);
						setError(md, lng("Audit Case File cannot be paid, an objection to assessment was raised!"),cleanCheck,KernelEventConstants.DATA_VERIFY);
						if (!doc.isErrorWindowVisible()) {
							doc.setErrorWindowVisible(true);
						}
						return;
					}

					if (companyIncompatible) {
						resetCasefileInfo(doc);
						setError(md, lng("Company and Audit Case File incompatible"),cleanCheck, KernelEventConstants.DATA_VERIFY);
						if (!doc.isErrorWindowVisible()) {
							doc.setErrorWindowVisible(true);
						}
						return;
					}

					// The previous and current balance both start from the case file's balance,
					// read as an NMU amount that defaults to zero.
					doc.ds("BAL").de("PRE").tryToSetContent(GlobalConfigUtilities.getBigDecimal(normal.ds("FIN").ds("AMT").de("BAL"),"NMU",BigDecimal.ZERO));
					doc.ds("BAL").de("CUR").tryToSetContent(GlobalConfigUtilities.getBigDecimal(normal.ds("FIN").ds("AMT").de("BAL"),"NMU",BigDecimal.ZERO));
			
					String auditType = normal.ds("ADT").ds("TYP").de("COD").getString("").trim();
					String caseReference = normal.ds("IDE").de("REF").getString("").trim();
					doc.ds("CSE").de("TYP").setString(auditType);
					doc.ds("CSE").de("REF").setString(caseReference);
					
					doc.ds("CSE").de("DAT").tryToSetContent(normal.ds("IDE").de("DAT").getContent());
					
					String error = "";
					// tbp and bal default to zero when the amounts are absent, so a missing amount
					// never triggers the refund test.
					BigDecimal tbp =GlobalConfigUtilities.getBigDecimal(normal.ds("FIN").ds("AMT").de("TBP"),"NMU",BigDecimal.ZERO);
					BigDecimal bal =GlobalConfigUtilities.getBigDecimal(normal.ds("FIN").ds("AMT").de("BAL"),"NMU",BigDecimal.ZERO);
					String LastReceiptSerial = normal.ds("IDE").ds("RCP").de("SER").getString("");

					if(tbp.compareTo(BigDecimal.ZERO) < 0){
						error =  lng("Audit case file cannot be paid, it must be refunded");   
					}
					
					// This test runs after the refund test and overwrites its message. For
					// example, tbp -5 with a receipt serial present and bal 0 ends with "already
					// paid".
					if(!"".equals(LastReceiptSerial)){
						if(bal.compareTo(BigDecimal.ZERO) <= 0){
							error =  lng("Audit case file already paid");   
						}
					}

					// When no error is found, messages on the key fields are cleared, removing
					// errors left by an earlier entry.
					if(!"".equals(error)){
						setError(md,error,KernelEventConstants.DATA_VERIFY);
					}else{
						doc.clearMessages0(md);
					}
				}
			}

			// This also surfaces the mandatory-company error, because that path does not return
			// early.
			if (doc.hasErrors() && !doc.isErrorWindowVisible()) {
				doc.setErrorWindowVisible(true);
			}

			
		}

	}
	
	/**
	 * Clears date, reference, type and previous balance. It takes a DataSet, so it works on any
	 * document that has CSE and BAL segments.
	 */
	private void resetCasefileInfo(DataSet doc) {
				doc.ds("CSE").de("DAT").tryToSetContentNull();
				doc.ds("CSE").de("REF").tryToSetContentNull();
				doc.ds("CSE").de("TYP").tryToSetContentNull();
				doc.ds("BAL").de("PRE").tryToSetContentNull();

	}


	/**
	 * Looks up the text under the "un.asypca" message key through IntlObj.
	 */
	public static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}

}
