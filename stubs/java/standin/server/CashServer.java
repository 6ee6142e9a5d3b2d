// Stand-in server: the middle events and operation effects of the cash receipt.
package standin.server;

class CashServer {
	static void register(Server server) {
	}
}
