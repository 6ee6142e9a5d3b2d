// Stand-in for the document framework: a combo box of given options following a field; a combo
// follows one field at a time.
package so.kernel.core.client.facets;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;

import so.kernel.core.DataField;
import so.kernel.core.VisualFacet;

public class VisualFacetJComboBox implements VisualFacet, Runnable, ItemListener {
	private final DataField field;
	private final JComboBox<String> combo;
	private boolean updating;

	public VisualFacetJComboBox(DataField field, JComboBox<String> combo, boolean allowBlank, List<String> options) {
		this.field = field;
		this.combo = combo;
		Object previous = combo.getClientProperty(VisualFacet.class);
		if (previous != null)
			((VisualFacet) previous).unbind();
		combo.putClientProperty(VisualFacet.class, this);
		updating = true;
		combo.removeAllItems();
		for (String o : options)
			combo.addItem(o);
		updating = false;
		combo.addItemListener(this);
		field.addChangeListener(this);
		run();
	}

	public void itemStateChanged(ItemEvent e) {
		if (!updating && e.getStateChange() == ItemEvent.SELECTED)
			field.commitContent(e.getItem());
	}

	public void run() {
		updating = true;
		combo.setSelectedItem(field.getString(""));
		combo.setEnabled(field.isEnabled());
		updating = false;
	}

	public void unbind() {
		combo.removeItemListener(this);
		field.removeChangeListener(this);
	}
}
