// Part of the backend stand-in (stands in for the app's web server's database): everything the
// server holds, in memory. Users (JSON objects keyed by "UID") and the tokens issued to them,
// ids, named collections that each service fills, and the catalogue read from data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public class Store {

    /** The catalogue file, relative to the working directory (the project root in builds). */
    public static final String DATA_FILE = "stubs/backend/data.json";

    /** data.json as read at start. */
    public final JSONObject data;
    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, List<Object>> lists = new HashMap<>();
    private long lastId = 10000;

    Store() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8));
        JSONArray seed = data.getJSONArray("Users");
        if (seed != null) {
            for (int i = 0; i < seed.size(); i++) {
                addUser(seed.getJSONObject(i));
            }
        }
    }

    /** A new id, unique across the whole store. */
    public synchronized long nextId() {
        return ++lastId;
    }

    /** Adds a user; one without a "UID" gets a new one. Returns the UID. */
    public synchronized long addUser(JSONObject user) {
        long uid = user.getLongValue("UID");
        if (uid == 0) {
            uid = nextId();
            user.put("UID", uid);
        }
        lastId = Math.max(lastId, uid);
        users.put(uid, user);
        return uid;
    }

    public synchronized JSONObject user(long uid) {
        return users.get(uid);
    }

    public synchronized List<JSONObject> users() {
        return new ArrayList<>(users.values());
    }

    /** Issues a new token for the user; requests carrying it act as that user. */
    public synchronized String issueToken(long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** The user a token was issued to, 0 for null or a token never issued (or revoked). */
    public synchronized long uidOfToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? 0 : uid;
    }

    /**
     * Queues a push command for a user, which the app fetches with /Common/GetPushConfirmList
     * (CommonApi): PID (a new id), UID, Cmd (a value of the app's PushCmd), Title (a notice to
     * show; may be null) and Msg (the command's JSON, as text). Users 0 (not registered) get none.
     */
    public synchronized void push(long uid, int cmd, String title, String msg) {
        if (uid == 0) {
            return;
        }
        JSONObject p = new JSONObject(true);
        p.put("PID", nextId());
        p.put("UID", uid);
        p.put("Cmd", cmd);
        p.put("Title", title);
        p.put("Msg", msg);
        list("PushCmds").add(p);
    }

    /** The command to each of the users once (a comment's authors, say), but to the one whose action caused it. */
    public synchronized void pushOthers(long from, int cmd, String title, String msg, Long... uids) {
        for (long uid : new TreeSet<>(Arrays.asList(uids))) {
            if (uid != from) {
                push(uid, cmd, title, msg);
            }
        }
    }

    /**
     * The collection of that name, made empty on first use (e.g. list("Friends")); callers of one
     * name keep one element type. Lock the store while changing or walking it off the server
     * thread.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> list(String name) {
        List<Object> list = lists.get(name);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(name, list);
        }
        return (List<T>) list;
    }
}
