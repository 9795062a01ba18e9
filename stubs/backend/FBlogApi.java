// Part of the backend stand-in (stands in for the app's web server): the /FBlog/... service.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps circle rooms, follows, admins, topics, floors, praises and comments as JSONObject lists in
 * the Store, with rooms seeded from data.json at registration. Handlers find rooms through room(),
 * which throws ApiError when a room is absent. Access is gated through member(), admin() and
 * readable(). Results go out through roomView and topicView, which clone the stored object and add
 * names, counts and the viewer's flags, leaving the stored record as it is. Paging walks a sorted
 * list and starts after the id the app passes. A request to follow a room reaches the room's
 * admins as a UserApi.request notice.
 */
final class FBlogApi {

    /** Registers this service's paths: b.route("/FBlog/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
        registerApprove(b);
        registerCircle(b);
        registerUserCircle(b);
        registerGroupRoom(b);
    }

    // ---- A group's own circle (QR codes and group menus: VIEWFBLOG with a gid): the rooms of
    // data.json "GroupRooms" carry the GID of their group and join the other rooms.

    private static void registerGroupRoom(final Backend b) {
        final Store s = b.store();
        for (Object o : s.data.getJSONArray("GroupRooms")) {
            JSONObject r = (JSONObject) ((JSONObject) o).clone();
            r.put("Admins", new JSONArray());
            s.<JSONObject>list("FBlogRooms").add(r);
        }
        b.route("/FBlog/GetRoomByGrp", new Backend.Handler() {
            public Object handle(Call c) {
                for (JSONObject r : s.<JSONObject>list("FBlogRooms")) {
                    if (r.getLongValue("GID") == c.queryLong("gID", -1)) {
                        return roomView(s, r, c.uid());
                    }
                }
                throw new ApiError("该群组还没有圈子。");
            }
        });
    }

    // ---- A person's circles on the person card and its topic list (the contacts area): the rooms
    // the user follows, and the user's topics (main topics and floors), newest first, each with its
    // room's name and picture (TopicWithRoom).

    private static void registerUserCircle(final Backend b) {
        final Store s = b.store();
        b.route("/FBlog/GetUserFollows", new Backend.Handler() {
            public Object handle(Call c) {
                long target = c.queryLong("targetUID", 0);
                List<JSONObject> rooms = new ArrayList<>();
                for (JSONObject f : s.<JSONObject>list("FBlogFollows")) {
                    if (f.getLongValue("UID") == target && rooms.size() < c.queryLong("roomCnt", 4)) {
                        rooms.add(roomView(s, room(s, f.getLongValue("RoomID")), c.uid()));
                    }
                }
                JSONObject r = new JSONObject(true);
                r.put("UserFollowRooms", rooms);
                r.put("UserTopics", userTopics(s, target, 0, (int) c.queryLong("topicCnt", 2), c.uid()));
                return r;
            }
        });
        b.route("/FBlog/GetUserTopics", new Backend.Handler() {
            public Object handle(Call c) {
                return userTopics(s, c.queryLong("uID", 0), c.queryLong("idOfMinCDate", 0), (int) c.queryLong("cnt", 20), c.uid());
            }
        });
    }

    /** Up to cnt of the user's topics after the topic of that id (0: from the newest). */
    private static List<JSONObject> userTopics(Store s, long uid, long afterId, int cnt, long viewer) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : s.<JSONObject>list("FBlogTopics")) {
            if (t.getLongValue("UID") == uid && !t.getBooleanValue("IsDel")) {
                all.add(t);
            }
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                int d = y.getDate("CDate").compareTo(x.getDate("CDate"));
                return d != 0 ? d : Long.compare(y.getLongValue("TopicID"), x.getLongValue("TopicID"));
            }
        });
        List<JSONObject> out = new ArrayList<>();
        boolean on = afterId <= 0;
        for (JSONObject t : all) {
            if (on && out.size() < cnt) {
                JSONObject v = topicView(s, t, viewer);
                JSONObject room = room(s, t.getLongValue("RoomID"));
                v.put("RoomName", room.get("Name"));
                v.put("RoomPic", room.get("Pic"));
                out.add(v);
            }
            on = on || t.getLongValue("TopicID") == afterId;
        }
        return out;
    }

    // ---- Circle rooms, topics, floors and comments (the circle area). Rooms ("FBlogRooms", seeded
    // with data.json "FBlogRooms"; tags from data.json "FBlogTags") keep their admins in "Admins"
    // (UID, UName, UPic, Level 2 creator / 1 admin). Followers are "FBlogFollows" (RoomID, UID,
    // Status 0 normal / 1 forbidden), applications waiting for an admin "FBlogFollowReqs" (ReqID,
    // RoomID, UID, Status 0). Topics ("FBlogTopics") with PID 0 are main topics, the others the
    // floors under them (FloorNo 1, 2, ...); praises "FBlogPraises", comments "FBlogComments".
    // roomView/topicView give the room or topic as the user sees it (IsFollowed, IsPraise, counts).

    private static void registerCircle(final Backend b) {
        final Store s = b.store();
        for (Object o : s.data.getJSONArray("FBlogRooms")) {
            JSONObject r = (JSONObject) ((JSONObject) o).clone();
            r.put("Admins", new JSONArray());
            s.<JSONObject>list("FBlogRooms").add(r);
        }
        b.route("/FBlog/GetTags", new Backend.Handler() {
            public Object handle(Call c) {
                return s.data.getJSONArray("FBlogTags");
            }
        });
        b.route("/FBlog/GetTagAndRooms", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject r = new JSONObject(true);
                r.put("Tags", s.data.getJSONArray("FBlogTags"));
                r.put("Rooms", rooms(s, c.uid(), null, 0));
                return r;
            }
        });
        b.route("/FBlog/GetRecommendRooms", new Backend.Handler() {
            public Object handle(Call c) {
                return rooms(s, c.uid(), null, (int) c.queryLong("cnt", 5));
            }
        });
        b.route("/FBlog/GetRoomsByKeyword", new Backend.Handler() {
            public Object handle(Call c) {
                return rooms(s, c.uid(), c.query("keyword"), (int) c.queryLong("cnt", 20));
            }
        });
        b.route("/FBlog/GetMyFollowRooms", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject f : s.<JSONObject>list("FBlogFollows")) {
                    if (f.getLongValue("UID") == c.uid()) {
                        list.add(roomView(s, room(s, f.getLongValue("RoomID")), c.uid()));
                    }
                }
                return list;
            }
        });
        b.route("/FBlog/GetRoom", new Backend.Handler() {
            public Object handle(Call c) {
                return roomView(s, room(s, c.queryLong("roomID", 0)), c.uid());
            }
        });
        b.route("/FBlog/ApplyRoom", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject in = in(c), room = new JSONObject(true);
                if (in.getString("name") == null || in.getString("name").trim().isEmpty()) {
                    throw new ApiError("请输入圈子名字。");
                }
                long id = s.nextId();
                room.put("RoomID", id);
                room.put("No", String.valueOf(id));
                for (String k : new String[] {"name", "desc", "pic", "remark", "privacy", "followPolicy", "invCode", "tags"}) {
                    room.put(Character.toUpperCase(k.charAt(0)) + k.substring(1), in.get(k));
                }
                room.put("Date", new Date());
                // A public room waits for the staff's review; a private one is open at once.
                room.put("Status", in.getIntValue("privacy") == 2 ? 0 : 1);
                room.put("Admins", new JSONArray());
                s.<JSONObject>list("FBlogRooms").add(room);
                setAdmin(s, room, c.uid(), 2);
                return roomView(s, room, c.uid());
            }
        });
        b.route("/FBlog/ApplyFollow", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = room(s, c.queryLong("roomID", 0));
                int policy = room.getIntValue("FollowPolicy");
                if (follow(s, room, c.uid()) != null || room.getIntValue("Privacy") == 2 || policy == 3) {
                    addFollow(s, room, c.uid());
                } else if (policy == 1) {
                    throw new ApiError("该圈子不允许申请加入,只能管理员手动添加。");
                } else if (policy == 2) {
                    if (!String.valueOf(room.getString("InvCode")).equals(c.query("invCode"))) {
                        throw new ApiError("邀请码不正确");
                    }
                    addFollow(s, room, c.uid());
                } else {
                    JSONObject req = new JSONObject(true);
                    req.put("ReqID", s.nextId());
                    req.put("RoomID", room.getLongValue("RoomID"));
                    req.put("UID", c.uid());
                    req.put("Status", 0);
                    req.put("Date", new Date());
                    s.<JSONObject>list("FBlogFollowReqs").add(req);
                    applied(s, room, req, c);
                }
                return roomView(s, room, c.uid());
            }
        });
        b.route("/FBlog/QuitFollow", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = room(s, c.queryLong("roomID", 0));
                if (level(room, c.uid()) == 2) {
                    throw new ApiError("圈主不能退出圈子，请先移交圈主。");
                }
                delFollow(s, room, c.uid());
                return null;
            }
        });
        b.route("/FBlog/AddFollow", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 1);
                for (Long uid : c.bodyList(Long.class)) {
                    addFollow(s, room, uid);
                }
                return null;
            }
        });
        b.route("/FBlog/DelFollow", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 1);
                if (level(room, c.queryLong("toDelUID", 0)) > 0) {
                    throw new ApiError("不能删除圈子管理员。");
                }
                delFollow(s, room, c.queryLong("toDelUID", 0));
                return null;
            }
        });
        b.route("/FBlog/ForbidUser", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 1);
                JSONObject f = follow(s, room, c.queryLong("uID", 0));
                if (f == null || level(room, c.queryLong("uID", 0)) > 0) {
                    throw new ApiError(f == null ? "该用户不是圈子成员。" : "不能禁言圈子管理员。");
                }
                f.put("Status", Boolean.parseBoolean(c.query("forbid")) ? 1 : 0);
                return null;
            }
        });
        b.route("/FBlog/GetRoomFollows", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = member(s, c.queryLong("roomID", 0), c.uid());
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject f : s.<JSONObject>list("FBlogFollows")) {
                    if (f.getLongValue("RoomID") == room.getLongValue("RoomID")) {
                        JSONObject v = (JSONObject) f.clone();
                        v.put("UName", name(s, f.getLongValue("UID")));
                        v.put("PY", name(s, f.getLongValue("UID")));
                        list.add(v);
                    }
                }
                return list;
            }
        });
        b.route("/FBlog/AddRoomAdmin", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 2);
                setAdmin(s, room, c.queryLong("adminUID", 0), 1);
                return roomView(s, room, c.uid());
            }
        });
        b.route("/FBlog/RemoveRoomAdmin", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 2);
                if (level(room, c.queryLong("adminUID", 0)) == 2) {
                    throw new ApiError("不能移除圈主。");
                }
                setAdmin(s, room, c.queryLong("adminUID", 0), 0);
                return roomView(s, room, c.uid());
            }
        });
        b.route("/FBlog/TransferRoom", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 2);
                if (level(room, c.queryLong("toUID", 0)) != 1) {
                    throw new ApiError("只能移交给圈子管理员。");
                }
                setAdmin(s, room, c.queryLong("toUID", 0), 2);
                setAdmin(s, room, c.uid(), 1);
                return roomView(s, room, c.uid());
            }
        });
        b.route("/FBlog/CloseRoom", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 2);
                room.put("Status", Boolean.parseBoolean(c.query("close")) ? -2 : 1);
                return roomView(s, room, c.uid());
            }
        });
        b.route("/FBlog/ModifyRoomInfo", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 2);
                room.put("Pic", c.query("pic"));
                room.put("Name", c.query("name"));
                room.put("Desc", c.query("desc"));
                return null;
            }
        });
        b.route("/FBlog/ModifyRoomFollowPolicy", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 1);
                room.put("FollowPolicy", (int) c.queryLong("policy", 0));
                room.put("InvCode", c.query("invCode"));
                return null;
            }
        });
        registerTopics(b);
    }

    private static void registerTopics(final Backend b) {
        final Store s = b.store();
        b.route("/FBlog/GetMainTopics", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = room(s, c.queryLong("roomID", 0));
                if (room.getIntValue("Privacy") != 2 && follow(s, room, c.uid()) == null) {
                    throw new ApiError("此圈子为私密圈，不允许未关注人员查看。");
                }
                List<JSONObject> main = topics(s, room, 0, false), top = new ArrayList<>();
                for (JSONObject t : main) {
                    if (t.getBooleanValue("IsTop")) {
                        top.add(topicView(s, t, c.uid()));
                    }
                }
                JSONObject r = new JSONObject(true);
                r.put("Room", roomView(s, room, c.uid()));
                r.put("TopTopics", top);
                r.put("MainTopics", after(s, main, Boolean.parseBoolean(c.query("firstPage")) ? 0
                        : c.queryLong("idOfMinRplDate", 0), c, c.uid()));
                return r;
            }
        });
        b.route("/FBlog/GetPerfectTopics", new Backend.Handler() {
            public Object handle(Call c) {
                List<JSONObject> hot = new ArrayList<>();
                for (JSONObject t : topics(s, member(s, c.queryLong("roomID", 0), c.uid()), 0, false)) {
                    if (t.getIntValue("Hot") == 1) {
                        hot.add(t);
                    }
                }
                return after(s, hot, c.queryLong("idOfMinRplDate", 0), c, c.uid());
            }
        });
        // The three floor orders: by floor from the first, by floor from the last, and only the
        // main topic's author's floors; each page goes on from the id the app passes.
        b.route("/FBlog/GetSubTopics", floors(s, "maxID", false, false));
        b.route("/FBlog/GetSubTopicsByDesending", floors(s, "minID", true, false));
        b.route("/FBlog/GetSubTopicsByHost", floors(s, "maxID", false, true));
        b.route("/FBlog/GetTopic", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject t = topic(s, c.queryLong("topicID", 0));
                return t == null ? null : topicView(s, t, c.uid());
            }
        });
        b.route("/FBlog/AddTopic", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject in = in(c), t = new JSONObject(true);
                JSONObject room = room(s, in.getLongValue("roomID")), f = follow(s, room, c.uid());
                if (f == null || f.getIntValue("Status") == 1) {
                    throw new ApiError(f == null ? "您还没有关注该圈子。" : "您已被禁言，不能发帖。");
                }
                if (room.getIntValue("Status") != 1) {
                    throw new ApiError("圈子已关闭或未审核，不能发帖。");
                }
                JSONObject parent = in.getLongValue("PID") == 0 ? null : topic(s, in.getLongValue("PID"));
                Date now = new Date();
                t.put("TopicID", s.nextId());
                t.put("RoomID", room.getLongValue("RoomID"));
                t.put("PID", parent == null ? 0 : parent.getLongValue("TopicID"));
                t.put("UID", c.uid());
                t.put("ContType", in.getIntValue("contType"));
                t.put("Cont", in.getString("cont"));
                t.put("Uuid", in.getString("uuid"));
                t.put("CDate", now);
                t.put("RplDate", now);
                t.put("PushDate", now);
                t.put("Hot", 0);
                t.put("IsTop", false);
                t.put("FloorNo", parent == null ? 0 : topics(s, room, parent.getLongValue("TopicID"), false).size() + 1);
                if (parent != null) {
                    parent.put("RplDate", now);
                }
                s.<JSONObject>list("FBlogTopics").add(t);
                return topicView(s, t, c.uid());
            }
        });
        b.route("/FBlog/DelTopic", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject t = own(s, c, false);
                t.put("IsDel", true);
                return null;
            }
        });
        b.route("/FBlog/SetTopicTop", new Backend.Handler() {
            public Object handle(Call c) {
                own(s, c, true).put("IsTop", Boolean.parseBoolean(c.query("isTop")));
                return null;
            }
        });
        b.route("/FBlog/SetTopicPerfect", new Backend.Handler() {
            public Object handle(Call c) {
                own(s, c, true).put("Hot", Boolean.parseBoolean(c.query("isPerfect")) ? 1 : 0);
                return null;
            }
        });
        b.route("/FBlog/SetPraise", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject t = readable(s, c.queryLong("topicID", 0), c.uid());
                JSONObject p = praise(s, t, c.uid());
                if (Boolean.parseBoolean(c.query("isPraise")) && p == null) {
                    p = new JSONObject(true);
                    p.put("PraiseID", s.nextId());
                    p.put("BID", t.getLongValue("TopicID"));
                    p.put("BUID", t.getLongValue("UID"));
                    p.put("UID", c.uid());
                    p.put("Date", new Date());
                    s.<JSONObject>list("FBlogPraises").add(p);
                } else if (!Boolean.parseBoolean(c.query("isPraise")) && p != null) {
                    s.<JSONObject>list("FBlogPraises").remove(p);
                }
                return p == null ? null : praiseView(s, p);
            }
        });
        b.route("/FBlog/AddComment", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject in = in(c), cm = new JSONObject(true);
                JSONObject t = readable(s, in.getLongValue("BID"), c.uid());
                cm.put("CommID", s.nextId());
                cm.put("Scence", 3);
                cm.put("BID", t.getLongValue("TopicID"));
                cm.put("BRID", t.getLongValue("RoomID"));
                cm.put("BUID", t.getLongValue("UID"));
                for (String k : new String[] {"PCommID", "PUID", "PUName", "PDesc", "contType", "cont"}) {
                    cm.put(Character.toUpperCase(k.charAt(0)) + k.substring(1), in.get(k));
                }
                cm.put("UID", c.uid());
                cm.put("Date", new Date());
                s.<JSONObject>list("FBlogComments").add(cm);
                // the topic's author and the author of the comment answered are told (GetFBlogComment)
                JSONObject msg = new JSONObject(true);
                msg.put("RoomID", cm.get("BRID"));
                msg.put("CommID", cm.get("CommID"));
                msg.put("CommUID", c.uid());
                msg.put("CommUName", s.user(c.uid()).getString("Name"));
                s.pushOthers(c.uid(), 6002, msg.getString("CommUName") + "给你留言了", msg.toJSONString(), cm.getLongValue("BUID"), cm.getLongValue("PUID"));
                return commentView(s, cm);
            }
        });
        b.route("/FBlog/GetTopicComments", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject t = readable(s, c.queryLong("topicID", 0), c.uid());
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject cm : comments(s, t.getLongValue("TopicID"))) {
                    if (cm.getLongValue("CommID") > c.queryLong("maxID", 0) && list.size() < c.queryLong("cnt", 20)) {
                        list.add(commentView(s, cm));
                    }
                }
                return list;
            }
        });
        // Comments to the user: on the user's topics or in reply to the user's comments, newest first.
        b.route("/FBlog/GetUserComments", new Backend.Handler() {
            public Object handle(Call c) {
                long uid = c.queryLong("uID", c.uid()), minId = c.queryLong("minID", 0);
                List<JSONObject> list = new ArrayList<>();
                List<JSONObject> all = new ArrayList<>(s.<JSONObject>list("FBlogComments"));
                Collections.reverse(all);
                for (JSONObject cm : all) {
                    if (cm.getLongValue("UID") != uid && (cm.getLongValue("BUID") == uid || cm.getLongValue("PUID") == uid)
                            && (minId <= 0 || cm.getLongValue("CommID") < minId) && list.size() < c.queryLong("cnt", 20)) {
                        list.add(commentView(s, cm));
                    }
                }
                return list;
            }
        });
    }

    private static Backend.Handler floors(final Store s, final String from, final boolean desc, final boolean host) {
        return new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject main = readable(s, c.queryLong("topicID", 0), c.uid());
                long id = c.queryLong(from, 0);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject t : topics(s, room(s, main.getLongValue("RoomID")), main.getLongValue("TopicID"), desc)) {
                    if ((!host || t.getLongValue("UID") == main.getLongValue("UID")) && list.size() < c.queryLong("cnt", 20)
                            && (id <= 0 || (desc ? t.getLongValue("TopicID") < id : t.getLongValue("TopicID") > id))) {
                        list.add(topicView(s, t, c.uid()));
                    }
                }
                return list;
            }
        };
    }

    /** Approved rooms open to everyone (public), or with the keyword in the name or as the number. */
    private static List<JSONObject> rooms(Store s, long uid, String keyword, int cnt) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : s.<JSONObject>list("FBlogRooms")) {
            boolean match = keyword == null ? r.getIntValue("Privacy") == 2
                    : keyword.equals(r.getString("No")) || r.getIntValue("Privacy") == 2 && r.getString("Name").contains(keyword);
            if (match && r.getIntValue("Status") == 1 && (cnt <= 0 || list.size() < cnt)) {
                list.add(roomView(s, r, uid));
            }
        }
        return list;
    }

    static JSONObject room(Store s, long roomId) {
        for (JSONObject r : s.<JSONObject>list("FBlogRooms")) {
            if (r.getLongValue("RoomID") == roomId) {
                return r;
            }
        }
        throw new ApiError("圈子不存在。");
    }

    /** The room, when the user follows it or it is public; else refused. */
    private static JSONObject member(Store s, long roomId, long uid) {
        JSONObject room = room(s, roomId);
        if (follow(s, room, uid) == null && (room.getIntValue("Privacy") != 2 || uid == 0)) {
            throw new ApiError("您还没有关注该圈子。");
        }
        return room;
    }

    /** The room, when the user is at least at that admin level (1 admin, 2 creator); else refused. */
    private static JSONObject admin(Store s, long roomId, long uid, int minLevel) {
        JSONObject room = room(s, roomId);
        if (level(room, uid) < minLevel) {
            throw new ApiError(minLevel == 2 ? "只有圈主才能进行此操作。" : "只有圈子管理员才能进行此操作。");
        }
        return room;
    }

    static int level(JSONObject room, long uid) {
        for (Object a : room.getJSONArray("Admins")) {
            if (((JSONObject) a).getLongValue("UID") == uid) {
                return ((JSONObject) a).getIntValue("Level");
            }
        }
        return 0;
    }

    /** Makes the user an admin at that level (0 removes); an admin also follows the room. */
    private static void setAdmin(Store s, JSONObject room, long uid, int level) {
        JSONArray admins = room.getJSONArray("Admins");
        for (Object a : new ArrayList<>(admins)) {
            if (((JSONObject) a).getLongValue("UID") == uid) {
                admins.remove(a);
            }
        }
        if (level > 0) {
            JSONObject a = new JSONObject(true);
            a.put("UID", uid);
            a.put("Level", level);
            admins.add(level == 2 ? 0 : admins.size(), a);
            addFollow(s, room, uid);
        }
    }

    static JSONObject follow(Store s, JSONObject room, long uid) {
        for (JSONObject f : s.<JSONObject>list("FBlogFollows")) {
            if (f.getLongValue("RoomID") == room.getLongValue("RoomID") && f.getLongValue("UID") == uid) {
                return f;
            }
        }
        return null;
    }

    private static void addFollow(Store s, JSONObject room, long uid) {
        if (follow(s, room, uid) == null && s.user(uid) != null) {
            JSONObject f = new JSONObject(true);
            f.put("FollowID", s.nextId());
            f.put("RoomID", room.getLongValue("RoomID"));
            f.put("UID", uid);
            f.put("Status", 0);
            f.put("Date", new Date());
            s.<JSONObject>list("FBlogFollows").add(f);
        }
    }

    private static void delFollow(Store s, JSONObject room, long uid) {
        s.<JSONObject>list("FBlogFollows").remove(follow(s, room, uid));
        setAdmin(s, room, uid, 0);
    }

    /** The room as the user sees it: followed or not, counts, admins with names, the newest topic. */
    static JSONObject roomView(Store s, JSONObject room, long uid) {
        JSONObject v = (JSONObject) room.clone();
        JSONArray admins = new JSONArray();
        for (Object o : room.getJSONArray("Admins")) {
            JSONObject a = (JSONObject) ((JSONObject) o).clone();
            a.put("UName", name(s, a.getLongValue("UID")));
            admins.add(a);
        }
        v.put("Admins", admins);
        v.put("IsFollowed", follow(s, room, uid) != null);
        int users = 0;
        for (JSONObject f : s.<JSONObject>list("FBlogFollows")) {
            users += f.getLongValue("RoomID") == room.getLongValue("RoomID") ? 1 : 0;
        }
        v.put("UserCnt", users);
        List<JSONObject> main = topics(s, room, 0, false);
        v.put("TopicCnt", main.size());
        if (!main.isEmpty()) {
            v.put("NewTopicDesc", desc(main.get(0).getString("Cont")));
            v.put("NewTopicData", main.get(0).getDate("RplDate"));
        }
        return v;
    }

    static JSONObject topic(Store s, long topicId) {
        for (JSONObject t : s.<JSONObject>list("FBlogTopics")) {
            if (t.getLongValue("TopicID") == topicId && !t.getBooleanValue("IsDel")) {
                return t;
            }
        }
        return null;
    }

    /** A topic of a room the user may read; else refused. */
    private static JSONObject readable(Store s, long topicId, long uid) {
        JSONObject t = topic(s, topicId);
        if (t == null) {
            throw new ApiError("帖子不存在或已被删除。");
        }
        member(s, t.getLongValue("RoomID"), uid);
        return t;
    }

    /** The topic of "topicID", when the user is a room admin or (unless adminOnly) its author. */
    private static JSONObject own(Store s, Call c, boolean adminOnly) {
        JSONObject t = readable(s, c.queryLong("topicID", 0), c.uid());
        if (level(room(s, t.getLongValue("RoomID")), c.uid()) == 0 && (adminOnly || t.getLongValue("UID") != c.uid())) {
            throw new ApiError("只有圈子管理员才能进行此操作。");
        }
        return t;
    }

    /**
     * The room's live topics under pid (0: main topics, newest reply first; else its floors by
     * floor number, or from the last floor when desc).
     */
    static List<JSONObject> topics(Store s, JSONObject room, final long pid, final boolean desc) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : s.<JSONObject>list("FBlogTopics")) {
            if (t.getLongValue("RoomID") == room.getLongValue("RoomID") && t.getLongValue("PID") == pid && !t.getBooleanValue("IsDel")) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                int d = pid == 0 ? y.getDate("RplDate").compareTo(x.getDate("RplDate")) : 0;
                return d != 0 ? d : Long.compare(x.getLongValue("TopicID"), y.getLongValue("TopicID")) * (pid == 0 || desc ? -1 : 1);
            }
        });
        return list;
    }

    /** The page after the topic of that id (0: from the first), as the user sees them. */
    private static List<JSONObject> after(Store s, List<JSONObject> topics, long id, Call c, long uid) {
        List<JSONObject> list = new ArrayList<>();
        boolean on = id <= 0;
        for (JSONObject t : topics) {
            if (on && list.size() < c.queryLong("cnt", 20)) {
                list.add(topicView(s, t, uid));
            }
            on = on || t.getLongValue("TopicID") == id;
        }
        return list;
    }

    /** The topic as the user sees it: author, counts, own praise, the last praises and comments. */
    static JSONObject topicView(Store s, JSONObject t, long uid) {
        JSONObject v = (JSONObject) t.clone();
        long id = t.getLongValue("TopicID");
        v.put("UName", name(s, t.getLongValue("UID")));
        JSONObject f = follow(s, room(s, t.getLongValue("RoomID")), t.getLongValue("UID"));
        v.put("FollowerStatus", f == null ? 0 : f.getIntValue("Status"));
        JSONArray praises = new JSONArray();
        for (JSONObject p : s.<JSONObject>list("FBlogPraises")) {
            if (p.getLongValue("BID") == id) {
                praises.add(praiseView(s, p));
            }
        }
        v.put("PraiseCnt", praises.size());
        v.put("IsPraise", praise(s, t, uid) != null);
        v.put("TopPraises", new JSONArray(praises.subList(Math.max(0, praises.size() - 5), praises.size())));
        List<JSONObject> cms = comments(s, id);
        JSONArray top = new JSONArray();
        for (JSONObject cm : cms.subList(Math.max(0, cms.size() - 5), cms.size())) {
            top.add(commentView(s, cm));
        }
        v.put("CmtCnt", cms.size());
        v.put("TopComments", top);
        if (t.getLongValue("PID") == 0) {
            v.put("SubTopicCnt", topics(s, room(s, t.getLongValue("RoomID")), id, false).size());
        }
        return v;
    }

    private static JSONObject praise(Store s, JSONObject t, long uid) {
        for (JSONObject p : s.<JSONObject>list("FBlogPraises")) {
            if (p.getLongValue("BID") == t.getLongValue("TopicID") && p.getLongValue("UID") == uid) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject praiseView(Store s, JSONObject p) {
        JSONObject v = (JSONObject) p.clone();
        v.put("UName", name(s, p.getLongValue("UID")));
        return v;
    }

    private static List<JSONObject> comments(Store s, long topicId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject cm : s.<JSONObject>list("FBlogComments")) {
            if (cm.getLongValue("BID") == topicId) {
                list.add(cm);
            }
        }
        return list;
    }

    private static JSONObject commentView(Store s, JSONObject cm) {
        JSONObject v = (JSONObject) cm.clone();
        v.put("UName", name(s, cm.getLongValue("UID")));
        return v;
    }

    static String name(Store s, long uid) {
        JSONObject u = s.user(uid);
        return u == null ? "" : u.getString("Name");
    }

    /** The request body, its names without regard to case (the app sends "roomID", "pID", ...). */
    private static JSONObject in(Call c) {
        JSONObject in = new JSONObject(new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));
        in.putAll(c.json());
        return in;
    }

    /** The text (Desc) of a topic's content JSON. */
    private static String desc(String cont) {
        try {
            for (Map.Entry<String, Object> e : JSON.parseObject(cont).entrySet()) {
                if ("desc".equalsIgnoreCase(e.getKey())) {
                    return String.valueOf(e.getValue());
                }
            }
        } catch (Exception e) {
            return cont;
        }
        return "";
    }

    // ---- Answering requests to follow a room (group notifications): a request reaches the room's
    // admins as a user request (UserRequestScene 301, BID the RoomID); an admin lets the user in or
    // not (the Follow, or none), and the user is told (303 / 302).

    private static void applied(Store s, JSONObject room, JSONObject req, Call c) {
        for (Object a : room.getJSONArray("Admins")) {
            UserApi.request(s, ((JSONObject) a).getLongValue("UID"), 301, room.getLongValue("RoomID"), req.getLongValue("ReqID"),
                    c.user().getString("Pic"), c.user().getString("Name") + "申请加入圈子" + room.getString("Name"), null);
        }
    }

    private static void registerApprove(final Backend b) {
        final Store s = b.store();
        b.route("/FBlog/ApproveFollow", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject room = admin(s, c.queryLong("roomID", 0), c.uid(), 1);
                for (JSONObject req : s.<JSONObject>list("FBlogFollowReqs")) {
                    if (req.getLongValue("ReqID") == c.queryLong("reqID", 0) && req.getIntValue("Status") == 0
                            && req.getLongValue("RoomID") == room.getLongValue("RoomID")) {
                        boolean pass = "true".equals(c.query("pass"));
                        req.put("Status", pass ? 1 : 2);
                        if (pass) {
                            addFollow(s, room, req.getLongValue("UID"));
                        }
                        UserApi.request(s, req.getLongValue("UID"), pass ? 303 : 302, room.getLongValue("RoomID"), req.getLongValue("ReqID"),
                                room.getString("Pic"), (pass ? "管理员同意您加入圈子" : "管理员拒绝您加入圈子") + room.getString("Name"), null);
                        return follow(s, room, req.getLongValue("UID"));
                    }
                }
                throw new ApiError(5, 1, "该申请已处理或不存在");
            }
        });
    }
}
