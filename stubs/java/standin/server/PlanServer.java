// Stand-in server: the middle events and operation effects of the annual PCA plan with notes.
package standin.server;

class PlanServer {
	static void register(Server server) {
	}
}
