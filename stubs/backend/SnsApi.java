// Part of the backend stand-in (stands in for the app's web server): the /Sns/... service.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the /Sns group routes on a Backend and keeps all of their state in Store lists: Groups
 * and Members, copied from data.json when register runs, plus GroupRequests and GroupSms, which
 * the handlers create. Each handler reads query values and a JSON body from its Call. It finds
 * rows with group, member or memberByMid, which throw ApiError when nothing matches. It checks
 * rights with isManager, which accepts an AdmLevel with bit 2, 4 or 8 set in the group or its
 * parent. It then edits the shared JSONObject rows in place, so later calls see the change. Bodies
 * pass through norm, which picks fields by name without regard to case. Joining goes through
 * newRequest and openRequest, whose Status moves from 0 to 1 or 2, then through join and
 * addMember, and notices go out through UserApi.request and Store.push.
 */
final class SnsApi {

    /** Registers this service's paths: b.route("/Sns/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
        registerLogin(b);
        registerGroups(b);
        registerContactMembers(b);
    }

    // ---- Members on the contacts tab and the person card (the contacts area): read one member of
    // a group; edit it (a manager: name, title, and the phone of a member without an account; the
    // member itself: its title); remove it (a manager; a student's parents, ChildMID, go with it).

    private static void registerContactMembers(final Backend b) {
        final Store s = b.store();
        b.route("/Sns/GetMember", new Backend.Handler() {
            public Object handle(Call c) {
                return groupMember(s, c.queryLong("gid", 0), c.queryLong("mid", 0));
            }
        });
        b.route("/Sns/SetMemberInfo", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                JSONObject in = norm(c.json(), "MID", "Name", "GTitle", "Tel");
                JSONObject m = groupMember(s, g.getLongValue("GID"), in.getLongValue("MID"));
                boolean manager = isManager(s, g, c.uid());
                if (!manager && m.getLongValue("UID") != c.uid()) {
                    throw new ApiError("您没有权限修改该成员的资料");
                }
                if (manager) {
                    m.put("Name", in.getString("Name"));
                    if (m.getLongValue("UID") == 0 && in.containsKey("Tel")) {
                        m.put("Tel", in.getString("Tel"));
                    }
                }
                m.put("GTitle", in.getString("GTitle"));
                return null;
            }
        });
        b.route("/Sns/RemoveGroupMembers", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                if (!isManager(s, g, c.uid())) {
                    throw new ApiError("您不是该群组的管理员");
                }
                JSONObject m = groupMember(s, g.getLongValue("GID"), c.queryLong("mid", 0));
                for (JSONObject p : members(s, g.getLongValue("GID"))) {
                    if (p == m || p.getLongValue("ChildMID") == m.getLongValue("MID")) {
                        s.list("Members").remove(p);
                        s.push(p.getLongValue("UID"), 1005, null, "{\"GID\":" + g.getLongValue("GID") + "}");
                    }
                }
                return null;
            }
        });
    }

    private static JSONObject groupMember(Store s, long gid, long mid) {
        for (JSONObject m : members(s, gid)) {
            if (m.getLongValue("MID") == mid) {
                return m;
            }
        }
        throw new ApiError("查询不到此成员");
    }

    // ---- What login loads (LoginExcutor, LoginNecessaryDataRunnalbe, FirstLoginDelayDataLoader):
    // the group and member types from data.json ("GroupTypes", "MemberTypes"); the user's groups,
    // members and group sessions (see Groups below).

    private static void registerLogin(final Backend b) {
        b.route("/Sns/RelateUserMembers", new Backend.Handler() {
            public Object handle(Call c) {
                return null;
            }
        });
        b.route("/Sns/GetInitGroupSDs", new Backend.Handler() {
            public Object handle(Call c) {
                return getInitGroupSDs(c, b.store());
            }
        });
        b.route("/Sns/GetGroups", new Backend.Handler() {
            public Object handle(Call c) {
                return getGroups(c, b.store());
            }
        });
        b.route("/Sns/GetExtGroups", new Backend.Handler() {
            public Object handle(Call c) {
                return c.page(new JSONArray());
            }
        });
        b.route("/Sns/GetMembers", new Backend.Handler() {
            public Object handle(Call c) {
                return getMembers(c, b.store());
            }
        });
        b.route("/Sns/GetGroupType", new Backend.Handler() {
            public Object handle(Call c) {
                return catalogue(b, "GroupTypes");
            }
        });
        b.route("/Sns/GetGroupMemberType", new Backend.Handler() {
            public Object handle(Call c) {
                return catalogue(b, "MemberTypes");
            }
        });
    }

    /** A list of data.json, empty when it has none. */
    static JSONArray catalogue(Backend b, String name) {
        JSONArray list = b.store().data.getJSONArray(name);
        return list == null ? new JSONArray() : list;
    }

    // ---- Groups (the group screens, the contacts hub): list("Groups") holds the groups (GID,
    // CardNo, PGID, Level 1 organisation / 2 group, GTypeID, Name, Desc, Pic, RID, RName, JMode 0
    // forbid / 1 apply / 2 invite code, InCode, Recommend, Phase, Grade, ClassNO, HasSD, Date) and
    // list("Members") their members (MID, GID, UID (0: no account yet), MTypeID, MTypeName, Name,
    // Title, GTitle, Tel, PTel, PTitle, AdmLevel (2 manager, 4 class manager, 8 master; 1 none),
    // AllowSendInfo), both seeded from data.json "Groups" and "Members". list("GroupRequests")
    // holds requests to join and invitations (ReqID, GID, UID, Invite, From, Status 0 open / 1
    // agreed / 2 rejected, Member). Managers of a group or of its parent change it and answer the
    // requests, which reach them as user requests (UserApi.request); unregistered people are "sent"
    // an SMS, kept in list("GroupSms") ({Tel, Msg}).

    private static void registerGroups(final Backend b) {
        final Store s = b.store();
        for (String name : new String[]{"Groups", "Members"}) {
            for (Object o : catalogue(b, name)) {
                s.list(name).add(((JSONObject) o).clone());
            }
        }
        b.route("/Sns/GetGroupInfo", new Backend.Handler() {
            public Object handle(Call c) {
                return group(s, c.queryLong("gid", 0));
            }
        });
        b.route("/Sns/GetGroup", new Backend.Handler() {
            public Object handle(Call c) {
                return group(s, c.queryLong("gid", 0));
            }
        });
        // data.json "GroupPermissions": whom each member type of a group may send to; a user gets
        // the rows of the member types they hold.
        b.route("/Sns/GetGroupPermissions", new Backend.Handler() {
            public Object handle(Call c) {
                List<Object> out = new ArrayList<>();
                for (Object o : catalogue(b, "GroupPermissions")) {
                    JSONObject p = (JSONObject) o;
                    JSONObject m = member(s, p.getLongValue("GID"), c.uid());
                    if (m != null && m.getLongValue("MTypeID") == p.getLongValue("MTypeID")) {
                        out.add(p);
                    }
                }
                return out;
            }
        });
        b.route("/Sns/GetGroupByCardNo", new Backend.Handler() {
            public Object handle(Call c) {
                for (JSONObject g : s.<JSONObject>list("Groups")) {
                    if (g.getLongValue("CardNo") == c.queryLong("cardNo", 0)) {
                        return g;
                    }
                }
                throw new ApiError("查询不到此群组");
            }
        });
        b.route("/Sns/UpdateGroup", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject in = norm(c.json(), "GID", "Name", "Desc", "Pic", "RID", "RName", "JMode", "InCode", "Recommend");
                JSONObject g = group(s, in.getLongValue("GID"));
                requireManager(s, g, c.uid());
                in.remove("GID");
                if (in.getIntValue("JMode") == 2 && in.getString("InCode") == null) {
                    throw new ApiError("请设置邀请码");
                }
                g.putAll(in);
                return g;
            }
        });
        b.route("/Sns/GetGroupByKeyWord", new Backend.Handler() {
            public Object handle(Call c) {
                String key = c.query("keyWord");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject g : s.<JSONObject>list("Groups")) {
                    if (inScene(g, (int) c.queryLong("scene", -1)) && inRegion(b, g.getLongValue("RID"), c.queryLong("rid", 0))
                            && (g.getString("Name").contains(key) || String.valueOf(g.getLongValue("CardNo")).equals(key) || managedBy(s, g, key))) {
                        out.add(g);
                    }
                }
                return out;
            }
        });
        b.route("/Sns/GetSubGroups", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject g : s.<JSONObject>list("Groups")) {
                    if (g.getLongValue("PGID") == c.queryLong("gid", -1) && inScene(g, (int) c.queryLong("scene", 8))) {
                        out.add(g);
                    }
                }
                return out;
            }
        });
        b.route("/Sns/GetRecommendGroups", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject g : s.<JSONObject>list("Groups")) {
                    if (g.getBooleanValue("Recommend") && g.getLongValue("PGID") == 0 && g.getIntValue("Level") == 2
                            && member(s, g.getLongValue("GID"), c.uid()) == null) {
                        out.add(g);
                    }
                }
                return out;
            }
        });
        b.route("/Sns/AddGroup", new Backend.Handler() {
            public Object handle(Call c) {
                return addGroup(b, c, norm(c.json(), "PGID", "Name", "Desc", "RID", "RName", "Recommend", "Phase", "Grade", "ClassNO"));
            }
        });
        b.route("/Sns/DeleteGroup", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                requireManager(s, g, c.uid());
                for (JSONObject sub : new ArrayList<>(s.<JSONObject>list("Groups"))) {
                    if (sub == g || sub.getLongValue("PGID") == g.getLongValue("GID")) {
                        s.list("Groups").remove(sub);
                        s.list("Members").removeAll(members(s, sub.getLongValue("GID")));
                    }
                }
                return null;
            }
        });
        b.route("/Sns/ExitGroup", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                if (member(s, g.getLongValue("GID"), c.uid()) == null) {
                    throw new ApiError("您不在该群组中");
                }
                for (JSONObject m : new ArrayList<>(s.<JSONObject>list("Members"))) {
                    JSONObject mg = group(s, m.getLongValue("GID"));
                    if (m.getLongValue("UID") == c.uid() && (mg == g || g.getIntValue("Level") == 1 && mg.getLongValue("PGID") == g.getLongValue("GID"))) {
                        s.list("Members").remove(m);
                    }
                }
                return null;
            }
        });
        registerGroupLists(b);
        registerMembers(b);
        registerJoining(b);
    }

    /** What login and GroupReloadHelper load: the user's groups with their parents, their members and info sessions. */
    private static void registerGroupLists(final Backend b) {
        final Store s = b.store();
        b.route("/Sns/GetGroupSDs", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> out = new ArrayList<>();
                for (Long gid : c.bodyList(Long.class)) {
                    if (group(s, gid).getBooleanValue("HasSD")) {
                        out.add(sd(group(s, gid)));
                    }
                }
                return out;
            }
        });
        b.route("/Sns/GetMyMembers", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : s.<JSONObject>list("Members")) {
                    int st = m.getLongValue("UID") == 0 ? 0 : 1;
                    if (st == c.queryLong("status", 0) && (st == 1 ? m.getLongValue("UID") == c.uid() : telOf(m, c.user().getString("Tel")))) {
                        JSONObject g = group(s, m.getLongValue("GID"));
                        JSONObject r = new JSONObject(true);
                        r.put("GID", g.get("GID"));
                        r.put("GName", g.get("Name"));
                        r.put("GPic", g.get("Pic"));
                        r.put("MID", m.get("MID"));
                        r.put("MName", m.get("Name"));
                        r.put("ST", st);
                        out.add(r);
                    }
                }
                return out;
            }
        });
        b.route("/Sns/RelateMember", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject m = memberByMid(s, c.queryLong("mid", 0));
                if (m.getLongValue("UID") != 0 || !telOf(m, c.user().getString("Tel"))) {
                    throw new ApiError("该身份不能关联到您的账号");
                }
                m.put("UID", c.uid());
                return null;
            }
        });
    }

    /** The groups the user is in, each with its parent (parents first). */
    static List<JSONObject> myGroups(Store s, long uid) {
        Set<JSONObject> out = new LinkedHashSet<>();
        for (JSONObject m : s.<JSONObject>list("Members")) {
            if (m.getLongValue("UID") == uid) {
                JSONObject g = group(s, m.getLongValue("GID"));
                if (g.getLongValue("PGID") != 0) {
                    out.add(group(s, g.getLongValue("PGID")));
                }
                out.add(g);
            }
        }
        return new ArrayList<>(out);
    }

    /** GetGroups: a page of the user's groups, or with gid the user's groups of that group's family, its head first. */
    static Object getGroups(Call c, Store s) {
        if (c.query("gid") == null) {
            return c.page(myGroups(s, c.uid()));
        }
        JSONObject g = group(s, c.queryLong("gid", 0));
        long top = g.getLongValue("PGID") == 0 ? g.getLongValue("GID") : g.getLongValue("PGID");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject mine : myGroups(s, c.uid())) {
            if (mine.getLongValue("GID") == top || mine.getLongValue("PGID") == top) {
                out.add(mine);
            }
        }
        return out;
    }

    /** GetMembers: a page of the members of the user's groups (with gid: of that group's family). */
    static Object getMembers(Call c, Store s) {
        List<JSONObject> groups = c.query("gid") == null ? myGroups(s, c.uid()) : (List<JSONObject>) getGroups(c, s);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : groups) {
            if (member(s, g.getLongValue("GID"), c.uid()) != null) {
                out.addAll(members(s, g.getLongValue("GID")));
            }
        }
        for (JSONObject m : out) { // 1: uses the app, 2: has a phone but no account yet
            m.put("AppST", m.getLongValue("UID") != 0 ? 1 : m.getString("Tel") != null || m.getString("PTel") != null ? 2 : 0);
        }
        return c.page(out);
    }

    /** GetInitGroupSDs: a page of GroupSDApiModel (SD, Group) for the user's groups with an info session. */
    static Object getInitGroupSDs(Call c, Store s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : myGroups(s, c.uid())) {
            if (g.getBooleanValue("HasSD")) {
                out.add(groupSD(g));
            }
        }
        return c.page(out);
    }

    private static JSONObject groupSD(JSONObject g) {
        JSONObject groupSD = new JSONObject(true);
        groupSD.put("SD", sd(g));
        groupSD.put("Group", g);
        return groupSD;
    }

    /** A group's info session line (AppSD: SDID = BID = GID, SDType 1). */
    private static JSONObject sd(JSONObject g) {
        JSONObject sd = new JSONObject(true);
        sd.put("SDID", g.get("GID"));
        sd.put("SDType", 1);
        sd.put("BID", g.get("GID"));
        sd.put("Title", g.get("Name"));
        sd.put("Pic", g.get("Pic"));
        sd.put("Date", g.get("Date"));
        return sd;
    }

    private static JSONObject addGroup(Backend b, Call c, JSONObject in) {
        Store s = b.store();
        int scene = (int) c.queryLong("scene", -1);
        long pgid = scene == 4 ? 0 : in.getLongValue("PGID");
        if (pgid != 0) {
            requireManager(s, group(s, pgid), c.uid());
        }
        if (in.getString("Name") == null || in.getString("Name").trim().isEmpty()) {
            throw new ApiError("请输入群组名称");
        }
        JSONObject g = new JSONObject(true);
        g.putAll(in);
        long gid = s.nextId();
        g.put("GID", gid);
        g.put("CardNo", 100000 + gid);
        g.put("PGID", pgid);
        g.put("Level", 2);
        g.put("GTypeID", scene == 1 ? 112 : scene == 2 ? 111 : scene == 3 ? 121 : 211);
        g.put("JMode", 1);
        g.put("HasSD", true);
        g.put("Date", System.currentTimeMillis());
        s.list("Groups").add(g);
        JSONObject me = c.user();
        List<JSONObject> added = new ArrayList<>();
        JSONObject first = mType(s, g, 0);
        added.add(addMember(s, g, c.uid(), me.getString("Name"), me.getString("Tel"), scene > 2 && first != null ? first.getIntValue("MTypeID") : 11, 2));
        for (String mid : String.valueOf(c.query("admMids")).split(",")) {
            if (mid.matches("\\d+")) {
                JSONObject m = memberByMid(s, Long.parseLong(mid));
                if (m.getLongValue("UID") == 0 || member(s, gid, m.getLongValue("UID")) == null) {
                    added.add(addMember(s, g, m.getLongValue("UID"), m.getString("Name"), m.getString("Tel"), 11, 2));
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("GroupSD", groupSD(g));
        out.put("Members", c.page(added));
        return out;
    }

    /** Of the group's member types (data.json "MemberTypes"): the one with that id (0: the first), or null. */
    private static JSONObject mType(Store s, JSONObject g, int mtype) {
        for (Object o : s.data.getJSONArray("MemberTypes")) {
            JSONObject t = (JSONObject) o;
            if (t.getLongValue("GTypeID") == g.getLongValue("GTypeID") && (mtype == 0 || t.getIntValue("MTypeID") == mtype)) {
                return t;
            }
        }
        return null;
    }

    /** Admins, notice senders and members added by managers. */
    private static void registerMembers(final Backend b) {
        final Store s = b.store();
        b.route("/Sns/GetGroupMemberPermissions", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : members(s, group(s, c.queryLong("gid", 0)).getLongValue("GID"))) {
                    if ((m.getIntValue("AdmLevel") & 14) != 0) {
                        out.add(m);
                    }
                }
                return c.page(out);
            }
        });
        b.route("/Sns/GetSubGroupMemberPermissions", new Backend.Handler() {
            public Object handle(Call c) {
                long gid = group(s, c.queryLong("gid", 0)).getLongValue("GID");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject m : s.<JSONObject>list("Members")) {
                    if ((m.getLongValue("GID") == gid || group(s, m.getLongValue("GID")).getLongValue("PGID") == gid)
                            && m.getBooleanValue(c.query("key"))) {
                        out.add(m);
                    }
                }
                return c.page(out);
            }
        });
        b.route("/Sns/AddGroupAdm", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject m = managedMember(s, c, c.queryLong("mid", 0));
                m.put("AdmLevel", "true".equals(c.query("isClassManager")) ? 4 : 2);
                return m;
            }
        });
        b.route("/Sns/RemoveGroupAdm", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject m = managedMember(s, c, c.queryLong("mid", 0));
                m.put("AdmLevel", 1);
                return m;
            }
        });
        b.route("/Sns/SetMemberPermission", new Backend.Handler() {
            public Object handle(Call c) {
                if (!"AllowSendInfo".equals(c.query("key"))) {
                    throw new ApiError("不支持的权限");
                }
                List<JSONObject> out = new ArrayList<>();
                for (Long mid : c.bodyList(Long.class)) {
                    JSONObject m = managedMember(s, c, mid);
                    m.put("AllowSendInfo", "true".equals(c.query("value")));
                    out.add(m);
                }
                return out;
            }
        });
        b.route("/Sns/CreateGroupMember", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                requireManager(s, g, c.uid());
                JSONObject in = norm(c.json(), "UID", "MTypeID", "Name", "Title", "GTitle", "Tel", "PTel", "PTitle");
                long uid = in.getLongValue("UID");
                String tel = in.getString(in.getIntValue("MTypeID") == 12 ? "PTel" : "Tel");
                JSONObject user = uid == 0 ? AuthApi.findUser(s, tel) : s.user(uid);
                uid = user == null ? 0 : user.getLongValue("UID");
                if (uid != 0 && member(s, g.getLongValue("GID"), uid) != null) {
                    throw new ApiError("该成员已在群组中");
                }
                JSONObject m = addMember(s, g, uid, in.getString("Name"), in.getString("Tel"), in.getIntValue("MTypeID"), 1);
                m.putAll(norm(in, "Title", "GTitle", "PTel", "PTitle"));
                return Collections.singletonList(m);
            }
        });
        b.route("/Sns/InviteUnRegisterGroupMembers", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                requireManager(s, g, c.uid());
                for (JSONObject m : members(s, g.getLongValue("GID"))) {
                    if (m.getLongValue("UID") == 0) {
                        sms(s, m.getString(m.getIntValue("MTypeID") == 12 ? "PTel" : "Tel"), c.query("msg"));
                    }
                }
                return null;
            }
        });
    }

    /** Requests to join, join codes and invitations. */
    private static void registerJoining(final Backend b) {
        final Store s = b.store();
        b.route("/Sns/ValidateGroupInCode", new Backend.Handler() {
            public Object handle(Call c) {
                checkCode(group(s, c.queryLong("gid", 0)), c.query("code"));
                return null;
            }
        });
        b.route("/Sns/JoinGroupByCode", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                checkCode(g, c.query("code"));
                join(s, g, c.uid(), c.json());
                return null;
            }
        });
        b.route("/Sns/JoinGroup", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                if (g.getIntValue("JMode") != 1) {
                    throw new ApiError(g.getIntValue("JMode") == 0 ? "该群组已设置禁止加入" : "请输入邀请码加入");
                }
                if (member(s, g.getLongValue("GID"), c.uid()) != null) {
                    throw new ApiError("您已在该群组中");
                }
                for (JSONObject r : s.<JSONObject>list("GroupRequests")) {
                    if (r.getLongValue("GID") == g.getLongValue("GID") && r.getLongValue("UID") == c.uid() && r.getIntValue("Status") == 0) {
                        throw new ApiError("已申请加入，请等待管理员审核");
                    }
                }
                JSONObject in = c.json();
                JSONObject r = newRequest(s, g, c.uid(), false, c.uid(), in);
                String who = c.user().getString("Name");
                List<JSONObject> admins = managers(s, g.getLongValue("GID"));
                if (admins.isEmpty() && g.getLongValue("PGID") != 0) {
                    admins = managers(s, g.getLongValue("PGID"));
                }
                for (JSONObject a : admins) {
                    UserApi.request(s, a.getLongValue("UID"), 103, c.uid(), r.getLongValue("ReqID"), c.user().getString("Pic"),
                            who + "申请加入" + g.getString("Name"), norm(in, "Name").getString("Name"));
                }
                return null;
            }
        });
        b.route("/Sns/GetUserGroupRequest", new Backend.Handler() {
            public Object handle(Call c) {
                return requestRows(s, c.uid(), false);
            }
        });
        b.route("/Sns/GetConfirmGroupRequest", new Backend.Handler() {
            public Object handle(Call c) {
                return requestRows(s, c.uid(), true);
            }
        });
        b.route("/Sns/ConfirmUserGroupRequest", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject r = openRequest(s, c.queryLong("requestid", 0), false, c.uid());
                JSONObject g = group(s, r.getLongValue("GID"));
                JSONObject m = join(s, g, r.getLongValue("UID"), r.getJSONObject("Member"));
                r.put("Status", 1);
                UserApi.request(s, r.getLongValue("UID"), 105, g.getLongValue("GID"), r.getLongValue("ReqID"), g.getString("Pic"),
                        "管理员已同意您加入" + g.getString("Name"), null);
                s.push(r.getLongValue("UID"), 1008, null, "{\"BID\":" + g.getLongValue("GID") + "}");
                return Collections.singletonList(m);
            }
        });
        b.route("/Sns/RejectUserGroupRequest", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject r = openRequest(s, c.queryLong("requestid", 0), false, c.uid());
                JSONObject g = group(s, r.getLongValue("GID"));
                r.put("Status", 2);
                UserApi.request(s, r.getLongValue("UID"), 104, g.getLongValue("GID"), r.getLongValue("ReqID"), g.getString("Pic"),
                        "管理员拒绝了您加入" + g.getString("Name"), null);
                return null;
            }
        });
        b.route("/Sns/InviteJoinGroup", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject g = group(s, c.queryLong("gid", 0));
                if (member(s, g.getLongValue("GID"), c.uid()) == null) {
                    throw new ApiError("您不在该群组中");
                }
                for (String tel : c.bodyList(String.class)) {
                    JSONObject u = AuthApi.findUser(s, tel);
                    if (u == null) {
                        sms(s, tel, c.query("msg"));
                    } else if (member(s, g.getLongValue("GID"), u.getLongValue("UID")) == null) {
                        JSONObject r = newRequest(s, g, u.getLongValue("UID"), true, c.uid(), null);
                        UserApi.request(s, u.getLongValue("UID"), 101, g.getLongValue("GID"), r.getLongValue("ReqID"), g.getString("Pic"),
                                c.user().getString("Name") + "邀请您加入" + g.getString("Name"), c.query("msg"));
                    }
                }
                return null;
            }
        });
        b.route("/Sns/JoinGroupByInvite", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject r = openRequest(s, c.queryLong("requestid", 0), true, c.uid());
                join(s, group(s, r.getLongValue("GID")), c.uid(), c.json());
                r.put("Status", 1);
                return true;
            }
        });
        b.route("/Sns/RejectGroupInvite", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject r = openRequest(s, c.queryLong("requestid", 0), true, c.uid());
                r.put("Status", 2);
                UserApi.request(s, r.getLongValue("From"), 102, c.uid(), r.getLongValue("ReqID"), c.user().getString("Pic"),
                        c.user().getString("Name") + "拒绝加入" + group(s, r.getLongValue("GID")).getString("Name"), null);
                return null;
            }
        });
    }

    private static JSONObject newRequest(Store s, JSONObject g, long uid, boolean invite, long from, JSONObject member) {
        JSONObject r = new JSONObject(true);
        r.put("ReqID", s.nextId());
        r.put("GID", g.getLongValue("GID"));
        r.put("UID", uid);
        r.put("Invite", invite);
        r.put("From", from);
        r.put("Status", 0);
        r.put("Member", member);
        s.list("GroupRequests").add(r);
        return r;
    }

    /** An open request or invitation that the user may answer; Ret 5 / ErrCode 1 when it is gone or answered. */
    private static JSONObject openRequest(Store s, long reqId, boolean invite, long uid) {
        for (JSONObject r : s.<JSONObject>list("GroupRequests")) {
            if (r.getLongValue("ReqID") == reqId && r.getBooleanValue("Invite") == invite && r.getIntValue("Status") == 0
                    && findGroup(s, r.getLongValue("GID")) != null) {
                if (invite ? r.getLongValue("UID") != uid : !isManager(s, findGroup(s, r.getLongValue("GID")), uid)) {
                    throw new ApiError("您无权处理该请求");
                }
                return r;
            }
        }
        throw new ApiError(5, 1, "该请求已处理或不存在");
    }

    /** GroupRequest rows of open requests to join: the user's own, or (asManager) those the user may answer. */
    private static List<JSONObject> requestRows(Store s, long uid, boolean asManager) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : s.<JSONObject>list("GroupRequests")) {
            if (!r.getBooleanValue("Invite") && r.getIntValue("Status") == 0) {
                JSONObject g = group(s, r.getLongValue("GID"));
                if (asManager ? isManager(s, g, uid) : r.getLongValue("UID") == uid) {
                    JSONObject row = new JSONObject(true);
                    row.put("GID", g.get("GID"));
                    row.put("GName", g.get("Name"));
                    row.put("GPic", g.get("Pic"));
                    row.put("RequestID", r.get("ReqID"));
                    out.add(row);
                }
            }
        }
        return out;
    }

    private static void checkCode(JSONObject g, String code) {
        if (g.getIntValue("JMode") != 2) {
            throw new ApiError("该群组不能通过邀请码加入");
        }
        if (code == null || !code.equals(g.getString("InCode"))) {
            throw new ApiError("邀请码错误");
        }
    }

    /** The user joins with the member details sent (name, type, titles, phones); no account: refused. */
    private static JSONObject join(Store s, JSONObject g, long uid, JSONObject body) {
        if (member(s, g.getLongValue("GID"), uid) != null) {
            throw new ApiError("您已在该群组中");
        }
        JSONObject in = norm(body == null ? new JSONObject() : body, "MTypeID", "Name", "Title", "GTitle", "Tel", "PTel", "PTitle");
        JSONObject user = s.user(uid);
        JSONObject m = addMember(s, g, uid, in.getString("Name") == null ? user.getString("Name") : in.getString("Name"),
                in.getString("Tel"), in.getIntValue("MTypeID"), 1);
        m.putAll(norm(in, "Title", "GTitle", "PTel", "PTitle"));
        return m;
    }

    private static JSONObject addMember(Store s, JSONObject g, long uid, String name, String tel, int mtype, int admLevel) {
        JSONObject m = new JSONObject(true);
        m.put("MID", s.nextId());
        m.put("GID", g.getLongValue("GID"));
        m.put("UID", uid);
        m.put("MTypeID", mtype);
        JSONObject type = mType(s, g, mtype);
        m.put("MTypeName", type == null ? null : type.getString("Name"));
        m.put("Name", name);
        m.put("PY", name);
        m.put("Tel", tel);
        m.put("AdmLevel", admLevel);
        m.put("AllowSendInfo", admLevel != 1);
        s.list("Members").add(m);
        return m;
    }

    static JSONObject group(Store s, long gid) {
        JSONObject g = findGroup(s, gid);
        if (g == null) {
            throw new ApiError("查询不到此群组");
        }
        return g;
    }

    private static JSONObject findGroup(Store s, long gid) {
        for (JSONObject g : s.<JSONObject>list("Groups")) {
            if (g.getLongValue("GID") == gid) {
                return g;
            }
        }
        return null;
    }

    static List<JSONObject> members(Store s, long gid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.<JSONObject>list("Members")) {
            if (m.getLongValue("GID") == gid) {
                out.add(m);
            }
        }
        return out;
    }

    static JSONObject member(Store s, long gid, long uid) {
        for (JSONObject m : members(s, gid)) {
            if (uid != 0 && m.getLongValue("UID") == uid) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject memberByMid(Store s, long mid) {
        for (JSONObject m : s.<JSONObject>list("Members")) {
            if (m.getLongValue("MID") == mid) {
                return m;
            }
        }
        throw new ApiError("查询不到此成员");
    }

    /** A member of the group named by "gid" that the caller manages. */
    private static JSONObject managedMember(Store s, Call c, long mid) {
        JSONObject g = group(s, c.queryLong("gid", 0));
        requireManager(s, g, c.uid());
        JSONObject m = memberByMid(s, mid);
        if (m.getLongValue("GID") != g.getLongValue("GID")) {
            throw new ApiError("该成员不在此群组中");
        }
        return m;
    }

    private static List<JSONObject> managers(Store s, long gid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : members(s, gid)) {
            if ((m.getIntValue("AdmLevel") & 14) != 0 && m.getLongValue("UID") != 0) {
                out.add(m);
            }
        }
        return out;
    }

    /** A manager (AdmLevel with 2, 4 or 8) of the group or of its parent, as the app's ContactsBiz asks. */
    static boolean isManager(Store s, JSONObject g, long uid) {
        for (long gid : new long[]{g.getLongValue("GID"), g.getLongValue("PGID")}) {
            JSONObject m = member(s, gid, uid);
            if (m != null && (m.getIntValue("AdmLevel") & 14) != 0) {
                return true;
            }
        }
        return false;
    }

    private static void requireManager(Store s, JSONObject g, long uid) {
        if (!isManager(s, g, uid)) {
            throw new ApiError("您不是该群组的管理员");
        }
    }

    /** Whether one of the group's managers has that phone. */
    private static boolean managedBy(Store s, JSONObject g, String tel) {
        for (JSONObject m : managers(s, g.getLongValue("GID"))) {
            if (tel.equals(s.user(m.getLongValue("UID")).getString("Tel"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean telOf(JSONObject m, String tel) {
        return tel != null && (tel.equals(m.getString("Tel")) || tel.equals(m.getString("PTel")));
    }

    /**
     * SearchGroupScene: 1 schools, 2 other organisations, 3 schools and classes, 4 schools and
     * teacher groups, 5 groups outside schools; for the groups of a school 6 classes, 7 the
     * others, 8 all.
     */
    private static boolean inScene(JSONObject g, int scene) {
        int type = g.getIntValue("GTypeID");
        boolean school = g.getIntValue("Level") == 1 && type == 11;
        switch (scene) {
            case 1: return school;
            case 2: return g.getIntValue("Level") == 1 && !school;
            case 3: return school || type == 112;
            case 4: return school || type == 111;
            case 5: return g.getIntValue("Level") == 2 && type != 112 && type != 111;
            case 6: return type == 112;
            case 7: return type != 112;
            default: return true;
        }
    }

    /** Whether the region lies in the region rid (0: everywhere), after data.json "Regions". */
    private static boolean inRegion(Backend b, long region, long rid) {
        for (long r = region; r != 0; ) {
            if (r == rid) {
                return true;
            }
            JSONObject found = CommonApi.region(b, r);
            r = found == null ? 0 : found.getLongValue("PRID");
        }
        return rid == 0;
    }

    private static void sms(Store s, String tel, String msg) {
        JSONObject sms = new JSONObject(true);
        sms.put("Tel", tel);
        sms.put("Msg", msg);
        s.list("GroupSms").add(sms);
    }

    /** The named fields of a body the app sent (its keys differ in case: "gID", "inCode"), under these names. */
    static JSONObject norm(JSONObject in, String... names) {
        JSONObject out = new JSONObject(true);
        for (String name : names) {
            for (Map.Entry<String, Object> e : in.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null) {
                    out.put(name, e.getValue());
                }
            }
        }
        return out;
    }
}
