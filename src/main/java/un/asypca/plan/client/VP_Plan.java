package un.asypca.plan.client;

import un.adtcommons.client.visual.AWVisualTemplate;

public class VP_Plan extends AWVisualTemplate {
	public VP_Plan() {
		super("asypca", 950, 510);
		initVisualControlsI18n();
	}
}
