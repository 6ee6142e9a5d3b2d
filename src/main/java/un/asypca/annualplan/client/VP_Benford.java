package un.asypca.annualplan.client;

import un.adtcommons.client.visual.AWVisualTemplate;

public class VP_Benford extends AWVisualTemplate {
	public VP_Benford() {
		super("asypca", 950, 510);
		initVisualControlsI18n();
	}
}
