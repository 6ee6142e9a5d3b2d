// Stand-in server: the middle events and operation effects of the AnnualPlan documents.
package standin.server;

class AnnualPlanServer {
	static void register(Server server) {
	}
}
