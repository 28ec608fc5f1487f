/*
 * Backend stand-in (see Backend): the endpoints of the bbps jobs.
 */
package stub;

final class BbpsRoutes {
    private BbpsRoutes() {
    }

    static void install(Backend b) {
    }
}
