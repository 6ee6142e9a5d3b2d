/*
 * Visual side of the annual plan document. It sets a localized title and adds three forms in a
 * fixed order: the general plan form, the statistical analysis form and the Benford analysis form.
 */
package un.asypca.annualplan.client;

import so.i18n.IntlObj;
import so.kernel.client.Zoomable;
import so.kernel.core.events.NotifyEvent;

import un.adtcommons.client.visual.KVisualDocument;
import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;

 public class VD_AnnualPlan extends KVisualDocument implements C_AnnualPlan, Zoomable {

	public VD_AnnualPlan() {
		super();

		setTitle(lng("Annual Plan Document"));
	}

	/**
 	* initialize forms
 	*
 	*/
	public void initializeForms() {
		VF_General vf_General = new VF_General();
		addForm(vf_General);

		VF_Benford vf_ben = new VF_Benford();
		addForm(vf_ben);
		addForm(new VF_BenfordAnalysis());
	}

	/**
 	* initialize rules
 	*
 	*/
	protected void initRules() {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

	}

	/**
 	* notification from server
 	*
 	* @param evt notify event
 	*/
	@Override
	protected void notificationFromServer(NotifyEvent evt) {
		super.notificationFromServer(evt);
	}

	@Override
	protected void justOpened() {
		super.justOpened();
	}

	/**
	 * Passes the English wording as the key, together with "un.asypca", to IntlObj.createMessage.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}

}
