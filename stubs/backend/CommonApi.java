// Part of the backend stand-in (stands in for the app's web server): the /Common/... service.
package backend;

final class CommonApi {

    /** Registers this service's paths: b.route("/Common/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
