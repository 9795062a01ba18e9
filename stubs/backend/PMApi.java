// Part of the backend stand-in (stands in for the app's web server): the /PM/... service.
// The chat sessions (PMSession) live in store().list("PMSessions"), one JSONObject each: PMSID,
// Type (0 private, 1 group), Name, Pic, Desc, No, InvCode, HXID (the IM group of a group chat),
// MaxUserCnt, GroupPolicy (0 the owner approves, 1 no applying, 2 invitation code), GID (the
// group a group chat belongs to), CUID (owner), Status (PMSStatus) and Members (JSONArray of
// PMSMembers: PMSMID, PMSID, UID, Type, UName, UPic, PY, IsAdmin, plus the member's own IsSave
// and NoDisturb). Requests to join are kept in list("PMApplies") ({PMSID, UID}), reports in
// list("PMReports") ({PMSID, UID, Reason}). Each user sees a session as PMSessionAndAppSD: the
// session seen by that user (ExtTargetID: the other user of a private chat, else the IM group)
// and its session line (AppSD with SDID = BID = PMSID, SDType 2). The other members learn of a
// change by a push command (store().push): 7001 GetPMSession (the session changed), 7002
// GetPMSMembers (members came), 7003 RemovePMSMembers (members left), 7004 RemovePMSession.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class PMApi {

    /** Registers this service's paths: b.route("/PM/Name", handler), b.open(...) before login. */
    static void register(final Backend b) {
        registerApprove(b);
        b.route("/PM/GetPMSByID", new Backend.Handler() {
            public Object handle(Call c) {
                return both(b, session(b, c.queryLong("pmsID", 0)), c.uid());
            }
        });
        b.route("/PM/GetPrvtPMSByUser", new Backend.Handler() {
            public Object handle(Call c) {
                return both(b, privateSession(b, c.uid(), c.queryLong("targetUID", 0)), c.uid());
            }
        });
        b.route("/PM/GetGrpPMSByCompGID", new Backend.Handler() {
            public Object handle(Call c) {
                for (JSONObject s : sessions(b)) {
                    if (s.getIntValue("Type") != 0 && s.getLongValue("GID") == c.queryLong("gID", 0)) {
                        return both(b, s, c.uid());
                    }
                }
                throw new ApiError("查询不到此群聊");
            }
        });
        b.route("/PM/GetGrpPMSList", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray list = new JSONArray();
                for (JSONObject s : sessions(b)) {
                    JSONObject m = member(s, c.uid());
                    if (s.getIntValue("Type") != 0 && m != null && m.getBooleanValue("IsSave")) {
                        list.add(both(b, s, c.uid()));
                    }
                }
                return list;
            }
        });
        b.route("/PM/GetGrpPMSMembers", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray list = new JSONArray();
                for (Object o : session(b, c.queryLong("pmsID", 0)).getJSONArray("Members")) {
                    list.add(memberView((JSONObject) o));
                }
                return list;
            }
        });
        b.route("/PM/CreateGrpPMS", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject in = c.json();
                JSONObject s = newSession(b, 1, c.uid());
                s.put("MaxUserCnt", in.getIntValue("MaxUserCnt"));
                s.put("GroupPolicy", in.getIntValue("GroupPolicy"));
                JSONArray members = in.getJSONArray("PMSMembers");
                StringBuilder name = new StringBuilder();
                for (int i = 0; members != null && i < members.size(); i++) {
                    long uid = members.getJSONObject(i).getLongValue("UID");
                    if (b.store().user(uid) != null && member(s, uid) == null) {
                        addMember(b, s, uid, uid == c.uid());
                        name.append(name.length() == 0 ? "" : "、").append(b.store().user(uid).getString("Name"));
                    }
                }
                s.put("Name", in.getString("Name") != null ? in.getString("Name") : name.toString());
                return both(b, s, c.uid());
            }
        });
        b.route("/PM/AddGrpPMSMembers", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = memberOf(b, c);
                JSONArray added = new JSONArray();
                for (Long uid : c.bodyList(Long.class)) {
                    if (b.store().user(uid) != null && member(s, uid) == null) {
                        if (size(s) >= s.getIntValue("MaxUserCnt") && s.getIntValue("MaxUserCnt") > 0) {
                            throw new ApiError("群聊人数已满");
                        }
                        added.add(memberView(addMember(b, s, uid, false)));
                    }
                }
                tell(b, s, c.uid(), 7002, uids(added));
                JSONObject r = new JSONObject(true);
                r.put("PMSession", view(b, s, c.uid()));
                r.put("Members", added);
                return r;
            }
        });
        b.route("/PM/RemoveGrpPMSMember", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = ownerOf(b, c);
                JSONObject m = member(s, c.queryLong("membUID", 0));
                if (m == null || m.getLongValue("UID") == c.uid()) {
                    throw new ApiError("不能移除该成员");
                }
                tell(b, s, c.uid(), 7003, "[" + m.getLongValue("UID") + "]");
                s.getJSONArray("Members").remove(m);
                return null;
            }
        });
        b.route("/PM/TransferGrpPMS", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = ownerOf(b, c);
                JSONObject m = member(s, c.queryLong("newMembUID", 0));
                if (m == null) {
                    throw new ApiError("该用户不是群成员");
                }
                member(s, c.uid()).put("IsAdmin", false);
                m.put("IsAdmin", true);
                s.put("CUID", m.getLongValue("UID"));
                tell(b, s, c.uid(), 7001, null);
                return null;
            }
        });
        b.route("/PM/ModifyGrpPMSName", ownerSets(b, "Name", "name"));
        b.route("/PM/ModifyGrpPMSDesc", ownerSets(b, "Desc", "desc"));
        b.route("/PM/ModifyGrpPMSPic", ownerSets(b, "Pic", "pic"));
        b.route("/PM/ModifyGrpPMSPolicy", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = ownerOf(b, c);
                int policy = (int) c.queryLong("policy", 0);
                if (policy == 2 && (c.query("invCode") == null || c.query("invCode").isEmpty())) {
                    throw new ApiError("请设置邀请码");
                }
                s.put("GroupPolicy", policy);
                if (policy == 2) {
                    s.put("InvCode", c.query("invCode"));
                }
                tell(b, s, c.uid(), 7001, null);
                return null;
            }
        });
        b.route("/PM/ForbidPMSession", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = ownerOf(b, c);
                s.put("Status", Boolean.parseBoolean(c.query("isForbid")) ? -3 : 0);
                tell(b, s, c.uid(), 7001, null);
                return null;
            }
        });
        b.route("/PM/ModifyUNameInGrpPMS", new Backend.Handler() {
            public Object handle(Call c) {
                memberSets(b, c, "UName", c.query("nickName"));
                return null;
            }
        });
        b.route("/PM/SaveGrpPMS", new Backend.Handler() {
            public Object handle(Call c) {
                memberSets(b, c, "IsSave", Boolean.parseBoolean(c.query("isSave")));
                return null;
            }
        });
        b.route("/PM/SetPMSNoDisturb", new Backend.Handler() {
            public Object handle(Call c) {
                return both(b, memberSets(b, c, "NoDisturb", Boolean.parseBoolean(c.query("noDisturb"))), c.uid());
            }
        });
        b.route("/PM/AccusedPMS", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject r = new JSONObject(true);
                r.put("PMSID", session(b, c.queryLong("pmsID", 0)).getLongValue("PMSID"));
                r.put("UID", c.uid());
                r.put("Reason", c.query("reason"));
                b.store().list("PMReports").add(r);
                return null;
            }
        });
        b.route("/PM/QuitFrmGrpPMS", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = memberOf(b, c);
                if (s.getLongValue("CUID") == c.uid()) {
                    throw new ApiError("群主不能退出群聊，请解散或转让");
                }
                s.getJSONArray("Members").remove(member(s, c.uid()));
                tell(b, s, c.uid(), 7003, "[" + c.uid() + "]");
                return null;
            }
        });
        b.route("/PM/ResolveGrpPMS", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = ownerOf(b, c);
                sessions(b).remove(s);
                tell(b, s, c.uid(), 7004, null);
                return null;
            }
        });
        b.route("/PM/ApplyGrpPMSMember", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = session(b, c.queryLong("pmsID", 0));
                if (member(s, c.uid()) != null) {
                    throw new ApiError("你已是群成员");
                }
                switch (s.getIntValue("GroupPolicy")) {
                    case 0:
                        JSONObject a = new JSONObject(true);
                        a.put("PMSID", s.getLongValue("PMSID"));
                        a.put("UID", c.uid());
                        b.store().list("PMApplies").add(a);
                        applied(b, s, a, c);
                        return null;
                    case 2:
                        if (!String.valueOf(s.getString("InvCode")).equals(c.query("invCode"))) {
                            throw new ApiError("邀请码错误");
                        }
                        addMember(b, s, c.uid(), false);
                        tell(b, s, c.uid(), 7002, "[" + c.uid() + "]");
                        return null;
                    default:
                        throw new ApiError("该群聊不允许申请加入");
                }
            }
        });
    }

    static List<JSONObject> sessions(Backend b) {
        return b.store().list("PMSessions");
    }

    static JSONObject session(Backend b, long pmsid) {
        for (JSONObject s : sessions(b)) {
            if (s.getLongValue("PMSID") == pmsid) {
                return s;
            }
        }
        throw new ApiError("查询不到此会话");
    }

    static JSONObject member(JSONObject s, long uid) {
        for (Object o : s.getJSONArray("Members")) {
            if (((JSONObject) o).getLongValue("UID") == uid) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The private session of two users, made on first ask. */
    static JSONObject privateSession(Backend b, long uid, long other) {
        if (b.store().user(other) == null || other == uid) {
            throw new ApiError("查询不到此用户");
        }
        for (JSONObject s : sessions(b)) {
            if (s.getIntValue("Type") == 0 && member(s, uid) != null && member(s, other) != null) {
                return s;
            }
        }
        JSONObject s = newSession(b, 0, uid);
        addMember(b, s, uid, false);
        addMember(b, s, other, false);
        s.put("MaxUserCnt", 2);
        return s;
    }

    /** A new session with its owner; a group chat gets its own IM group. */
    static JSONObject newSession(Backend b, int type, long cuid) {
        JSONObject s = new JSONObject(true);
        long id = b.store().nextId();
        s.put("PMSID", id);
        s.put("Type", type);
        s.put("No", String.valueOf(id));
        s.put("HXID", type == 0 ? null : String.valueOf(b.store().nextId()));
        s.put("CUID", cuid);
        s.put("Status", 0);
        s.put("Members", new JSONArray());
        sessions(b).add(s);
        return s;
    }

    static JSONObject addMember(Backend b, JSONObject s, long uid, boolean admin) {
        JSONObject u = b.store().user(uid);
        JSONObject m = new JSONObject(true);
        m.put("PMSMID", b.store().nextId());
        m.put("PMSID", s.getLongValue("PMSID"));
        m.put("UID", uid);
        m.put("Type", 1);
        m.put("UName", u.getString("Name"));
        m.put("UPic", u.getString("Head"));
        m.put("PY", u.getString("Name"));
        m.put("IsAdmin", admin);
        m.put("IsSave", false);
        m.put("NoDisturb", false);
        s.getJSONArray("Members").add(m);
        return m;
    }

    static int size(JSONObject s) {
        return s.getJSONArray("Members").size();
    }

    /** PMSMembers as the app stores them (without the member's own switches). */
    static JSONObject memberView(JSONObject m) {
        JSONObject v = (JSONObject) m.clone();
        v.remove("IsSave");
        v.remove("NoDisturb");
        return v;
    }

    /** The session as the user sees it. */
    static JSONObject view(Backend b, JSONObject s, long uid) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"PMSID", "Type", "Desc", "No", "MaxUserCnt", "GroupPolicy", "GID", "CUID", "Status"}) {
            v.put(k, s.get(k));
        }
        JSONObject me = member(s, uid);
        JSONObject other = null;
        JSONArray members = new JSONArray();
        for (Object o : s.getJSONArray("Members")) {
            members.add(memberView((JSONObject) o));
            if (((JSONObject) o).getLongValue("UID") != uid) {
                other = (JSONObject) o;
            }
        }
        boolean single = s.getIntValue("Type") == 0;
        v.put("Name", single && other != null ? other.getString("UName") : s.getString("Name"));
        v.put("Pic", single && other != null ? other.getString("UPic") : s.getString("Pic"));
        v.put("ExtTargetID", single ? (other == null ? null : other.getString("UID")) : s.getString("HXID"));
        v.put("InvCode", s.getString("InvCode"));
        v.put("CurUserCnt", size(s));
        v.put("IsMember", me != null);
        v.put("IsSave", me != null && me.getBooleanValue("IsSave"));
        v.put("NoDisturb", me != null && me.getBooleanValue("NoDisturb"));
        v.put("MyNickName", me == null ? null : me.getString("UName"));
        v.put("USERID", uid);
        v.put("PMSMembers", JSON.toJSONString(members));
        return v;
    }

    /** {PMSession, AppSD} as the user sees them. */
    static JSONObject both(Backend b, JSONObject s, long uid) {
        JSONObject v = view(b, s, uid);
        JSONObject sd = new JSONObject(true);
        sd.put("SDID", v.getLongValue("PMSID"));
        sd.put("SDType", 2);
        sd.put("BID", v.getLongValue("PMSID"));
        sd.put("TipLevel", v.getBooleanValue("NoDisturb") ? 0 : 1);
        sd.put("Title", v.getString("Name"));
        sd.put("Pic", v.getString("Pic"));
        JSONObject r = new JSONObject(true);
        r.put("PMSession", v);
        r.put("AppSD", sd);
        return r;
    }

    /** The session of the pmsID parameter, of which the caller is a member. */
    static JSONObject memberOf(Backend b, Call c) {
        JSONObject s = session(b, c.queryLong("pmsID", 0));
        if (member(s, c.uid()) == null) {
            throw new ApiError("你不是该群聊的成员");
        }
        return s;
    }

    /** The group chat of the pmsID parameter, of which the caller is the owner. */
    static JSONObject ownerOf(Backend b, Call c) {
        JSONObject s = memberOf(b, c);
        if (s.getIntValue("Type") == 0 || s.getLongValue("CUID") != c.uid()) {
            throw new ApiError("只有群主可以操作");
        }
        return s;
    }

    static JSONObject memberSets(Backend b, Call c, String key, Object value) {
        JSONObject s = memberOf(b, c);
        member(s, c.uid()).put(key, value);
        return s;
    }

    static Backend.Handler ownerSets(final Backend b, final String key, final String param) {
        return new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = ownerOf(b, c);
                s.put(key, c.query(param));
                tell(b, s, c.uid(), 7001, null);
                return null;
            }
        };
    }

    // ---- Answering requests to join a group chat (group notifications): an apply gets a ReqID and
    // reaches the owner as a user request (UserRequestScene 201, BID the PMSID); the owner lets the
    // user in or not, and the user is told (203 / 202).

    private static void applied(Backend b, JSONObject s, JSONObject apply, Call c) {
        apply.put("ReqID", b.store().nextId());
        UserApi.request(b.store(), s.getLongValue("CUID"), 201, s.getLongValue("PMSID"), apply.getLongValue("ReqID"), c.user().getString("Pic"),
                c.user().getString("Name") + "申请加入群聊" + s.getString("Name"), null);
    }

    private static void registerApprove(final Backend b) {
        b.route("/PM/ApproveGrpPMSMember", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject s = session(b, c.queryLong("pmsID", 0));
                if (s.getLongValue("CUID") != c.uid()) {
                    throw new ApiError("只有群主可以操作");
                }
                for (JSONObject a : b.store().<JSONObject>list("PMApplies")) {
                    if (a.getLongValue("ReqID") == c.queryLong("reqID", 0) && a.getLongValue("PMSID") == s.getLongValue("PMSID")) {
                        b.store().list("PMApplies").remove(a);
                        boolean pass = "true".equals(c.query("pass"));
                        UserApi.request(b.store(), a.getLongValue("UID"), pass ? 203 : 202, s.getLongValue("PMSID"), a.getLongValue("ReqID"),
                                s.getString("Pic"), (pass ? "群主同意您加入群聊" : "群主拒绝您加入群聊") + s.getString("Name"), null);
                        return pass && member(s, a.getLongValue("UID")) == null ? addMember(b, s, a.getLongValue("UID"), false) : null;
                    }
                }
                throw new ApiError(5, 1, "该申请已处理或不存在");
            }
        });
    }

    /** Queues the command (PMSMemberListPushMsg: PMSID, MembUIDs) for every member but `from`. */
    static void tell(Backend b, JSONObject s, long from, int cmd, String membUIDs) {
        JSONObject msg = new JSONObject(true);
        msg.put("PMSID", s.getLongValue("PMSID"));
        msg.put("MembUIDs", membUIDs);
        for (Object o : s.getJSONArray("Members")) {
            if (((JSONObject) o).getLongValue("UID") != from) {
                b.store().push(((JSONObject) o).getLongValue("UID"), cmd, null, msg.toJSONString());
            }
        }
    }

    static String uids(JSONArray members) {
        StringBuilder sb = new StringBuilder();
        for (Object o : members) {
            sb.append(sb.length() == 0 ? "[" : ",").append(((JSONObject) o).getLongValue("UID"));
        }
        return sb.length() == 0 ? "[]" : sb.append("]").toString();
    }
}
