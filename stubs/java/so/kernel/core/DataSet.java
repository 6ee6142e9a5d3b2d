// Stand-in for the document framework: a named set of data fields and sub data sets.
package so.kernel.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSet extends Data {
	final Map<String, Data> children = new LinkedHashMap<>();
	Object content;

	public DataSet() {
	}

	public DataSet ds(String name) {
		Data d = children.get(name);
		return d instanceof DataSet ? (DataSet) d : null;
	}

	public DataField de(String name) {
		Data d = children.get(name);
		return d instanceof DataField ? (DataField) d : null;
	}

	/** Returns the field of that name, created when absent. */
	public DataField add(String name) {
		DataField f = de(name);
		return f != null ? f : attach(new DataField(name, this));
	}

	/** Returns the sub data set of that name, created when absent. */
	public DataSet seg(String name) {
		DataSet s = ds(name);
		return s != null ? s : attach(new SubDataSet(), name);
	}

	/** Declares a numbered sub data set whose lines are of the prototype's class. */
	public void numberedItm(String name, KNumberedSubDocument prototype) {
		attach(new KNumberedSubDataSet(prototype.getClass()), name);
	}

	<T extends Data> T attach(T child, String name) {
		child.name = name;
		return attach(child);
	}

	<T extends Data> T attach(T child) {
		child.parent = this;
		children.put(child.name, child);
		return child;
	}

	public DataSet getDataSetAt(int index) {
		List<DataSet> sets = new ArrayList<>();
		for (Data d : children())
			if (d instanceof DataSet)
				sets.add((DataSet) d);
		return index >= 0 && index < sets.size() ? sets.get(index) : null;
	}

	/** Host side: the fields and sets directly below, in declaration order (lines, for a numbered set). */
	public Collection<? extends Data> children() {
		return children.values();
	}

	public Object getContent() {
		return content;
	}

	public void tryToSetContent(Object value) {
		content = value;
		changed();
	}

	public void changeOriginalContent() {
	}

	/** Copies the contents of the same-named fields and sets of another data set into this one. */
	void copyFrom(DataSet source) {
		for (Data d : source.children()) {
			if (d instanceof DataField) {
				DataField f = add(d.name);
				f.copyFrom((DataField) d);
			} else if (d instanceof KNumberedSubDataSet && ds(d.name) instanceof KNumberedSubDataSet) {
				((KNumberedSubDataSet) ds(d.name)).tryToSetContent(d);
			} else if (d instanceof DataSet && !(d instanceof KNumberedSubDataSet)) {
				seg(d.name).copyFrom((DataSet) d);
			}
		}
	}
}
