/*
 * Backend stand-in (see Backend): the endpoints of the member jobs.
 */
package stub;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void install(Backend b) {
    }
}
