/*
 * Backend stand-in (see Backend): the endpoints of the dashboard jobs.
 */
package stub;

final class DashboardRoutes {
    private DashboardRoutes() {
    }

    static void install(Backend b) {
    }
}
