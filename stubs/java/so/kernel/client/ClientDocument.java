// Stand-in for the document framework: base of the DC_ classes, whose initRules the host calls.
package so.kernel.client;

public class ClientDocument {
}
