// Stand-in for the framework: a panel outside the pages whose combo boxes follow temporary fields.
package un.kernel.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataField;

public class KOuterPage extends so.kernel.client.KOuterPage {
	/** Values entered under a history key, offered again next time. */
	private static final Map<String, List<String>> HISTORIES = new HashMap<>();

	public KOuterPage(VisualDocument vd) {
		super(vd);
	}

	public static ComboBoxPool getComboBoxPool() {
		return new ComboBoxPool();
	}

	public static class ComboBoxPool {
		public JComboBox<String> getKComboBox() {
			JComboBox<String> combo = new JComboBox<>();
			combo.setEditable(true);
			return combo;
		}
	}

	/** A field of its own, outside the document. */
	public DataField tmp(String name) {
		return new DataField(name, null);
	}

	public void addFacet(JComboBox<String> combo, DataField field, String format, String historyKey) {
		List<String> history = HISTORIES.computeIfAbsent(historyKey, k -> new ArrayList<>());
		for (String s : history)
			combo.addItem(s);
		combo.getEditor().setItem(field.getString(""));
		((JTextField) combo.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				update();
			}

			public void removeUpdate(DocumentEvent e) {
				update();
			}

			public void changedUpdate(DocumentEvent e) {
				update();
			}

			void update() {
				String s = ((JTextField) combo.getEditor().getEditorComponent()).getText().trim();
				field.tryToSetContent(s.isEmpty() ? null : s);
			}
		});
		combo.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent e) {
				String s = field.getString("").trim();
				if (!s.isEmpty() && !history.contains(s))
					history.add(s);
			}
		});
	}
}
