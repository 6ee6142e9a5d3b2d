// Stand-in server: the middle events and operation effects of the audit case file.
package standin.server;

class CaseServer {
	static void register(Server server) {
	}
}
