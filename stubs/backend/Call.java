// Part of the backend stand-in (stands in for the app's web server): one request as a handler
// sees it: query parameters, body, and the user whose token came in the "token" header.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads one HTTP exchange completely when it is built. The raw query is split and URL-decoded into
 * a case-insensitive map, where a name without "=" maps to "". The whole body is buffered once,
 * both as bytes and as UTF-8 text. The "token" header is resolved to a uid through the Store a
 * single time, so every getter later answers from these fixed fields.
 */
public class Call {

    public final String method;
    public final String path;
    private final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final String body;
    private final byte[] bytes;
    private final String token;
    private final long uid;
    private final Store store;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        bytes = buf.toByteArray();
        body = new String(bytes, StandardCharsets.UTF_8);
        token = exchange.getRequestHeaders().getFirst("token");
        uid = store.uidOfToken(token);
    }

    /** A query parameter (name without regard to case), or null. */
    public String query(String name) {
        return query.get(name);
    }

    public long queryLong(String name, long def) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? def : Long.parseLong(v);
    }

    /** The request body as text ("" for none). */
    public String body() {
        return body;
    }

    /** The request body as it came (e.g. a multipart upload). */
    public byte[] bytes() {
        return bytes.clone();
    }

    public JSONObject json() {
        return JSON.parseObject(body);
    }

    public <T> T body(Class<T> type) {
        return JSON.parseObject(body, type);
    }

    public <T> List<T> bodyList(Class<T> type) {
        return JSON.parseArray(body, type);
    }

    public String token() {
        return token;
    }

    /** The id of the user the token was issued to, 0 for no or an unknown token. */
    public long uid() {
        return uid;
    }

    /**
     * One page of the items as PageViewModel (PageIndex, Pages, ViewModelList), cut by the
     * pageSize and pageIndex query parameters (1-based; no pageSize: everything on page 1).
     */
    public JSONObject page(List<?> items) {
        int size = (int) queryLong("pageSize", 0);
        int index = (int) Math.max(1, queryLong("pageIndex", 1));
        size = size <= 0 ? Math.max(1, items.size()) : size;
        int from = Math.min(items.size(), (index - 1) * size);
        JSONObject page = new JSONObject(true);
        page.put("PageIndex", index);
        page.put("Pages", (items.size() + size - 1) / size);
        page.put("ViewModelList", items.subList(from, Math.min(items.size(), from + size)));
        return page;
    }

    /** The user the token was issued to, or null. */
    public JSONObject user() {
        return store.user(uid);
    }
}
