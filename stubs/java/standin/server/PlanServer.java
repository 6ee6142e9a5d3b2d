// Stand-in server: the middle events and operation effects of the Plan documents.
package standin.server;

class PlanServer {
	static void register(Server server) {
	}
}
