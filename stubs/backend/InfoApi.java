// Part of the backend stand-in (stands in for the app's web server): the /Info/... service.
// Notices ("Infos") reach the group members their receiver list (rvs) names ("InfoReceivers",
// one row per member with read and sign state); praises, comments and favourites are stored
// against them ("InfoPraises", "InfoComments", "Favorites"). Each user gets a notice with their
// own IsPraise / IsFav / IsSign and the counts.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

final class InfoApi {

    /** Registers this service's paths: b.route("/Info/Name", handler), b.open(...) before login. */
    static void register(final Backend b) {
        final Store s = b.store();
        registerPush(b);
        b.route("/Info/AddInfo", new Backend.Handler() {
            public Object handle(Call c) {
                return addInfo(b, c.uid(), caseInsensitive(c.json()));
            }
        });
        b.route("/Info/GetInfoListByReceiver", new Backend.Handler() {
            public Object handle(Call c) {
                long gid = c.queryLong("gID", 0), minId = c.queryLong("minID", 0);
                List<JSONObject> list = new ArrayList<>();
                synchronized (s) {
                    for (JSONObject info : desc(s.<JSONObject>list("Infos"), "InfoID")) {
                        if (info.getLongValue("GID") == gid && (minId <= 0 || info.getLongValue("InfoID") < minId)
                                && canRead(s, info, c.uid()) && list.size() < c.queryLong("pSize", 20)) {
                            list.add(view(s, info, c.uid()));
                        }
                    }
                }
                return list;
            }
        });
        // Opening a notice marks it read for a receiver; gID 0 (from the favourites) finds it by id.
        b.route("/Info/GetInfo", new Backend.Handler() {
            public Object handle(Call c) {
                synchronized (s) {
                    JSONObject info = find(s, "Infos", "InfoID", c.queryLong("infoID", 0));
                    if (info == null || !canRead(s, info, c.uid())) {
                        return null;
                    }
                    JSONObject rv = receiver(s, info, c.uid());
                    if (rv != null && rv.getDate("RvDate") == null) {
                        rv.put("RvDate", new Date());
                    }
                    return view(s, info, c.uid());
                }
            }
        });
        b.route("/Info/SetInfoSign", new Backend.Handler() {
            public Object handle(Call c) {
                synchronized (s) {
                    JSONObject rv = receiver(s, readable(s, c), c.uid());
                    if (rv == null) {
                        throw new ApiError("您不是此信息的接收人");
                    }
                    Date now = new Date();
                    rv.put("RvDate", rv.getDate("RvDate") == null ? now : rv.getDate("RvDate"));
                    rv.put("SignDate", rv.getDate("SignDate") == null ? now : rv.getDate("SignDate"));
                    rv.put("IsSign", true);
                    return null;
                }
            }
        });
        b.route("/Info/SetInfoPraise", new Backend.Handler() {
            public Object handle(Call c) {
                synchronized (s) {
                    JSONObject info = readable(s, c);
                    JSONObject praise = mine(s, "InfoPraises", info, c.uid());
                    if ("true".equalsIgnoreCase(c.query("isPraise"))) {
                        if (praise == null) {
                            praise = person(b, c.uid(), info.getLongValue("GID"), "UName", "UPic");
                            praise.put("PraiseID", s.nextId());
                            praise.put("BID", info.getLongValue("InfoID"));
                            praise.put("BUID", info.getLongValue("UID"));
                            praise.put("GID", info.getLongValue("GID"));
                            praise.put("Date", new Date());
                            s.list("InfoPraises").add(praise);
                        }
                    } else if (praise != null) {
                        s.list("InfoPraises").remove(praise);
                    }
                    return praise;
                }
            }
        });
        b.route("/Info/GetInfoPraises", new Backend.Handler() {
            public Object handle(Call c) {
                return page(s, "InfoPraises", "PraiseID", c.queryLong("infoID", 0), c.queryLong("maxID", 0), c.queryLong("cnt", 20));
            }
        });
        b.route("/Info/AddComment", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject in = caseInsensitive(c.json());
                synchronized (s) {
                    JSONObject info = find(s, "Infos", "InfoID", in.getLongValue("BID"));
                    if (info == null || !canRead(s, info, c.uid())) {
                        throw new ApiError("信息不存在或已被删除");
                    }
                    if (!info.getBooleanValue("AllowComm")) {
                        throw new ApiError("此信息不允许留言");
                    }
                    JSONObject cmt = person(b, c.uid(), info.getLongValue("GID"), "UName", "UPic");
                    for (String k : new String[]{"Scence", "PCommID", "PUID", "PUName", "PDesc", "ContType", "Cont"}) {
                        cmt.put(k, in.get(k));
                    }
                    cmt.put("CommID", s.nextId());
                    cmt.put("BID", info.getLongValue("InfoID"));
                    cmt.put("BUID", info.getLongValue("UID"));
                    cmt.put("GID", info.getLongValue("GID"));
                    cmt.put("BRID", info.getLongValue("GID"));
                    cmt.put("Date", new Date());
                    cmt.put("IsDel", false);
                    s.list("InfoComments").add(cmt);
                    // the notice's author and the author of the comment answered are told (AddComm)
                    JSONObject msg = new JSONObject(true);
                    msg.put("GID", cmt.get("GID"));
                    msg.put("InfoID", cmt.get("BID"));
                    msg.put("CommID", cmt.get("CommID"));
                    msg.put("name", cmt.getString("UName"));
                    s.pushOthers(c.uid(), 5003, cmt.getString("UName") + " 给你留言了。", msg.toJSONString(), cmt.getLongValue("BUID"), cmt.getLongValue("PUID"));
                    return cmt;
                }
            }
        });
        b.route("/Info/GetCommentList", new Backend.Handler() {
            public Object handle(Call c) {
                return page(s, "InfoComments", "CommID", c.queryLong("infoID", 0), c.queryLong("minID", 0), c.queryLong("pSize", 20));
            }
        });
        // Comments in the group on the user's notices or answering the user's comments, by others.
        b.route("/Info/GetCommentListByUser", new Backend.Handler() {
            public Object handle(Call c) {
                long gid = c.queryLong("gID", 0), minId = c.queryLong("minID", 0), me = c.uid();
                List<JSONObject> list = new ArrayList<>();
                synchronized (s) {
                    for (JSONObject cmt : desc(s.<JSONObject>list("InfoComments"), "CommID")) {
                        if (cmt.getLongValue("GID") == gid && cmt.getLongValue("UID") != me
                                && (cmt.getLongValue("BUID") == me || cmt.getLongValue("PUID") == me)
                                && (minId <= 0 || cmt.getLongValue("CommID") < minId) && list.size() < c.queryLong("pSize", 20)) {
                            list.add(cmt);
                        }
                    }
                }
                return list;
            }
        });
        // The notice's author or the comment's author may delete a comment.
        b.route("/Info/DelComment", new Backend.Handler() {
            public Object handle(Call c) {
                synchronized (s) {
                    JSONObject info = readable(s, c);
                    JSONObject cmt = find(s, "InfoComments", "CommID", c.queryLong("cmtID", 0));
                    if (cmt == null || cmt.getLongValue("BID") != info.getLongValue("InfoID")) {
                        throw new ApiError("留言不存在或已被删除");
                    }
                    if (info.getLongValue("UID") != c.uid() && cmt.getLongValue("UID") != c.uid()) {
                        throw new ApiError("您无权删除此留言");
                    }
                    s.list("InfoComments").remove(cmt);
                    return null;
                }
            }
        });
        // The author or a manager of the notice's group (or of its parent) may delete a notice.
        b.route("/Info/DelInfo", new Backend.Handler() {
            public Object handle(Call c) {
                synchronized (s) {
                    JSONObject info = readable(s, c);
                    if (info.getLongValue("UID") != c.uid() && !SnsApi.isManager(s, SnsApi.group(s, info.getLongValue("GID")), c.uid())) {
                        throw new ApiError("您无权删除此信息");
                    }
                    s.list("Infos").remove(info);
                    return null;
                }
            }
        });
        // Receivers by state (st): -1 not read, 1 read and not signed, 2 signed, 0 all; pIndex from 1.
        b.route("/Info/GetInfoRecMbrs", new Backend.Handler() {
            public Object handle(Call c) {
                int st = (int) c.queryLong("st", 0), size = (int) Math.max(1, c.queryLong("pSize", 200));
                int index = (int) Math.max(1, c.queryLong("pIndex", 1));
                List<JSONObject> rows = new ArrayList<>();
                synchronized (s) {
                    JSONObject info = readable(s, c);
                    for (JSONObject rv : s.<JSONObject>list("InfoReceivers")) {
                        int state = rv.getBooleanValue("IsSign") ? 2 : rv.getDate("RvDate") != null ? 1 : -1;
                        if (rv.getLongValue("InfoID") == info.getLongValue("InfoID") && (st == 0 || st == state)) {
                            rows.add(rv);
                        }
                    }
                }
                JSONObject page = new JSONObject(true);
                page.put("PageIndex", index);
                page.put("Pages", (rows.size() + size - 1) / size);
                page.put("ViewModelList", rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size)));
                return page;
            }
        });
        b.route("/Info/SetInfoFav", new Backend.Handler() {
            public Object handle(Call c) {
                synchronized (s) {
                    JSONObject fav = null;
                    for (JSONObject f : s.<JSONObject>list("Favorites")) {
                        if (f.getLongValue("UID") == c.uid() && f.getLongValue("BID") == c.queryLong("infoID", 0)) {
                            fav = f;
                        }
                    }
                    // A favourite of a notice deleted since may still be removed.
                    if (!"true".equalsIgnoreCase(c.query("isFav"))) {
                        s.list("Favorites").remove(fav);
                    } else if (fav == null) {
                        JSONObject info = readable(s, c);
                        fav = new JSONObject(true);
                        fav.put("FavID", s.nextId());
                        fav.put("UID", c.uid());
                        fav.put("Scence", 1);
                        fav.put("BID", info.getLongValue("InfoID"));
                        fav.put("BUID", info.getLongValue("UID"));
                        fav.put("BUName", info.getString("Author"));
                        fav.put("BUPic", info.getString("Pic"));
                        fav.put("ContType", info.get("ContType"));
                        fav.put("Cont", info.getString("Cont"));
                        fav.put("Date", new Date());
                        s.list("Favorites").add(fav);
                    }
                    return null;
                }
            }
        });
    }

    // ---- Push: a new notice is queued to each receiver (Store.push, GetInfo with GID and InfoID);
    // the app fetches the notices of a batch of such commands (InfoPushMsg) in one call.

    private static void registerPush(final Backend b) {
        final Store s = b.store();
        b.route("/Info/LoadInfoListByPushMsg", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> list = new ArrayList<>();
                synchronized (s) {
                    for (Object o : JSONArray.parseArray(c.body())) {
                        JSONObject info = find(s, "Infos", "InfoID", caseInsensitive((JSONObject) o).getLongValue("InfoID"));
                        if (info != null && canRead(s, info, c.uid())) {
                            list.add(view(s, info, c.uid()));
                        }
                    }
                }
                return list;
            }
        });
    }

    /**
     * The stored notice with its receivers from the rvs the app sends (see GroupPermission). Its
     * group's (or parent's) managers and members allowed to send (AllowSendInfo) may send.
     */
    private static JSONObject addInfo(Backend b, long uid, JSONObject in) {
        Store s = b.store();
        synchronized (s) {
            long gid = in.getLongValue("GID");
            JSONObject me = SnsApi.member(s, gid, uid);
            if (me == null) {
                throw new ApiError("您不是该群组成员");
            }
            if (!me.getBooleanValue("AllowSendInfo") && !SnsApi.isManager(s, SnsApi.group(s, gid), uid)) {
                throw new ApiError("您没有在该群组发信息的权限");
            }
            JSONObject info = person(b, uid, gid, "Author", "Pic");
            for (String k : new String[]{"GID", "InfoTypeID", "InfoTypeName", "SubjectName", "Desc", "AllowComm", "Timer", "TimerDate",
                    "Sign", "ContType", "Cont", "SendSms"}) {
                info.put(k, in.get(k));
            }
            long infoId = s.nextId();
            info.put("InfoID", infoId);
            info.put("UID", uid);
            info.put("Date", new Date());
            JSONArray rvs = in.getJSONArray("rvs");
            for (int i = 0; rvs != null && i < rvs.size(); i++) {
                JSONObject rv = caseInsensitive(rvs.getJSONObject(i));
                long rvGid = rv.getLongValue("GID") > 0 ? rv.getLongValue("GID") : gid;
                for (JSONObject m : SnsApi.members(s, rvGid)) {
                    boolean match = rv.getIntValue("Per") == 1 ? m.getLongValue("MID") == rv.getLongValue("Param1")
                            : rv.getLongValue("MTypeID") == 0 || m.getLongValue("MTypeID") == rv.getLongValue("MTypeID");
                    long rvUid = m.getLongValue("UID");
                    if (match && rvUid != uid && receiver(s, info, rvUid) == null) {
                        JSONObject row = new JSONObject(true);
                        row.put("RvID", s.nextId());
                        row.put("InfoID", infoId);
                        row.put("GID", gid);
                        row.put("RvUID", rvUid);
                        row.put("RvName", m.getString("Name"));
                        JSONObject u = s.user(rvUid);
                        row.put("UPic", u == null ? null : u.getString("Pic"));
                        row.put("IsApp", rvUid > 0);
                        row.put("IsSign", false);
                        s.list("InfoReceivers").add(row);
                        s.push(rvUid, 5001, info.getString("Author") + "：" + info.getString("Desc"), "{\"GID\":" + gid + ",\"InfoID\":" + infoId + "}");
                    }
                }
            }
            s.list("Infos").add(info);
            return view(s, info, uid);
        }
    }

    /** The notice of the request's infoID that the user may read, else an error. */
    private static JSONObject readable(Store s, Call c) {
        JSONObject info = find(s, "Infos", "InfoID", c.queryLong("infoID", 0));
        if (info == null || !canRead(s, info, c.uid())) {
            throw new ApiError("信息不存在或已被删除");
        }
        return info;
    }

    private static boolean canRead(Store s, JSONObject info, long uid) {
        return info.getLongValue("UID") == uid || receiver(s, info, uid) != null;
    }

    private static JSONObject receiver(Store s, JSONObject info, long uid) {
        for (JSONObject rv : s.<JSONObject>list("InfoReceivers")) {
            if (rv.getLongValue("InfoID") == info.getLongValue("InfoID") && rv.getLongValue("RvUID") == uid) {
                return rv;
            }
        }
        return null;
    }

    /** The notice as the user sees it: counts of receivers, signs, reads, comments, praises and their own state. */
    private static JSONObject view(Store s, JSONObject info, long uid) {
        JSONObject v = new JSONObject(true);
        v.putAll(info);
        long id = info.getLongValue("InfoID");
        int sum = 0, signs = 0, reads = 0;
        for (JSONObject rv : s.<JSONObject>list("InfoReceivers")) {
            if (rv.getLongValue("InfoID") == id) {
                sum++;
                signs += rv.getBooleanValue("IsSign") ? 1 : 0;
                reads += !rv.getBooleanValue("IsSign") && rv.getDate("RvDate") != null ? 1 : 0;
            }
        }
        v.put("RvSum", sum);
        v.put("SignCnt", signs);
        v.put("RvCnt", reads);
        v.put("CommCnt", count(s, "InfoComments", id));
        v.put("PraiseCnt", count(s, "InfoPraises", id));
        v.put("IsPraise", mine(s, "InfoPraises", info, uid) != null);
        JSONObject rv = receiver(s, info, uid);
        v.put("IsSign", rv != null && rv.getBooleanValue("IsSign"));
        boolean fav = false;
        for (JSONObject f : s.<JSONObject>list("Favorites")) {
            fav |= f.getLongValue("UID") == uid && f.getLongValue("BID") == id;
        }
        v.put("IsFav", fav);
        return v;
    }

    private static int count(Store s, String list, long infoId) {
        int n = 0;
        for (JSONObject o : s.<JSONObject>list(list)) {
            n += o.getLongValue("BID") == infoId ? 1 : 0;
        }
        return n;
    }

    private static JSONObject mine(Store s, String list, JSONObject info, long uid) {
        for (JSONObject o : s.<JSONObject>list(list)) {
            if (o.getLongValue("BID") == info.getLongValue("InfoID") && o.getLongValue("UID") == uid) {
                return o;
            }
        }
        return null;
    }

    /** Comments or praises of a notice, newest first, those with an id below `below` (0: from the newest). */
    private static List<JSONObject> page(Store s, String list, String idKey, long infoId, long below, long size) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (s) {
            for (JSONObject o : desc(s.<JSONObject>list(list), idKey)) {
                if (o.getLongValue("BID") == infoId && (below <= 0 || o.getLongValue(idKey) < below) && out.size() < size) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** A new row naming the user as in the group (member name, else user name) and their picture. */
    private static JSONObject person(Backend b, long uid, long gid, String nameKey, String picKey) {
        JSONObject u = b.store().user(uid);
        JSONObject m = SnsApi.member(b.store(), gid, uid);
        JSONObject row = new JSONObject(true);
        row.put("UID", uid);
        row.put(nameKey, m != null ? m.getString("Name") : u == null ? "" : u.getString("Name"));
        row.put(picKey, u == null ? null : u.getString("Pic"));
        return row;
    }

    private static JSONObject find(Store s, String list, String idKey, long id) {
        for (JSONObject o : s.<JSONObject>list(list)) {
            if (o.getLongValue(idKey) == id) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> desc(List<JSONObject> list, final String idKey) {
        List<JSONObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(idKey), a.getLongValue(idKey));
            }
        });
        return sorted;
    }

    /** The object with keys matched without regard to case, as the app's JSON names vary ("GID", "gID"). */
    private static JSONObject caseInsensitive(JSONObject o) {
        JSONObject out = new JSONObject(new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));
        if (o != null) {
            out.putAll(o);
        }
        return out;
    }
}
