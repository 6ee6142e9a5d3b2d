// Stand-in for the document framework: the server's answer to a committed final action.
package so.kernel.core.events;

import so.kernel.core.DataSet;

public class CommitedServerEvent extends ServerEvent {
	public CommitedServerEvent(DataSet dataSet, int id) {
		super(dataSet, id);
	}
}
