/*
 * Builds a Swing form for an annual plan document: identification and plan period fields at the
 * top, a TMP edit row for one plan line, and a table showing the ITM sub-dataset of lines. Users
 * fill TMP and press case buttons that fire kernel events on TMP; newLine, updateLine, approveLine
 * and updateAllLine copy TMP into ITM lines, regroup the lines by company code and clear TMP. The
 * table popup loads a line back into TMP for editing, deletes a line, or shows its details in a
 * dialog. The updateAction and updateAllAction flags are shared by these paths: they decide which
 * buttons show, which popup items are enabled and whether the duplicate company check runs. Table
 * rows count from 0 while ITM ranks count from 1, so row r is always rank r+1. initVisualControls
 * must create the table before initFacets binds it.
 */
package un.asypca.annualplan.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KOuterPage;
import so.kernel.client.elf.ElfField;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.VisualFacetJInteger;
import so.kernel.core.client.facets.VisualFacetJTableSDS;
import so.kernel.core.client.facets.VisualFacetJTextField;
import so.swing.IconResourcer;
import so.swing.KButton;
import so.swing.KOptionPane;

import un.adtcommons.client.swing.KEndOfTransactionDialog;
import un.adtcommons.client.swing.KTable;
import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.DS_Itm;
import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.sharedUtils.ServerDate;

public class VP_Gsg extends AWVisualTemplate implements C_AnnualPlan, ActionListener {

	private static final long serialVersionUID = 1L;

	//flags used to update case file
	private boolean updateAllAction = false;
	/**
	 * Set by findlineToUpdate when a line is loaded into TMP, cleared by updateLine, approveLine
	 * and updateAllLine. While true, New and Clear are hidden and Refresh shown, a left click
	 * disables popup Update and Delete, and checkInList skips its duplicate company scan.
	 */
	private boolean updateAction = false;
	private boolean deleteAction = false;

	//identification and period fields
	private transient ElfField Fld_IdeYea = elfFieldPool.getElfField();
	private transient ElfField Fld_IdeSer = elfFieldPool.getElfField();
	private transient ElfField Fld_IdeNbr = elfFieldPool.getElfField();
	private transient ElfField Fld_IdeRef = elfFieldPool.getElfField();
	private transient ElfField Fdt_IdeDat = elfFieldPool.getElfField();
	private transient ElfField Fdt_DatBeg = elfFieldPool.getElfField();
	private transient ElfField Fdt_DatEnd = elfFieldPool.getElfField();

	//temp case file data
	private transient ElfField Fld_TmpTmcCod = elfFieldPool.getElfField();
	/**
	 * Edit buffer for one plan line, bound to the TMP data set by initFacets; initRules disables
	 * the name, description, week count and approval fields, so they only display values.
	 */
	private transient ElfField Fld_TmpTmcDsc = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpTypCod = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpTypDsc = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpUntCod = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpUntNam = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpCmpCod = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpCmpNam = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpDatBeg = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpDatEnd = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpDatWks = elfFieldPool.getElfField();
	private transient ElfField Fld_TmpApv = elfFieldPool.getElfField();

	//button
	private transient KButton Btn_CseAdd = createCaseButton("New", 1034);
	/**
	 * All five buttons are built by createCaseButton with distinct event ids;
	 * toggleNewButtonVisibility and toggleUpdAllButtonVisibility decide which of them are visible.
	 */
	private transient KButton Btn_CseUpd = createCaseButton("Refresh", 1035);
	private transient KButton Btn_CseApv = createCaseButton("Forward", 1036);
	private transient KButton Btn_CseDel = createCaseButton("Clear", 1037);
	private transient KButton Btn_CseAll = createCaseButton("Save", 1038);

	private transient KTable itemTable;
	private JScrollPane sp;

	public MenuItem menuItem;

	// Here we define the popupMenu.
	private JMenuItem itemView;
	private JMenuItem itemDel;
	private JMenuItem itemUpd;
	private JPopupMenu popupMenu;

	// Listeners of the popup
	private MouseAdapter popupMenuListener;

	private int[] tableAlign = {0,0,0,0,0,0,0,0,0,0,0}; // 0 => centered String renderer, otherwise Double renderer
	/**
	 * Maximum widths in pixels by column index. tableAlign, tableColumns, columnNames, dataNames
	 * and the facet array in initItemTableFacets are index-aligned and must all keep eleven
	 * entries, since customizeItemTable loops over tableColumns.length and reads tableAlign with
	 * the same index.
	 */
	private int[] tableColumns = {40,140,200,70,200,40,40,75,75,70,40};
	String[] columnNames = { lng("Line "), lng("Company code"), lng("Company name"),lng("Team code"), lng("Team desc."), lng("Type"), lng("Unit"), lng("Start date"),lng("End date"), lng("Nbr. of weeks") , lng("Ind")};
	/**
	 * Data paths read from a line for each column, in column order; keys.RNK is the line rank, the
	 * others name the same fields that newLine writes into a line.
	 */
	Object[] dataNames ={ "keys.RNK", "CMP.COD", "CMP.NAM", "TMC.COD", "TMC.DSC" , "TYP" , "UNT" , "PLA.DAT.BEG" , "PLA.DAT.END" , "PLA.DAT.WKS" , "APV" };

	/**
	 * Must run once the table has its eleven columns, because getColumn(i) is called for indexes 0
	 * to 10. getDefaultRenderer hands back the single renderer registered for the class, so
	 * centering it in one pass affects every column given it; with all tableAlign entries 0, all
	 * eleven columns share one centered String renderer.
	 */
	public void customizeItemTable() {
		TableColumnModel tab = itemTable.getColumnModel();
		itemTable.setGridColor(Color.LIGHT_GRAY);

		itemTable.getTableHeader().setReorderingAllowed(false);
		TableColumnModel cm = itemTable.getColumnModel();
		cm.setColumnMargin(1);
		itemTable.setColumnModel(cm);
		for(int i = 0; i < tableColumns.length;i++) {
			// Columns are fixed: no user resizing and a cap at tableColumns[i], e.g. column 2,
			// company name, is at most 200 pixels wide.
			tab.getColumn(i).setResizable(false);
			tab.getColumn(i).setMaxWidth(tableColumns[i]);
			DefaultTableCellRenderer tcr = (DefaultTableCellRenderer) 
					itemTable.getDefaultRenderer(tableAlign[i] == 0 ? String.class : Double.class);
					if (tableAlign[i] == 0) {
						tcr.setHorizontalAlignment(DefaultTableCellRenderer.CENTER); // horizontal alignment
						tcr.setHorizontalTextPosition(DefaultTableCellRenderer.CENTER); // horizontal text position
					}
					tab.getColumn(i).setCellRenderer(tcr);
		}
		itemTable.setBackground(Color.WHITE);
		itemTable.setFont(new Font("Arial", Font.PLAIN, 12));
	}

	public VP_Gsg() {
		super("asypca",950,510);
		initVisualControlsI18n();
	}

	/**
	 * Places all components at fixed coordinates on a 950-wide page: identification and assessment
	 * period boxes at the top, the TMP edit row in bordered groups below, the case buttons, then
	 * the line table.
	 */
	public void initVisualControls() {
		int y = 84;
		int y2 = 500;
		int h = 20;
		int hb = 1;

		addTitleStripeAndFlag(0,0,950,24,lng("Annual plan general information"));

		addTitledBorder(10, hb+PADDING+20, 935, 500 + PADDING + BOTTOM_PADDING, ""); // main border

		addTitledBorder(15, hb+PADDING+40, 410+RIGHT_PADDING, 108+ PADDING + BOTTOM_PADDING, lng("Identification")); // border 1
		addTitledBorder(455, hb+PADDING+40, 485, 108 + PADDING + BOTTOM_PADDING, lng("Assessment Period")); // border 1

		//Identification
		add(35,hb+PADDING+63,150,24,lng("Annual plan ID") ); //label
		add(35,hb+PADDING+83, 60, h, this.Fld_IdeYea, lng("Year of annal plan")); // Year of annal plan
		add(102,hb+PADDING+83, 20, h, this.Fld_IdeSer, lng("Serial letter of annal plan")); // Series
		add(130,hb+PADDING+83, 100, h, this.Fld_IdeNbr, lng("Annual plan number")); // Number

		add(238,hb+PADDING+63,150,24,lng("Date") ); //label
		add(238,hb+PADDING+83, 100, h, this.Fdt_IdeDat, lng("Date of annal plan")); // Date

		add(35,hb+PADDING+114,150,24,lng("Reference number") );
		add(35,hb+PADDING+138, 200, h, this.Fld_IdeRef, lng("Reference number")); // Reference Number

		//Assessment Period
		add(475,hb+PADDING+63,80,24,lng("Start") );
		add(610,hb+PADDING+63,80,24,lng("End") );
		add(475,hb+PADDING+83, 100, h, this.Fdt_DatBeg, lng("Plan start date"));
		add(590,hb+PADDING+83, 25, h, lng("To") );
		add(610,hb+PADDING+83, 100, h, this.Fdt_DatEnd, lng("Plan end date"));

		//Update Case File
		addTitledBorder(17, hb+PADDING+190, 921, 70 + PADDING + BOTTOM_PADDING, ""); // border 6

		//company
		addTitledBorder(24, hb+PADDING+200, 222, 50 + PADDING + BOTTOM_PADDING, "Company"); // border 2
		add(34,hb+PADDING+218, 150, 20, this.Fld_TmpCmpCod, lng("Company code") );
		add(34,hb+PADDING+248, 202, 20, this.Fld_TmpCmpNam, lng("Company name") );

		//Team
		addTitledBorder(252, hb+PADDING+200, 173, 50 + PADDING + BOTTOM_PADDING, "Team"); // border 3
		add(262,hb+PADDING+218, 150, 20, this.Fld_TmpTmcCod, lng("Team code") );
		add(262,hb+PADDING+248, 153, 20, this.Fld_TmpTmcDsc, lng("Team description") );

		//Audit Type
		addTitledBorder(431, hb+PADDING+200, 222, 50 + PADDING + BOTTOM_PADDING, "Audit type");
		add(441,hb+PADDING+218, 60, 20, this.Fld_TmpTypCod, lng("Audit type - code") );
		add(511,hb+PADDING+218, 130, 20, this.Fld_TmpTypDsc, lng("Audit type - description") );
		
		add(441,hb+PADDING+248, 60, 20, this.Fld_TmpUntCod, lng("Referred unit - code") );
		add(511,hb+PADDING+248, 130, 20, this.Fld_TmpUntNam, lng("Referred unit - name") );

		//Planned audit period
		addTitledBorder(659, hb+PADDING+200, 224, 50 + PADDING + BOTTOM_PADDING, "Planned audit period"); // border 5
		add(670,hb+PADDING+218,80,24,lng("Start"));
		add(760,hb+PADDING+218,80,24,lng("End"));
		add(835,hb+PADDING+218,80,24,lng("Weeks"));
		add(670,hb+PADDING+248, 70, 20, this.Fld_TmpDatBeg, lng("Planned Audit period - start date"));
		add(742,hb+PADDING+248, 25, 20,lng("To"));
		add(760,hb+PADDING+248, 70, 20, this.Fld_TmpDatEnd, lng("Planned Audit period - end date"));
		add(835,hb+PADDING+248, 40, 20, this.Fld_TmpDatWks, lng("Planned Audit period - number of weeks"));

		//Indicator for Approval
		addTitledBorder(889, hb+PADDING+200, 43, 50 + PADDING + BOTTOM_PADDING, "Ind"); // border 7
		add(897,hb+PADDING+248, 25, 20, this.Fld_TmpApv, lng("Indicator for approval process"));

		//Button
		add(24, hb+PADDING+300, 25, 25, this.Btn_CseAll, lng("Update all case files"));
		add(820, hb+PADDING+300, 25, 25, this.Btn_CseApv, lng("Approve item"));
		add(850, hb+PADDING+300, 25, 25, this.Btn_CseDel, lng("Clear item"));
		add(880, hb+PADDING+300, 25, 25, this.Btn_CseUpd, lng("Update item"));
		add(910, hb+PADDING+300, 25, 25, this.Btn_CseAdd, lng("Add item"));

		//TABLE
		hb = 65;
		getTitledBorder(16,5+PADDING+330,923,210,""); // table border
		// Creates the table and its scroll pane; initFacets must not run before this point,
		// because initItemTableFacets dereferences itemTable.
		this.getTableListItem();
	}

	/**
	 * Binds each on-screen field to a document element, passing the format name given as the last
	 * argument; dates and the week count use their own facet kinds. Audit type and unit codes are
	 * bound through addFacetHistorize with code tables from doc.htI18n named AUDIT_TYPE and
	 * UNIT_REFERENCE. The item table is bound last.
	 */
	public void initFacets() {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

		addFacetText(this.Fld_IdeYea, doc.ds("IDE").de("YEA") ,"N4");
		addFacetText(this.Fld_IdeSer, doc.ds("IDE").de("SER") ,"UN1");
		addFacetText(this.Fld_IdeNbr, doc.ds("IDE").de("NBR") ,"N6");
		addFacetDate(this.Fdt_IdeDat, doc.ds("IDE").de("DAT") ,"Date");
		addFacetText(this.Fld_IdeRef, doc.ds("IDE").de("REF") ,"X35");

		// The plan period lives under PLA.DAT of the document, while the edit row's own period
		// lives under TMP.DAT; lines receive TMP.DAT into their own PLA.DAT.
		addFacetDate(this.Fdt_DatBeg, doc.ds("PLA").ds("DAT").de("BEG") ,"Date");
		addFacetDate(this.Fdt_DatEnd, doc.ds("PLA").ds("DAT").de("END") ,"Date");

		addFacetText(this.Fld_TmpCmpCod, doc.ds("TMP").ds("CMP").de("COD") , "X17");
		addFacetText(this.Fld_TmpCmpNam, doc.ds("TMP").ds("CMP").de("NAM") , "X35");
		addFacetText(this.Fld_TmpTmcCod, doc.ds("TMP").ds("TMC").de("COD") , "X17");
		addFacetText(this.Fld_TmpTmcDsc, doc.ds("TMP").ds("TMC").de("DSC") , "X35");

		addFacetHistorize(this.Fld_TmpTypCod, doc.ds("TMP").ds("TYP").de("COD"),
				doc.htI18n("AUDIT_TYPE", 0), "AUDIT_TYPE");
		addFacetText(this.Fld_TmpTypDsc, doc.ds("TMP").ds("TYP").de("DSC") , "X50");
		
		addFacetHistorize(this.Fld_TmpUntCod, doc.ds("TMP").ds("UNT").de("COD"),
				doc.htI18n("UNIT_REFERENCE", 0), "UNIT_REFERENCE");
		addFacetText(this.Fld_TmpUntNam, doc.ds("TMP").ds("UNT").de("NAM") , "X50");

		addFacetDate(this.Fld_TmpDatBeg, doc.ds("TMP").ds("DAT").de("BEG") ,"Date");
		addFacetDate(this.Fld_TmpDatEnd, doc.ds("TMP").ds("DAT").de("END") ,"Date");
		addFacetNumeric(this.Fld_TmpDatWks, doc.ds("TMP").ds("DAT").de("WKS") ,"Pack_Nbr");

		addFacetText(this.Fld_TmpApv, doc.ds("TMP").de("APV") ,"N1");

		//add table facet
		initItemTableFacets();
	}

	/**
	 * Left enabled here: the reference, the plan dates, the TMP codes and the TMP start and end
	 * dates. The method ends by setting the first button visibility from the current flags and TMP
	 * content.
	 */
	public void initRules() {
		this.Fld_IdeYea.setEnabled(false);
		this.Fld_IdeSer.setEnabled(false);
		this.Fld_IdeNbr.setEnabled(false);
		this.Fdt_IdeDat.setEnabled(false);

		this.Fld_TmpDatWks.setEnabled(false);

		this.Fld_TmpCmpNam.setEnabled(false);
		this.Fld_TmpTmcDsc.setEnabled(false);
		this.Fld_TmpTypDsc.setEnabled(false);
		this.Fld_TmpUntNam.setEnabled(false);
		this.Fld_TmpApv.setEnabled(false);

		//Flag for Update All Case
		this.toggleUpdAllButtonVisibility();
		this.toggleNewButtonVisibility();
	}

	private Color evenColor = new Color(237, 243, 254);
	private Color oddColor = new Color(204, 200, 250);

	/**
	 * Builds the table and scroll pane on the first call only; later calls return the same table.
	 * popupMenuCreation runs on every call, outside the null check. Cells never accept editing;
	 * changes go through the TMP row and the popup menu.
	 */
	public KTable getTableListItem() {

		if (itemTable == null) {
			itemTable = new KTable(getDefaultJLabelFont(),20,true,evenColor,oddColor,getDefaultJLabelBackground() ,getDefaultJLabelForeground()) {
				private static final long serialVersionUID = 1L;
				@Override
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false; // disallow the editing of any cell
				}
			};

			itemTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
			itemTable.setBackground(new Color(255, 255, 255, 0));
			itemTable.setOpaque(true);
			itemTable.getTableHeader().setOpaque(true);

			// This local scroll pane, not the sp field, is the one placed on the page at 24,425
			// with size 915x200.
			JScrollPane sp = new JScrollPane(itemTable);
			sp.setLocation(24,425);
			sp.setSize(915,200);
			sp.getViewport().setBackground(getBackgroundFilter());

			//Popup menu
			// This is the listener that will activate the popup menu on the list only,
			// ie when a right-click is done on the table.
			itemPopupMenuActivator activator = new itemPopupMenuActivator();
			// The same activator listens on the scroll pane and the table, so a click in the empty
			// area below the rows reaches it with the scroll pane as source.
			sp.addMouseListener(activator);
			itemTable.addMouseListener(activator);

			sp.setFocusable(true);
			add(sp);
		}

		popupMenuCreation();
		return itemTable;
	}

	/**
	 * Adds a selection listener that calls at(row + 1) on the ITM sub-dataset when the selection
	 * changes, and builds a new three-item popup whose items all report to this panel's
	 * actionPerformed. A second call adds another listener and replaces the popup and its items.
	 */
	public void popupMenuCreation() {

		itemTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				D_AnnualPlan doc = (D_AnnualPlan) getDocument();
				KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
				// getSelectedRow gives the lowest selected index, or -1 once the selection is
				// cleared; table row 0 maps to ITM rank 1.
				int row = itemTable.getSelectedRow();
				if (row!=-1)
					itm_sds.at(row + 1);
			}
		});

		// Here I create the popup menu with the options
		popupMenu = new JPopupMenu();
		// The three items share one icon; actionPerformed tells them apart by comparing the event
		// source with these fields.
		itemView = new JMenuItem(lng("View"), IconResourcer.getIcon("img/Btn_View_Normal.gif")); // View
		popupMenu.add(itemView);
		itemView.addActionListener(this);
		
		//Delete Action
		itemDel = new JMenuItem(lng("Delete line"), IconResourcer.getIcon("img/Btn_View_Normal.gif"));
		popupMenu.add(itemDel);
		itemDel.addActionListener(this);

		//Update Action
		itemUpd = new JMenuItem(lng("Update line"), IconResourcer.getIcon("img/Btn_View_Normal.gif"));
		popupMenu.add(itemUpd);
		itemUpd.addActionListener(this);
	}

	/**
	 * Left clicks select a row and set whether Update and Delete are offered; any other button
	 * opens the popup. Right clicks leave the selection alone, so popup actions work on the row
	 * picked by the last left click.
	 */
	private class itemPopupMenuActivator extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {

			final MouseEvent event = e;
			int row = -1;

			//it is for left click
			if (e.getButton() == MouseEvent.BUTTON1) {
				// Must be a JTable
				if (!(e.getSource() instanceof JTable)) {
					return;
				}

				// Select the item where user clicked on
				row = ((JTable)e.getSource()).rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 below the last row; Update and Delete are then disabled but
				// the earlier selection stays.
				if (row != -1) {
					// Within a row, Update and Delete are offered unless the document's started
					// operation is named View or a line is already loaded for update.
					itemTable.setRowSelectionInterval(row, row);

					// disable the delete and update when the operation is in view.
					if (getDocument().getStartedOperation()!=null
							&& getDocument().getStartedOperation().getName().equals("View")) {
						itemUpd.setEnabled(false);
						itemDel.setEnabled(false);
					} else if (updateAction) { // disabled update and delete when it is doing update on item
						itemUpd.setEnabled(false);
						itemDel.setEnabled(false);
					} else {
						itemUpd.setEnabled(true);
						itemDel.setEnabled(true);
					}

				} else {
					itemUpd.setEnabled(false);
					itemDel.setEnabled(false);
				}

				// Left clicks never open the popup.
				return;
			}

			// Any other button shows the popup menu
			SwingUtilities.invokeLater( new Runnable() {
				// Runs after the current mouse event has been dispatched; event is the final copy
				// captured for this Runnable, and the popup appears at the click position.
				public void run() {
					// Let's decide what to show when at right-click.
					prepareItemPopupMenu(event);
					// Show the popup menu if not null.
					if (popupMenu != null) {
						popupMenu.show(event.getComponent(), event.getX(), event.getY());
					}
				}
			});
		}
	}

	/**
	 * When the click came from the scroll pane rather than the table, View is disabled; a click
	 * on the table enables it.
	 */
	protected void prepareItemPopupMenu(MouseEvent event) {

		// Must be a JTable
		if (!(event.getSource() instanceof JTable)) {
			// Disable the "View" menu
			itemView.setEnabled(false);
			return;
		}
		// A click on the table offers View again
		itemView.setEnabled(true);
	}

	/**
	 * Handles the three popup items and does nothing when no row is selected. With several rows
	 * selected only the lowest one is acted on; row r is ITM rank r+1, so the first row works on
	 * rank 1.
	 */
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();
		int row = itemTable.getSelectedRow();

		if (row != -1) {
			if (source.equals(itemDel)) {

				int choix = KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
						lng("Would you like to delete this item ?"),
						lng("Warning!"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Only OK deletes; Cancel or closing the dialog leaves the line in place.
				if (choix == JOptionPane.OK_OPTION) {
					D_AnnualPlan doc = (D_AnnualPlan) getDocument();
					KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");

					itm_sds.deleteDocument(row+1);
				}
			}
			if (source.equals(itemUpd)) {

				// put the selected item in update mode
				findlineToUpdate(row + 1);
				findlineToUpdate(row + 1);
			}
			
			if (source.equals(itemView)) {
				viewInPopupWindow(itemTable);
			}
		}
	}
	
	/**
	 * Binds the ITM sub-dataset to the table through a VisualFacetJTableSDS with the column
	 * titles, the data paths and one cell facet per column. Integer facets serve columns 0, 9 and
	 * 10 (rank, week count, approval indicator) and text facets the other eight.
	 * customizeItemTable runs last because it looks columns up by index.
	 */
	public void initItemTableFacets() {

		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		SubDataSet itm_ = (SubDataSet) doc.ds("ITM");
		DataField d = new DataField("ITM", ds("ITM"));

		itemTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		VisualFacet[] visualFacet = {
				new VisualFacetJInteger(itm_, new JTextField()),
				new VisualFacetJTextField(itm_, new JTextField()),
				new VisualFacetJTextField(itm_, new JTextField()),

				new VisualFacetJTextField(itm_, new JTextField()),
				new VisualFacetJTextField(itm_, new JTextField()),
				new VisualFacetJTextField(itm_, new JTextField()),
				new VisualFacetJTextField(itm_, new JTextField()),

				new VisualFacetJTextField(itm_, new JTextField()),
				new VisualFacetJTextField(itm_, new JTextField()),
				new VisualFacetJInteger(itm_, new JTextField()),
				new VisualFacetJInteger(itm_, new JTextField())
		};
		addVisualFacet(new VisualFacetJTableSDS(d, itemTable, 
				columnNames,
				dataNames,
				visualFacet,
				false, false));

		customizeItemTable();
	}

	/**
	 * add item to table.
	 */
	public void newLine() {
		// Appends the TMP row as a new ITM line. checkInList must pass first; on failure its
		// message is shown and nothing changes. For audit type and unit only the codes go into the
		// line, their descriptions stay in TMP. After the copy, lines are regrouped by company, so
		// the new line need not stay at the last rank, and TMP is cleared.
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

		//validate the temp line is filled
		String chkList = checkInList(doc,doc.ds("TMP").ds("CMP").de("COD"));
		if(chkList != null) {
			KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
					chkList,
					lng("Error!"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, IconResourcer.getIcon("img/Icon_Stop.gif"));
			return;
		}
		KNumberedSubDataSet itmLin_sds = (KNumberedSubDataSet)doc.ds("ITM");
		// With 3 lines the new rank is 4; at() with one past the count gives the line that the
		// copies below fill.
		int rnk_new = itmLin_sds.countDocuments() + 1;

		KNumberedSubDocument sub_Lin = itmLin_sds.at(rnk_new);
		DataSet lin_doc =  sub_Lin.ds("normal");

		lin_doc.ds("CMP").de("COD").tryToSetContent(doc.ds("TMP").ds("CMP").de("COD").getContent());
		lin_doc.ds("CMP").de("NAM").tryToSetContent(doc.ds("TMP").ds("CMP").de("NAM").getContent());
		lin_doc.ds("TMC").de("COD").tryToSetContent(doc.ds("TMP").ds("TMC").de("COD").getContent());
		lin_doc.ds("TMC").de("DSC").tryToSetContent(doc.ds("TMP").ds("TMC").de("DSC").getContent());
		lin_doc.de("TYP").tryToSetContent(doc.ds("TMP").ds("TYP").de("COD").getContent());
		lin_doc.de("UNT").tryToSetContent(doc.ds("TMP").ds("UNT").de("COD").getContent());
		lin_doc.ds("PLA").ds("DAT").de("BEG").tryToSetContent(doc.ds("TMP").ds("DAT").de("BEG").getContent());
		lin_doc.ds("PLA").ds("DAT").de("END").tryToSetContent(doc.ds("TMP").ds("DAT").de("END").getContent());
		
		lin_doc.ds("PLA").ds("DAT").de("WKS").tryToSetContent(doc.ds("TMP").ds("DAT").de("WKS").getContent());
		lin_doc.de("APV").tryToSetContent(doc.ds("TMP").de("APV").getContent());

		// Adding company A to lines A,B gives A,B,A, which this call turns into A,A,B.
		reorganizeSDS(itmLin_sds);

		//reset all temp record
		initTmpLine();
	}

	/**
	 * Update item line.
	 * @param rnk_new
	 */
	public void updateLine(int rnk_new) {
		// Overwrites ITM line rnk_new with the whole TMP row, the reverse of findlineToUpdate.
		// Validation is the same as for newLine, but checkInList skips the duplicate company scan
		// while updateAction is set. Afterwards UPD_LINE is 0, lines are regrouped, TMP is cleared
		// and the panel leaves update mode.
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

		//validate the temp line is filled
		String chkList = checkInList(doc,doc.ds("TMP").ds("CMP").de("COD"));
		if(chkList != null) {
			KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
					chkList,
					lng("Error!"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, IconResourcer.getIcon("img/Icon_Stop.gif"));
			return;
		}

		KNumberedSubDataSet itmLin_sds = (KNumberedSubDataSet)doc.ds("ITM");

		KNumberedSubDocument sub_Lin = itmLin_sds.at(rnk_new);
		DataSet lin_doc =  sub_Lin.ds("normal");

		lin_doc.ds("CMP").de("COD").tryToSetContent(doc.ds("TMP").ds("CMP").de("COD").getContent());
		lin_doc.ds("CMP").de("NAM").tryToSetContent(doc.ds("TMP").ds("CMP").de("NAM").getContent());
		lin_doc.ds("TMC").de("COD").tryToSetContent(doc.ds("TMP").ds("TMC").de("COD").getContent());
		lin_doc.ds("TMC").de("DSC").tryToSetContent(doc.ds("TMP").ds("TMC").de("DSC").getContent());
		lin_doc.de("TYP").tryToSetContent(doc.ds("TMP").ds("TYP").de("COD").getContent());
		lin_doc.de("UNT").tryToSetContent(doc.ds("TMP").ds("UNT").de("COD").getContent());
		lin_doc.ds("PLA").ds("DAT").de("BEG").tryToSetContent(doc.ds("TMP").ds("DAT").de("BEG").getContent());
		lin_doc.ds("PLA").ds("DAT").de("END").tryToSetContent(doc.ds("TMP").ds("DAT").de("END").getContent());
		lin_doc.ds("PLA").ds("DAT").de("WKS").tryToSetContent(doc.ds("TMP").ds("DAT").de("WKS").getContent());
		lin_doc.de("APV").tryToSetContent(doc.ds("TMP").de("APV").getContent());

		doc.ds("TMP").de("UPD_LINE").tryToSetContent("0");

		//reorder the line for easy.
		reorganizeSDS(itmLin_sds);

		//reset all temp record
		initTmpLine();
		// Reset after initTmpLine, which leaves updateAction alone; toggleNewButtonVisibility then
		// sees the new state and shows New again.
		updateAction = false;
		itemTable.setEnabled(true);
		toggleNewButtonVisibility();
	}

	/**
	 * Fill the empty fields of all item lines from the temp line.
	 */
	public void updateAllLine() {
		// Fills blank team, audit type, unit and planned period fields of every ITM line from TMP,
		// after a confirmation. Company and approval fields are never touched, and a field that
		// already holds text keeps it.
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

		// Error text used as is when any mandatory TMP field is blank; it is replaced by the
		// confirmation text only after all checks pass.
		String msg = "Team, Audit type and Planned audit period is mandatory";

		//validate mandatory field
		if (!doc.ds("TMP").ds("TMC").de("COD").getString("").trim().equals(""))
			if (!doc.ds("TMP").ds("TMC").de("DSC").getString("").trim().equals(""))
				if (!doc.ds("TMP").ds("TYP").de("COD").getString("").trim().equals(""))
					if (!doc.ds("TMP").ds("UNT").de("COD").getString("").trim().equals(""))
					if (!doc.ds("TMP").ds("DAT").de("BEG").getString("").trim().equals(""))
						if (!doc.ds("TMP").ds("DAT").de("END").getString("").trim().equals(""))
							if (!doc.ds("TMP").ds("DAT").de("WKS").getString("").trim().equals("")) {
								// Reached only when team code, team description, audit type, unit,
								// start, end and weeks in TMP are all non-blank; the nested ifs
								// carry no braces, so any blank one skips this whole block.
								msg = lng("This audit team, audit type and planned audit period will be set to all case files.") + "\n"+
										lng("Do you want to continue?");

								int answer = KOptionPane.showConfirmDialog(
									DesktopMain.sharedInstance(),
									msg, lng("Confirmation"),
									JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,null);

									// Cancel or closing the dialog returns before any line
									// changes.
									if (answer != JOptionPane.OK_OPTION)
										return;

									//do updates
									KNumberedSubDataSet itmLin_sds = (KNumberedSubDataSet)doc.ds("ITM");

									for(int i = 0; i < itmLin_sds.countDocuments(); i++) {

										KNumberedSubDocument sub_Lin = itmLin_sds.at(i+1);
										DataSet lin_doc =  sub_Lin.ds("normal");

										// A field counts as missing when blank after trimming;
										// e.g. a line with team T1 and no unit gets the TMP unit
										// but keeps T1.
										if (isEmpty(lin_doc.ds("TMC").de("COD")) ) {
											lin_doc.ds("TMC").de("COD").tryToSetContent(doc.ds("TMP").ds("TMC").de("COD").getContent());
										}

										if (isEmpty(lin_doc.ds("TMC").de("DSC")) ) {
											lin_doc.ds("TMC").de("DSC").tryToSetContent(doc.ds("TMP").ds("TMC").de("DSC").getContent());
										}

										if (isEmpty(lin_doc.de("TYP")) ) {
											lin_doc.de("TYP").tryToSetContent(doc.ds("TMP").ds("TYP").de("COD").getContent());
										}
										
										if (isEmpty(lin_doc.de("UNT")) ) {
											lin_doc.de("UNT").tryToSetContent(doc.ds("TMP").ds("UNT").de("COD").getContent());
										}

										if (isEmpty(lin_doc.ds("PLA").ds("DAT").de("BEG")) ) {
											lin_doc.ds("PLA").ds("DAT").de("BEG").tryToSetContent(doc.ds("TMP").ds("DAT").de("BEG").getContent());
										}

										if (isEmpty(lin_doc.ds("PLA").ds("DAT").de("END")) ) {
											lin_doc.ds("PLA").ds("DAT").de("END").tryToSetContent(doc.ds("TMP").ds("DAT").de("END").getContent());
										}
										if (isEmpty(lin_doc.ds("PLA").ds("DAT").de("WKS")) ) {
											lin_doc.ds("PLA").ds("DAT").de("WKS").tryToSetContent(doc.ds("TMP").ds("DAT").de("WKS").getContent());
										}
									}

									doc.ds("TMP").de("UPD_LINE").tryToSetContent("0");

									//reorder the line for easy.
									reorganizeSDS(itmLin_sds);

									//reset all temp record
									initTmpLine();
									// Clearing updateAllAction before toggling hides the Save
									// button again.
									updateAllAction = false;
									updateAction = false;
									itemTable.setEnabled(true);
									toggleUpdAllButtonVisibility();
									toggleNewButtonVisibility();
									return;
							}
			// Reached when any of the seven checks fails; the return inside the block keeps a
			// successful run from getting here.
			KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
					msg,
					lng("Error!"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, IconResourcer.getIcon("img/Icon_Stop.gif"));
		}

	/**
	 * Blank or whitespace-only text counts as empty; getString is given "" as its fallback value.
	 */
	boolean isEmpty(DataField field) {
		return field.getString("").trim().equals("");
	}

	/**
	 * Marks ITM line rnk_new approved by setting its APV to 1. TMP must still pass checkInList,
	 * but none of its values are written to the line; edits made in TMP since loading are dropped
	 * when initTmpLine clears it.
	 */
	public void approveLine(int rnk_new) {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

		//validate the temp line is filled
		String chkList = checkInList(doc,doc.ds("TMP").ds("CMP").de("COD"));
		if(chkList != null) {
			KOptionPane.showConfirmDialog(DesktopMain.sharedInstance(),
					chkList,
					lng("Error!"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, IconResourcer.getIcon("img/Icon_Stop.gif"));
			return;
		}

		KNumberedSubDataSet itmLin_sds = (KNumberedSubDataSet)doc.ds("ITM");

		KNumberedSubDocument sub_Lin = itmLin_sds.at(rnk_new);
		DataSet lin_doc =  sub_Lin.ds("normal");

		lin_doc.de("APV").tryToSetContent("1");

		//reorder the line for easy.
		reorganizeSDS(itmLin_sds);

		//reset all temp record
		initTmpLine();
		updateAction = false;
		itemTable.setEnabled(true);
		toggleNewButtonVisibility();
	}

	/**
	 * Init temp line
	 */
	public void initTmpLine() {
		// The unit code is set to an empty string rather than null; isTmpLinEmpty treats both as
		// empty. The audit type description and unit name are not cleared here.
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		doc.ds("TMP").ds("CMP").de("COD").tryToSetContentNull();
		doc.ds("TMP").ds("CMP").de("NAM").tryToSetContentNull();
		doc.ds("TMP").ds("TMC").de("COD").tryToSetContentNull();
		doc.ds("TMP").ds("TMC").de("DSC").tryToSetContentNull();
		doc.ds("TMP").ds("TYP").de("COD").tryToSetContentNull();
		doc.ds("TMP").ds("UNT").de("COD").tryToSetContent("");
		doc.ds("TMP").ds("DAT").de("BEG").tryToSetContentNull();
		doc.ds("TMP").ds("DAT").de("END").tryToSetContentNull();
		doc.ds("TMP").ds("DAT").de("WKS").tryToSetContentNull();
		doc.ds("TMP").de("APV").tryToSetContentNull();
		doc.ds("TMP").de("UPD_LINE").tryToSetContentNull();

		// updateAction is not reset here. updateLine, approveLine and updateAllLine reset it
		// themselves. The unit lock of a loaded U001 line (findlineToUpdate) goes with the line.
		updateAllAction = false;
		deleteAction = false;
		this.Fld_TmpUntCod.setEnabled(true);
	}

	/**
	 * TMP paths that decide whether the edit row counts as empty. Week count, UPD_LINE, audit type
	 * description and unit name are not among them, so a TMP holding only a week count still
	 * counts as empty.
	 */
	public static final String[] KEY_TEMP_FIELDS = { "TMP.CMP.COD", "TMP.CMP.NAM",
			"TMP.TMC.COD", "TMP.TMC.DSC", "TMP.TYP.COD", "TMP.UNT.COD", "TMP.DAT.BEG", "TMP.DAT.END", "TMP.APV" };

	// Is the TMP Record EMpty ? 
	public boolean isTmpLinEmpty() {
		// Text content counts when non-blank after trimming; any other non-null content, such as
		// the Date in TMP.DAT.BEG, counts as filled. Example: only a start date set gives false.
		// Once false, the result cannot turn back to true.
		boolean empty = true;
		for (String str: KEY_TEMP_FIELDS) {
			DataField df = findDataField(str);
			if  (  (df.getContent() != null)  &&  ( df.getContent() instanceof String)) {
				if ( df.getString("").trim().length() != 0 )
					empty = false;
			} else {
				if  (df.getContent() != null)
					empty = false;
			}
		}
		return empty;
	}

	/**
	 * The button does no work itself: a press fires a KernelEvent on the TMP data set carrying the
	 * given id, and the document's listeners for that id act on it. The first argument goes to the
	 * KButton constructor.
	 */
	private KButton createCaseButton(String icon, final int event) {
	    return new KButton(icon){
	      private static final long serialVersionUID = 1L;
	      
	        public void actionPerformed(java.awt.event.ActionEvent e) {
	          VP_Gsg.this.getDocument().fire(new KernelEvent(VP_Gsg.this.getDocument().ds("TMP"), event));
	        }
	    };
	}
	
	/**
	 * Loads ITM line rnk_new into TMP, sets UPD_LINE to 1 and enters update mode, which swaps New
	 * for Refresh and hides Clear. Audit type description and unit name are not loaded, since a
	 * line holds only the codes that newLine writes.
	 */
	private void findlineToUpdate(int rnk_new) {
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet)doc.ds("ITM");

		KNumberedSubDocument sub_Lin = itm_sds.at(rnk_new);
		DataSet lin_doc =  sub_Lin.ds("normal");

		doc.ds("TMP").ds("CMP").de("COD").tryToSetContent(lin_doc.ds("CMP").de("COD").getContent());
		doc.ds("TMP").ds("CMP").de("NAM").tryToSetContent(lin_doc.ds("CMP").de("NAM").getContent());

		doc.ds("TMP").ds("TMC").de("COD").tryToSetContent(lin_doc.ds("TMC").de("COD").getContent());
		doc.ds("TMP").ds("TMC").de("DSC").tryToSetContent(lin_doc.ds("TMC").de("DSC").getContent());

		String unit = lin_doc.de("UNT").getString("");
		doc.ds("TMP").ds("TYP").de("COD").tryToSetContent(lin_doc.de("TYP").getContent());
		doc.ds("TMP").ds("UNT").de("COD").tryToSetContent(unit);

		doc.ds("TMP").ds("DAT").de("BEG").tryToSetContent(lin_doc.ds("PLA").ds("DAT").de("BEG").getContent());
		doc.ds("TMP").ds("DAT").de("END").tryToSetContent(lin_doc.ds("PLA").ds("DAT").de("END").getContent());
		doc.ds("TMP").ds("DAT").de("WKS").tryToSetContent(lin_doc.ds("PLA").ds("DAT").de("WKS").getContent());

		doc.ds("TMP").de("APV").tryToSetContent(lin_doc.de("APV").getContent());
		doc.ds("TMP").de("UPD_LINE").tryToSetContent("1");

		System.out.println("findlineToUpdate 1 "+ unit);
		//Under "Modify approved", the unit code cannot be changed when it is U001
		if (doc.getOperationClassName().equals("Modify approved")){
			// Only under Modify approved is the unit field touched; in other operations its
			// enabled state is left as it was.
			if(lin_doc.de("UNT").getString("").equals("U001")) { 
				System.out.println("findlineToUpdate 2");
				this.Fld_TmpUntCod.setEnabled(false);
			} 
			else {
				System.out.println("findlineToUpdate 3");
				this.Fld_TmpUntCod.setEnabled(true);
			}
		}


		// Set after TMP is filled. It makes checkInList skip the duplicate scan, so the loaded
		// line's own company code is not reported as already present when updateLine runs.
		updateAction = true;
		toggleNewButtonVisibility();
	}

	/**
	 * validate in list.
	 * @param doc
	 * @param d
	 * @return
	 */
	private String checkInList(D_AnnualPlan doc, DataField d) {
		// Returns the first failing message or null. Checks run in this order: company code and
		// name, team code and description, start, end, weeks; audit type, unit and approval are
		// not required. E.g. a TMP with company and team but no start date gets the planned start
		// date message.
		if(doc.ds("TMP").ds("CMP").de("COD").getContent() == null || doc.ds("TMP").ds("CMP").de("NAM").getContent() == null) {
			return lng("Company, Input required");
		}
		if(doc.ds("TMP").ds("TMC").de("COD").getContent() == null || doc.ds("TMP").ds("TMC").de("DSC").getContent() == null) {
			return lng("Team, Input required");
		}
		if(doc.ds("TMP").ds("DAT").de("BEG").getContent() == null) {
			return lng("Planned start date, Input required");
		}
		if(doc.ds("TMP").ds("DAT").de("END").getContent() == null) {
			return lng("Planned end date, Input required");
		}
		if(doc.ds("TMP").ds("DAT").de("WKS").getContent() == null) {
			return lng("Number of weeks, Input required");
		}
		   
		// get sub_datasetRequest
		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet)doc.ds("ITM");

		// d is compared as an exact string with each line's company code, so case and spaces
		// count.
		if (!updateAction) {
			for(int i = 0; i < itm_sds.countDocuments(); i++) {
				KNumberedSubDocument sub_Lin = itm_sds.at(i+1);
				if(d.getString("").equals(sub_Lin.ds("normal").ds("CMP").de("COD").getString(""))) {
					return lng("Company already exist in the table");
				}
			}
		}
		return null;
	}

	/**
	 * Swap two lines.
	 * @param plnItm_sds
	 * @param line
	 * @param lineChk
	 */
	private void reverseLin(KNumberedSubDataSet plnItm_sds, int line, int lineChk) {

		// Swaps the listed fields of ranks line and lineChk through a scratch DS_Itm: line goes
		// into the scratch, lineChk into line, then the scratch into lineChk.
		DS_Itm lineTmp = new DS_Itm();

		lineTmp.ds("CMP").de("COD").tryToSetContent(plnItm_sds.at(line).ds("normal").ds("CMP").de("COD").getContent());
		lineTmp.ds("CMP").de("NAM").tryToSetContent(plnItm_sds.at(line).ds("normal").ds("CMP").de("NAM").getContent());
		lineTmp.ds("TMC").de("COD").tryToSetContent(plnItm_sds.at(line).ds("normal").ds("TMC").de("COD").getContent());
		lineTmp.ds("TMC").de("DSC").tryToSetContent(plnItm_sds.at(line).ds("normal").ds("TMC").de("DSC").getContent());           
		lineTmp.de("TYP").tryToSetContent(plnItm_sds.at(line).ds("normal").de("TYP").getContent());
		lineTmp.de("UNT").tryToSetContent(plnItm_sds.at(line).ds("normal").de("UNT").getContent());
		lineTmp.ds("PLA").ds("DAT").de("BEG").tryToSetContent(plnItm_sds.at(line).ds("normal").ds("PLA").ds("DAT").de("BEG").getContent());
		lineTmp.ds("PLA").ds("DAT").de("END").tryToSetContent(plnItm_sds.at(line).ds("normal").ds("PLA").ds("DAT").de("END").getContent());
		lineTmp.ds("PLA").ds("DAT").de("WKS").tryToSetContent(plnItm_sds.at(line).ds("normal").ds("PLA").ds("DAT").de("WKS").getContent());
		lineTmp.de("APV").tryToSetContent(plnItm_sds.at(line).ds("normal").de("APV").getContent());
		lineTmp.de("DR_AUTO_DATA").tryToSetContent(plnItm_sds.at(line).ds("normal").de("DR_AUTO_DATA").getContent());

		// Only these eleven fields move in the swap. Any other field of a line, such as the rank,
		// stays at its position. A field added to the line has to be added to all three blocks to
		// travel with it.
		plnItm_sds.at(line).ds("normal").ds("CMP").de("COD").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").ds("CMP").de("COD").getContent());
		plnItm_sds.at(line).ds("normal").ds("CMP").de("NAM").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").ds("CMP").de("NAM").getContent());
		plnItm_sds.at(line).ds("normal").ds("TMC").de("COD").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").ds("TMC").de("COD").getContent());
		plnItm_sds.at(line).ds("normal").ds("TMC").de("DSC").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").ds("TMC").de("DSC").getContent());
		plnItm_sds.at(line).ds("normal").de("TYP").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").de("TYP").getContent());
		plnItm_sds.at(line).ds("normal").de("UNT").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").de("UNT").getContent());
		plnItm_sds.at(line).ds("normal").ds("PLA").ds("DAT").de("BEG").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").ds("PLA").ds("DAT").de("BEG").getContent());
		plnItm_sds.at(line).ds("normal").ds("PLA").ds("DAT").de("END").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").ds("PLA").ds("DAT").de("END").getContent());
		plnItm_sds.at(line).ds("normal").ds("PLA").ds("DAT").de("WKS").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").ds("PLA").ds("DAT").de("WKS").getContent());
		plnItm_sds.at(line).ds("normal").de("APV").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").de("APV").getContent());
		plnItm_sds.at(line).ds("normal").de("DR_AUTO_DATA").tryToSetContent(plnItm_sds.at(lineChk).ds("normal").de("DR_AUTO_DATA").getContent());

		plnItm_sds.at(lineChk).ds("normal").ds("CMP").de("COD").tryToSetContent(lineTmp.ds("CMP").de("COD").getContent());
		plnItm_sds.at(lineChk).ds("normal").ds("CMP").de("NAM").tryToSetContent(lineTmp.ds("CMP").de("NAM").getContent());
		plnItm_sds.at(lineChk).ds("normal").ds("TMC").de("COD").tryToSetContent(lineTmp.ds("TMC").de("COD").getContent());
		plnItm_sds.at(lineChk).ds("normal").ds("TMC").de("DSC").tryToSetContent(lineTmp.ds("TMC").de("DSC").getContent());
		plnItm_sds.at(lineChk).ds("normal").de("TYP").tryToSetContent(lineTmp.de("TYP").getContent());
		plnItm_sds.at(lineChk).ds("normal").de("UNT").tryToSetContent(lineTmp.de("UNT").getContent());
		plnItm_sds.at(lineChk).ds("normal").ds("PLA").ds("DAT").de("BEG").tryToSetContent(lineTmp.ds("PLA").ds("DAT").de("BEG").getContent());
		plnItm_sds.at(lineChk).ds("normal").ds("PLA").ds("DAT").de("END").tryToSetContent(lineTmp.ds("PLA").ds("DAT").de("END").getContent());
		plnItm_sds.at(lineChk).ds("normal").ds("PLA").ds("DAT").de("WKS").tryToSetContent(lineTmp.ds("PLA").ds("DAT").de("WKS").getContent());
		plnItm_sds.at(lineChk).ds("normal").de("APV").tryToSetContent(lineTmp.de("APV").getContent());
		plnItm_sds.at(lineChk).ds("normal").de("DR_AUTO_DATA").tryToSetContent(lineTmp.de("DR_AUTO_DATA").getContent());
	}

	/**
	 * Reorder the sds.
	 * @param itmLin_sds
	 */
	private void reorganizeSDS(KNumberedSubDataSet itmLin_sds) {
		// Two lines or fewer are always adjacent already, so there is nothing to regroup.
		if(itmLin_sds.countDocuments() <= 2) {
			return;
		}

		// Walks ranks 1 to count-1; when a line's company differs from the next one, later lines
		// with the same company are swapped into the slot right after it. Example: A,B,A,C: at
		// rank 1, rank 3 matches and is swapped with rank 2, giving A,A,B,C; later passes move
		// nothing. Lines are grouped, not sorted by company.
		for(int line = 1; line < itmLin_sds.countDocuments(); line++) {
			DataSet itmLine = itmLin_sds.at(line);
			DataSet itmLineNext = itmLin_sds.at(line+1);

			// chk each of the record with the next record. if the company code is not the same. get it to the next item.
			if(!itmLine.ds("normal").ds("CMP").de("COD").getString("").equals(itmLineNext.ds("normal").ds("CMP").de("COD").getString(""))) {

				// find the next the same company
				for(int lineChk= line +1; lineChk <= itmLin_sds.countDocuments(); lineChk++) {

					DataSet itmLineChk = itmLin_sds.at(lineChk);
					if(itmLine.ds("normal").ds("CMP").de("COD").getString("").equals(itmLineChk.ds("normal").ds("CMP").de("COD").getString(""))) {
						reverseLin(itmLin_sds, line+1, lineChk);
					}
				}
			}
		}
	}

	// get update or new
	public boolean isUpdateAction() {
		return updateAction;
	}

	/**
	 * Consumes Enter in keyPressed, which keeps the field's Enter key binding from running, so
	 * Enter does not fire its action listeners. As a non-static inner class it needs a VP_Gsg
	 * instance.
	 */
	public class JTextField_ extends JTextField {

		JTextField_() {
			addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent evt)
				{
					int key = evt.getKeyCode();
					if (key == KeyEvent.VK_ENTER)
					{
						evt.consume();
					}
				}
			});
		}
	}

	//1. Toggle button UPD All Case 
	public void toggleUpdAllButtonVisibility() {
		// Save is visible only while updateAllAction is true; setUpdAllCseAction changes the flag,
		// and this method must be called afterwards to show the button.
		Btn_CseAll.setVisible(updateAllAction);
	}
	   
	//2. Toggle button
	public void toggleNewButtonVisibility() {

		// Forward shows only under the Modify approved operation with TMP APV exactly "0"; null or
		// "1" hides it. In update mode Refresh replaces New and Clear is hidden; outside update
		// mode Clear also needs a non-empty TMP row.
		boolean approveAction = false;
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

		//Document under modify approved with an unapproved temp line
		if (doc.getOperationClassName().equals("Modify approved"))
			if (doc.ds("TMP").de("APV").getString("").equals("0"))
				approveAction = true;

		Btn_CseAdd.setVisible(!updateAction);
		Btn_CseUpd.setVisible(updateAction);
		Btn_CseApv.setVisible(approveAction);
		Btn_CseDel.setVisible(!(updateAction) && !(isTmpLinEmpty()));     
	}

	//3. Is the temp start date before today
	public boolean isBeforeToday() {
		// Compares the TMP start date with the server date by day. Any exception, including a
		// missing start date or a failed server date lookup, leaves the result false.
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();

		boolean beforeToday = false;

		try {
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); 
			// get the current date
			ServerDate s_date = new ServerDate();
			s_date.initServerDate(doc, null);

			// Formatting as dd/MM/yyyy and parsing back keeps only the day, so today becomes
			// midnight of the server date; a start dated today therefore counts as not before
			// today.
			Date today = formatter.parse(formatter.format(s_date));
			Date start = (Date)doc.ds("TMP").ds("DAT").de("BEG").getContent();

			if(start.compareTo(today) < 0)
				beforeToday = true;
		}
		catch (Exception e) {		
		}

		return beforeToday;
	}

	private static String lng (String property) { 
		// Wraps IntlObj.createMessage with the "un.asypca" name; labels, tooltips and dialog texts
		// in this class pass through it.
		return IntlObj.createMessage("un.asypca", property);
	}
	
	public void setUpdAllCseAction(boolean val) {
		this.updateAllAction = val;
	}

	/*
	 * Check for More than 1 incomplete record are present in Compamy Table
	 * Returns True if more than 1 incomplete records are present 
	 */
	public boolean isMoreThanOneIncompleteRecords() {
		// A line is incomplete when any of company code, team code, audit type, unit, start or end
		// is blank; week count, names and approval are not checked. Returns true only from two
		// incomplete lines up, e.g. five lines with one incomplete give false.
		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");

		int inCompleteCount = 0;

		for (int i = 0; i < itm_sds.countDocuments(); i ++) {
			KNumberedSubDocument itm = itm_sds.at(i+1);

				if (isEmpty( itm.ds("normal").ds("CMP").de("COD")) || 
						isEmpty( itm.ds("normal").ds("TMC").de("COD")) ||
						isEmpty( itm.ds("normal").de("TYP")) ||
						isEmpty( itm.ds("normal").de("UNT")) ||
						isEmpty( itm.ds("normal").ds("PLA").ds("DAT").de("BEG")) ||
						isEmpty( itm.ds("normal").ds("PLA").ds("DAT").de("END")) ) {

					inCompleteCount ++;
			}
		}
		System.out.println("VP_Gsg isMoreThanOneIncompleteRecords: "+inCompleteCount);
		if (inCompleteCount > 1) {
			return true;
		}

		return false;
	}
	
 	/**
 	 * Counts records and items in a line's DR_AUTO_DATA text for the view dialog and returns them
 	 * as an HTML fragment. StringTokenizer treats each '!' as a delimiter and drops empty tokens,
 	 * so any run of '!' separates records. Empty input gives 0 and 0.
 	 */
 	private String getNumbersDetails(String data) {
 		int countDecls = 0;
 		int countItms = 0;
 		StringTokenizer tokenizer = new StringTokenizer(data, "!!!");
 		while (tokenizer.hasMoreTokens()) { countDecls += 1;
 			String value = tokenizer.nextToken();
 			String[] values = value.split("---");
 			// The sixth "---" part, index 5, holds the items; a record with fewer than six parts
 			// throws ArrayIndexOutOfBoundsException.
 			String items = values[5].toString().trim(); // data
 			items = removeLeadingAndTrailingSEPA_ITEM(items);
 			// An empty item part still yields one element from split, so it counts as one item;
 			// "x///y" counts 2.
 			String[] itms = items.split("///"); // get Items
 			countItms += itms.length;
 		}
 		
 		String msg = "declarations <font color='green'>("+countDecls+")</font>, items <font color='green'>("+countItms+")</font>";
 		return msg; 			
 	}
 	
 	/**
 	 * Strips all leading and trailing '/' but keeps inner ones: "//a///b/" becomes "a///b", and a
 	 * string of slashes only becomes empty.
 	 */
 	private static String removeLeadingAndTrailingSEPA_ITEM(String s) { 
 		// Remove leading slashes
 		int index = 0;
 		while (index < s.length() && s.charAt(index) == '/')  index ++;
 		s = s.substring(index); 
 		
 		// Remove trailing slashes
 		index = s.length() - 1; 
 		while (index >= 0 && s.charAt(index) == '/')  index --;
 		s = s.substring(0, index + 1);
 		
 		System.out.println(s);
 		return s;
 	} 	
 	
 	/**
 	 * Shows the lowest selected row's details in a KEndOfTransactionDialog sized 500x300, and does
 	 * nothing when no row is selected. The header holds the plan's registration and reference.
 	 */
 	protected void viewInPopupWindow(JTable table) {
 		D_AnnualPlan doc = (D_AnnualPlan) getDocument();
		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet)doc.ds("ITM");
		
		int row = table.getSelectedRow();
		if (row !=-1){
			KNumberedSubDocument itm = itm_sds.at(row+1);
			
 			String cmpCod = itm.ds("normal").ds("CMP").de("COD").getString("");
 			String cmpNam = itm.ds("normal").ds("CMP").de("NAM").getString("");
 			
 			String teamCod = itm.ds("normal").ds("TMC").de("COD").getString("");
 			String teamDsc = itm.ds("normal").ds("TMC").de("DSC").getString("");
 			String type = itm.ds("normal").de("TYP").getString("");
 			String unit = itm.ds("normal").de("UNT").getString("");
 			
 			String startDat = itm.ds("normal").ds("PLA").ds("DAT").de("BEG").getString("");
			String endDat = itm.ds("normal").ds("PLA").ds("DAT").de("END").getString("");
			String weeks = itm.ds("normal").ds("PLA").ds("DAT").de("WKS").getString("");
			// Only the exact string "1" reads as approved; null, "0" or anything else shows No.
			String approved  = itm.ds("normal").de("APV").getString("").equals("1") ? "Yes" : "No";
			String planRef = doc.ds("IDE").de("REF").getString("");
			// Built as year, a space, then series and number with no separator between them.
			String planReg = doc.ds("IDE").de("YEA").getString("")+" "+
					doc.ds("IDE").de("SER").getString("")+
					doc.ds("IDE").de("NBR").getString("");
			String title = "("+ cmpCod + ") " + cmpNam;
			// getNumbersDetails can throw for a DR_AUTO_DATA record without a sixth part; the
			// exception leaves this method before the dialog is built.
			String details = getNumbersDetails(itm.ds("normal").de("DR_AUTO_DATA").getString(""));
			
			String qryHeader = "Registration: " + planReg + "\nReference: " + planRef;
  	    	
	    	int typeBox = 1;
	    	KEndOfTransactionDialog dlg = new KEndOfTransactionDialog(
  				DesktopMain.sharedInstance(), qryHeader, typeBox);
    	
	    	KOuterPage codePanel = new KOuterPage(getVisualDocument());
	    	codePanel.setLayout(new BoxLayout(codePanel, BoxLayout.Y_AXIS));
	    	
  	    	JLabel qryInfoLabel = new JLabel( ); 
  	    	qryInfoLabel.setText("<html><font color='green'>Company: </font><strong>"+title+"</strong>");
  	    	
  	    	JLabel qryDialog = new JLabel( ); 
  	        qryDialog.setText("<html><p>Team: <strong>" + "(" + teamCod + ") " + teamDsc + "</strong></p>"+
  	        		"<p>Audit type: <strong>" + type  + "</strong></p>"+
  	        		"<p>Audit unit: <strong>" + unit  + "</strong></p>"+
 	        		"<p>Start date: <strong>" + startDat  + "</strong></p>"+
 	        		"<p>End date: <strong>" + endDat  + "</strong></p>"+
 	        		"<p>Details: <strong>" + details  + "</strong></p>"+
 	        		"<p>Number of weeks: <strong>" + weeks  + "</strong></p>"+
 	        		"<p>Approved by manager: <strong>" + approved  + "</strong></p>"+
 	        		"</br></html>");
	        qryDialog.setFont(new Font("Arial", Font.PLAIN, 14));	        
	    		   
	    	codePanel.add(qryInfoLabel);
	    	codePanel.add(qryDialog);
        	dlg.addSelectionComponent(codePanel);
        	
  	    	dlg.setSize(500, 300);
  	        dlg.show();
		}
 	}
 	
}
