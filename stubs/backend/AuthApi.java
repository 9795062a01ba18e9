// Part of the backend stand-in (stands in for the app's web server): the /Auth/... service.
package backend;

final class AuthApi {

    /** Registers this service's paths: b.route("/Auth/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
