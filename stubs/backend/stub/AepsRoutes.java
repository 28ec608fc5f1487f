/*
 * Backend stand-in (see Backend): the endpoints of the aeps jobs.
 */
package stub;

final class AepsRoutes {
    private AepsRoutes() {
    }

    static void install(Backend b) {
    }
}
