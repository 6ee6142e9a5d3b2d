// Stand-in for the document framework: the desktop host. It opens a document type in an operation
// class (after a finder for stored documents), builds the D_, DC_ and VD_ objects, and runs the
// document's life: verify, prepare, send to the (stand-in) server, operation done.
package so.kernel.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Operation;
import so.kernel.core.events.DoCloseEvent;
import so.kernel.core.events.OperationDoneEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.events.SendMailEvent;
import so.kernel.core.events.ServerEvent;
import so.kernel.core.events.StartOperationEvent;
import so.swing.KOptionPane;
import standin.server.Server;

public class DesktopMain extends JFrame {
	private static DesktopMain instance;
	private final JDesktopPane desktop = new JDesktopPane();
	/** Document class name to its type, as the table in operations.tsv says. */
	final Map<String, DocumentType> types = new LinkedHashMap<>();

	static class DocumentType {
		String className;
		String humanName;
		final Map<String, List<Operation>> classes = new LinkedHashMap<>();
		final List<Operation> commands = new ArrayList<>();
	}

	private DesktopMain() {
		super("Post-clearance audit");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1280, 900);
		add(desktop);
		readOperations();
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("Document");
		JMenuItem open = new JMenuItem("Open...");
		open.addActionListener(e -> showOpenDialog());
		menu.add(open);
		bar.add(menu);
		setJMenuBar(bar);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			sharedInstance().setVisible(true);
			sharedInstance().showOpenDialog();
		});
	}

	public static DesktopMain sharedInstance() {
		if (instance == null)
			instance = new DesktopMain();
		return instance;
	}

	/** The session user's login, from the system property asypca.user. */
	public static String getUserName() {
		return System.getProperty("asypca.user", "akoffi");
	}

	public static Integer getUserId() {
		return Server.instance().userId(getUserName());
	}

	private void readOperations() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/operations.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] f = line.split("\t");
				DocumentType t = types.computeIfAbsent(f[1], k -> new DocumentType());
				t.className = f[1];
				if (f[0].equals("DOC"))
					t.humanName = f[2];
				else if (f[0].equals("CLASS"))
					t.classes.computeIfAbsent(f[2], k -> new ArrayList<>())
							.addAll(f.length > 4 ? List.of(new Operation(Integer.parseInt(f[3]), f[4], f[4])) : List.of());
				else if (f[0].equals("COMMAND"))
					t.commands.add(new Operation(Integer.parseInt(f[2]), f[3], f[3]));
			}
		} catch (Exception ex) {
			throw new IllegalStateException("operations.tsv", ex);
		}
	}

	private void showOpenDialog() {
		JDialog dlg = new JDialog(this, "Open a document", true);
		JComboBox<String> type = new JComboBox<>();
		for (DocumentType t : types.values())
			type.addItem(t.humanName);
		JComboBox<String> opClass = new JComboBox<>();
		Runnable fill = () -> {
			opClass.removeAllItems();
			for (String c : typeAt(type.getSelectedIndex()).classes.keySet())
				opClass.addItem(c);
		};
		type.addActionListener(e -> fill.run());
		fill.run();
		JButton ok = new JButton("Open");
		ok.addActionListener(e -> {
			dlg.dispose();
			open(typeAt(type.getSelectedIndex()).className, (String) opClass.getSelectedItem(), null);
		});
		JPanel p = new JPanel(new GridLayout(3, 2, 8, 8));
		p.add(new JLabel("Document"));
		p.add(type);
		p.add(new JLabel("Operation"));
		p.add(opClass);
		p.add(new JLabel());
		p.add(ok);
		dlg.add(p);
		dlg.getRootPane().setDefaultButton(ok);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	private DocumentType typeAt(int index) {
		return new ArrayList<>(types.values()).get(index);
	}

	/**
	 * Opens a document of that class in an operation class. Keys (INSTANCE_ID) name a stored
	 * document; without them every class but New asks the finder first.
	 */
	public VisualDocument open(String className, String operationClass, DataSet keys) {
		try {
			DocumentType type = types.get(className);
			Integer id = keys == null ? null : (Integer) keys.de("INSTANCE_ID").getContent();
			if (id == null && !operationClass.equals("New")) {
				id = Finder.pick(this, type.humanName, Server.instance().find(className));
				if (id == null)
					return null;
			}
			KDocument doc = (KDocument) Class.forName(className).getDeclaredConstructor().newInstance();
			if (id != null)
				Server.instance().load(id, doc);
			doc.start(new Operation(0, operationClass, operationClass), operationClass);
			Object dc = client(className, "DC_");
			callInitRules(dc, doc);
			doc.fire(new KernelEvent(doc, KernelEventConstants.DOCUMENT_INIT.getID()));
			VisualDocument vd = (VisualDocument) client(className, "VD_");
			vd.open(doc);
			DataSet finderSelected = id != null ? doc : null;
			for (Operation op : type.classes.getOrDefault(operationClass, List.of()))
				vd.addEventButton(op.getID(), op.getHumanName(), () -> finalAction(vd, doc, op, finderSelected));
			vd.toolBar.addSeparator();
			for (Operation cmd : type.commands)
				vd.addEventButton(cmd.getID(), cmd.getHumanName(), () -> command(doc, cmd.getID()));
			for (Component c : vd.toolBar.getComponents())
				c.setFocusable(false);
			callInitRules(dc, doc, vd);
			doc.addRule(e -> vd.dispose(), DoCloseEvent.ID);
			vd.addInternalFrameListener(new InternalFrameAdapter() {
				public void internalFrameClosed(InternalFrameEvent e) {
					doc.setErrorWindowVisible(false);
				}
			});
			doc.addRule(e -> mail((SendMailEvent) e), SendMailEvent.ID);
			doc.addRule(e -> restart((StartOperationEvent) e), StartOperationEvent.ID);
			doc.fire(new KernelEvent(doc, KernelEventConstants.GUI_DOCUMENT_INIT.getID()));
			vd.setSize(desktop.getWidth() > 0 ? desktop.getSize() : new java.awt.Dimension(1200, 800));
			desktop.add(vd);
			vd.setVisible(true);
			vd.setSelected(true);
			vd.justOpened();
			vd.formShown();
			return vd;
		} catch (Exception ex) {
			throw new IllegalStateException("Cannot open " + className, ex);
		}
	}

	private static Object client(String className, String prefix) throws ReflectiveOperationException {
		int dot = className.lastIndexOf('.');
		String name = className.substring(0, dot) + ".client." + prefix + className.substring(dot + 3);
		try {
			return Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException ex) {
			return null;
		}
	}

	private static void callInitRules(Object dc, Object... args) throws ReflectiveOperationException {
		if (dc == null)
			return;
		for (Method m : dc.getClass().getDeclaredMethods())
			if (m.getName().equals("initRules") && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(dc, args);
			}
	}

	/** Commits the value being typed in the focused field, as leaving the field would. */
	private static void commitFocusedField() {
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		for (; c != null; c = c.getParent())
			if (c instanceof JComponent && ((JComponent) c).getClientProperty("asypca.commit") != null) {
				((Runnable) ((JComponent) c).getClientProperty("asypca.commit")).run();
				return;
			}
	}

	/** A command fires its event on the focused field when there is one, else on the document. */
	private static void command(Document doc, int id) {
		commitFocusedField();
		Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		for (; c != null; c = c.getParent())
			if (c instanceof JComponent && ((JComponent) c).getClientProperty("asypca.field") != null) {
				DataField f = (DataField) ((JComponent) c).getClientProperty("asypca.field");
				if (f.getDocument() == doc) {
					f.fire(new KernelEvent(f, id));
					return;
				}
			}
		doc.fire(new KernelEvent(doc, id));
	}

	/**
	 * A final action: DATA_VERIFY again on each field that held an error mark, so that each check
	 * decides afresh, and DOCUMENT_VERIFY (errors or a consumed event stop it),
	 * FINAL_ACTION_REQUESTED (consumed stops it), the server, then OPERATION_DONE with the server's
	 * reply.
	 */
	public void finalAction(VisualDocument vd, KDocument doc, Operation op, DataSet finderSelected) {
		commitFocusedField();
		for (DataField marked : doc.clearAllMessages())
			marked.fire(new KernelEvent(marked, KernelEventConstants.DATA_VERIFY.getID()));
		doc.setTransaction(op, false);
		KernelEvent verify = new KernelEvent(doc, KernelEventConstants.DOCUMENT_VERIFY.getID());
		doc.fire(verify);
		if (stopped(doc, verify))
			return;
		PrepareDocumentToSendEvent prepare = new PrepareDocumentToSendEvent(doc, op, finderSelected);
		doc.fire(prepare);
		if (stopped(doc, prepare))
			return;
		ServerEvent reply;
		try {
			reply = Server.instance().operation(doc.getClass().getName(), op, doc);
		} catch (Exception ex) {
			doc.setTransaction(null, false);
			KOptionPane.showMessageDialog(this, ex.getMessage(), op.getHumanName(), 0);
			return;
		}
		doc.setTransaction(op, true);
		DataSet keys = new DataSet();
		keys.add("INSTANCE_ID").tryToSetContent(doc.ds("keys").de("INSTANCE_ID").getContent());
		doc.fire(new OperationDoneEvent(doc, op, reply, keys));
	}

	private static boolean stopped(KDocument doc, KernelEvent e) {
		if (doc.hasErrors())
			doc.setErrorWindowVisible(true);
		if (!e.isConsumed() && !doc.hasErrors())
			return false;
		doc.setTransaction(null, false);
		return true;
	}

	private void mail(SendMailEvent e) {
		Server.instance().recordMail(String.join(",", e.to), e.subject, e.content);
		KOptionPane.showMessageDialog(this, "Mail to " + String.join(", ", e.to) + " recorded.", "Mail", 1);
	}

	/** New opens a new document; Retrieve opens the stored one of the keys for modification. */
	private void restart(StartOperationEvent e) {
		DocumentType type = types.get(e.documentClassName);
		String opClass = e.operationName;
		if (opClass.equals("Retrieve"))
			for (String c : new String[] { "View", "Update", "Modify" })
				if (type.classes.containsKey(c))
					opClass = c;
		String chosen = opClass;
		SwingUtilities.invokeLater(() -> open(e.documentClassName, chosen, e.keys));
	}

	/** The finder: lists stored documents of a type and answers the one picked. */
	static class Finder {
		static Integer pick(Component owner, String title, List<String[]> rows) {
			JDialog dlg = new JDialog(SwingUtilities.getWindowAncestor(owner), "Find: " + title);
			dlg.setModal(true);
			JTable table = new JTable(rows.toArray(new String[0][]), new String[] { "Id", "Status", "Document" });
			table.getColumnModel().getColumn(2).setPreferredWidth(600);
			Integer[] picked = new Integer[1];
			JButton ok = new JButton("Open");
			ok.addActionListener(e -> {
				if (table.getSelectedRow() >= 0)
					picked[0] = Integer.valueOf(rows.get(table.getSelectedRow())[0]);
				dlg.dispose();
			});
			dlg.add(new JScrollPane(table));
			dlg.add(ok, BorderLayout.SOUTH);
			dlg.setSize(800, 300);
			dlg.setLocationRelativeTo(owner);
			dlg.setVisible(true);
			return picked[0];
		}
	}
}
