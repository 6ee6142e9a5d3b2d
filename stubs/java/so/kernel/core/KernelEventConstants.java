// Stand-in for the document framework: the kernel's own events.
package so.kernel.core;

public interface KernelEventConstants {
	KernelEvent DOCUMENT_INIT = new KernelEvent(1);
	KernelEvent GUI_DOCUMENT_INIT = new KernelEvent(2);
	KernelEvent GUI_FORM_GAIN_FOCUS = new KernelEvent(3);
	KernelEvent GUI_PAGE_GAIN_FOCUS = new KernelEvent(4);
	KernelEvent DATA_CHANGED = new KernelEvent(17);
	KernelEvent DATA_VERIFY = new KernelEvent(18);
	KernelEvent DOCUMENT_VERIFY = new KernelEvent(49);
	KernelEvent FINAL_ACTION_REQUESTED = new KernelEvent(50);
	KernelEvent OPERATION_DONE = new KernelEvent(51);
}
