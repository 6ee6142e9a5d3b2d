/*
 * Page for a single note. It binds a date field, two X35 text fields for the author's full name
 * and user name, and a memo for the description to the attached note dataset, then lays them out
 * under two title stripes. All four fields are taken from ElfVisualPage's shared field pool.
 */
package un.asypca.plan.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.client.elf.ElfVisualPage;
import so.kernel.core.DataSet;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.plan.D_Plan;

/**
 * Visual representation of the NOT segment
 */
public class VP_Note extends AWVisualTemplate {
    //--------------------------------------------
    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }

    // Fields declaration ..........................................................................

    private transient ElfField F_AUT_NAM = ElfVisualPage.elfFieldPool.getElfField();
    private transient ElfField F_AUT_USR = ElfVisualPage.elfFieldPool.getElfField();
    private transient ElfField F_DAT = ElfVisualPage.elfFieldPool.getElfField();
    private transient ElfField F_DSC = ElfVisualPage.elfFieldPool.getElfField();


    //---------------------------------------------------------------------------------------------

    public VP_Note() {
        super("pca.plan.note", 937, 958);
        initVisualControlsI18n();
    }



    public void initFacets() {
        D_Plan doc = (D_Plan) getDocument();
        DataSet note = getAttachedDataSet();
        // Each facet ties a pooled field to a DataField of the attached note, so
        // getAttachedDataSet must already be set when this runs.
        addFacetDate(F_DAT, note.de("DAT"), "Date");
        addFacetText(F_AUT_NAM, note.ds("AUT").de("NAM"), "X35");
        addFacetText(F_AUT_USR, note.ds("AUT").de("USR"), "X35");
        addFacetMemo(F_DSC, note.de("DSC"));
    }


    public void initRules() {
       this.getAttachedDataSet();

    }

    public void initVisualControls() {
        addTitleStripe(0, 0, 500, 25, lng("Note"));
        
      
        // Shifts every row up by 62 pixels; for example, the date label lands at y 112-62 = 50,
        // below the 25-pixel title stripe at 0.
        int top = -62;
        add(  84, 112+top, 408, 20, lng("Date"));
        add(  84, 136+top, 408, 20, F_DAT, lng("Date"));
        add( 512,  92+top, 290, 20, lng("Full Name"));
        add( 512, 123+top, 290, 20, F_AUT_NAM, lng("Full Name"));
        add( 512, 145+top, 290, 20, lng("User Name"));
        add( 512, 162+top, 290, 20, F_AUT_USR, lng("User Name"));
        addTitleStripe( 84, 200+top, 836, 25, lng("Description"));
        // The description memo spans the same 836-pixel width as its stripe and starts at y 235-62
        // = 173, 700 pixels tall.
        add(  84, 235+top, 836, 700, F_DSC, lng("Description"));
    }
}
