// Stand-in for the document framework: common base of data sets and data fields.
package so.kernel.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Data {
	String name;
	DataSet parent;
	String humanName;
	private final Map<Integer, List<RuleInterface>> rules = new HashMap<>();
	private final List<Runnable> listeners = new ArrayList<>();

	public String getName() {
		return name;
	}

	public DataSet getParent() {
		return parent;
	}

	public String getHumanName() {
		return humanName != null ? humanName : name;
	}

	/** Host side: the label a page gives the element. */
	public void setHumanName(String humanName) {
		this.humanName = humanName;
	}

	public Document getDocument() {
		Data d = this;
		while (d != null && !(d instanceof Document))
			d = d.parent;
		return (Document) d;
	}

	public abstract Object getContent();

	public void addRule(RuleInterface rule, KernelEvent event) {
		addRule(rule, event.getID());
	}

	public void addRule(RuleInterface rule, int eventId) {
		rules.computeIfAbsent(eventId, k -> new ArrayList<>()).add(rule);
	}

	/** Runs the rules of the event's id on this element, then on each parent up to the document. */
	public void fire(KernelEvent e) {
		if (e.data == null)
			e.data = this;
		if (e.source == null)
			e.source = this;
		for (Data d = this; d != null; d = d.parent)
			for (RuleInterface r : new ArrayList<>(d.rules.getOrDefault(e.getID(), List.of())))
				r.execute(e);
	}

	/** Host side: called back when this element or anything below it changes. */
	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(Runnable listener) {
		listeners.remove(listener);
	}

	void changed() {
		for (Data d = this; d != null; d = d.parent)
			for (Runnable r : new ArrayList<>(d.listeners))
				r.run();
	}
}
