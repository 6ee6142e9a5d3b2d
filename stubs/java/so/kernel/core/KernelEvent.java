// Stand-in for the document framework: an event of the kernel, identified by its id.
package so.kernel.core;

public class KernelEvent {
	private final int id;
	Object source;
	Data data;
	private boolean consumed;

	public KernelEvent(int id) {
		this.id = id;
	}

	public KernelEvent(Object source, int id) {
		this.source = source;
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public Object getSource() {
		return source;
	}

	/** The element the event was fired on. */
	public Data getData() {
		return data;
	}

	public DataField getDataField() {
		return data instanceof DataField ? (DataField) data : null;
	}

	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public static String getEventName(KernelEvent e) {
		for (java.lang.reflect.Field f : KernelEventConstants.class.getFields())
			try {
				if (((KernelEvent) f.get(null)).getID() == e.getID())
					return f.getName();
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException(ex);
			}
		return "EVENT_" + e.getID();
	}
}
