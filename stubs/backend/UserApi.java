// Part of the backend stand-in (stands in for the app's web server): the /User/... service.
package backend;

final class UserApi {

    /** Registers this service's paths: b.route("/User/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
