// Part of the backend stand-in (stands in for the app's web server): the /DiscoverMenu/... service.
package backend;

final class DiscoverMenuApi {

    /** Registers this service's paths: b.route("/DiscoverMenu/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
