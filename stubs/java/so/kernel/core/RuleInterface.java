// Stand-in for the document framework: what the kernel runs for an event.
package so.kernel.core;

public interface RuleInterface {
	void execute(KernelEvent e);
}
