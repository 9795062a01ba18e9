// Part of the backend stand-in (stands in for the app's web server): the /System/... service.
package backend;

final class SystemApi {

    /** Registers this service's paths: b.route("/System/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
