/*
 * Lays out the plan page and binds its four identification fields to IDE in D_Plan. The fields
 * come from the static field pool, are placed with labels in initVisualControls and bound in
 * initFacets. initRules then disables them, so the plan's identification can be seen but not
 * typed. The notes of the plan have no fields on this page.
 */
package un.asypca.plan.client;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.client.elf.ElfVisualPage;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.plan.D_Plan;

/**
 * The single page of the plan form: the plan's identification, shown read-only (the server gives
 * it when the plan is stored).
 */
public class VP_Plan extends AWVisualTemplate {
	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}

	/**
	 * Taken from the pool through ElfVisualPage by name; transient, so they are not serialized
	 * with the page.
	 */
	private transient ElfField Fld_IdeYea = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField Fld_IdeSer = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField Fld_IdeNbr = ElfVisualPage.elfFieldPool.getElfField();
	private transient ElfField Fdt_IdeDat = ElfVisualPage.elfFieldPool.getElfField();

	public VP_Plan() {
		super("asypca", 950, 510);
		initVisualControlsI18n();
	}

	public void initVisualControls() {
		addTitleStripe(0, 0, 500, 25, lng("Annual PCA Plan"));
		addTitledBorder(10, 45, 490, 80, lng("Identification"));
		add(20, 70, 60, 20, lng("Year"));
		add(20, 90, 60, 20, Fld_IdeYea, lng("Plan year"));
		add(90, 70, 50, 20, lng("Serial"));
		add(90, 90, 30, 20, Fld_IdeSer, lng("Plan serial letter"));
		add(150, 70, 100, 20, lng("Number"));
		add(150, 90, 100, 20, Fld_IdeNbr, lng("Plan number"));
		add(270, 70, 100, 20, lng("Date"));
		add(270, 90, 100, 20, Fdt_IdeDat, lng("Plan date"));
	}

	public void initFacets() {
		D_Plan doc = (D_Plan) getDocument();
		// These are the same formats the working paper uses for its case file reference.
		addFacetText(Fld_IdeYea, doc.ds("IDE").de("YEA"), "N4");
		addFacetText(Fld_IdeSer, doc.ds("IDE").de("SER"), "UN1");
		addFacetText(Fld_IdeNbr, doc.ds("IDE").de("NBR"), "N6");
		addFacetDate(Fdt_IdeDat, doc.ds("IDE").de("DAT"), "Date");
	}

	/**
	 * All four fields are disabled, so they only show the identification already held in IDE.
	 */
	public void initRules() {
		Fld_IdeYea.setEnabled(false);
		Fld_IdeSer.setEnabled(false);
		Fld_IdeNbr.setEnabled(false);
		Fdt_IdeDat.setEnabled(false);
	}
}
