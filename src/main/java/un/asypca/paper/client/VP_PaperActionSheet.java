package un.asypca.paper.client;

import un.adtcommons.client.visual.AWVisualTemplate;

public class VP_PaperActionSheet extends AWVisualTemplate {
	public VP_PaperActionSheet() {
		super("asypca", 950, 510);
		initVisualControlsI18n();
	}

	public void updateProcedureComboBox() {
	}
}
