// Part of the backend stand-in (stands in for the app's web server): the /MP/... service.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class MPApi {

    /** Registers this service's paths: b.route("/MP/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
        registerLogin(b);
        registerChat(b);
        registerFollow(b);
        registerPush(b);
    }

    // ---- Announced by push (GetMP): the user's messages of the ids the app sends (a JSON array of
    // MPMsgID) and, for accounts the app doesn't know yet, each account with its session (a JSON
    // array of AccountID; MPAccountSDAndAppSD).

    private static void registerPush(final Backend b) {
        b.route("/MP/GetMPMsgs", new Backend.Handler() {
            public Object handle(Call c) {
                List<Long> ids = c.bodyList(Long.class);
                JSONArray out = new JSONArray();
                synchronized (b.store()) {
                    for (JSONObject m : b.store().<JSONObject>list("MPMsgs")) {
                        if (m.getLongValue("UID") == c.uid() && ids.contains(m.getLongValue("MPMsgID"))) {
                            out.add(m);
                        }
                    }
                }
                return out;
            }
        });
        b.route("/MP/GetMPAccountSDs", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray out = new JSONArray();
                for (Long id : c.bodyList(Long.class)) {
                    out.add(accountAndSD(b, c.uid(), id));
                }
                return out;
            }
        });
    }

    // ---- Loaded at login: the accounts the user follows (MPAccountSDAndAppSD: MPAccount, SD; see
    // registerFollow).

    private static void registerLogin(final Backend b) {
        b.route("/MP/GetMyMPAccounts", new Backend.Handler() {
            public Object handle(Call c) {
                return c.page(myAccounts(b, c.uid()));
            }
        });
    }

    // ---- Chat with an account (messages and chat). The accounts are data.json "MPAccounts"
    // (MPAccount fields, "Menus" as a list of MPApiMenu, a menu's answer in its "Reply": a content
    // {Type, Desc, ...}); a user's follow state is the FollowST of store().list("MPFollows")
    // ({UID, AccountID, FollowST}), else the account's own FollowST (2: followed by the system).
    // Messages of a user and an account are kept in list("MPMsgs") (MPMsg, with the UID).

    private static void registerChat(final Backend b) {
        b.route("/MP/GetMPAccountSD", new Backend.Handler() {
            public Object handle(Call c) {
                return accountAndSD(b, c.uid(), c.queryLong("mpAccountID", 0));
            }
        });
        b.route("/MP/AddMPMsg", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject a = account(b, c.queryLong("mpAccountID", 0), c.uid());
                if (a.getIntValue("FollowST") == 0 || !a.getBooleanValue("AllowReply")) {
                    throw new ApiError("该公众号不接收消息");
                }
                JSONObject in = new JSONObject(new java.util.TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));
                in.putAll(c.json());
                return message(b, c.uid(), a, 2, in.getIntValue("ContType"), in.getString("Cont"));
            }
        });
        b.route("/MP/GetMenuMsg", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject a = account(b, c.queryLong("mpAccountID", 0), c.uid());
                for (Object o : JSON.parseArray(a.getString("Menus"))) {
                    JSONObject m = (JSONObject) o;
                    if (m.getLongValue("menuID") == c.queryLong("menuID", 0) && m.getJSONObject("Reply") != null) {
                        JSONObject reply = m.getJSONObject("Reply");
                        return message(b, c.uid(), a, 1, reply.getIntValue("Type"), reply.toJSONString());
                    }
                }
                throw new ApiError("该菜单没有消息");
            }
        });
    }

    /** The account as the user sees it (Menus as text, the user's FollowST). */
    static JSONObject account(Backend b, long id, long uid) {
        for (Object o : SnsApi.catalogue(b, "MPAccounts")) {
            if (((JSONObject) o).getLongValue("AccountID") == id) {
                JSONObject a = (JSONObject) ((JSONObject) o).clone();
                a.put("Menus", JSON.toJSONString(a.get("Menus")));
                for (JSONObject f : b.store().<JSONObject>list("MPFollows")) {
                    if (f.getLongValue("UID") == uid && f.getLongValue("AccountID") == id) {
                        a.putAll(SnsApi.norm(f, "FollowST", "RvMsg", "MsgNotify"));
                    }
                }
                return a;
            }
        }
        throw new ApiError("查询不到此公众号");
    }

    /** Stores a message between the user and the account (Sender 1 the account, 2 the user). */
    private static JSONObject message(Backend b, long uid, JSONObject a, int sender, int type, String cont) {
        JSONObject m = new JSONObject(true);
        m.put("MPMsgID", b.store().nextId());
        m.put("MPAccountID", a.getLongValue("AccountID"));
        m.put("UID", uid);
        m.put("Sender", sender);
        m.put("Name", a.getString("Name"));
        m.put("Pic", a.getString("Pic"));
        m.put("ContType", type);
        m.put("Cont", cont);
        m.put("Date", new java.util.Date());
        m.put("Status", 1);
        b.store().list("MPMsgs").add(m);
        return m;
    }

    // ---- Finding and following accounts (the subscription screens): data.json "MPTags" gives
    // each tag's AccountIDs. A follow, unfollow or setting of the user is kept in the user's row of
    // list("MPFollows") (FollowST 1 followed, 0 not; RvMsg, MsgNotify), which account() applies.
    // Accounts that don't allow it (AllowCancel false) can't be unfollowed.

    private static void registerFollow(final Backend b) {
        b.route("/MP/GetTags", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray out = new JSONArray();
                for (Object t : SnsApi.catalogue(b, "MPTags")) {
                    out.add(SnsApi.norm((JSONObject) t, "TagID", "Name"));
                }
                return out;
            }
        });
        b.route("/MP/GetMPAccountsByTag", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray out = new JSONArray();
                for (Object t : SnsApi.catalogue(b, "MPTags")) {
                    if (((JSONObject) t).getLongValue("TagID") == c.queryLong("tagID", 0)) {
                        for (Object id : ((JSONObject) t).getJSONArray("AccountIDs")) {
                            out.add(account(b, ((Number) id).longValue(), c.uid()));
                        }
                    }
                }
                return c.page(out);
            }
        });
        b.route("/MP/GetMPAccountByKeyWord", new Backend.Handler() {
            public Object handle(Call c) {
                String key = c.query("keyWord").toLowerCase();
                JSONArray out = new JSONArray();
                for (Object o : SnsApi.catalogue(b, "MPAccounts")) {
                    JSONObject a = (JSONObject) o;
                    if ((a.getString("Name") + " " + a.getString("No") + " " + a.getString("PY")).toLowerCase().contains(key)) {
                        out.add(account(b, a.getLongValue("AccountID"), c.uid()));
                    }
                }
                return c.page(out);
            }
        });
        b.route("/MP/GetMPAccount", new Backend.Handler() {
            public Object handle(Call c) {
                return account(b, c.queryLong("mpAccount", c.queryLong("mpAccountID", 0)), c.uid());
            }
        });
        b.route("/MP/FollowMPAccount", new Backend.Handler() {
            public Object handle(Call c) {
                follow(b, c.uid(), c.queryLong("mpAccountID", 0)).put("FollowST", 1);
                return accountAndSD(b, c.uid(), c.queryLong("mpAccountID", 0));
            }
        });
        b.route("/MP/CancelFollowMPAccount", new Backend.Handler() {
            public Object handle(Call c) {
                if (!account(b, c.queryLong("mpAccountID", 0), c.uid()).getBooleanValue("AllowCancel")) {
                    throw new ApiError("该订阅号不能取消关注");
                }
                follow(b, c.uid(), c.queryLong("mpAccountID", 0)).put("FollowST", 0);
                return null;
            }
        });
        b.route("/MP/SetUserMPAccountSetting", new Backend.Handler() {
            public Object handle(Call c) {
                long id = c.queryLong("mpAccountID", 0);
                if (account(b, id, c.uid()).getIntValue("FollowST") == 0) {
                    throw new ApiError("请先关注该订阅号");
                }
                follow(b, c.uid(), id).put(c.queryLong("item", 0) == 1 ? "RvMsg" : "MsgNotify", Boolean.parseBoolean(c.query("val")));
                return accountAndSD(b, c.uid(), id);
            }
        });
    }

    /** The user's row of list("MPFollows") for the account, made on first use. */
    private static JSONObject follow(Backend b, long uid, long id) {
        account(b, id, uid);
        for (JSONObject f : b.store().<JSONObject>list("MPFollows")) {
            if (f.getLongValue("UID") == uid && f.getLongValue("AccountID") == id) {
                return f;
            }
        }
        JSONObject f = new JSONObject(true);
        f.put("UID", uid);
        f.put("AccountID", id);
        b.store().list("MPFollows").add(f);
        return f;
    }

    /** The accounts the user follows (by self or by the system), as MPAccountSDAndAppSD. */
    private static JSONArray myAccounts(Backend b, long uid) {
        JSONArray out = new JSONArray();
        for (Object o : SnsApi.catalogue(b, "MPAccounts")) {
            long id = ((JSONObject) o).getLongValue("AccountID");
            if (account(b, id, uid).getIntValue("FollowST") != 0) {
                out.add(accountAndSD(b, uid, id));
            }
        }
        return out;
    }

    /** MPAccountSDAndAppSD: the account as the user sees it and its session (SDType 3). */
    private static JSONObject accountAndSD(Backend b, long uid, long id) {
        JSONObject a = account(b, id, uid);
        JSONObject sd = new JSONObject(true);
        sd.put("SDID", id);
        sd.put("SDType", 3);
        sd.put("BID", id);
        sd.put("TipLevel", a.getBooleanValue("MsgNotify") ? 1 : 0);
        sd.put("Title", a.getString("Name"));
        sd.put("Pic", a.getString("Pic"));
        sd.put("FollowST", a.getIntValue("FollowST"));
        JSONObject r = new JSONObject(true);
        r.put("MPAccount", a);
        r.put("SD", sd);
        return r;
    }
}
