/*
 * Backend stand-in (see Backend): the endpoints of the recharge jobs.
 */
package stub;

final class RechargeRoutes {
    private RechargeRoutes() {
    }

    static void install(Backend b) {
    }
}
