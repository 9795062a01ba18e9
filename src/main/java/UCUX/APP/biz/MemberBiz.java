/*
 * Reads and writes group member rows in the local database and builds the member-related Sns
 * request URLs. Every database method fetches the member DAO from the shared session held by
 * DBManager. Rows are matched by group id (GID) together with member id (MID), user id (UID),
 * member type or admin level. The URL builders format a relative path and pass it to
 * PBBiz.getSnsCompleteUrl. relateUserMembersSync is the only method here that calls the network,
 * and it blocks until the reply comes.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;

import UXBL.DROID.DAO.MemberDao;
import UXBL.DROID.ENUM.AdminLevel;
import UXBL.DROID.ENUM.GroupPer;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.GroupPermission;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.util.Log;

import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MemberBiz {
    //根据GID 和MID
    public static String getMemberUrl(long GID, long MID) {
        // Long values are written in decimal, so GID 7 and MID 3 give /Sns/GetMember?gid=7&mid=3
        // before PBBiz.getSnsCompleteUrl builds the full address.
        String RelateUrl = String.format("/Sns/GetMember?gid=%d&mid=%d", GID, MID);
        return PBBiz.getSnsCompleteUrl(RelateUrl, true);
    }

    /**
     * Carries no gid, unlike the four-argument overload further down, so the server receives only
     * paging values.
     */
    public static String getMembersUrl(int PageSize, int PageIndex) {
        String RelateUrl = String.format("/Sns/GetMembers?pageSize=%d&pageIndex=%d", PageSize, PageIndex);
        return PBBiz.getSnsCompleteUrl(RelateUrl, true);
    }

    /**
     * A null or empty list returns before the delete, so the group's stored rows stay as they
     * were. Otherwise every row of gid is removed and the whole list is inserted in one
     * transaction. Rows in the list whose own GID differs from gid are still inserted.
     */
    public static void saveMembersAndClearOld(List<Member> mmm, long gid) {
        if (mmm == null || mmm.size() <= 0) return;
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        // Deleting through the query skips detaching, so Member objects already held in the
        // session's identity scope stay attached even though their rows are gone.
        MDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
        MDao.insertOrReplaceInTx(mmm);
    }

    public static void saveMember(Member mmm) {
        if (mmm == null) return;
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        // Removing by the GID and MID pair first means the pair ends up with only the row written
        // next, even when a stored row for that pair has a different key than mmm.
        MDao.queryBuilder().where(MemberDao.Properties.GID.eq(mmm.getGID()), MemberDao.Properties.MID.eq(mmm.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();
        MDao.insertOrReplace(mmm);
    }

    //删除成员
    public static void deleteMember(Member mmm) {
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        MDao.queryBuilder().where(MemberDao.Properties.GID.eq(mmm.getGID()), MemberDao.Properties.MID.eq(mmm.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteMember(long groupid, long memberid) {
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        MDao.queryBuilder().where(MemberDao.Properties.GID.eq(groupid), MemberDao.Properties.MID.eq(memberid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteMembers(List<Member> ms) {
        if (ms == null || ms.size() == 0) return;
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        // Each member triggers its own delete statement matched on its GID and MID, and these
        // deletes do not share a transaction.
        for (Member m : ms)
            MDao.queryBuilder().where(MemberDao.Properties.GID.eq(m.getGID()), MemberDao.Properties.MID.eq(m.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();

    }

    /**
     * A null list returns early, while an empty list does nothing in the loop. Unlike
     * saveMembersAndClearOld, only rows whose GID and MID pair appears in the list are replaced,
     * and other rows of the same groups are kept.
     */
    public static void saveMembersAndClear(List<Member> mmm) {
        if (mmm == null) return;
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        for (Member mm : mmm) {
            MDao.queryBuilder().where(MemberDao.Properties.GID.eq(mm.getGID()), MemberDao.Properties.MID.eq(mm.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();
            MDao.insertOrReplace(mm);
        }
    }

    public static void saveMembers(List<Member> mmm) {
        if (mmm == null) return;
        if (mmm.size() == 0) return;
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        // No pair delete happens here, so insertOrReplace matches existing rows only through the
        // entity key.
        MDao.insertOrReplaceInTx(mmm);

    }

    /**
     * Uses the same per-member delete and insert as saveMembersAndClear, except that an empty list
     * also returns early.
     */
    public static void saveMembersOneByOne(List<Member> mmm) {
        if (mmm == null) return;
        if (mmm.size() == 0) return;
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        for (Member mm : mmm) {
            MDao.queryBuilder().where(MemberDao.Properties.GID.eq(mm.getGID()), MemberDao.Properties.MID.eq(mm.getMID())).buildDelete().executeDeleteWithoutDetachingEntities();
            MDao.insertOrReplace(mm);
        }

    }

    public static void saveAfterClear(List<Member> mmm) {
        MemberDao MDao = DBManager.instance().getDaoSession().getMemberDao();
        // The whole member table is emptied across all groups before the list is checked, so a
        // null or empty list leaves the table with no rows at all.
        MDao.deleteAll();
        if (mmm != null && mmm.size() > 0) {
            MDao.insertOrReplaceInTx(mmm);
        }
    }

    //家长和老师加群提交的内部属性生成
    public static Member getJoinPostMember(short mType, String mName, String mTitle) {
        Member m = new Member();
        m.setUID(AppDataManager.instance().getUID());
        m.setMTypeID(mType);
        m.setName(mName);
        m.setGTitle(mTitle);
        m.setGTitle(mTitle);
        // Type 12 stores the account phone in PTel, and every other type stores it in Tel.
        if (mType == 12)
            m.setPTel(AppDataManager.instance().getTel());
        else
            m.setTel(AppDataManager.instance().getTel());

        return m;
    }

    //得到简单列表
    public static List<Member> getMembers(Groups g) {
        return getMembers(g.getGID());
    }

    public static List<Member> getMembers(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid)).list();
    }

    //得到UI相关的多合一列表
    public static List<IContactBook> getMembersAndGrpPermission(Groups g, MemberType mt, boolean isPermission) {
        // Rows of the given member type come first. When isPermission is true, one GroupPermission
        // entry is appended last, so three members give a list of four items.
        List<Member> m = getMembers(g, mt.getMTypeID());
        List<IContactBook> list = new ArrayList<IContactBook>();
        if (m != null)
            list.addAll(m);

        if (isPermission) {
            GroupPermission gf = new GroupPermission();
            gf.setGID(g.getGID());
            gf.setMTypeID(mt.getMTypeID());
            gf.setName(mt.getName());
            // The description is the group name directly followed by the type name with no
            // separator, so group "A" and type "B" give "AB".
            gf.setDesc(g.getName() + mt.getName());
            gf.setPer(GroupPer.Group.getValue());
            list.add(gf);
        }
        return list;
    }

    public static boolean isHaseMembers(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid)).count() > 0;
    }

    public static boolean isInGroup(long gid, long uid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        // Matches on UID rather than MID, so it answers whether the user owns any member row in
        // the group.
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.UID.eq(uid)).count() > 0;
    }

    //得到某一个组某种角色
    public static List<Member> getMembers(Groups g, long mtid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(g.getGID()), MemberDao.Properties.MTypeID.eq(mtid)).list();
    }

    public static long getMembersCount(Groups g, long mtid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(g.getGID()), MemberDao.Properties.MTypeID.eq(mtid)).count();
    }

    public static List<Member> getMembers(long gid, long mtid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.MTypeID.eq(mtid)).list();
    }

    //得到个人在组中名称
    public static String getMyGroupName(long gid) {
        List<Member> ms = getMemberByUid(gid, AppDataManager.instance().getUID());
        Member m = (ms == null || ms.isEmpty()) ? null : ms.get(0);
        String nm = AppDataManager.instance().getUser().getName();
        // The name falls back to the user's account name when no row is found. The lookup matches
        // on UID and takes the first row found.
        if (m != null) nm = m.getName();

        return nm;
    }

    //得到个人在组中
    public static Member getMember(long gid, long mid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        // unique() returns null when no row matches and throws if the GID and MID pair matches
        // more than one row.
        return (Member) memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.MID.eq(mid)).unique();
    }

    //得到个人在组中
    public static List<Member> getMemberByUid(long gid, long uid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.UID.eq(uid)).list();
    }

    public static Member getMember(long gid, long mid, long mtid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        // Unlike the two-argument getMember, this accepts several matches and returns the first
        // row in query order. No match gives null.
        List<Member> mall = memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.MID.eq(mid), MemberDao.Properties.MTypeID.eq(mtid)).list();
        if (mall == null) return null;
        if (mall.size() == 0) return null;

        return mall.get(0);
    }

    //得到成员可以上报信息的成员列表
    public static List<Member> getGroupCanSendInfoMemebers(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.AllowSendInfo.eq(true)).list();

    }

    public static long getGroupCanSendInfoMemebersCnt(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.AllowSendInfo.eq(true)).count();

    }

    //得到组管理员成员列表
    public static List<Member> getGroupAdminMemebers(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        // The whereOr group is joined to the GID condition with AND, so the result is the members
        // of gid whose AdmLevel equals any one of the three listed levels.
        return memberDao.queryBuilder()
                .where(MemberDao.Properties.GID.eq(gid))
                .whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()), MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue()), MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()))
                .list();
    }

    //得到组管理员成员数量
    public static long getGroupAdminMembersCnt(long gid) {
        // The count comes from loading the full admin list and reading its size, not from a count
        // query, and an empty list gives 0.
        List<Member> mm = getGroupAdminMemebers(gid);
        if (mm == null || mm.size() == 0) return 0;

        return mm.size();
    }

    public static long getGroupMembersCnt(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid)).count();
    }

    public static long getGroupUnrelateMemebersCnt(long gid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        // Counts only rows in gid whose UID is 0, and rows with any other UID are left out.
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.UID.eq(0)).count();

    }

    //得到父母信息
    public static List<Member> getParentMembers(long gid, long sonmid) {
        MemberDao memberDao = DBManager.instance().getDaoSession().getMemberDao();
        // Matches rows in gid whose ChildMID column equals sonmid, not their MID.
        return memberDao.queryBuilder().where(MemberDao.Properties.GID.eq(gid), MemberDao.Properties.ChildMID.eq(sonmid)).list();
    }

    public static String getMembersUrl(long gid, int PageSize, int PageIndex, boolean containAnother) {
        // %b writes the boolean as true or false, so gid 5, page size 20, index 1 and
        // containAnother true give
        // /Sns/GetMembers?gid=5&pageSize=20&pageIndex=1&containOtherGroups=true.
        String RelateUrl = String.format("/Sns/GetMembers?gid=%d&pageSize=%d&pageIndex=%d&containOtherGroups=%b",
                gid, PageSize, PageIndex, containAnother);
        return PBBiz.getSnsCompleteUrl(RelateUrl, true);
    }

    public static void relateUserMembersSync() throws InterruptedException, ExecutionException {
        String RelateUrl = PBBiz.getSnsCompleteUrl("/Sns/RelateUserMembers", true);

        // One future serves as both the success listener and the error listener of the request, so
        // either outcome completes it.
        RequestFuture<APIResult> f = RequestFuture.newFuture();

        APIRequest req = new APIRequest(
                RelateUrl,
                "",
                f, f);
        VolleyUtil.addToQueue(UXApp.instance(), req);
        // get() blocks the calling thread until the reply or an error arrives. An error is
        // rethrown as ExecutionException and an interrupt as InterruptedException. The returned
        // APIResult is not read.
        f.get();
        Log.d("关联身份结束", "sdfs");
    }


}
