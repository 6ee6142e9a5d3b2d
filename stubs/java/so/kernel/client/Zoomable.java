// Stand-in for the document framework: marks a visual document that can be zoomed.
package so.kernel.client;

public interface Zoomable {
}
