// Part of the backend stand-in (stands in for the app's web server): the /SubApp/... service.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

final class SubAppApi {

    /** Registers this service's paths: b.route("/SubApp/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
        registerLogin(b);
        registerGroupApps(b);
        registerChoice(b);
        registerTrust(b);
    }

    // ---- The browser's trust check (PBBiz.isTrustUrl): a page's host is trusted when it is one of
    // data.json "TrustHosts" or a subdomain of one; the app counts any error answer as "not
    // trusted", so an untrusted host is refused with one.

    private static void registerTrust(final Backend b) {
        b.open("/SubApp/IsTrustHost", new Backend.Handler() {
            public Object handle(Call c) throws Exception {
                String host = new java.net.URL(c.query("hostUrl")).getHost().toLowerCase();
                for (Object t : b.store().data.getJSONArray("TrustHosts")) {
                    if (host.equals(t) || host.endsWith("." + t)) {
                        return true;
                    }
                }
                throw new ApiError("不是受信任的网址。");
            }
        });
    }

    // ---- A group's saved sub-apps (the notice list's menu): list("GrpSubApps") holds SubApp rows
    // (SubAppID, Name, Icon, EntrType 2, SNO, ActType, Action, GID); a group gets its own rows.

    private static void registerGroupApps(final Backend b) {
        b.route("/SubApp/GetGrpSavedSubApps", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray out = new JSONArray();
                synchronized (b.store()) {
                    for (JSONObject app : b.store().<JSONObject>list("GrpSubApps")) {
                        if (app.getLongValue("GID") == c.queryLong("gID", 0)) {
                            out.add(app);
                        }
                    }
                }
                return out;
            }
        });
    }

    // ---- Loaded at login: the sub-apps the user and the user's groups saved (see registerChoice),
    // the found sub-apps and ext plugins of data.json ("FoundSubApps", "ExtPlugins").

    private static void registerLogin(final Backend b) {
        b.route("/SubApp/GetAllSubAppAndExtPlugin", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject all = new JSONObject(true);
                all.put("UserSubApps", userApps(b, c.user()));
                all.put("GrpSubApps", saved(b, "GrpSubApps", "GID", SnsApi.myGroups(b.store(), c.uid())));
                all.put("FoundSubApps", SnsApi.catalogue(b, "FoundSubApps"));
                all.put("ExtPlugins", SnsApi.catalogue(b, "ExtPlugins"));
                return all;
            }
        });
    }

    // ---- Sub-apps a user or a group chooses (the add screen, a group's app list): data.json
    // "SubApps" lists what may be chosen, by users if "EntrTypes" holds 1, by groups if it holds 2
    // and, with "GTypeIDs", only by groups of those types; a user has those marked "Default" until
    // the user saves a choice. A user's choice is kept in
    // list("UserSubApps") (SubApp rows with the UID), a group's in list("GrpSubApps"), which only
    // its managers change.

    private static void registerChoice(final Backend b) {
        b.route("/SubApp/GetUserForSelectedSubApps", new Backend.Handler() {
            public Object handle(Call c) {
                return choosable(b, null);
            }
        });
        b.route("/SubApp/GetGrpForSelectedSubApps", new Backend.Handler() {
            public Object handle(Call c) {
                return choosable(b, SnsApi.group(b.store(), c.queryLong("gID", 0)));
            }
        });
        b.route("/SubApp/SaveUserSubApps", new Backend.Handler() {
            public Object handle(Call c) {
                return save(b, c, "UserSubApps", "UID", c.uid(), null);
            }
        });
        b.route("/SubApp/SaveGrpSubApps", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = SnsApi.group(b.store(), c.queryLong("gID", 0));
                if (!SnsApi.isManager(b.store(), g, c.uid())) {
                    throw new ApiError("您不是该群组的管理员");
                }
                return save(b, c, "GrpSubApps", "GID", g.getLongValue("GID"), g);
            }
        });
    }

    /** The catalogue's sub-apps that the user (g null) or the group may choose, as SubApp rows. */
    private static JSONArray choosable(Backend b, JSONObject g) {
        JSONArray out = new JSONArray();
        for (Object o : SnsApi.catalogue(b, "SubApps")) {
            JSONObject app = (JSONObject) o;
            JSONArray types = app.getJSONArray("GTypeIDs");
            if (app.getJSONArray("EntrTypes").contains(g == null ? 1 : 2)
                    && (g == null || types == null || types.contains(g.getIntValue("GTypeID")))) {
                JSONObject row = (JSONObject) app.clone();
                row.remove("EntrTypes");
                row.remove("GTypeIDs");
                row.put("EntrType", g == null ? 1 : 2);
                row.put("GID", g == null ? 0 : g.getLongValue("GID"));
                out.add(row);
            }
        }
        return out;
    }

    /** Replaces the saved rows of the owner with the posted choice, in the posted order. */
    private static JSONArray save(Backend b, Call c, String list, String key, long owner, JSONObject g) {
        JSONArray choice = new JSONArray();
        JSONArray all = choosable(b, g);
        for (Object o : JSON.parseArray(c.body())) {
            long id = SnsApi.norm((JSONObject) o, "SubAppID").getLongValue("SubAppID");
            JSONObject row = null;
            for (Object a : all) {
                row = ((JSONObject) a).getLongValue("SubAppID") == id ? (JSONObject) a : row;
            }
            if (row == null) {
                throw new ApiError("不能添加此应用");
            }
            row.put("SNO", choice.size() + 1);
            row.put(key, owner);
            choice.add(row);
        }
        synchronized (b.store()) {
            java.util.Iterator<JSONObject> it = b.store().<JSONObject>list(list).iterator();
            while (it.hasNext()) {
                if (it.next().getLongValue(key) == owner) {
                    it.remove();
                }
            }
            b.store().<JSONObject>list(list).addAll(choice.toJavaList(JSONObject.class));
        }
        return choice;
    }

    /** The user's saved sub-apps, or the default ones while the user has saved none. */
    private static JSONArray userApps(Backend b, JSONObject user) {
        JSONArray out = saved(b, "UserSubApps", "UID", java.util.Collections.singletonList(user));
        for (Object o : out.isEmpty() ? choosable(b, null) : new JSONArray()) {
            if (((JSONObject) o).getBooleanValue("Default")) {
                out.add(o);
            }
        }
        return out;
    }

    /** The saved rows (of list) whose key is that of one of the owners (users or groups). */
    private static JSONArray saved(Backend b, String list, String key, List<JSONObject> owners) {
        JSONArray out = new JSONArray();
        synchronized (b.store()) {
            for (JSONObject row : b.store().<JSONObject>list(list)) {
                for (JSONObject owner : owners) {
                    if (row.getLongValue(key) == owner.getLongValue(key)) {
                        out.add(row);
                    }
                }
            }
        }
        return out;
    }
}
