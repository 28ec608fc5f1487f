/*
 * Backend stand-in (see Backend): the endpoints of the ecomm jobs.
 */
package stub;

final class EcommRoutes {
    private EcommRoutes() {
    }

    static void install(Backend b) {
    }
}
