// Part of the backend stand-in (stands in for the app's web server): the /Info/... service.
package backend;

final class InfoApi {

    /** Registers this service's paths: b.route("/Info/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
