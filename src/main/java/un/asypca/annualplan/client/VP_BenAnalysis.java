/*
 * Page that shows the parameters of one Benford test and a read-only table of its results.
 * initVisualControls lays out the labels and, through getTableListItem, creates the table inside a
 * titled panel. initFacets then binds the labels to fields of the BEN data set and the table to
 * the ANA sub data set. The table must exist before initItemTableFacets runs, because that method
 * uses jt without a null check. setCompanyVisible and setHSVisible choose which of the two
 * overlapping label groups is shown.
 */
package un.asypca.annualplan.client;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJInteger;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.KLabel;

import un.adtcommons.client.swing.VisualFacetJTableSDSImpl;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.annualplan.client.benford.BenTable;

public class VP_BenAnalysis extends AWVisualTemplate implements C_AnnualPlan {

	/**
	 * Holds one alignment and one width per table column. Both arrays have seven entries, matching
	 * columnNames, dataNames and the facet array, and are passed to customizeTable together.
	 */
	private int[] table_align = new int[] { SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT };
	private int[] table_columns = new int[] { 20, 20, 40, 20, 40, 40, 40 };

	private transient KLabel Fld_CmpCod = new KLabel();
	private transient KLabel Fld_CmpNam = new KLabel();
	private transient KLabel Fld_HSCod = new KLabel();

	private transient KLabel cmpLbl = new KLabel("Company:");
	private transient KLabel HSLbl = new KLabel("HS:");
	private transient KLabel invLbl = new KLabel("Targeted Variable:");
	private transient KLabel inv = new KLabel();

	JPanel tablePanel = null;

	/**
	 * Headers line up by index with dataNames, so column 0, "Digit ", shows ANA.DIG and column 6
	 * shows ANA.ZST.
	 */
	String[] columnNames =
	 { lng("Digit "), 
		lng("Count"),
		lng("Actual"), 
		lng("Benford"), 
		lng("Nigrini's MAD"), 
		lng("Difference"), 
		lng("Z-stat") };

	Object[] dataNames =
			{ "ANA.DIG", "ANA.CNT", "ANA.ACT", "ANA.BEN", "ANA.UPR", "ANA.DIF", "ANA.ZST" };
	
	BenTable jt = null;
	JScrollPane sp = null;

	private String invoice = "";
	private String hs = "";
	private String cmp = "";

	/**
	 * @return returns the string
	 */

	public String getInvoice() {
		return invoice;
	}

	/**
	 * sets invoice
	 */
	public void setInvoice(String i) {
		invoice = i;
	}

	/**
	 * @return returns the string
	 */

	public String getHs() {
		return hs;
	}

	/**
	 * sets hs
	 */
	public void setHs(String i) {
		hs = i;
	}

	/**
	 * @return returns the string
	 */

	public String getCmp() {
		return cmp;
	}

	/**
	 * sets company
	 */
	public void setCmp(String i) {
		cmp = i;
	}

	public VP_BenAnalysis() {
		super("asypca", 950, 510);
		initVisualControlsI18n();
	}

	/**
	 * initialize VisualControls
	 */
	public void initVisualControls() {
		addTitleStripeAndFlag(0, 0, 950, 24, lng("Benford analysis page"));
		add(10, 30, 100, 24, lng("Test Parameters:"));

		// The company labels and the HS labels below use the same positions, (10,60) and (120,60),
		// and the visibility setters decide which group is seen.
		add(10, 60, 100, 24, cmpLbl);
		add(120, 60, 100, 24, Fld_CmpCod);
		add(240, 60, 200, 24, Fld_CmpNam);

		add(10, 60, 100, 24, HSLbl);
		add(120, 60, 100, 24, Fld_HSCod);
		add(10, 90, 100, 24, invLbl);
		add(120, 90, 100, 24, inv);

		// The table goes into a 940 by 430 panel at (10,130), built by the overridden
		// getTitledBorder.
		tablePanel = getTitledBorder(10, 130, 940, 430, "Statistical analysis table");
		getTableListItem(tablePanel);

	}

	/**
	 * initialize rules
	 */
	public void initRules() {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		doc.ds("BEN");
	}

	/**
	 * These two colours are handed to BenTable along with the default label font and colours.
	 */
	private Color evenColor = new Color(237, 243, 254);
	private Color oddColor = new Color(204, 200, 250);

	/**
	 * Builds the table only once. The first call creates jt, wraps it in a scroll pane and adds
	 * that pane to pan. Later calls return the same table and ignore pan.
	 */
	public JTable getTableListItem(JPanel pan) {
		if (jt == null) {
			jt = new BenTable(getDefaultJLabelFont(), 20, true, evenColor, oddColor, getDefaultJLabelBackground(), getDefaultJLabelForeground()) {
				private static final long serialVersionUID = 1L;

				// Every cell is read-only, whatever the bound data allows.
				@Override
				public boolean isCellEditable(int row, int column) {
					return false;

				}
			};

			jt.setRowHeight(22);

			jt.setFocusable(true);
			jt.setEnabled(true);
			jt.setDragEnabled(true);
			// The table, the viewport and the scroll pane are all non-opaque, so the panel behind
			// them shows through.
			jt.setOpaque(false);
			sp = new JScrollPane(jt);
			sp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			pan.add(sp);
			sp.getViewport().setOpaque(false);

			sp.setOpaque(false);
			// The scroll pane gets a fixed 930 by 400 area inside the 940 by 430 panel, and its
			// preferred size is set to match.
			sp.setBounds(0, 0, 930, 400);
			sp.setSize(930, 400);
			sp.setPreferredSize(sp.getSize());
		}
		return jt;
	}

	public void initFacets() {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

		DataSet ben = doc.ds("BEN");

		// Company code and name come from BEN.CMP, the HS code from BEN.HSC and the targeted
		// variable from BEN.TMP.INV.
		addFacet(Fld_CmpCod, ben.ds("CMP").de("COD"));
		addFacet(Fld_CmpNam, ben.ds("CMP").de("NAM"));
		addFacet(Fld_HSCod, ben.de("HSC"));
		addFacet(inv, ben.ds("TMP").de("INV"));
		initItemTableFacets();
	}

	public void initItemTableFacets() {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		// The ANA data set must be a SubDataSet, or this cast throws ClassCastException.
		SubDataSet ana_sds = (SubDataSet) doc.ds("ANA");

		DataField d = new DataField("ANA", ds("ANA"));
		jt.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Seven facets, one per column: an integer facet for the digit and text-field facets for
		// the other six.
		VisualFacet[] visualFacet =
				new VisualFacet[] 
						{ new VisualFacetJInteger(ana_sds,
								new JTextField()), 
							new VisualFacetJTextField(ana_sds, new JTextField()),
							new VisualFacetJTextField(ana_sds, new JTextField()), 
							new VisualFacetJTextField(ana_sds, new JTextField()),
							new VisualFacetJTextField(ana_sds, new JTextField()), 
							new VisualFacetJTextField(ana_sds, new JTextField()),
							new VisualFacetJTextField(ana_sds, new JTextField()) };

		addVisualFacet(new VisualFacetJTableSDSImpl(d, jt, columnNames, dataNames, visualFacet, true, false, null, null, null, null));
		// Widths and alignments are applied after the facet has been attached to the table.
		jt.customizeTable(table_columns, table_align);

	}

	@Override
	public JPanel getTitledBorder(int x, int y, int width, int height, String text) {
		JPanel border = new JPanel();
		border.setOpaque(false);
		// The position goes through calculateNewX and calculateNewY, while the width and height
		// stay as given. The panel gets a one-pixel blue line and a black SansSerif title, and it
		// is added to the page before being returned.
		border.setBounds(this.calculateNewX(x), this.calculateNewY(y), width, height);
		
		Color colorLine = Color.blue;
		int thickness = 1;
		Border base = BorderFactory.createLineBorder(colorLine, thickness);
		Font font = Font.decode("SansSerif");
		Color colorLabel = Color.black;

		Border b = BorderFactory.createTitledBorder(base, text, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, font, colorLabel);

		border.setBorder(b);
		this.addPageControl(border);
		return border;
	}

	public void setCompanyVisible(boolean visible) {

		Fld_CmpCod.setVisible(visible);
		Fld_CmpNam.setVisible(visible);
		cmpLbl.setVisible(visible);
	}

	public void setHSVisible(boolean visible) {

		Fld_HSCod.setVisible(visible);
		HSLbl.setVisible(visible);
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}

}
