// Stand-in for the document framework: a target of error messages (a field or a list of fields).
package so.kernel.core;

public interface MessageDestination {
}
