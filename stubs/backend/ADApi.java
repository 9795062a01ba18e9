// Part of the backend stand-in (stands in for the app's web server): the /AD/... service.
package backend;

final class ADApi {

    /** Registers this service's paths: b.route("/AD/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
