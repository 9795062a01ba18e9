// Part of the backend stand-in (stands in for the app's web server): the /FBlog/... service.
package backend;

final class FBlogApi {

    /** Registers this service's paths: b.route("/FBlog/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
    }
}
