/*
 * Lets a user choose rows from a server-supplied list of declaration items and store them in the
 * document's ITM lines, one line per company. apply fetches the rows through a middle event and
 * opens a window whose table shows only rows not already recorded in ITM. In that window, Delete
 * drops the selected rows, and Import turns the selected rows into one string per company. In that
 * string, declarations are separated by "!!!", each declaration's fields by "---" (year, office,
 * three reg-ref parts, items, visible and user values), and item numbers by "///". Import adds a
 * company line, or merges into or replaces an existing one, then swaps lines so that equal company
 * codes sit together.
 */
package un.asypca.annualplan.client.rules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asypca.annualplan.DS_Itm;
import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.annualplan.client.VD_AnnualPlan;

/**
 * Keeps the plan document and view given at construction; doc is the target of every read and
 * write below.
 */
public class R_GenerateFromList extends Rule {

	/**
	 * The window opened by the latest apply; Import and Exit dispose it through this field.
	 */
	PcaListForm frame;

	private JPanel contentPane;

	private JTable table;
	/**
	 * Set by addRowsToTable; the button handlers fetch the model from the table again instead of
	 * using this field.
	 */
	DefaultTableModel model;

	private transient int choose_option;
	/**
	 * Raw rows from the middle-event result. addRowsToTable and isFoundInTable read positions 0,
	 * 1, 3 to 9 and 11 to 17, so every row needs at least 18 entries.
	 */
	private transient ArrayList<ArrayList> lines;

	String pattern = "dd/MM/yyyy";
	DateFormat df = new SimpleDateFormat(pattern);
	
	private transient VD_AnnualPlan vd;
	private transient D_AnnualPlan doc;

	public R_GenerateFromList(D_AnnualPlan doc, VD_AnnualPlan vd) {
		super();
		this.doc = doc;
		this.vd = vd;
	}

	public void apply(KernelEvent e) {
		DataSet source = new DataSet();		
		// The empty DataSet is the request, and the result's MSG and LINES elements decide what
		// follows. If there is an exception or no result, nothing is shown.
		TransactionEvent te = this.doc.applyMiddleEvent(4026, source);
		if (te.getException() == null && te.getResult()!= null) {
			// The form opens only when both MSG and LINES are non-null; if either is missing, the
			// same warning appears.
			if(te.getResult().de("MSG").getContent() != null){
				if (te.getResult().de("LINES").getContent() != null) {
					// Kept in a field because the form constructor and isFoundInTable read it
					// later.
					lines = (ArrayList) te.getResult().de("LINES").getContent();
					frame = new PcaListForm();
					frame.setVisible(true);
				} 
				else {
					KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
							lng("Warning: No records found for desk review."), "", JOptionPane.ERROR_MESSAGE);
				}
			}else{
				KOptionPane.showMessageDialog(DesktopMain.sharedInstance(),
						lng("Warning: No records found for desk review."), "", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Removes the table's selected rows and regroups them per company. Returns a list of [company
	 * code, company name, declaration string]; with no selection the list is empty.
	 */
	private ArrayList<ArrayList> getCaseDatas() {
		ArrayList<ArrayList> tabledata = new ArrayList<ArrayList>();
		int row = table.getSelectedRow();
		int rows[] = table.getSelectedRows();
		System.out.println(">>>> getCaseDatas getSelectedRows size = "+rows.length);
		if (row != -1) {
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			// Removing a model row drops it from the selection and shifts later rows up. Reading
			// the first selected row again therefore walks the selection top to bottom and stops
			// when none is left.
			while (row != -1) {
				ArrayList<String> rsdata = new ArrayList<String>();
				System.out.println(">>>> getCaseDatas modelRow: "+row+" row="+row);						 
				// Read by view index, in the column order built by the form: 0 list name through
				// 11 user.
				String lst_nam = table.getValueAt(row, 0).toString();
				String cmp_cod = table.getValueAt(row, 1).toString();
				String cmp_nam = table.getValueAt(row, 2).toString();
				String dec_yer = table.getValueAt(row, 3).toString();
				String cuo_cod = table.getValueAt(row, 4).toString();
				String reg_ref = table.getValueAt(row, 5).toString();
				String sad_typ = table.getValueAt(row, 6).toString();
				String itm_nbr = table.getValueAt(row, 7).toString();
				String hs_code = table.getValueAt(row, 8).toString();
				String gds_org = table.getValueAt(row, 9).toString();
				String visible = table.getValueAt(row, 10).toString();
				String list_user = table.getValueAt(row, 11).toString();
				System.out.println(">>>>>>>>>>>>><<<<<<<<<<<<<< getTableDatas while itmNbr: "
						+ itm_nbr);
				System.out.println(">>>> getCaseDatas lstNam=" + lst_nam);
				System.out.println(">>>> getCaseDatas cmpCod=" + cmp_cod);
				System.out.println(">>>> getCaseDatas decYer=" + dec_yer);
				System.out.println(">>>> getCaseDatas cuoCod=" + cuo_cod);
				System.out.println(">>>> getCaseDatas regRef=" + reg_ref);
				System.out.println(">>>> getCaseDatas list_user=" + list_user);
				rsdata.add(lst_nam);
				rsdata.add(cmp_cod);
				rsdata.add(cmp_nam);
				rsdata.add(dec_yer);
				rsdata.add(cuo_cod);
				rsdata.add(reg_ref);
				rsdata.add(sad_typ);
				rsdata.add(itm_nbr);
				rsdata.add(hs_code);
				rsdata.add(gds_org);
				rsdata.add(visible);
				rsdata.add(list_user);
				tabledata.add(rsdata);
				// The view row is converted because the row sorter may order the view differently
				// from the model.
				model.removeRow(table.convertRowIndexToModel(row));
				row = table.getSelectedRow();
				System.out.println(">>>> getCaseDatas new row="+row);						 
			}		
		}
		
		// Maps each company code to its "!!!"-joined declaration entries.
		HashMap<String, String> cmpDecls = new HashMap<String, String>();
		System.out.println(">>>> getCaseDatas tabledata.size()="+tabledata.size());						
		for (Iterator it = tabledata.iterator(); it.hasNext();)
		{
			String declStr = "";
			ArrayList<String> element = (ArrayList<String>) it.next();
			String cmpCod = element.get(1);
			String decYer = element.get(3);
			String cuoCod = element.get(4);
			String regRef = element.get(5);
			String itmNbr = element.get(7);
			String visible = element.get(10);
			String list_user = element.get(11);
			// For example, "ser nbr dat" becomes "ser---nbr---dat", which supplies three fields of
			// the entry.
			regRef = getRegRef(regRef);
			String oldvalue = "";
			String cmpKey = cmpCod;
			// Entry layout at positions 0 to 7: year, office, three reg-ref parts, item, visible,
			// user. getDeclRef, getDeclItms, getDeclVisible and getDeclUsr read these positions.
			String decl = decYer+"---"+cuoCod+"---"+regRef+"---"+itmNbr+"---"+visible+"---"+list_user;
			if(keyExists(cmpDecls, cmpKey)){
				oldvalue = cmpDecls.get(cmpKey);
			}
			// A second row with the same company, year, office and reg ref has its item merged
			// into the existing entry; a different declaration is appended after "!!!".
			if(!isEmpty(oldvalue)){
				declStr = getDeclStr(oldvalue, decl);
			}else{
				declStr = decl;
			}
			System.out.println(">>>> getCaseDatas cmpKey="+cmpKey+"  declStr="+declStr);						
			cmpDecls.put(cmpKey, declStr);
		}
		
		ArrayList<ArrayList> cmpdata = new ArrayList<ArrayList>();
		// HashMap iteration order sets the order of the returned list, and so the order in which
		// Import handles companies.
		for (String c : cmpDecls.keySet())
		{
			System.out.println(">>>>>>>>>>>>><<<<<<<<<<<<<< R_GenerateFromList getTableDatas key: "+c+" value: "+cmpDecls.get(c));
			String cmpNam = "";
			ArrayList<String> rsdata = new ArrayList<String>();
			rsdata.add(c);
			// The name comes from the first selected row with this code; if rows disagree, later
			// names are ignored.
			for (Iterator it = tabledata.iterator(); it.hasNext();)
			{
				String declStr = "";
				ArrayList<String> element = (ArrayList<String>) it.next();
				String cmpCod = element.get(1);
				if(cmpCod.equals(c)){
					cmpNam = element.get(2);
					break;
				}		
			}
			rsdata.add(cmpNam);
			rsdata.add(cmpDecls.get(c));
			cmpdata.add(rsdata);
		}
		
		return cmpdata;
	}
	
	/**
	 * Splits on single spaces and trims each part, so consecutive spaces yield empty parts and
	 * extra fields. Exactly three parts keep the item at position 5, where getDeclItms reads it.
	 */
	private static String getRegRef(String value){
		String[] values = value.split(" ");
		String ref = "";
		for (String part : values) {
			String f = part.trim();
			if(ref.equals("")){
				ref = f;
			}else{
				ref = ref+"---"+f;
			}
		}
		return ref;
	}
	
	/**
	 * Merges one declaration entry into a company's "!!!"-joined list. Entries match on their
	 * first five "---" fields (year, office and the three reg-ref parts). On a match the two item
	 * lists are united through addItmRef, keeping the stored entry's visible and user fields, and
	 * the other entries are kept as they are; otherwise the new entry is appended.
	 */
	private static String getDeclStr(String oldvalue, String newvalue) {
		
		String newref = "";
		String new_itms = "";
		boolean found = false;
		String newDeclRef = "";
		newref = getDeclRef(newvalue);
		new_itms = getDeclItms(newvalue);
		// StringTokenizer treats each '!' as a delimiter character. So "!!!" separates entries,
		// leading or doubled separators yield no empty token, and a '!' inside data would also
		// split.
		StringTokenizer tokenizer = new StringTokenizer(oldvalue, "!!!");
		while (tokenizer.hasMoreTokens()){
			String value = tokenizer.nextToken();
			String ref = getDeclRef(value);
			String visible = getDeclVisible(value);
			String list_user = getDeclUsr(value);
			// Only the first entry with an equal reference is merged; any later duplicate is
			// copied unchanged.
			if(!found && ref.equals(newref)){
				String old_itms = "";
				old_itms = getDeclItms(value);
				String newItms = addItmRef(old_itms,new_itms);
				// Example: stored items "3" and new items "1" give "...---1///3---", followed by
				// the stored visible and user values.
				value = ref.trim()+"---"+newItms.trim()+"---"+visible+"---"+list_user;
				found = true;
			}
			newDeclRef = newDeclRef.equals("") ? value : newDeclRef+"!!!"+value;
		}	
		// The append uses oldvalue as given, not the rebuilt string, so an empty oldvalue gives a
		// result that starts with "!!!".
		if(!found){
			newDeclRef = oldvalue+"!!!"+newvalue;
		}				
		return newDeclRef;
	}
	
	/**
	 * Position 5 is the item list; an entry with fewer than six fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String getDeclItms(String value){
		String[] values = value.split("---");
		String itms = values[5].trim();
		System.out.println(">>>>>>>>>>>>><<<<<<<<<<<<<< R_GenerateFromList getDeclItms itms: "+itms);
		return itms;
	}
	
	/**
	 * Removes any "///" left inside a single item token.
	 */
	private static String trimItem(String itmRef){
		String ref = itmRef.replace("///","");	
		return ref;
	}
	
	/**
	 * Unites two "///" item lists as integers, dropping duplicates and sorting numerically.
	 * Example: "/5///2/" and "2///10" give [5, 2, 10], sorted to "2///5///10"; "05" would come
	 * back as "5". A non-numeric or empty item, including an empty list, makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private static String addItmRef(String old_itms, String new_itms) {
		ArrayList<Integer> rsitems = new ArrayList<Integer>();
		old_itms = removeLeadingAndTrailingSEPA_ITEM(old_itms);
		new_itms = removeLeadingAndTrailingSEPA_ITEM(new_itms);
		String curent_itm = "";
		String[] curent_itms = old_itms.split("///");
		for(String itm : curent_itms){
			curent_itm = trimItem(itm.trim());
			int value = Integer.parseInt(curent_itm);	
			if(!rsitems.contains(value)){
				rsitems.add(value);
			}
		}
		String[] new_itms_ = new_itms.split("///");
		for (String element : new_itms_) {
			String new_itm = trimItem(element.trim());
			int value = Integer.parseInt(new_itm);				
			if(!rsitems.contains(value)){
				rsitems.add(value);
			}
		}
		Collections.sort(rsitems);
		String output = "";
		for(Integer rsitem : rsitems){
			String itm = ""+rsitem;
			if(output.equals("")){
				output = itm;
			}else{
				output = output+"///"+itm;
			}
		}
		return output;
	}
	/**
	 * Strips every '/' at both ends, so "///4///7/" becomes "4///7" and a string of only slashes
	 * becomes empty. Also prints the result.
	 */
	private static String removeLeadingAndTrailingSEPA_ITEM( String s ){
		int index = 0;
		while( index < s.length() && s.charAt( index ) == '/' )
			index++;
	 
		s = s.substring( index );
		index = s.length() - 1;
	 
		while( index >= 0 && s.charAt( index ) == '/' )
			index--;
	 
		s = s.substring( 0, index + 1 );
		System.out.println(s);
		return s;
	}
	
	/**
	 * Year, office and the three reg-ref parts, raw and untrimmed, form the key that getDeclStr
	 * compares.
	 */
	private static String getDeclRef(String value){
		String[] values = value.split("---");
		String ref = values[0]+"---"
				+values[1]+"---"
				+values[2]+"---"
				+values[3]+"---"
				+values[4];
		return ref;
	}
	
	/**
	 * Position 6 holds the visible value, so the entry needs at least seven fields.
	 */
	private static String getDeclVisible(String value){
		String[] values = value.split("---");
		String ref = values[6];
		return ref;
	}
	
	/**
	 * Position 7 holds the user value, so the entry needs eight fields.
	 */
	private static String getDeclUsr(String value){
		String[] values = value.split("---");
		String ref = values[7];
		return ref;
	}
	
	/**
	 * True when a '!'-delimited token of oldvalue equals newvalue exactly, untrimmed.
	 */
	private boolean declExists(String oldvalue, String newvalue) {
		StringTokenizer tokenizer = new StringTokenizer(oldvalue, "!!!");
		while (tokenizer.hasMoreTokens()){
			String value = tokenizer.nextToken();
			if (value.equals(newvalue)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A linear scan of the keys, giving the same answer as containsKey.
	 */
	private boolean keyExists(HashMap<String, String> cmpKeys, String key) {
		for (String i : cmpKeys.keySet())
		{
		    if (i.equals(key)) {
		        return true;
		    }
		}
		return false;
	}
	
	private boolean isEmpty(String value) {
		if(value == null || value.equals("")){
			return true;
		}
		return false;
	}

	/**
	 * Builds the window with absolute bounds, then creates and fills the table. It writes the
	 * outer class's contentPane, table and model fields.
	 */
	public class PcaListForm extends JFrame {

		private static final long serialVersionUID = 1L;
		
		public PcaListForm() {
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setBounds(100, 100, 794, 535);
			contentPane = new JPanel();
			contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			setContentPane(contentPane);
			contentPane.setLayout(new BorderLayout());

			JPanel panel = new JPanel();
			panel.setBackground(new Color(211, 211, 211));
			panel.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128,
					128, 128)));
			panel.setBounds(6, 6, 780, 501);
			contentPane.add(panel);
			// Null layout, so every child below is placed with setBounds.
			panel.setLayout(null);

			JPanel panel_Header = new JPanel();
			panel_Header.setLayout(null);
			panel_Header.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128,
					128, 128)));
			panel_Header.setBackground(new Color(0, 128, 128));
			panel_Header.setBounds(10, 10, 760, 50);
			panel.add(panel_Header);

			JLabel lblGenerateAuditCase = new JLabel(
					"Import List of SADs Subject To Audit");
			lblGenerateAuditCase.setForeground(new Color(255, 255, 255));
			lblGenerateAuditCase
					.setHorizontalAlignment(SwingConstants.CENTER);
			lblGenerateAuditCase.setFont(new Font("Arial", Font.PLAIN, 25));
			lblGenerateAuditCase.setBounds(59, 6, 637, 38);
			panel_Header.add(lblGenerateAuditCase);

			JPanel panel_2 = new JPanel();
			panel_2.setLayout(null);
			panel_2.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128,
					128, 128)));
			panel_2.setBackground(new Color(211, 211, 211));
			panel_2.setBounds(10, 454, 760, 41);
			panel.add(panel_2);

			JButton btnGenerate = new JButton("Import");
			btnGenerate.setToolTipText("Import list of SADs subject to audit");
			// Processes each company entry from getCaseDatas. With nothing selected, the list is
			// empty and the form stays open.
			btnGenerate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					int option = JOptionPane.showConfirmDialog(null,
							"Import list of SADs subject to audit?", "List of SADs subject to audit",
							JOptionPane.YES_NO_OPTION);
					if (option == JOptionPane.YES_OPTION) {
						// getCaseDatas removes the selected rows from the table while collecting
						// them.
						ArrayList<ArrayList> datas = getCaseDatas();
						if (datas != null && datas.size() > 0) {
							KNumberedSubDataSet itmLin_sds = (KNumberedSubDataSet) doc
									.ds("ITM");
							KNumberedSubDocument sub_Lin;
							DataSet lin_doc;
							System.out.println("451 datas.size() = " + datas.size());
							for (int i = 0; i < datas.size(); i++){
								// Ranks are 1-based; a new company line takes the rank one past
								// the current ITM count.
								int rnk_new = itmLin_sds.countDocuments() + 1;
								// If a line with the same trimmed company code exists, it is
								// updated instead, after the user chooses merge or replace.
								if (isCmpFoundInTable(datas, i)) {
									rnk_new = getCmpLineInTable(datas, i);
									updateCmpLine(rnk_new, datas, i);
								}else{
									sub_Lin = itmLin_sds.at(rnk_new);
									lin_doc = sub_Lin.ds("normal");
									lin_doc.ds("CMP").de("COD").tryToSetContent(datas.get(i).get(0));
									lin_doc.ds("CMP").de("NAM").tryToSetContent(datas.get(i).get(1));
									// The whole "!!!"-joined string for the company is stored in
									// DR_AUTO_DATA.
									lin_doc.de("DR_AUTO_DATA").tryToSetContent(datas.get(i).get(2));									
									lin_doc.de("APV").tryToSetContent(0);
									lin_doc.de("TYP").tryToSetContent("PIV");
									lin_doc.de("UNT").tryToSetContent("U001");
									// Runs after each added line, so matching company codes are
									// brought next to each other.
									reorganizeSDS(itmLin_sds);
								}
							}	
							JOptionPane.showMessageDialog(null,
									"Case files imported", "Case files?",JOptionPane.INFORMATION_MESSAGE);
							frame.dispose();
						}	
					}
				}
			});

			btnGenerate.setBounds(518, 6, 117, 29);
			panel_2.add(btnGenerate);

			JButton btnDelete = new JButton("Delete");
			btnDelete.setToolTipText("Delete record");
			btnDelete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Uses the same removal loop as getCaseDatas: each removal clears that row
					// from the selection, so the loop ends when none remains. Only the table
					// changes; the document is untouched.
					int row = table.getSelectedRow();
					int rows[] = table.getSelectedRows();
					System.out.println("R_GenerateFromList rows length: "
							+ rows.length);
					if (row != -1) {
						String message = rows.length > 1 ? "Delete selected rows"
								: "Delete selected row";
						DefaultTableModel model = (DefaultTableModel) table
								.getModel();
						int option = JOptionPane.showConfirmDialog(null,
								message, "Delete?", JOptionPane.YES_NO_OPTION);
						if (option == JOptionPane.YES_OPTION) {
							while (row != -1) {
								int modelRow = table
										.convertRowIndexToModel(row);
								model.removeRow(modelRow);
								row = table.getSelectedRow();
							}
						}
					}

				}
			});

			btnDelete.setBounds(398, 6, 117, 29);
			panel_2.add(btnDelete);

			JButton btnExit = new JButton("Exit");

			btnExit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					frame.dispose();
				}
			});
			btnExit.setToolTipText(lng("Exit form"));
			btnExit.setBounds(637, 6, 117, 29);
			panel_2.add(btnExit);

			JPanel panel_1 = new JPanel();
			panel_1.setLayout(null);
			panel_1.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128,
					128, 128)));
			panel_1.setBackground(new Color(211, 211, 211));
			panel_1.setBounds(10, 70, 760, 372);
			panel.add(panel_1);

			// The scroll pane gets its view again through setViewportView once the new table
			// exists.
			JScrollPane scrollPane = new JScrollPane(table);
			scrollPane.setBounds(6, 6, 748, 360);
			panel_1.add(scrollPane);

			String columnNames[] = new String[] { "List name", "Cmp code",
					"Cmp name", "Year", "Office", "Reg ref", "Sad type",
					"Item", "HS code", "Origin", "", "" };
			// Twelve widths, one per column name. Each column may grow to 1.3 times its width, so
			// 80 allows up to 104.
			int columnsWidth[] = new int[] { 80, 100, 100, 40, 60, 100, 60, 40,
					80, 45, 20, 20 };

			table = new JTable();
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			table.setFont(new Font("Arial", Font.PLAIN, 14));

			DefaultTableModel tableModel = new DefaultTableModel(
					new Object[][] {}, columnNames) {
				private static final long serialVersionUID = 1L;

				// Cells are read-only; the table is used only for choosing rows.
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			table.setModel(tableModel);
			// Sorting by header changes the view order, which is why removals convert view rows to
			// model rows.
			table.setAutoCreateRowSorter(true);

			table.getColumnModel().getColumn(0).setPreferredWidth(84);
			int i = 0;
			for (int width : columnsWidth) {
				TableColumn column = table.getColumnModel().getColumn(i++);
				column.setMinWidth(width);
				column.setMaxWidth((int) (width * 1.3));
				column.setPreferredWidth(width);
			}
			scrollPane.setViewportView(table);

			// Runs last, once the table and its model exist.
			addRowsToTable();

		}

		/**
		 * Maps each raw row to the twelve columns, skipping rows whose company, declaration and
		 * item already appear in ITM.
		 */
		public void addRowsToTable() {
			model = (DefaultTableModel) table.getModel();
			// The same array is reused for every row, because DefaultTableModel.addRow copies it
			// into a new row vector.
			Object[] rowData = new Object[12];
			String lstNam,
					cmpCod,
					cmpNam,
					decYer,
					cuoCod,
					regSer,
					regNbr,
					regDat,
					itmNbr, visible, usr;
			for (int i = 0; i < lines.size(); i++) {
				lstNam = "" + ((ArrayList<String>) lines.get(i)).get(0);
				cmpCod = "" + ((ArrayList<String>) lines.get(i)).get(3);
				cmpNam = "" + ((ArrayList<String>) lines.get(i)).get(4);
				decYer = "" + ((ArrayList<String>) lines.get(i)).get(12);
				cuoCod = "" + ((ArrayList<String>) lines.get(i)).get(13);
				regSer = "" + ((ArrayList<String>) lines.get(i)).get(14);
				regNbr = "" + ((ArrayList<String>) lines.get(i)).get(15);
				regDat = "" + ((ArrayList<String>) lines.get(i)).get(16);
				itmNbr = "" + ((ArrayList<String>) lines.get(i)).get(11);
				visible = "" + ((ArrayList<String>) lines.get(i)).get(17);
				usr = "" + ((ArrayList<String>) lines.get(i)).get(1);

				rowData[0] = lstNam;
				rowData[1] = cmpCod;
				rowData[2] = cmpNam;
				rowData[3] = decYer;
				rowData[4] = cuoCod;
				// Joins series, number and date with single spaces; getRegRef later splits them
				// apart.
				rowData[5] = regSer + " " + regNbr + " " + regDat;
				rowData[6] = ((ArrayList<String>) lines.get(i)).get(5) + " "
						+ ((ArrayList<String>) lines.get(i)).get(6);
				rowData[7] = itmNbr;
				// Joins positions 7 and 8 with no separator.
				rowData[8] = ((ArrayList<String>) lines.get(i)).get(7) + ""
						+ ((ArrayList<String>) lines.get(i)).get(8);
				rowData[9] = ((ArrayList<String>) lines.get(i)).get(9);
				rowData[10] = visible;
				rowData[11] = usr;
				if(!isFoundInTable(lines,i)){
					model.addRow(rowData);
				}
			}
		}
	}

	/**
	 * Rewrites the company line at rank rnk_new with the code, name and declaration string of
	 * datas entry i. Yes merges each new entry into the stored string through getDeclStr; No, or
	 * closing the dialog, replaces the stored string.
	 */
	public void updateCmpLine(int rnk_new, ArrayList<ArrayList> datas, int i) {
		KNumberedSubDataSet itmLin_sds = (KNumberedSubDataSet) doc
				.ds("ITM");		
		KNumberedSubDocument sub_Lin = itmLin_sds.at(rnk_new);				
		DataSet lin_doc = sub_Lin.ds("normal");
		String cmpCod = (String)datas.get(i).get(0);
		lin_doc.ds("CMP").de("COD").tryToSetContent(cmpCod);
		lin_doc.ds("CMP").de("NAM").tryToSetContent(datas.get(i).get(1));
		int option = JOptionPane.showConfirmDialog(null,
				lng("Would you like to update list of declarations for ")+cmpCod+"\n Yes (Update) \n No (Replace)", "Update company line?",
				JOptionPane.YES_NO_OPTION);
		String update = "";
		if (option == JOptionPane.YES_OPTION) {
			String olddata = lin_doc.de("DR_AUTO_DATA").getString("");
			String newdata = (String) datas.get(i).get(2);			
			// Each new entry is merged in turn.
			update = olddata;
			StringTokenizer tokenizer = new StringTokenizer(newdata, "!!!");
			while (tokenizer.hasMoreTokens())
				update = getDeclStr(update, tokenizer.nextToken());
			lin_doc.de("DR_AUTO_DATA").tryToSetContent(update);
		}else{
			lin_doc.de("DR_AUTO_DATA").tryToSetContent(datas.get(i).get(2));
		}
		System.out.println("R_GenerateFromList getTableDatas UPDATED key: "+cmpCod+" value: "+lin_doc.de("DR_AUTO_DATA").getString(""));
		// These fixed values are set whether the string was merged or replaced, matching what
		// Import sets on a new line.
		lin_doc.de("APV").tryToSetContent(0);
		lin_doc.de("TYP").tryToSetContent("PIV");
		lin_doc.de("UNT").tryToSetContent("U001");				
		reorganizeSDS(itmLin_sds);
	}

	/**
	 * Compares the entry's trimmed company code with each ITM line's trimmed CMP code, ranks 1 to
	 * count.
	 */
	private boolean isCmpFoundInTable(ArrayList<ArrayList> datas, int i) {
		String cmpCod = (String)datas.get(i).get(0);
		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
		for (int x = 0; x < itm_sds.countDocuments(); x++) {
			KNumberedSubDocument itm = itm_sds.at(x + 1);
			
			if (cmpCod.trim().equals(itm.ds("CMP").de("COD").getString("").trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the 1-based rank of the first matching line. With no match it returns the last rank,
	 * or 0 for an empty ITM, so it is called only after isCmpFoundInTable returns true.
	 */
	private int getCmpLineInTable(ArrayList<ArrayList> datas, int i) {
		String cmpCod = (String)datas.get(i).get(0);
		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
		int line = 0;
		for (int x = 0; x < itm_sds.countDocuments(); x++) {
			KNumberedSubDocument itm = itm_sds.at(x + 1);
			line = x + 1; 
			if (cmpCod.trim().equals(itm.ds("CMP").de("COD").getString("").trim())) {
				return line;
			}
		}
		return line;
	}

	/**
	 * True when an ITM line of the same company already holds this row's year, office, series,
	 * number and date, and its "///" item list contains the row's item number. Stored values are
	 * trimmed; the row's item number is compared untrimmed.
	 */
	private boolean isFoundInTable(ArrayList<ArrayList> lines, int i) {
		String cmpCod = "" + ((ArrayList<String>) lines.get(i)).get(3);
		String decYer = "" + ((ArrayList<String>) lines.get(i)).get(12);
		String cuoCod = "" + ((ArrayList<String>) lines.get(i)).get(13);
		String regSer = "" + ((ArrayList<String>) lines.get(i)).get(14);
		String regNbr = "" + ((ArrayList<String>) lines.get(i)).get(15);
		String regDat = "" + ((ArrayList<String>) lines.get(i)).get(16);
		String itmNbr = "" + ((ArrayList<String>) lines.get(i)).get(11);
		boolean found = false;
		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
		for (int x = 0; x < itm_sds.countDocuments(); x++) {
			KNumberedSubDocument itm = itm_sds.at(x + 1);
			String data = itm.de("DR_AUTO_DATA").getString("");
			StringTokenizer tokenizer = new StringTokenizer(data, "!!!");
			if (cmpCod.trim().equals(itm.ds("CMP").de("COD").getString("").trim())) {
				while (tokenizer.hasMoreTokens()) {
					String value = tokenizer.nextToken();
					String[] values = value.split("---");
					String yer = values[0].toString().trim();
					String cuo = values[1].toString().trim();
					String ser = values[2].toString().trim();
					String nbr = values[3].toString().trim();
					String dat = values[4].toString().trim();
					if (decYer.trim().equals(yer)
							&& cuoCod.trim().equals(cuo)
							&& regSer.trim().equals(ser)
							&& regNbr.trim().equals(nbr)
							&& regDat.trim().equals(dat)) {
						String itms = values[5].trim();
						String[] itms_ = itms.split("///");
						for (String element : itms_) {
							String itm_ = element.toString().trim();
							if (itmNbr.equals(itm_)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Pulls lines with the same company code together by swapping their contents, not their
	 * subdocuments. At each line whose next line has another code, every later line with the
	 * current code is swapped into the next position. Example: codes A, B, A become A, A, B. Codes
	 * are compared untrimmed, and with two lines or fewer nothing changes.
	 */
	private void reorganizeSDS(KNumberedSubDataSet itmLin_sds) {
		if(itmLin_sds.countDocuments() <= 2){
			return;
		}
		for(int line=1;line<itmLin_sds.countDocuments();line++){
		
			DataSet itmLine = itmLin_sds.at(line);
			DataSet itmLineNext = itmLin_sds.at(line + 1);
			if(!itmLine.ds("normal").ds("CMP").de("COD").getString("").equals(
					itmLineNext.ds("normal").ds("CMP").de("COD").getString(""))){
				for(int lineChk = line + 1;lineChk <= itmLin_sds.countDocuments();lineChk++){
					DataSet itmLineChk = itmLin_sds.at(lineChk);
					if(itmLine.ds("normal").ds("CMP").de("COD").getString("").equals(
							itmLineChk.ds("normal").ds("CMP").de("COD").getString(""))){
						reverseLin(itmLin_sds, line + 1, lineChk);
					}
				}
			}
		}
	}

	/**
	 * Exchanges eleven fields between ranks line and lineChk. Line's values are copied first into
	 * a detached DS_Itm so they survive being overwritten. Fields not listed here are not swapped.
	 */
	private void reverseLin(KNumberedSubDataSet plnItm_sds, int line,
			int lineChk) {		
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
	 * Returns the absolute difference in fractional days, rounded up. For example, 36 hours apart
	 * gives 1.5 and so 2; equal times give 0; argument order does not matter.
	 */
	private static int getNumberofDaysBetweenDates(Date start, Date end){ 
	     long millisecondsInStart = start.getTime(); // in miliseconds
	     double secondsInStart = getSeconds(millisecondsInStart);            
	     double minutesInStart = getMinutes(secondsInStart);
	     double hourInStart = getHours(minutesInStart);
	     double daysInStart = getDays(hourInStart);
	 
	     long millisecondsInEnd = end.getTime(); // in miliseconds
	     double secondsInEnd = getSeconds(millisecondsInEnd);            
	     double minutesInEnd = getMinutes(secondsInEnd);
	     double hourInEnd = getHours(minutesInEnd);
	     double daysInEnd = getDays(hourInEnd);
	 
	     int daysDiff = (int)Math.ceil(Math.abs(daysInStart-daysInEnd));
	     return daysDiff;
	}
	private static double getSeconds(long ms){
	     double seconds = ms/1000.0d ;
	     return seconds;
	}
	private static double getMinutes(double s){
	     double minutes = s/60.0d;
	     return minutes;
	}
	private static double getHours(double m){
	     double hours = m/60.0d;
	     return hours;
	}
	private static double getDays(double h){
	     double days = h/24.0d;
	     return days;
	}
	
	/**
	 * Passes the English text as the key, with the "un.asypca" group, to IntlObj.createMessage.
	 */
	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
