// Stand-in server: the middle events and operation effects of the Case documents.
package standin.server;

class CaseServer {
	static void register(Server server) {
	}
}
