// Stand-in server: the middle events and operation effects of the annual PCA plan with notes.
package standin.server;

import java.util.List;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataSet;

class PlanServer {
	static void register(Server server) {
		// 1326: the stamp of a new note: server date, the session user's login and full name
		server.handle(1326, (doc, request) -> {
			DataSet result = new DataSet();
			String login = DesktopMain.getUserName();
			List<Object[]> user = server.query("select NAME from USERS where LOGIN = ?", login);
			result.add("DAT").tryToSetContent(server.today());
			result.add("USR").tryToSetContent(login);
			result.add("NAM").tryToSetContent(user.isEmpty() ? null : user.get(0)[0]);
			return result;
		});
		// 1327: the plan and its notes (the request) printed as a zipped PDF in PDF
		server.handle(1327, (doc, request) -> {
			DataSet result = new DataSet();
			DataSet ide = request.ds("IDE");
			result.add("PDF").tryToSetContent(server.printout("Annual PCA plan " + ide.de("YEA").getString("") + " "
					+ ide.de("SER").getString("") + " " + ide.de("NBR").getString(""), request));
			return result;
		});
	}
}
