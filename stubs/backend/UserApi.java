// Part of the backend stand-in (stands in for the app's web server): the /User/... service.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class UserApi {

    /** Registers this service's paths: b.route("/User/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
        registerRequests(b);
        registerContacts(b);
        registerMine(b);
        b.route("/User/GetCurUserInfo", new Backend.Handler() {
            public Object handle(Call c) {
                return info(c.user());
            }
        });
        // The user's settings (UserSetting: SettingID, Key, Val), kept in the user as "Settings".
        b.route("/User/GetUserSetting", new Backend.Handler() {
            public Object handle(Call c) {
                return settings(b.store(), c.user());
            }
        });
        // Loaded at login (and by the contacts refresh): the user's friends.
        b.route("/User/GetAllUserFriends", new Backend.Handler() {
            public Object handle(Call c) {
                return friends(b.store(), c.uid());
            }
        });
    }

    // ---- Contacts and friends (the contacts area). list("Friends") holds each side of a
    // friendship (FID, UID: whose list, FUID: the friend, Remark); list("FriendRequests") what a
    // user sees on the new-friends screen (ReqID, ToUID, FUID, Title, Pic, Msg, Scene 1 request / 2
    // rejected / 3 agreed, Status 0 open / 1 agreed / -1 rejected, Remark: the sender's remark for
    // the friend, Deleted: already fetched); list("Blacklist") (UID, FUID); list("AddrBooks") the
    // uploaded phone books (UID, Tel, Name); list("AddrBookMatches") what they matched, until
    // fetched (MchID, UID, Tel, FUID (0: no account), Name, Pic, Act 3 add friend / 2 invite, Desc);
    // list("Invites") the register invitations "sent" (UID, Tel, Msg, InviteOnly).

    private static void registerContacts(final Backend b) {
        final Store s = b.store();
        b.route("/User/GetUserInfo", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject u = user(s, c.queryLong("uid", 0)), info = info(u);
                long uid = u.getLongValue("UID");
                // a user who hides the phone from strangers shows it to friends only
                for (Object o : settings(s, u)) {
                    if ("IsHideTelToStranger".equals(((JSONObject) o).getString("Key")) && ((JSONObject) o).getBooleanValue("Val")
                            && uid != c.uid() && row(s, "Friends", uid, c.uid()) == null) {
                        info.remove("Tel");
                    }
                }
                return info;
            }
        });
        b.route("/User/GetUserByKeyword", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject u = AuthApi.findUser(s, c.query("keyWord"));
                return u == null ? null : info(u);
            }
        });
        b.route("/User/GetUserFriend", new Backend.Handler() {
            public Object handle(Call c) {
                return friendView(s, myFriend(s, c.uid(), c.queryLong("fuid", 0)));
            }
        });
        b.route("/User/SetRemarkName", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject f = myFriend(s, c.uid(), c.queryLong("fuid", 0));
                f.put("Remark", c.query("remark"));
                return friendView(s, f);
            }
        });
        // Sends a request, or, when the other asked first, makes both friends at once.
        b.route("/User/AddUserFriend", new Backend.Handler() {
            public Object handle(Call c) {
                long fuid = c.queryLong("fuid", 0);
                user(s, fuid);
                if (fuid == c.uid()) {
                    throw new ApiError("不能添加自己为好友");
                }
                if (row(s, "Blacklist", fuid, c.uid()) != null) {
                    throw new ApiError("对方拒绝了你的好友请求");
                }
                if (row(s, "Friends", c.uid(), fuid) == null) {
                    for (JSONObject r : s.<JSONObject>list("FriendRequests")) {
                        if (r.getLongValue("ToUID") == c.uid() && r.getLongValue("FUID") == fuid
                                && r.getIntValue("Scene") == 1 && r.getIntValue("Status") == 0) {
                            r.put("Status", 1);
                            befriend(s, c.uid(), fuid, c.query("remark"), r.getString("Remark"));
                        }
                    }
                }
                if (row(s, "Friends", c.uid(), fuid) != null) {
                    return friendView(s, row(s, "Friends", c.uid(), fuid));
                }
                friendRequest(s, fuid, c.uid(), 1, c.query("desc"), c.query("remark"));
                return null;
            }
        });
        b.route("/User/GetUserFriendRequest", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : s.<JSONObject>list("FriendRequests")) {
                    if (r.getLongValue("ToUID") == c.uid() && !r.getBooleanValue("Deleted")) {
                        out.add(r);
                    }
                }
                return out;
            }
        });
        b.route("/User/DeleteUserFriendRequest", new Backend.Handler() {
            public Object handle(Call c) {
                for (JSONObject r : s.<JSONObject>list("FriendRequests")) {
                    if (r.getLongValue("ToUID") == c.uid() && r.getLongValue("ReqID") <= c.queryLong("maxReqID", 0)) {
                        r.put("Deleted", true);
                    }
                }
                return null;
            }
        });
        b.route("/User/ConfirmUserFriend", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject r = openFriendRequest(s, c);
                r.put("Status", 1);
                befriend(s, c.uid(), r.getLongValue("FUID"), c.query("remark"), r.getString("Remark"));
                friendRequest(s, r.getLongValue("FUID"), c.uid(), 3, "我已同意了你的好友请求", null);
                return friendView(s, row(s, "Friends", c.uid(), r.getLongValue("FUID")));
            }
        });
        b.route("/User/RejectUserFriend", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject r = openFriendRequest(s, c);
                r.put("Status", -1);
                friendRequest(s, r.getLongValue("FUID"), c.uid(), 2, c.query("desc"), null);
                return null;
            }
        });
        b.route("/User/DeleteUserFriend", new Backend.Handler() {
            public Object handle(Call c) {
                long fuid = c.queryLong("fuid", 0);
                s.list("Friends").remove(myFriend(s, c.uid(), fuid));
                s.list("Friends").remove(row(s, "Friends", fuid, c.uid()));
                return null;
            }
        });
        b.route("/User/SetBlackList", new Backend.Handler() {
            public Object handle(Call c) {
                long fuid = c.queryLong("fuid", 0);
                JSONObject u = user(s, fuid);
                if (row(s, "Blacklist", c.uid(), fuid) == null) {
                    s.list("Blacklist").add(pair(s, c.uid(), fuid));
                }
                return info(u);
            }
        });
        b.route("/User/DeleteBlackList", new Backend.Handler() {
            public Object handle(Call c) {
                s.list("Blacklist").remove(row(s, "Blacklist", c.uid(), c.queryLong("fuid", 0)));
                return null;
            }
        });
        b.route("/User/InviteRegister", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject in = new JSONObject(true);
                in.put("UID", c.uid());
                in.put("Tel", c.query("tel"));
                in.put("Msg", c.query("msg"));
                in.put("InviteOnly", Boolean.parseBoolean(c.query("inviteOnly")));
                s.list("Invites").add(in);
                return null;
            }
        });
        // The settings sent replace those of the same Key, which keep their SettingID.
        b.route("/User/SetUserSetting", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray settings = settings(s, c.user());
                for (Object o : JSONArray.parseArray(c.body())) {
                    JSONObject in = SnsApi.norm((JSONObject) o, "SettingID", "Key", "Val");
                    int at = -1;
                    for (int i = 0; i < settings.size(); i++) {
                        at = in.getString("Key").equals(settings.getJSONObject(i).getString("Key")) ? i : at;
                    }
                    in.put("SettingID", at < 0 ? s.nextId() : settings.getJSONObject(at).get("SettingID"));
                    if (at < 0) {
                        settings.add(in);
                    } else {
                        settings.set(at, in);
                    }
                }
                return null;
            }
        });
        // UserBook rows: ST 2 removed from the phone, others new; each new number is matched.
        b.route("/User/SetUserAddressBook", new Backend.Handler() {
            public Object handle(Call c) {
                if (Boolean.parseBoolean(c.query("isFirstUpload"))) {
                    s.list("AddrBooks").removeAll(mine(s, "AddrBooks", c.uid()));
                }
                for (Object o : JSONArray.parseArray(c.body())) {
                    JSONObject in = SnsApi.norm((JSONObject) o, "Name", "Tel", "ST");
                    JSONObject old = null;
                    for (JSONObject a : mine(s, "AddrBooks", c.uid())) {
                        old = in.getString("Tel").equals(a.getString("Tel")) ? a : old;
                    }
                    s.list("AddrBooks").remove(old);
                    if (in.getIntValue("ST") != 2) {
                        in.put("UID", c.uid());
                        s.list("AddrBooks").add(in);
                        if (old == null) {
                            match(s, c.uid(), in);
                        }
                    }
                }
                return null;
            }
        });
        b.route("/User/GetUserAddrBookMatches", new Backend.Handler() {
            public Object handle(Call c) {
                return c.page(mine(s, "AddrBookMatches", c.uid()));
            }
        });
        b.route("/User/DeleteUserAddrBookMatches", new Backend.Handler() {
            public Object handle(Call c) {
                for (JSONObject m : mine(s, "AddrBookMatches", c.uid())) {
                    if (m.getLongValue("MchID") <= c.queryLong("maxMatchID", 0)) {
                        s.list("AddrBookMatches").remove(m);
                    }
                }
                return null;
            }
        });
    }

    // ---- Mine (profile and settings): the user's own profile, the delivery addresses in
    // list("Addresses") (AddrID, UID, Name, Tel, Addr, PostCode, RID, RName) and the blacklist.

    private static void registerMine(final Backend b) {
        final Store s = b.store();
        // The app sends its whole User (names as its getters give them); only these are the user's to set.
        b.route("/User/SetUserInfo", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject in = SnsApi.norm(c.json(), "Name", "Gender", "Pic", "Desc", "RID");
                if (in.getString("Name") == null || in.getString("Name").trim().isEmpty()) {
                    throw new ApiError("姓名不能为空");
                }
                JSONObject region = CommonApi.region(b, in.getLongValue("RID"));
                if (region == null) {
                    in.remove("RID");
                } else {
                    in.put("RName", region.getString("FName"));
                }
                c.user().putAll(in);
                return info(c.user());
            }
        });
        b.route("/User/GetUserAddressList", new Backend.Handler() {
            public Object handle(Call c) {
                return mine(s, "Addresses", c.uid());
            }
        });
        b.route("/User/AddUserAddress", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject a = address(b, c, new JSONObject(true));
                a.put("AddrID", s.nextId());
                a.put("UID", c.uid());
                s.list("Addresses").add(a);
                return a;
            }
        });
        b.route("/User/UpdateUserAddress", new Backend.Handler() {
            public Object handle(Call c) {
                return address(b, c, myAddress(s, c.uid(), SnsApi.norm(c.json(), "AddrID").getLongValue("AddrID")));
            }
        });
        b.route("/User/DeleteUserAddress", new Backend.Handler() {
            public Object handle(Call c) {
                s.list("Addresses").remove(myAddress(s, c.uid(), c.queryLong("addrID", 0)));
                return null;
            }
        });
        b.route("/User/GetBlackList", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : mine(s, "Blacklist", c.uid())) {
                    out.add(info(user(s, r.getLongValue("FUID"))));
                }
                return out;
            }
        });
    }

    /** Sets the address's fields from the request body; RName follows a known RID. */
    private static JSONObject address(Backend b, Call c, JSONObject a) {
        JSONObject in = SnsApi.norm(c.json(), "Name", "Tel", "Addr", "PostCode", "RID", "RName");
        for (String field : new String[]{"Name", "Tel", "Addr", "PostCode"}) {
            if (in.getString(field) == null || in.getString(field).trim().isEmpty()) {
                throw new ApiError("收货地址信息不完整");
            }
        }
        JSONObject region = CommonApi.region(b, in.getLongValue("RID"));
        if (region != null) {
            in.put("RName", region.getString("FName"));
        }
        a.putAll(in);
        return a;
    }

    private static JSONObject myAddress(Store s, long uid, long addrId) {
        for (JSONObject a : mine(s, "Addresses", uid)) {
            if (a.getLongValue("AddrID") == addrId) {
                return a;
            }
        }
        throw new ApiError("收货地址不存在");
    }

    /**
     * The user's settings: those set, and data.json "UserSettingDefaults" for the keys never set,
     * each with its own SettingID.
     */
    static JSONArray settings(Store s, JSONObject user) {
        synchronized (s) {
            JSONArray settings = user.getJSONArray("Settings");
            settings = settings == null ? new JSONArray() : settings;
            for (Object o : s.data.getJSONArray("UserSettingDefaults")) {
                boolean set = false;
                for (int i = 0; i < settings.size(); i++) {
                    set |= ((JSONObject) o).getString("Key").equals(settings.getJSONObject(i).getString("Key"));
                }
                if (!set) {
                    JSONObject d = new JSONObject(true);
                    d.put("SettingID", s.nextId());
                    d.putAll((JSONObject) o);
                    settings.add(d);
                }
            }
            user.put("Settings", settings);
            return settings;
        }
    }

    static JSONObject user(Store s, long uid) {
        JSONObject u = s.user(uid);
        if (u == null) {
            throw new ApiError("用户不存在");
        }
        return u;
    }

    /** The row of that list (Friends, Blacklist) with that UID and FUID, or null. */
    private static JSONObject row(Store s, String list, long uid, long fuid) {
        for (JSONObject r : s.<JSONObject>list(list)) {
            if (r.getLongValue("UID") == uid && r.getLongValue("FUID") == fuid) {
                return r;
            }
        }
        return null;
    }

    private static List<JSONObject> mine(Store s, String list, long uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : s.<JSONObject>list(list)) {
            if (r.getLongValue("UID") == uid) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONObject myFriend(Store s, long uid, long fuid) {
        JSONObject f = row(s, "Friends", uid, fuid);
        if (f == null) {
            throw new ApiError("对方还不是你的好友");
        }
        return f;
    }

    private static JSONObject pair(Store s, long uid, long fuid) {
        JSONObject r = new JSONObject(true);
        r.put("FID", s.nextId());
        r.put("UID", uid);
        r.put("FUID", fuid);
        return r;
    }

    private static void befriend(Store s, long uid, long fuid, String remark, String fRemark) {
        for (long[] side : new long[][]{{uid, fuid}, {fuid, uid}}) {
            if (row(s, "Friends", side[0], side[1]) == null) {
                JSONObject f = pair(s, side[0], side[1]);
                f.put("Remark", side[0] == uid ? remark : fRemark);
                s.list("Friends").add(f);
            }
        }
    }

    /** A friend as the app's UserFriend reads it; PY is the user's "PY", else the name in capitals. */
    static JSONObject friendView(Store s, JSONObject f) {
        JSONObject u = s.user(f.getLongValue("FUID"));
        JSONObject v = new JSONObject(true);
        v.put("FID", f.get("FID"));
        v.put("FUID", f.get("FUID"));
        v.put("FCode", u.get("Code"));
        v.put("FName", u.get("Name"));
        v.put("Tel", u.get("Tel"));
        v.put("Pic", u.get("Pic"));
        v.put("Desc", u.get("Desc"));
        v.put("RName", u.get("RName"));
        v.put("Remark", f.get("Remark"));
        v.put("PY", u.containsKey("PY") ? u.getString("PY") : u.getString("Name").toUpperCase());
        return v;
    }

    static List<JSONObject> friends(Store s, long uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : mine(s, "Friends", uid)) {
            out.add(friendView(s, f));
        }
        return out;
    }

    private static void friendRequest(Store s, long toUid, long fromUid, int scene, String msg, String remark) {
        JSONObject from = s.user(fromUid);
        JSONObject r = new JSONObject(true);
        r.put("ReqID", s.nextId());
        r.put("ToUID", toUid);
        r.put("FUID", fromUid);
        r.put("Title", from.get("Name"));
        r.put("Pic", from.get("Pic"));
        r.put("Msg", msg);
        r.put("Scene", scene);
        r.put("Status", 0);
        r.put("Remark", remark);
        s.list("FriendRequests").add(r);
        s.push(toUid, scene == 1 ? 3 : scene == 2 ? 4 : 5, from.getString("Name") + (msg == null ? "" : "：" + msg), "{\"FUID\":" + fromUid + "}");
    }

    /** The caller's open request of "requestid" to answer. */
    private static JSONObject openFriendRequest(Store s, Call c) {
        for (JSONObject r : s.<JSONObject>list("FriendRequests")) {
            if (r.getLongValue("ReqID") == c.queryLong("requestid", 0) && r.getLongValue("ToUID") == c.uid()
                    && r.getIntValue("Scene") == 1) {
                if (r.getIntValue("Status") != 0) {
                    throw new ApiError("该请求已处理");
                }
                return r;
            }
        }
        throw new ApiError("好友请求不存在");
    }

    /** A number of the phone book: a user to add (not yet a friend) or someone to invite; the uploader is told (NewFriendNotify). */
    private static void match(Store s, long uid, JSONObject book) {
        JSONObject u = AuthApi.findUser(s, book.getString("Tel"));
        if (u != null && (u.getLongValue("UID") == uid || row(s, "Friends", uid, u.getLongValue("UID")) != null)) {
            return;
        }
        JSONObject m = new JSONObject(true);
        m.put("MchID", s.nextId());
        m.put("UID", uid);
        m.put("Tel", book.get("Tel"));
        m.put("FUID", u == null ? 0 : u.get("UID"));
        m.put("Name", book.get("Name"));
        m.put("Pic", u == null ? null : u.get("Pic"));
        m.put("Act", u == null ? 2 : 3);
        m.put("Desc", u == null ? "邀请" : "添加");
        s.list("AddrBookMatches").add(m);
        s.push(uid, 1, null, null);
    }

    /** A user as the app's User model reads it: everything the store holds but the password. */
    static JSONObject info(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.putAll(user);
        info.remove("Pwd");
        info.remove("Settings");
        info.remove("LastDevSN");
        if (info.getString("Key") == null) { // the chat account's key: every user has one
            info.put("Key", "hx" + user.getLongValue("UID"));
        }
        return info;
    }

    // ---- User requests (group notifications): list("UserRequests") holds what each user is shown
    // there (UserRequest: SeqID, ToUID, ReqID, ReqScene, BID, Pic, Title, Msg, Date, Status 0);
    // the group service (and others whose requests the user answers there) adds them with request().
    // The app fetches them, keeps them and deletes them here up to the highest SeqID it kept.

    private static void registerRequests(final Backend b) {
        b.route("/User/GetUserRequest", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : b.store().<JSONObject>list("UserRequests")) {
                    if (r.getLongValue("ToUID") == c.uid()) {
                        out.add(r);
                    }
                }
                return out;
            }
        });
        b.route("/User/DeleteUserRequest", new Backend.Handler() {
            public Object handle(Call c) {
                synchronized (b.store()) {
                    for (JSONObject r : new ArrayList<>(b.store().<JSONObject>list("UserRequests"))) {
                        if (r.getLongValue("ToUID") == c.uid() && r.getLongValue("SeqID") <= c.queryLong("maxSeqID", 0)) {
                            b.store().list("UserRequests").remove(r);
                        }
                    }
                }
                return null;
            }
        });
    }

    /** Shows a request (UserRequestScene: 101 invitation, 103 request to join, ...) to the user toUid. */
    static void request(Store s, long toUid, int scene, long bid, long reqId, String pic, String title, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("SeqID", s.nextId());
        r.put("ToUID", toUid);
        r.put("ReqID", reqId);
        r.put("ReqScene", scene);
        r.put("BID", bid);
        r.put("Pic", pic);
        r.put("Title", title);
        r.put("Msg", msg);
        r.put("Date", System.currentTimeMillis());
        r.put("Status", 0);
        s.list("UserRequests").add(r);
        s.push(toUid, 6, title, null);
    }
}
