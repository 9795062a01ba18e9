// Part of the backend stand-in (stands in for the app's web server): the /SubApp/... service.
package backend;

final class SubAppApi {

    /** Registers this service's paths: b.route("/SubApp/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
