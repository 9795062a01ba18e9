// Part of the backend stand-in (stands in for the app's web server): the /MP/... service.
package backend;

final class MPApi {

    /** Registers this service's paths: b.route("/MP/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
