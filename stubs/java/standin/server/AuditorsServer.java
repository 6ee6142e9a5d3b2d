// Stand-in server: the middle events and operation effects of the auditors.
package standin.server;

class AuditorsServer {
	static void register(Server server) {
	}
}
