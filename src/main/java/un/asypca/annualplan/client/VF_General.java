/*
 * Visual form titled with the localized "Annual plan" text. It holds a single VP_Gsg page and does
 * not require its tabbed pane to be always visible.
 */
package un.asypca.annualplan.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

public class VF_General extends VisualForm {
	public VF_General() {
		super();
		setName(lng("Annual plan"));
	}

	/**
     * initialize pages
     */
     public void initializePages() {
        VP_Gsg vp_Gsg = new VP_Gsg();
        addPage(vp_Gsg);
     }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }
    
    private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
