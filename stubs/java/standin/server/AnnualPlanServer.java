// Stand-in server: the middle events and operation effects of the annual audit plan.
package standin.server;

class AnnualPlanServer {
	static void register(Server server) {
	}
}
