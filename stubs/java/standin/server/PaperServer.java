// Stand-in server: the middle events and operation effects of the working paper.
package standin.server;

class PaperServer {
	static void register(Server server) {
	}
}
