package un.asypca.paper.client;

import so.kernel.client.Zoomable;

import un.adtcommons.client.visual.KVisualDocument;
import un.asypca.paper.C_WrkPaper;

public class VD_WrkPaper extends KVisualDocument implements C_WrkPaper, Zoomable {
}
