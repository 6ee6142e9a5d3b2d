// Stand-in for the document framework: a notification the server pushes to an open document.
package so.kernel.core.events;

public class NotifyEvent {
}
