// Stand-in for the document framework: a request to the server or its answer.
package so.kernel.core.events;

import so.kernel.core.DataSet;

public class ServerEvent {
	private final DataSet dataSet;
	private final int id;

	public ServerEvent(DataSet dataSet, int id) {
		this.dataSet = dataSet;
		this.id = id;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public Object getSource() {
		return dataSet;
	}

	public int getId() {
		return id;
	}
}
