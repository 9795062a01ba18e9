// Part of the backend stand-in (stands in for the app's web server): the /Sns/... service.
package backend;

final class SnsApi {

    /** Registers this service's paths: b.route("/Sns/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
