// Part of the backend stand-in (stands in for the app's web server): the /Favorite/... service.
package backend;

final class FavoriteApi {

    /** Registers this service's paths: b.route("/Favorite/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
