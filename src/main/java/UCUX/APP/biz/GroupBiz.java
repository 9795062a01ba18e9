/*
 * Builds Sns server URLs for group operations through PBBiz.getSnsCompleteUrl, and reads and
 * writes the local Groups and Member tables through the DAO session from DBManager. The async
 * methods queue Volley requests whose callbacks save the server's reply locally and then raise
 * EventCenter contact events, so screens refresh only after the data is stored. The local queries
 * classify groups by three fields: Level (1 for top-level, 2 for sub-groups), PGID (0 when there
 * is no parent) and GTypeID. Several sub-group lookups narrow by member type: they first map an
 * mTypeID to its GTypeIDs, then filter the Groups table with that list.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.ApiException;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.DAO.GroupsDao;
import UXBL.DROID.DAO.MemberDao;
import UXBL.DROID.ENUM.CreateGroupScene;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.GroupPer;
import UXBL.DROID.ENUM.SearchGroupScene;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.GroupMember;
import UXBL.DROID.MODEL.RELATION.GroupPermission;
import UXBL.DROID.MODEL.RELATION.GroupSD;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import self.lucio.component.sweetdialog.SweetAlertDialog;

/**
 * Has no instance state, and every method is static. Methods share data only through the DAO
 * session and the events they post.
 */
public class GroupBiz {

    /**
     * Public page-size constant. The paged URL builders in this class take their page size as an
     * argument, so callers pass this value in themselves.
     */
    public static final int PAGE_SIZE = 100;

    /**
     * Reads only the local Groups table and makes no network call.
     */
    public static String getSchoolName() {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        // Takes a top-level (level 1) group, so a stored sub-group is never picked. Returns an
        // empty string when no top-level group is stored.
        List<Groups> list = dao.queryBuilder().where(GroupsDao.Properties.Level.eq(1)).limit(1).list();
        return list == null || list.size() == 0 ? "" : list.get(0).getName();
    }

    /**
     * The code is put into the query as given, with no URL encoding, so it must already be valid
     * in a query string. For example, gid 42 and code AB12 give the relative path
     * /Sns/ValidateGroupInCode?gid=42&code=AB12 before PBBiz completes it.
     */
    public static String getCheckInCodeUrl(long gid, String inCode) {
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/ValidateGroupInCode?gid=%d&code=%s",
                gid, inCode), true);
    }

    /**
     * Uses the same gid/code pattern as getCheckInCodeUrl, and inCode is again inserted without
     * encoding.
     */
    public static String getJoinGroupByCode(long gid, String inCode) {
        return PBBiz.getSnsCompleteUrl(String.format("/Sns/JoinGroupByCode?gid=%d&code=%s",
                gid, inCode), true);
    }

    /**
     * The message is URL-encoded as UTF-8, so spaces become '+' and non-ASCII text becomes percent
     * escapes. UTF-8 is a charset that every Java platform must support, so the declared exception
     * is not thrown in practice for this name.
     */
    public static String getInviteJoinGroupUrl(long gid, String inviteMsg) throws UnsupportedEncodingException {
        String relateUrl = String.format("/Sns/InviteJoinGroup?gid=%d&msg=%s",
                gid, URLEncoder.encode(inviteMsg, "utf-8"));
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getConfirmUserGroupRequestUrl(long requestid) {
        String relateUrl = String.format("/Sns/ConfirmUserGroupRequest?requestid=%d", requestid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * Posts an empty body and parses the reply as a list of Member. Local storage is updated
     * before the caller is told about success.
     */
    public static void confirmUserGroupRequestAsync(long requestid,
                                                    final PBBiz.OnBizSuccessNotify successNotify, Response.ErrorListener errorListener) {
        String url = getConfirmUserGroupRequestUrl(requestid);
        APIListTRequest<Member> request = new APIListTRequest<>(url, "", Member.class,
                new Response.Listener<List<Member>>() {
                    @Override
                    public void onResponse(List<Member> members) {
                        // A null or empty reply skips the save and the event. The success notify
                        // below still runs in that case.
                        if (members != null && members.size() > 0) {
                            MemberBiz.saveMembersAndClear(members);
                            // The update event carries only the GID of the first returned member.
                            EventCenter.ContactEvent.updateMemberEvent(members.get(0).getGID());
                        }
                        successNotify.OnSuccessNotify();
                    }
                }, errorListener);
        // Queued on the application context, so the request is not tied to any activity.
        VolleyUtil.start(UXApp.instance(), request);
    }

    public static String getRejectUserGroupRequestUrl(long requestid) {
        String relateUrl = String.format("/Sns/RejectUserGroupRequest?requestid=%d", requestid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * The raw APIResult goes straight to the caller's listener. Nothing is changed locally here,
     * so the caller must refresh any cached request list itself.
     */
    public static void rejectUserGroupRequestAsync(long requestid, Response.Listener<APIResult> successNotify, Response.ErrorListener errorListener) {
        String url = getRejectUserGroupRequestUrl(requestid);
        APIRequest request = new APIRequest(url, "", successNotify, errorListener);
        VolleyUtil.start(UXApp.instance(), request);
    }

    /**
     * Builds the path by string concatenation instead of String.format. The reply is handed to the
     * caller unchanged, with no local storage.
     */
    public static void rejectGroupInviteAsync(long requestid, Response.Listener<APIResult> successNotify, Response.ErrorListener errorListener) {
        String url = PBBiz.getSnsCompleteUrl("/Sns//RejectGroupInvite?requestid=" + requestid, true);
        APIRequest request = new APIRequest(url, "", successNotify, errorListener);
        VolleyUtil.start(UXApp.instance(), request);
    }

    public static String getExitGroupUrl(long gid) {
        String relateUrl = String.format("/Sns/ExitGroup?gid=%d", gid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * The %b specifier writes isAdd as the text true or false. typeAndId is inserted without
     * encoding.
     */
    public static String getSetMemberPermissionUrl(long gid, String typeAndId, boolean isAdd) {
        String relateUrl = String.format("/Sns/SetMemberPermission?gid=%d&key=%s&value=%b",
                gid, typeAndId, isAdd);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * isClassManager is written as true or false by %b, the same way SetMemberPermission writes
     * its value.
     */
    public static String getAddGroupAdm(long gid, long mid, boolean isClassManager) {
        String relateUrl = String.format("/Sns/AddGroupAdm?gid=%d&mid=%d&isClassManager=%b",
                gid, mid, isClassManager);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getRemoveGroupAdmUrl(long gid, long mid) {
        String relateUrl = String.format("/Sns/RemoveGroupAdm?gid=%d&mid=%d",
                gid, mid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getCreateGroupMemberUrl(long gid) {
        String relateUrl = String.format("/Sns/CreateGroupMember?gid=%d", gid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * Shows a loading dialog, posts the teacher as JSON and, on success, stores each returned
     * member. It then fires a member update for gid, closes the dialog, finishes the activity and
     * shows a toast. The toast uses the finishing activity as its context.
     */
    public static void createGroupMemberAsync(final Activity context, Member teacher, final long gid) {
        String url = getCreateGroupMemberUrl(gid);
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理添加人员，请稍后...");
        APIListTRequest<Member> request = new APIListTRequest<>(url, FastJsonUtil.toJson(teacher),
                Member.class,
                new Response.Listener<List<Member>>() {

                    @Override
                    public void onResponse(List<Member> response) {
                        // Any exception thrown while saving reaches toError with the dialog still
                        // open. The activity is finished only when the save and the event both
                        // succeed.
                        try {
                            MemberBiz.saveMembersOneByOne(response);
                            EventCenter.ContactEvent.updateMemberEvent(gid);
                            dialog.dismiss();
                            context.finish();
                            AppUtil.showTostMsg(context, "添加人员成功");
                        } catch (Exception e) {
                            AppUtil.toError(dialog, e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse failures use the same toError path as local failures, so the
                // dialog is handled in one place.
                AppUtil.toError(dialog, error);
            }
        });
        // Started with the activity as context, unlike the confirm and reject requests, which use
        // the application instance.
        VolleyUtil.start(context, request);
    }

    public static String getGroupMemberPermissionsUrl(long gid, int pageSize, int pageIndex) {
        String relateUrl = String.format("/Sns/GetGroupMemberPermissions?gid=%d&pageSize=%d&pageIndex=%d",
                gid, pageSize, pageIndex);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * mtypeIDs goes into the key parameter unencoded, so any list separator it contains must
     * already be URL-safe.
     */
    public static String getSubGroupMemberPermissionsUrl(long gid, String mtypeIDs, int pageSize, int pageIndex) {
        String relateUrl = String.format("/Sns/GetSubGroupMemberPermissions?gid=%d&key=%s&pageSize=%d&pageIndex=%d",
                gid, mtypeIDs, pageSize, pageIndex);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getAddGroupMembersUrl(long gid) {
        String relateUrl = String.format("/Sns/AddGroupMembers?gid=%d", gid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getUpdateGroupUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/UpdateGroup", true);
    }

    public static String getMemeberUrl(long gid, long mid) {
        String relateUrl = String.format("/Sns/GetMember?gid=%d&mid=%d", gid, mid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * Only the keywords are URL-encoded. The scene is written as its numeric enum value, and rid
     * is written as is.
     */
    public static String getGroupsByKeywordsUrl(SearchGroupScene searchGroupScene, String keywords, long rid) throws UnsupportedEncodingException {
        String relateUrl = String.format("/Sns/GetGroupByKeyWord?scene=%d&keyWord=%s&rid=%d", searchGroupScene.getValue(), URLEncoder.encode(keywords, "utf-8"), rid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * Same endpoint as the one-argument overload, plus a numeric scene parameter.
     */
    public static String getSubGroupsUrl(long gid, SearchGroupScene searchGroupScene) {
        String relateUrl = String.format("/Sns/GetSubGroups?gid=%d&scene=%d", gid, searchGroupScene.getValue());
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getSubGroupsUrl(long gid) {
        String relateUrl = String.format("/Sns/GetSubGroups?gid=%d", gid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * admMids is inserted without encoding. The scene is sent as its enum's numeric value.
     */
    public static String getAddGroupUrl(String admMids, CreateGroupScene createGroupScene) {
        String relateUrl = String.format("/Sns/AddGroup?admMids=%s&scene=%d", admMids, createGroupScene.getValue());
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * Serializes the group with fastjson and parses the reply as one GroupMember. Any exception
     * thrown while storing the reply locally is wrapped in an ApiException and sent to
     * errorListener. The caller therefore sees local save failures through the same path as
     * network errors.
     */
    public static void addGroupAsync(Context context, CreateGroupScene createGroupScene, Groups groups, final String admMids, final PBBiz.OnBizSuccessNotify listener, Response.ErrorListener errorListener) {
        String body = JSON.toJSONString(groups);
        String url = getAddGroupUrl(admMids, createGroupScene);
        APITRequest<GroupMember> request = new APITRequest<GroupMember>(url, body, GroupMember.class,
                new Response.Listener<GroupMember>() {
                    @Override
                    public void onResponse(GroupMember groupMember) {
                        try {
                            createSuccess(groupMember);
                            // Runs only after createSuccess finishes without throwing, so the
                            // listener can rely on the new group already being stored.
                            listener.OnSuccessNotify();
                        } catch (Exception e) {
                            errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(e)));
                        }
                    }
                }, errorListener);
        VolleyUtil.start(context, request);
    }

    /**
     * Handles three parts of the reply, each present or absent independently: the group row, its
     * session data, and its member list. An absent part is skipped.
     */
    private static void createSuccess(GroupMember groupMember) throws InterruptedException, ExecutionException {
        if (groupMember != null && groupMember.getGroupSD() != null) {
            final GroupSD gSd = groupMember.getGroupSD();
            if (gSd.getGroup() != null) {
                Groups group = gSd.getGroup();
                saveGroup(group);
                // Applies the same test as isHomeGroups. For example, Level 2 with PGID 0 raises
                // the organ-group event, while Level 2 with PGID 5 raises the sub-group event.
                if (group.getLevel() == 1 || group.getPGID() == 0) {
                    EventCenter.ContactEvent.updateOrganGroupEvent();
                } else {
                    EventCenter.ContactEvent.updateSubGroupEvent();
                }
            }
            if (gSd.getSD() != null) {
                // The session data is stored before UnreadManager is notified, so the unread
                // update sees the stored record.
                SessionBiz.insertOrUpdate(gSd.getSD());
                UnreadManager.instance().postUpdateAppSd(gSd.getSD());
                // The sub-app fetch runs on the thread pool, so this callback does not wait for
                // it. Its failures are only printed and never reach the caller's errorListener.
                TheadPoolManager.getInstance().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SubAppBiz.getGrpSavedSubAppsSync(gSd.getSD().getBID(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (groupMember.getMembers() != null) {
                List<Member> members = groupMember.getMembers().getViewModelList();
                if (members != null && members.size() > 0) {
                    // Members are saved against the GID of the group from the same GroupSD. The
                    // add event follows the save, so listeners read members that are already
                    // stored.
                    MemberBiz.saveMembersAndClearOld(members, gSd.getGroup().getGID());
                    EventCenter.ContactEvent.addMembersEvent(members);
                }
            }
        }
    }

    public static String getJoinGroupUrl(long gid) {
        String relateUrl = String.format("/Sns/JoinGroup?gid=%d", gid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * Paged list of the user's groups. The page index is passed through to the server unchanged.
     */
    public static String getGroupsUrl(int pageSize, int pageIdex) {
        String relateUrl = String.format("/Sns/GetGroups?pageSize=%d&pageIndex=%d", pageSize, pageIdex);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getGroupsUrl(long gid) {
        String relateUrl = String.format("/Sns/GetGroups?gid=%d", gid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getGroupUrl(long gid) {
        String relateUrl = String.format("/Sns/GetGroup?gid=%d", gid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * First deletes the parent row and all of its direct children (GID or PGID equal to pgid),
     * then inserts the new list. For example, with pgid 10 and stored rows 10, 11 and 12 under it,
     * saving [10, 11] removes 12. A null or empty list leaves the whole branch deleted.
     */
    public static void saveGroups(long pgid, List<Groups> groups) {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        dao.queryBuilder().whereOr(GroupsDao.Properties.GID.eq(pgid), GroupsDao.Properties.PGID.eq(pgid)).buildDelete().executeDeleteWithoutDetachingEntities();
        if (groups != null && groups.size() != 0)
            dao.insertOrReplaceInTx(groups);
    }

    public static String getGroupInfoUrl(long gid) {
        String relateUrl = String.format("/Sns/GetGroupInfo?gid=%d", gid);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    /**
     * The card number is appended by concatenation as a plain decimal long.
     */
    public static String getGroupByCardNo(long gCardNo) {
        return PBBiz.getSnsCompleteUrl("/Sns/GetGroupByCardNo?cardNo="+gCardNo, true);
    }

    public static String getExtGroupsUrl(int pageSize, int pageIdex) {
        String relateUrl = String.format("/Sns/GetExtGroups?pageSize=%d&pageIndex=%d", pageSize, pageIdex);
        return PBBiz.getSnsCompleteUrl(relateUrl, true);
    }

    public static String getRecommdGroupsUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/GetRecommendGroups", true);
    }

    public static String getUserGroupRequestUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/GetUserGroupRequest", true);
    }

    public static String getConfirmGroupsUrl() {
        return PBBiz.getSnsCompleteUrl("/Sns/GetConfirmGroupRequest", true);
    }

    /**
     * Upserts without deleting anything, so rows missing from the list stay. A null or empty list
     * does nothing.
     */
    public static void saveGroupsLocal(List<Groups> groups) {
        if (groups != null && groups.size() > 0) {
            GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
            dao.insertOrReplaceInTx(groups);
        }
    }

    /**
     * Insert-or-replace keyed by the entity's key, run in its own transaction.
     */
    public static void saveGroup(Groups group) {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        dao.insertOrReplaceInTx(group);
    }

    /**
     * With isWhenExistLocal true, the row is replaced only when one with the same GID and PGID is
     * already stored; otherwise nothing is written. With false, the write is unconditional.
     */
    public static void saveGroup(Groups group, boolean isWhenExistLocal) {
        if (isWhenExistLocal) {
            GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
            boolean isExist = dao.queryBuilder().where(GroupsDao.Properties.GID.eq(group.getGID()),
                    GroupsDao.Properties.PGID.eq(group.getPGID())).count() > 0;
            if (isExist)
                dao.insertOrReplaceInTx(group);
        } else {
            saveGroup(group);
        }
    }

    /**
     * Returns the first row with this GID, or null when none is stored.
     */
    public static Groups getGroups(long gid) {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> gList = dao.queryBuilder().where(GroupsDao.Properties.GID.eq(gid)).list();
        return gList == null || gList.size() == 0 ? null : gList.get(0);
    }

    /**
     * Deletes every stored group row, top-level and sub-groups alike.
     */
    public static void clearAllGroups(List<Groups> groupss) {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        dao.deleteAll();
    }

    /**
     * Uses the same condition as isHomeGroups: top-level groups plus parentless ones.
     */
    public static List<Groups> getHomeGroups() {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        return dao.queryBuilder().whereOr(GroupsDao.Properties.Level.eq(1),
                GroupsDao.Properties.PGID.eq(0)).list();
    }

    /**
     * Direct level-2 children of pgid, of every group type.
     */
    public static List<Groups> getSubGroups(long pgid) {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        return dao.queryBuilder().where(GroupsDao.Properties.Level.eq(2),
                GroupsDao.Properties.PGID.eq(pgid)).list();
    }

    /**
     * With isOnlySubApp, returns the non-class sub-groups followed by the group permissions for
     * pgid. Without it, returns all sub-groups and no permissions. The result is never null, but
     * it may be empty.
     */
    public static List<IContactBook> getSubGroupsAndGrpPermissions(long pgid, boolean isOnlySubApp) {
        List<IContactBook> beans = new ArrayList<>();
        List<Groups> subGroups;

        if (isOnlySubApp) {
            subGroups = getSubGroupsNoClasses(pgid);
        } else {
            subGroups = getSubGroups(pgid);
        }

        if (subGroups != null && subGroups.size() > 0) {
            beans.addAll(subGroups);
        }
        if (isOnlySubApp) {
            List<GroupPermission> groupPermissions = OtherBiz.getgGroupPermissions(pgid);
            if (groupPermissions != null && groupPermissions.size() > 0) {
                beans.addAll(groupPermissions);
            }
        }

        return beans;
    }

    // GTypeID 112 marks class groups
    public static List<Groups> getSubGroupsNoClasses(long pgid) {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        return dao.queryBuilder().where(GroupsDao.Properties.Level.eq(2),
                GroupsDao.Properties.PGID.eq(pgid),
                GroupsDao.Properties.GTypeID.notEq((short) 112))
                .list();
    }

    /**
     * Each returned group is tagged with the member type's id and name. These tags are set on the
     * objects only and are not written back to the database.
     */
    public static List<IContactBook> getSubGroupsWithMtype(long pgid, long mTypeID, String mTypeName) {
        List<IContactBook> beans = new ArrayList<>();
        List<Groups> subGrs = getSubGroups(pgid, mTypeID);
        if (subGrs != null && subGrs.size() > 0) {
            for (Groups g : subGrs) {
                g.setMtypeId(mTypeID);
                g.setMtypeName(mTypeName);
            }
            beans.addAll(subGrs);
            return beans;
        }
        return beans;
    }

    /**
     * Picks one of three queries. If filterClasses is set and mTypeID is not 11, class groups are
     * excluded. Otherwise, if onlyClasses is set, only class groups are kept. Otherwise every
     * group type is kept. For example, filterClasses true with mTypeID 11 and onlyClasses false
     * falls through to the unfiltered query. Groups always come before permissions in the result.
     */
    public static List<IContactBook> getSubGroupsAndGrpPermissions(long pgid, long mTypeID,
                                                                   String mTypeName, boolean
                                                                           onlySubGrpWithMaapps,
                                                                   boolean filterClasses, boolean onlyClasses) {
        List<IContactBook> beans = new ArrayList<>();
        List<Groups> subGrs;
        if (filterClasses && mTypeID != 11L) {
            subGrs = getSubGroupsNoClasses(pgid, mTypeID);
        } else if (onlyClasses) {
            subGrs = getClassSubGrs(pgid, mTypeID);
        } else {
            subGrs = getSubGroups(pgid, mTypeID);
        }
        if (subGrs != null && subGrs.size() > 0) {
            for (Groups g : subGrs) {
                g.setMtypeId(mTypeID);
                g.setMtypeName(mTypeName);
            }
            beans.addAll(subGrs);
        }
        // Permissions are added only when the flag is set, and they are filtered by both pgid and
        // mTypeID.
        if (onlySubGrpWithMaapps) {
            List<GroupPermission> groupPermissions = OtherBiz.getgGroupPermissions(pgid, mTypeID);
            if (groupPermissions != null && groupPermissions.size() > 0) {
                beans.addAll(groupPermissions);
            }
        }

        return beans;
    }

    /**
     * Returns true as soon as any GroupPermission entry has the GroupStaff value. Group entries
     * are ignored, and a null or empty list gives false.
     */
    public static boolean canSendAllTeacherOrStaff(List<IContactBook> beans) {
        if (beans == null || beans.size() == 0) {
            return false;
        } else {

            for (IContactBook iContactBook : beans) {
                if (iContactBook instanceof GroupPermission) {
                    GroupPermission groupPermission = (GroupPermission) iContactBook;
                    if (groupPermission.getPer() == GroupPer.GroupStaff.getValue()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Excludes class groups unless mTypeID is 11, as traced in getSubGroupsAndGrpPermissions.
     */
    public static List<IContactBook> getSubGrpsAndGrpPermissionsFilterClasses(long pgid, long mTypeID, String mTypeName, boolean onlySubGrpWithMaapps) {
        return getSubGroupsAndGrpPermissions(pgid, mTypeID, mTypeName, onlySubGrpWithMaapps, true, false);
    }

    /**
     * Keeps only class groups, because filterClasses is false here.
     */
    public static List<IContactBook> getSubGrpsAndGrpPermissionsOnlyClasses(long pgid, long mTypeID, String mTypeName, boolean onlySubGrpWithMaapps) {
        return getSubGroupsAndGrpPermissions(pgid, mTypeID, mTypeName, onlySubGrpWithMaapps, false, true);
    }

    /**
     * Collects the GTypeID of every member type mapped to mTypeID. It then returns the level-2
     * children of pgid whose GTypeID is in that list.
     */
    public static List<Groups> getSubGroups(long pgid, long mTypeID) {
        List<MemberType> mTypes = OtherBiz.getMemberTypesByMtypeID(mTypeID);
        List<Long> gTypeids = new ArrayList<>();
        for (MemberType mType : mTypes) {
            gTypeids.add(mType.getGTypeID());
        }
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        return dao.queryBuilder().where(GroupsDao.Properties.Level.eq(2),
                GroupsDao.Properties.PGID.eq(pgid),
                GroupsDao.Properties.GTypeID.in(gTypeids))
                .list();
    }

    /**
     * Keeps only the class type id from the mapped types. If mTypeID maps to no class type, the
     * filter list is empty.
     */
    public static List<Groups> getClassSubGrs(long pgid, long mTypeID) {
        List<MemberType> mTypes = OtherBiz.getMemberTypesByMtypeID(mTypeID);
        List<Long> gTypeids = new ArrayList<>();
        for (MemberType mType : mTypes) {
            if (mType.getGTypeID() == 112L) {
                gTypeids.add(mType.getGTypeID());
            }
        }
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        return dao.queryBuilder().where(GroupsDao.Properties.Level.eq(2),
                GroupsDao.Properties.PGID.eq(pgid),
                GroupsDao.Properties.GTypeID.in(gTypeids))
                .list();
    }

    /**
     * The complement of getClassSubGrs: every mapped type except the class type.
     */
    public static List<Groups> getSubGroupsNoClasses(long pgid, long mTypeID) {
        List<MemberType> mTypes = OtherBiz.getMemberTypesByMtypeID(mTypeID);
        List<Long> gTypeids = new ArrayList<>();
        for (MemberType mType : mTypes) {
            if (mType.getGTypeID() != 112L) {
                gTypeids.add(mType.getGTypeID());
            }
        }
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        return dao.queryBuilder().where(GroupsDao.Properties.Level.eq(2),
                GroupsDao.Properties.PGID.eq(pgid),
                GroupsDao.Properties.GTypeID.in(gTypeids))
                .list();
    }

    /**
     * Removes only the row with this GID, not its child groups. When no row matches, nothing is
     * deleted and no event fires.
     */
    public static void deleteGroups(long delGid, boolean isUpdateEvent) {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        Groups groups = dao.queryBuilder().where(GroupsDao.Properties.GID.eq(delGid)).unique();
        if (groups != null) {
            dao.delete(groups);
            if (isUpdateEvent) {
                EventCenter.ContactEvent.updateOrganGroupEvent();
            }
        }
    }

    /**
     * Starts as an empty list, so a user with no qualifying member rows gets an empty list rather
     * than null.
     */
    public static List<Groups> getMyCanInviteGroups() {
        List<Groups> gList = new ArrayList<>();
        MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
        // Selects the current user's member rows with AdmLevel greater than 1, then their GIDs are
        // used to pick level-2 groups.
        List<Member> members = dao.queryBuilder().where(MemberDao.Properties.UID.eq(AppDataManager.instance().getUID()), MemberDao.Properties.AdmLevel.gt(1)).list();
        if (members != null && members.size() != 0) {
            ArrayList<Long> gIdList = new ArrayList<Long>(members.size());
            for (Member member : members) {
                gIdList.add(member.getGID());
            }
            GroupsDao gDao = DBManager.instance().getDaoSession().getGroupsDao();
            gList = gDao.queryBuilder().where(GroupsDao.Properties.Level.eq(2), GroupsDao.Properties.GID.in(gIdList)).list();
        }
        return gList;
    }

    public static boolean isOrganGroups(Groups groups) {
        return groups.getLevel() == 1;
    }

    public static boolean isSocialGroups(Groups groups) {
        return groups.getPGID() == 0 && groups.getLevel() == 2;
    }

    /**
     * Looks the group up in the local table first, so the result depends on the group already
     * being stored.
     */
    public static boolean isSocialGroups(long gid) {
        Groups groups = getGroups(gid);
        return groups.getPGID() == 0 && groups.getLevel() == 2;
    }

    public static boolean isHomeGroups(Groups groups) {
        return groups.getLevel() == 1 || groups.getPGID() == 0;
    }

    // GTypeID 11 marks schools
    public static boolean isSchool(Groups groups) {
        return groups.getLevel() == 1 && groups.getGTypeID() == 11L;
    }

    public static boolean isCompany(Groups groups) {
        return groups.getLevel() == 1 && groups.getGTypeID() != 11L;
    }

    public static boolean isClass(Groups groups) {
        return groups.getLevel() == 2 && groups.getGTypeID() == 112L;
    }

    /**
     * Same as isSocialGroups, except that class groups are excluded.
     */
    public static boolean isGroup(Groups groups) {
        return groups.getLevel() == 2 && groups.getPGID() == 0 && groups.getGTypeID() != 112L;
    }

    /**
     * Builds an unsaved group for posting, with no GID set. termId is stored as text, so a termId
     * of 2 becomes the phase "2".
     */
    public static Groups createPostClassGroup(long schoolId, int gradeId, int classNoId, int termId, String groupName) {
        Groups newClassGroups = new Groups();
        newClassGroups.setPGID(schoolId);
        newClassGroups.setGrade(gradeId);
        newClassGroups.setClassNO(classNoId);
        newClassGroups.setPhase(termId + "");
        newClassGroups.setName(groupName);
        return newClassGroups;
    }

    /**
     * Only the parent id and the name are set. Every other field keeps the Groups defaults.
     */
    public static Groups createPostTeacherGroup(long orgGid, String groupName) {
        Groups newClassGroups = new Groups();
        newClassGroups.setPGID(orgGid);
        newClassGroups.setName(groupName);
        return newClassGroups;
    }

    /**
     * True when any stored group has its IsCust flag set. The check is a count over the local
     * table only.
     */
    public static boolean isCust() {
        GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
        return dao.queryBuilder().where(GroupsDao.Properties.IsCust.eq(true)).count() > 0;
    }
}
