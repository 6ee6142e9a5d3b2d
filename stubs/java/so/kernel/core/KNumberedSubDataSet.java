// Stand-in for the document framework: lines of one class, ranked from 1.
package so.kernel.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KNumberedSubDataSet extends SubDataSet {
	private final Class<? extends KNumberedSubDocument> lineClass;
	private final List<KNumberedSubDocument> lines = new ArrayList<>();

	public KNumberedSubDataSet(Class<? extends KNumberedSubDocument> lineClass) {
		this.lineClass = lineClass;
	}

	/** The line of that rank, creating the lines up to it. */
	public KNumberedSubDocument at(int rank) {
		if (rank < 1)
			throw new IndexOutOfBoundsException("rank " + rank);
		while (lines.size() < rank)
			addDocument();
		return lines.get(rank - 1);
	}

	public int countDocuments() {
		return lines.size();
	}

	public KNumberedSubDocument getDocument(int rank) {
		return lines.get(rank - 1);
	}

	public void addDocument() {
		KNumberedSubDocument line;
		try {
			line = lineClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
		line.name = String.valueOf(lines.size() + 1);
		line.parent = this;
		line.ds("keys").de("RNK").content = lines.size() + 1;
		lines.add(line);
		changed();
	}

	public void deleteDocument(int rank) {
		lines.remove(rank - 1);
		for (int i = 0; i < lines.size(); i++) {
			lines.get(i).name = String.valueOf(i + 1);
			lines.get(i).ds("keys").de("RNK").content = i + 1;
		}
		changed();
	}

	public DataSet getDataSetAt(int index) {
		return index >= 0 && index < lines.size() ? lines.get(index) : null;
	}

	public Collection<? extends Data> children() {
		return lines;
	}

	/** Given another numbered set, its lines replace these; anything else becomes the content. */
	public void tryToSetContent(Object value) {
		if (!(value instanceof KNumberedSubDataSet)) {
			super.tryToSetContent(value);
			return;
		}
		KNumberedSubDataSet source = (KNumberedSubDataSet) value;
		lines.clear();
		for (int i = 1; i <= source.countDocuments(); i++)
			at(i).copyFrom(source.getDocument(i));
		changed();
	}
}
