// Stand-in for the document framework: the client's link to the (stand-in) server.
package so.kernel.core;

import so.kernel.core.events.ServerEvent;
import standin.server.Server;

public class ConnectionToServer {
	private static final ConnectionToServer CONNECTION = new ConnectionToServer();

	public static ConnectionToServer getConnection() {
		return CONNECTION;
	}

	public ServerEvent applyEvent(String binderName, String shortcutId, ServerEvent event) throws Exception {
		TransactionEvent te = Server.instance().middleEvent(null, event.getId(), event.getDataSet());
		if (te.getException() != null)
			throw new Exception(te.getException());
		return new ServerEvent(te.getResult(), event.getId());
	}
}
