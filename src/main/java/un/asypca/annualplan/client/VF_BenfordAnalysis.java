/*
 * Visual form for the Benford analysis, named from the localized "Benford Analysis" text. It adds
 * a single VP_BenAnalysis page and returns false when asked whether the tabbed pane is always
 * visible.
 */
package un.asypca.annualplan.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/**
 * Benford's Analysis VisualForm
 *
 */
public class VF_BenfordAnalysis extends VisualForm {
	public VF_BenfordAnalysis() {
		super();
		 setName(lng("Benford Analysis"));
	}

	/**
     * initialize pages
     */
    protected void initializePages() {
        VP_BenAnalysis ben = new VP_BenAnalysis();
        addPage(ben);
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }
    
    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }
}
