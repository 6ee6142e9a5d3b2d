package un.asypca.paper.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;
import un.asypca.paper.C_WrkPaper;

/**
 * Visual document for the working paper: the general form, the audited items, the assessment,
 * the remaining taxes and the action sheet.
 */
public class VD_WrkPaper extends KVisualDocument implements C_WrkPaper, Zoomable {

	public VD_WrkPaper() {
		super();

		setTitle(lng("Audit Working Paper"));
	}

	/**
	 * initialize forms
	 *
	 */
	public void initializeForms() {
		addForm(new VF_PaperGeneral());
		addForm(new VF_PaperAuditSadItm());
		addForm(new VF_PaperAsmt());
		addForm(new VF_PaperRemTax());
		addForm(new VF_PaperActionSheet());
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}

}
