// Stand-in for the document framework: a form whose pages can change while it is open.
package so.kernel.client;

public class KVisualDynamicForm extends VisualForm {
}
