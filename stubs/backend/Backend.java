// Stands in for the app's web server (all its services on one address): a small in-memory HTTP
// server on 127.0.0.1 that answers in the envelope the app parses (APIRequest, APITRequest,
// APIListTRequest). One class per service segment (AuthApi, UserApi, ...) registers its paths.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    /** Answers one request: the returned object becomes the envelope's Data (null: no Data). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static class Route {
        final boolean open;
        final Handler handler;

        Route(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Backend() throws IOException {
        store = new Store();
        AuthApi.register(this);
        UserApi.register(this);
        SnsApi.register(this);
        CommonApi.register(this);
        SubAppApi.register(this);
        MPApi.register(this);
        FBlogApi.register(this);
        InfoApi.register(this);
        PMApi.register(this);
        ADApi.register(this);
        SystemApi.register(this);
        FavoriteApi.register(this);
        DiscoverMenuApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a new server with a fresh store (seeded from data.json) on a free port. */
    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** "http://127.0.0.1:port": the web site to give AppEnvDef.setWEB_SITE. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A path that needs the token of a logged-in user. */
    public void route(String path, Handler handler) {
        routes.put(key(path), new Route(false, handler));
    }

    /** A path the app calls before login: no token is checked. */
    public void open(String path, Handler handler) {
        routes.put(key(path), new Route(true, handler));
    }

    /** Paths match without regard to case, and doubled slashes count as one. */
    private static String key(String path) {
        return path.replaceAll("/{2,}", "/").toLowerCase();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Route route = routes.get(key(path));
        try {
            if (route == null) {
                System.err.println("backend: no path " + exchange.getRequestMethod() + " " + path);
                send(exchange, 404, "no path " + path);
                return;
            }
            Call call = new Call(exchange, store);
            JSONObject envelope = new JSONObject(true);
            if (!route.open && call.uid() == 0) {
                envelope.put("Ret", 3);
            } else {
                try {
                    Object data = route.handler.handle(call);
                    if (data instanceof byte[]) {
                        // a stored file (an uploaded attachment), sent as it is
                        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                        exchange.sendResponseHeaders(200, ((byte[]) data).length);
                        exchange.getResponseBody().write((byte[]) data);
                        exchange.getResponseBody().close();
                        return;
                    }
                    envelope.put("Ret", 0);
                    envelope.put("Data", data);
                } catch (ApiError e) {
                    envelope.put("Ret", e.ret);
                    envelope.put("ErrCode", e.errCode);
                    envelope.put("Msg", e.getMessage());
                }
            }
            send(exchange, 200, JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect));
        } catch (Exception e) {
            System.err.println("backend: " + path + " failed");
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
