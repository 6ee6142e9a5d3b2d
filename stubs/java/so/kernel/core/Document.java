// Stand-in for the document framework: a document, its started operation, errors and server calls.
package so.kernel.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import so.kernel.client.DesktopMain;
import standin.server.Server;

public class Document extends DataSet {
	private Operation startedOperation;
	private String operationClassName = "";
	private BiConsumer<Integer, Boolean> eventVisibility;
	private JDialog errorWindow;

	public Document() {
		seg("keys").add("INSTANCE_ID");
	}

	public TransactionEvent applyMiddleEvent(int id, DataSet request) {
		return Server.instance().middleEvent(this, id, request);
	}

	public Operation getStartedOperation() {
		return startedOperation;
	}

	public String getOperationClassName() {
		return operationClassName;
	}

	/** Host side: the operation class the document was opened in. */
	public void start(Operation started, String className) {
		startedOperation = started;
		operationClassName = className;
	}

	/**
	 * The rows of a code table, the asked column first and then all the table's columns (which a
	 * restricted lookup filters on).
	 */
	public TableModel htI18n(String table, int column) {
		String[][] rows = Server.instance().codeTable(table);
		DefaultTableModel model = new DefaultTableModel();
		for (String[] row : rows) {
			Object[] line = new Object[row.length + 1];
			line[0] = column < row.length ? row[column] : null;
			System.arraycopy(row, 0, line, 1, row.length);
			if (model.getColumnCount() < line.length)
				model.setColumnCount(line.length);
			model.addRow(line);
		}
		return model;
	}

	public void setVisibleOperationEvent(int id, boolean visible) {
		if (eventVisibility != null)
			eventVisibility.accept(id, visible);
	}

	/** Host side: told which final actions and commands to show. */
	public void onEventVisibility(BiConsumer<Integer, Boolean> listener) {
		eventVisibility = listener;
	}

	public boolean hasErrors() {
		return !errorMessages().isEmpty();
	}

	/** Host side: the error marks of the document, as "field: message". */
	public List<String> errorMessages() {
		return errors(this, "", new ArrayList<>());
	}

	public void clearMessages0(MessageDestination destination) {
		Rule.mark(destination, null);
		refreshErrorWindow();
	}

	/** Host side: removes every error mark of the document; answers the fields that held one. */
	public List<DataField> clearAllMessages() {
		List<DataField> marked = clear(this, new ArrayList<>());
		refreshErrorWindow();
		return marked;
	}

	private static List<DataField> clear(DataSet set, List<DataField> marked) {
		for (Data d : set.children())
			if (d instanceof DataField) {
				if (((DataField) d).getErrorMessage() != null)
					marked.add((DataField) d);
				((DataField) d).setErrorMessage(null);
			} else
				clear((DataSet) d, marked);
		return marked;
	}

	/** The marks below a set; a field the pages give no label is named by its path, e.g. ITM.2.CMP.COD. */
	private static List<String> errors(DataSet set, String path, List<String> found) {
		for (Data d : set.children())
			if (d instanceof DataField) {
				if (((DataField) d).getErrorMessage() != null)
					found.add((d.humanName != null ? d.humanName : path + d.name) + ": " + ((DataField) d).getErrorMessage());
			} else
				errors((DataSet) d, d.name.equals("normal") ? path : path + d.name + ".", found);
		return found;
	}

	public boolean isErrorWindowVisible() {
		return errorWindow != null && errorWindow.isVisible();
	}

	/** The error window belongs to the desktop; it opens at its bottom right, off the document's tool bar and tabs. */
	public void setErrorWindowVisible(boolean visible) {
		if (errorWindow == null && visible) {
			DesktopMain desktop = DesktopMain.sharedInstance();
			errorWindow = new JDialog(desktop, "Errors", false);
			errorWindow.setSize(520, 220);
			errorWindow.setLocation(desktop.getX() + desktop.getWidth() - 530, desktop.getY() + desktop.getHeight() - 230);
			addChangeListener(this::refreshErrorWindow);
		}
		if (errorWindow != null) {
			refreshErrorWindow();
			if (visible)
				errorWindow.setVisible(true);
			else
				errorWindow.dispose();
		}
	}

	/** Shows the marks as they are now; with none left the window goes out of the way. */
	private void refreshErrorWindow() {
		if (errorWindow == null)
			return;
		List<String> errors = errorMessages();
		errorWindow.setContentPane(new JScrollPane(new JList<>(errors.toArray(new String[0]))));
		errorWindow.validate();
		if (errors.isEmpty())
			errorWindow.setVisible(false);
	}
}
