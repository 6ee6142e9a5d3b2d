/*
 * Fetches desk review lines for the open case through middle event 2027, expands them into one row
 * per declaration item, and shows them in a Swing window where the user picks rows to import into
 * the working paper. apply sends the request, getDRData parses the reply into the shared lines
 * list, and apply stores the returned user before building PcaListForm, whose constructor fills
 * the table through addRowsToTable. Rows are hidden when isPCAManager, the visibility flag and the
 * owning user all rule them out, or when isFoundInTable finds them already in the ITM collection.
 * The Populate button takes the selected rows with getCaseDatas and, for each, picks a rank with
 * nextEmptyItmNumber and writes the row into the TMP/SAD group.
 */
package un.asypca.paper.client.rules;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.VD_WrkPaper;

/**
 * Rule that opens the selection window when applied; it keeps the working paper document it reads
 * and writes, plus the parsed lines and user that the inner frame reads.
 */
public class R_PopulateDrData extends Rule {

    PcaListForm frame;
    private JPanel contentPane;
    DefaultTableModel model;
    private transient int choose_option;
    /**
     * Parsed rows from getDRData, each a list of eight strings: year, office, serial, number,
     * date, item number, visibility flag and owning user.
     */
    private transient ArrayList<ArrayList> lines;
    String pattern = "dd/MM/yyyy";
    /**
     * Shared formatter used by getRegDatStr so document dates render in the same day/month/year
     * text form as the date strings in the server data.
     */
    DateFormat df = new SimpleDateFormat(pattern);
    /**
     * User returned with the desk review data; addRowsToTable compares it with each row's owner,
     * so it must be set before the frame is built.
     */
    private String currentUser;
    private transient D_WrkPaper doc;
    private transient VD_WrkPaper vd;

    public R_PopulateDrData(D_WrkPaper doc, VD_WrkPaper vd) {
        this.doc = doc;
        this.vd = vd;
    }

    @Override
    public void apply(KernelEvent e) {
        // The request carries the company code and the case year, serial and number, copied from
        // the working paper.
        DataSet source = new DataSet();
        source.seg("CMP").add("COD").tryToSetContent(doc.ds("CMP").de("COD").getContent());
        source.seg("IDE").add("YEA").tryToSetContent(doc.ds("CSE").ds("IDE").de("YEA").getContent());
        source.ds("IDE").add("SER").tryToSetContent(doc.ds("CSE").ds("IDE").de("SER").getContent());
        source.ds("IDE").add("NBR").tryToSetContent(doc.ds("CSE").ds("IDE").de("NBR").getContent());

        System.out.println("R_PopulateDrData 1");
        TransactionEvent te = doc.applyMiddleEvent(2027, source);
        // Any exception, missing result or ERR field ends the rule with no window shown and
        // nothing changed.
        if (te.getException() != null || te.getResult() == null) {
            System.out.println("R_PopulateDrData 2");
            return;
        } else {
            DataSet result = te.getResult();
            if (result.de("ERR") != null) {
                System.out.println("R_PopulateDrData 3");
                return;
            } else {
                System.out.println("R_PopulateDrData 4");
                // lines and currentUser are assigned before the frame is created because the
                // PcaListForm constructor calls addRowsToTable, which reads both.
                lines = getDRData(result.de("DR_AUTO_DATA").getString(""));
                currentUser = result.de("USR").getString("");
                frame = new PcaListForm();
                frame.setVisible(true);
            }
        }
    }

    /**
     * Parses the raw desk review text into table rows; a record with fewer than eight '---' fields
     * throws ArrayIndexOutOfBoundsException. Example: "Y---O---S---N---D---///1///2///---true---U"
     * gives two rows that differ only in item number, "1" and "2".
     */
    public ArrayList<ArrayList> getDRData(String data) {
        System.out.println("R_PopulateDrData 5 data: " + data);
        ArrayList<ArrayList> datas = new ArrayList();
        // StringTokenizer treats each '!' as a delimiter on its own and skips runs of them, so
        // "!!!" separates records and no empty record is produced.
        StringTokenizer tokenizer = new StringTokenizer(data, "!!!");

        while (tokenizer.hasMoreTokens()) {
            System.out.println("R_PopulateDrData 6 ");
            String value = tokenizer.nextToken();
            String[] values = value.split("---");
            String yer = values[0].toString().trim();
            String cuo = values[1].toString().trim();
            String ser = values[2].toString().trim();
            String nbr = values[3].toString().trim();
            String dat = values[4].toString().trim();
            String items = values[5].toString().trim();
            String visible = values[6].toString().trim();
            String list_user = values[7].toString().trim();

            // Outer slashes are stripped first so splitting on "///" yields no empty leading or
            // trailing item.
            items = removeLeadingAndTrailingSEPA_ITEM(items);
            String[] itms = items.split("///");
            // Each item of a record becomes its own row carrying a copy of the record's shared
            // fields.
            for (String itm2 : itms) {
                ArrayList<String> rsdata = new ArrayList();
                String itmNbr = trimItem(itm2.trim());

                rsdata.add(yer);
                rsdata.add(cuo);
                rsdata.add(ser);
                rsdata.add(nbr);
                rsdata.add(dat);
                rsdata.add(itmNbr);
                rsdata.add(visible);
                rsdata.add(list_user);
                datas.add(rsdata);
                System.out.println("R_PopulateDrData rsdata " + rsdata.toString());
            }
        }
        return datas;
    }

    /**
     * Create the frame
     */
    public class PcaListForm extends JFrame {

        private static final long serialVersionUID = 1L;
        private JTable table;

        public PcaListForm() {
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            setBounds(100, 100, 794, 535);
            contentPane = new JPanel();
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            setContentPane(contentPane);
            // A null layout means the child bounds set below are the only sizing; resizing the
            // window does not rearrange them.
            contentPane.setLayout(null);

            JPanel outerPanel = new JPanel();
            outerPanel.setBackground(new Color(211, 211, 211));
            outerPanel.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128, 128, 128)));
            outerPanel.setBounds(6, 6, 780, 501);
            contentPane.add(outerPanel);
            outerPanel.setLayout(null);

            JPanel headerPanel = new JPanel();
            headerPanel.setLayout(null);
            headerPanel.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128, 128, 128)));
            headerPanel.setBackground(new Color(0, 128, 128));
            headerPanel.setBounds(10, 10, 760, 50);
            outerPanel.add(headerPanel);

            JLabel lblGenerateAuditCase = new JLabel("Populate desk review data");
            lblGenerateAuditCase.setForeground(new Color(255, 255, 255));
            lblGenerateAuditCase.setHorizontalAlignment(SwingConstants.CENTER);
            lblGenerateAuditCase.setFont(new Font("Arial", Font.PLAIN, 25));
            lblGenerateAuditCase.setBounds(59, 6, 637, 38);
            headerPanel.add(lblGenerateAuditCase);

            JPanel menuPanel = new JPanel();
            menuPanel.setLayout(null);
            menuPanel.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128, 128, 128)));
            menuPanel.setBackground(new Color(211, 211, 211));
            menuPanel.setBounds(10, 454, 760, 41);
            outerPanel.add(menuPanel);

            JButton btnGenerate = new JButton("Populate");
            btnGenerate.setToolTipText("Populate desk review data");
            btnGenerate.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Confirmation comes first; answering No or closing the dialog leaves the
                    // table and the document untouched.
                    int option = JOptionPane.showConfirmDialog(null, "Import data?", "Working paper", JOptionPane.YES_NO_OPTION);
                    if (option == JOptionPane.YES_OPTION) {
                        // getCaseDatas also removes the taken rows from the table; with no
                        // selection it returns an empty list, so nothing is written and the window
                        // stays open.
                        ArrayList<ArrayList> datas = getCaseDatas(table);
                        if (datas != null && datas.size() > 0) {

                            KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
                            System.out.println(">>>>>>>>>>>>><<<<<<<<<<<<<< R_Populate datas.size(): " + datas.size());
                            for (ArrayList element : datas) {
                                // Each selected row gets a rank, the first ITM entry with an empty
                                // item number or else one past the last, and the collection is
                                // positioned there with at.
                                int rnk_new = nextEmptyItmNumber();
                                itm_sds.at(rnk_new);
                                String yer = element.get(0).toString();
                                String cuo = element.get(1).toString();
                                String ser = element.get(2).toString();
                                String nbr = element.get(3).toString();
                                String dat = element.get(4).toString();
                                String itm2 = element.get(5).toString();
                                // The item number must parse as an integer; a non-numeric value
                                // throws NumberFormatException and stops the loop midway.
                                int itm_nbr = Integer.parseInt(itm2);
                                System.out.println(">>>>>>>>>>>>><<<<<<<<<<<<<< R_Populate itm: " + itm_nbr);
                                // The row's office, serial, year, registration number and item
                                // number go into the TMP/SAD group, and changeOriginalContent is
                                // called on that group once for every row.
                                doc.ds("TMP").ds("SAD").ds("CUO").de("COD").tryToSetContent(cuo);
                                doc.ds("TMP").ds("SAD").ds("REG").de("SER").tryToSetContent(ser);
                                doc.ds("TMP").ds("SAD").ds("REG").de("YER").tryToSetContent(yer);
                                doc.ds("TMP").ds("SAD").ds("REG").de("NBR").tryToSetContent(nbr);
                                doc.ds("TMP").ds("SAD").ds("ITM").de("NBR").tryToSetContent(itm_nbr);
                                doc.ds("TMP").ds("SAD").changeOriginalContent();
                            }
                            JOptionPane.showMessageDialog(null, "Data imported", "Data imported", JOptionPane.INFORMATION_MESSAGE);
                            // The window closes only after every selected row has been written.
                            PcaListForm.this.dispose();
                        }
                    }
                }
            });
            btnGenerate.setBounds(518, 6, 117, 29);
            menuPanel.add(btnGenerate);

            JButton btnExit = new JButton("Exit");
            btnExit.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PcaListForm.this.dispose();
                }
            });
            btnExit.setToolTipText(lng("Exit form"));
            btnExit.setBounds(637, 6, 117, 29);
            menuPanel.add(btnExit);

            JPanel tablePanel = new JPanel();
            tablePanel.setLayout(null);
            tablePanel.setBorder(new MatteBorder(2, 2, 2, 2, new Color(128, 128, 128)));
            tablePanel.setBackground(new Color(211, 211, 211));
            tablePanel.setBounds(10, 70, 760, 372);
            outerPanel.add(tablePanel);

            // table is still null at this point, so the scroll pane starts empty; setViewportView
            // further down attaches the real table.
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setBounds(6, 6, 748, 360);
            tablePanel.add(scrollPane);

            String[] columnNames = new String[]{"Year", "Office", "Reg ser", "Reg nber", "Reg date", "item nbr"};
            int[] columnsWidth = new int[]{100, 100, 80, 100, 120, 100};

            table = new JTable();
            table.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table.setFont(new Font("Arial", Font.PLAIN, 14));
            // Cells are read-only; rows can only be selected, sorted and removed.
            DefaultTableModel tableModel = new DefaultTableModel(new Object[0][], columnNames) {

                private static final long serialVersionUID = 1L;

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };

            table.setModel(tableModel);
            // With a row sorter, view row indexes differ from model indexes, which is why
            // getCaseDatas converts them before reading and removing.
            table.setAutoCreateRowSorter(true);
            table.getColumnModel().getColumn(0).setPreferredWidth(84);
            int i = 0;
            // Each column gets a fixed minimum, a maximum 1.3 times larger and a matching
            // preferred width, for example 120 gives a range of 120 to 156.
            for (int width : columnsWidth) {
                TableColumn column = table.getColumnModel().getColumn(i++);
                column.setMinWidth(width);
                column.setMaxWidth((int) (width * 1.3));
                column.setPreferredWidth(width);
            }
            scrollPane.setViewportView(table);
            // Runs last, once the model is installed, because it reads the table's model.
            addRowsToTable();
        }

        /**
         * Copies lines into the table, skipping rows the current user may not see and rows already
         * present in the document.
         */
        public void addRowsToTable() {
            model = (DefaultTableModel) table.getModel();
            // One array is reused for every row; DefaultTableModel.addRow copies its values into a
            // new row, so later changes to it do not affect rows already added.
            Object[] rowData = new Object[10];
            for (ArrayList line : lines) {
                rowData[0] = line.get(0);
                rowData[1] = line.get(1);
                rowData[2] = line.get(2);
                rowData[3] = line.get(3);
                rowData[4] = line.get(4);
                rowData[5] = line.get(5);

                Object visible = line.get(6);
                String list_user = (String) line.get(7);
                System.out.println("addRows to Table visible: " + visible);

                // A row is shown when its owner is a manager, its flag is "true" or it belongs to
                // the current user, and it is not already in the ITM collection; each row costs
                // one middle event call in isPCAManager.
                if ((!isPCAManager(list_user) && !visible.equals("true") && !currentUser.equals(list_user))
                        || (isFoundInTable(doc, line))) {
                    continue;
                }
                model.addRow(rowData);
            }
        }
    }

    /**
     * Asks the server through middle event 4027 whether the given user is a manager; any
     * exception, missing result or null ISMANAGER value counts as false.
     */
    private boolean isPCAManager(String list_user) {
        boolean isManager = false;

        DataSet source = new DataSet();
        source.add("USR").tryToSetContent(list_user);
        TransactionEvent te = doc.applyMiddleEvent(4027, source);
        if (te.getException() == null && te.getResult() != null && te.getResult().de("ISMANAGER").getContent() != null) {
            System.out.println("isPCAManager: " + te.getResult().de("ISMANAGER").getContent());
            if (te.getResult().de("ISMANAGER").getContentBoolean()) {
                isManager = true;
            }
        }
        return isManager;
    }

    /**
     * Returns a 1-based ITM rank: the first entry whose SAD item number is blank text, null or
     * numeric zero, otherwise the count plus one. Example: with three entries and the second
     * holding "", it returns 2; with all filled it returns 4.
     */
    public int nextEmptyItmNumber() {
        // Count the number of sub records
        KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
        int itm_nbr = itm_sds.countDocuments() + 1;

        // Then find if an empty record exists
        for (int i = 0; i < itm_sds.countDocuments(); i++) {
            // Ranks in the numbered collection start at 1, hence i + 1.
            KNumberedSubDocument itm = itm_sds.at(i + 1);
            DataField df = itm.ds("SAD").ds("ITM").de("NBR");
            if (df.getContent() != null && df.getContent() instanceof String) {
                if (df.getString("").trim().length() == 0) {
                    itm_nbr = i + 1;
                    break;
                }
            } else if (df.getContent() == null || df.getDouble(0) == 0) {
                itm_nbr = i + 1;
                break;
            }
        }
        return itm_nbr;
    }

    /**
     * Collects the selected rows in view order and removes each from the model as it goes, so the
     * same rows cannot be imported twice from this window.
     */
    private ArrayList<ArrayList> getCaseDatas(JTable table) {
        ArrayList<ArrayList> tabledata = new ArrayList();
        int row = table.getSelectedRow();
        int[] rows = table.getSelectedRows();
        System.out.println(">>>>>>>>>>>>><<<<<<<<<<<<<< R_Populate rows selected: " + rows.length);

        // getSelectedRow returns -1 when nothing is selected, giving an empty result.
        if (row != -1) {
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            while (row != -1) {
                ArrayList<String> rsdata = new ArrayList();

                // The selected index is a view index under the row sorter and must be mapped to
                // the model before reading values.
                int modelRow = table.convertRowIndexToModel(row);
                System.out.println("XXXXXXXX R_Populate row: " + row);
                System.out.println("XXXXXXXX R_Populate modelRow: " + modelRow);

                String Yer = model.getValueAt(modelRow, 0).toString();
                String Cuo = model.getValueAt(modelRow, 1).toString();
                String Ser = model.getValueAt(modelRow, 2).toString();
                String Nbr = model.getValueAt(modelRow, 3).toString();
                String Dat = model.getValueAt(modelRow, 4).toString();
                String Itm = model.getValueAt(modelRow, 5).toString();

                rsdata.add(Yer);
                rsdata.add(Cuo);
                rsdata.add(Ser);
                rsdata.add(Nbr);
                rsdata.add(Dat);
                rsdata.add(Itm);
                tabledata.add(rsdata);

                // Removing the row drops it from the selection, so re-reading getSelectedRow
                // yields the next selected row until none remain and the loop ends.
                model.removeRow(modelRow);
                row = table.getSelectedRow();
            }
        }
        return tabledata;
    }

    /**
     * True when some ITM entry matches the row's registration date text, office code, serial,
     * number and item number; the year field is read but not compared.
     */
    private boolean isFoundInTable(DataSet doc, ArrayList<String> line) {
        boolean found = false;
        DateFormat df = new SimpleDateFormat(pattern);

        String Cuo2, Ser2, Nbr2;
        String yer = line.get(0);
        String cuo = line.get(1);
        String ser = line.get(2);
        String nbr = line.get(3);
        String dat = line.get(4);
        // The item number must parse as an integer; an empty item token throws
        // NumberFormatException here.
        int itm_nbr = Integer.parseInt(line.get(5).toString());

        KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
        for (int i = 0; i < itm_sds.countDocuments(); i++) {

            KNumberedSubDocument itm = itm_sds.at(i + 1);
            String regDat = getRegDatStr(itm.ds("REG").de("DAT"));
            System.out.println("R_PopulateDrData isFoundInTable regDat: " + regDat);
            System.out.println("R_PopulateDrData isFoundInTable dat: " + dat);

            Cuo2 = itm.ds("CUO").de("COD").getString("");
            Ser2 = itm.ds("REG").de("SER").getString("");
            Nbr2 = itm.ds("REG").de("NBR").getString("");

            // getInt(0) treats a missing item number as 0, which matches no real item.
            int cur_itm_nbr = itm.ds("SAD").ds("ITM").de("NBR").getInt(0);
            if (regDat.equals(dat) && Cuo2.equals(cuo) && Ser2.equals(ser) && Nbr2.equals(nbr) && itm_nbr == cur_itm_nbr) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Formats a date field with the shared pattern, or returns "" when it has no content; non-Date
     * content throws ClassCastException.
     */
    private String getRegDatStr(DataField field) {
        String datStr = "";
        if (field.getContent() != null) {
            Date regDat = (Date) field.getContent();
            datStr = df.format(regDat);
        }
        return datStr;
    }

    /**
     * Strips every '/' from both ends and keeps inner ones. Example: "//12///34/" becomes
     * "12///34", and a string of only slashes becomes "", which still splits into one empty item.
     */
    private static String removeLeadingAndTrailingSEPA_ITEM(String s) {
        int index = 0;

        // Pass leading slashes and increment index value 
        for (; index < s.length() && s.charAt(index) == '/'; index++) {
        }

        // remove leading slashes using substring based on index value 
        s = s.substring(index);

        // Pass trailing slashes and reduce index value 
        for (index = s.length() - 1; index >= 0 && s.charAt(index) == '/'; index--) {
        }

        // remove trailing slashes using substring based on index value 
        s = s.substring(0, index + 1);

        // return the string  
        System.out.println(s);
        return s;
    }

    /**
     * Deletes every "///" occurrence from an item token.
     */
    private static String trimItem(String itmRef) {
        String ref = itmRef.replace("///", "");
        return ref;
    }

    /**
     * Looks up the localized text for a key in the "un.asypca" message set through IntlObj.
     */
    private static String lng(final String property) {
        return IntlObj.createMessage("un.asypca", property);
    }
}
