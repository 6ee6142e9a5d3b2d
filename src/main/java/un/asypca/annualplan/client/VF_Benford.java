/*
 * Visual form named with the localized "Statistical Analysis" text. It holds a single VP_Benford
 * page and reports that its tabbed pane need not always be shown.
 */
package un.asypca.annualplan.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * form holding the statistical analysis page
 *
 */
public class VF_Benford extends VisualForm {
	public VF_Benford() {
		 setName(lng("Statistical Analysis"));
	}

	/**
     * initialize pages
     */
    protected void initializePages() {
        VP_Benford vp_ben = new VP_Benford();
        addPage(vp_ben);
    
    }

    public boolean isTabbedPaneAlwaysVisible() {
    	return false;
    }
    
    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }
}
