// Stand-in server: the middle events and operation effects of the Paper documents.
package standin.server;

class PaperServer {
	static void register(Server server) {
	}
}
