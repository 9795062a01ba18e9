// Part of the backend stand-in (stands in for the app's web server): the /PM/... service.
package backend;

final class PMApi {

    /** Registers this service's paths: b.route("/PM/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
