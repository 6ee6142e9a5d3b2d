// Stand-in for the document framework: base class of the project's rules.
package so.kernel.core;

public class Rule implements RuleInterface {

	protected Rule() {
	}

	protected void apply(KernelEvent e) {
	}

	public void execute(KernelEvent e) {
		apply(e);
	}

	protected MessageDestination getList(MessageDestination[] destinations) {
		return new Destinations(destinations);
	}

	protected void setError(MessageDestination destination, String message) {
		mark(destination, message);
	}

	protected void setError(MessageDestination destination, String message, KernelEvent e) {
		mark(destination, message);
	}

	/** Marks the destination only, so a message an earlier call put on the fields of the third argument stays. */
	protected void setError(MessageDestination destination, String message, MessageDestination focus, KernelEvent e) {
		mark(destination, message);
	}

	/** Sets (or, with null, clears) the error mark of a field or of each field of a list. */
	static void mark(MessageDestination destination, String message) {
		if (destination instanceof DataField)
			((DataField) destination).setErrorMessage(message);
		else if (destination instanceof Destinations)
			for (MessageDestination d : ((Destinations) destination).list)
				mark(d, message);
	}

	private static class Destinations implements MessageDestination {
		final MessageDestination[] list;

		Destinations(MessageDestination[] list) {
			this.list = list;
		}
	}
}
