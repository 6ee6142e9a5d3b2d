// Stand-in server: the middle events and operation effects of the statistical analysis of the annual plan.
package standin.server;

class BenfordServer {
	static void register(Server server) {
	}
}
