/*
 * Helpers for the info feature: URL builders, object factories, local caching, and
 * visibility-range conversion. URL builders format a relative path with query values and resolve
 * it through PBBiz. createComment and createNewInfo fill new objects from an Info and the current
 * user ID in AppDataManager. Local methods read, delete and replace Info rows through the InfoDao
 * from DBManager's session. The two range methods convert between GroupPermission entries and
 * IContactBook entries, looking up groups, members and stored permissions. Sending is handed to
 * InfoSendService through an Intent.
 */
package UCUX.APP.biz;

import UCUX.APP.info.InfoSendService;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.network.PageRequest;

import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.DAO.GroupPermissionDao;
import UXBL.DROID.DAO.InfoDao;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.GroupPer;
import UXBL.DROID.ENUM.InfoRecStatus;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactToGroupPermission;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.InfoReceiveMember;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.RELATION.GroupPermission;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import self.lucio.tools.DateFormater;

public class InfoBiz {
    /**
     * Page size for info lists; it is used both in the list URL and as the row limit of the local
     * cache query.
     */
    public static final int INFO_PAGE_SIZE = 20;
    public static final int COMMENT_PAGE_SIZE = 20;
    public static final int PRAISE_RVS_PAGE_SIZE = 20;
    public static final int INFO_REC_MBRS_PAGE_SIZE = 200;

    public static void sendInfo(Context context,Info info){
        // The info travels to the service under the extra key "EXTRA_DATA"; this method only
        // starts the service and returns without waiting for the send.
        Intent it = new Intent(context, InfoSendService.class);
        it.putExtra("EXTRA_DATA", info);
        context.startService(it);
    }

    /**
     * 获取信息链接URL
     *
     * @param gid      社群ID
     * @param infoId   信息ID
     */
    public static String getInfoUrl(long gid, long infoId) {
        // %d prints the longs in decimal, e.g. gid 5 and infoId 42 give
        // "/Info/GetInfo?gID=5&infoID=42", which PBBiz then completes.
        String relateUrl = String.format("/Info/GetInfo?gID=%d&infoID=%d", gid, infoId);
        return PBBiz.getInfoCompleteUrl(relateUrl, true);
    }

    /**
     * 获取点赞／取消点赞链接URL
     */
    public static String getPraseUrl(long infoId, boolean isPraise) {
        // %b prints the flag as "true" or "false", e.g. infoId 7 with isPraise false gives
        // "...infoID=7&isPraise=false".
        String relateUrl = String.format("/Info/SetInfoPraise?infoID=%d&isPraise=%b", infoId, isPraise);
        return PBBiz.getInfoCompleteUrl(relateUrl, true);
    }

    /**
     * 获取收藏消息URL
     */
    public static String getInfoFavUrl(long infoId, boolean isFav) {
        String relateUrl = String.format("/Info/SetInfoFav?infoID=%d&isFav=%b", infoId, isFav);
        return PBBiz.getInfoCompleteUrl(relateUrl, true);
    }

    /**
     * 获取信息列表URL（指定接收者）
     *
     * @param gid    社群id
     * @param minId  列表中信息的最小ID
     */
    public static String getInfoListByReceiverUrl(long gid, long minId) {
        // The page size is fixed at INFO_PAGE_SIZE, so only gid and minId vary, e.g. gid 3 and
        // minId 1000 give "gID=3&pSize=20&minID=1000".
        String relateUrl = String.format("/Info/GetInfoListByReceiver?gID=%d&pSize=%d&minID=%d", gid, InfoBiz.INFO_PAGE_SIZE, minId);
        return PBBiz.getInfoCompleteUrl(relateUrl, true);
    }

    /**
     * 获取赞过某信息的成员列表URL
     *
     * @param infoId 信息ID
     */
    public static String getInfoPraiseMbrsUrl(long infoId, long maxID) {
        // The cursor here is maxID, and the count is PRAISE_RVS_PAGE_SIZE (20).
        String relateUrl = String.format("/Info/GetInfoPraises?infoID=%d&maxID=%d&cnt=%d", infoId, maxID, InfoBiz.PRAISE_RVS_PAGE_SIZE);
        return PBBiz.getInfoCompleteUrl(relateUrl, true);
    }

    /**
     * 获取评论列表URL
     */
    public static String getCommentListUrl(long infoID, long minID) {
        // Comments are paged by minID with COMMENT_PAGE_SIZE (20) rows per page.
        String relateUrl = String.format("/Info/GetCommentList?infoID=%d&minID=%d&pSize=%d", infoID, minID, InfoBiz.COMMENT_PAGE_SIZE);
        return PBBiz.getInfoCompleteUrl(relateUrl, true);
    }

    /**
     * 获取添加信息URL
     */
    public static String getAddInfoUrl() {
        return PBBiz.getInfoCompleteUrl("/Info/AddInfo", true);
    }

    /**
     * 获取添加评论URL
     */
    public static String getAddCommentUrl() {
        return PBBiz.getInfoCompleteUrl("/Info/AddComment", true);
    }

    /**
     * 获取签收链接URL
     *
     * @param gid    社群ID
     * @param infoId 信息ID
     */
    public static String getInfoSignUrl(long gid, long infoId) {
        String relateUrl = String.format("/Info/SetInfoSign?gID=%d&infoID=%d", gid, infoId);
        return PBBiz.getInfoCompleteUrl(relateUrl, true);
    }

    /**
     * 创建对信息的评论
     */
    public static Comment createComment(Info info, InfoCmtContent cmtContent) {
        // A top-level comment on an info: PCommID 0 means no parent comment, and the parent user
        // fields point at the info's author. BRID is filled with the group ID, the same as GID.
        Comment comment = new Comment();
        comment.setScence(Scence.Info.getValue());
        comment.setBID(info.getInfoID());
        comment.setGID(info.getGID());
        comment.setBRID(info.getGID());
        comment.setBUID(info.getUID());
        comment.setPCommID(0L);
        comment.setPUID(info.getUID());
        comment.setPUName(info.getAuthor());
        // The info's content must be non-null, since its description is read for PDesc.
        comment.setPDesc(info.getInfoContent().getDesc());
        comment.setUID(AppDataManager.instance().getUID());
        // The display name is the current user's name in the info's group, taken from MemberBiz.
        comment.setUName(MemberBiz.getMyGroupName(info.getGID()));
        String json = FastJsonUtil.toJson(cmtContent);
        // The comment body is stored as a JSON string, and its content type value is stored beside
        // it for the reader.
        comment.setCont(json);
        comment.setContType(cmtContent.getType().getValue());
        return comment;
    }

    /**
     * 回复评论
     */
    public static Comment createComment(Info info, Comment comment, InfoCmtContent cmtContent) {
        // A reply is built like a top-level comment, except that the parent fields come from the
        // comment being answered instead of from the info.
        Comment bean = new Comment();
        bean.setScence(Scence.Info.getValue());
        bean.setBID(info.getInfoID());
        bean.setGID(info.getGID());
        bean.setBRID(info.getGID());
        bean.setBUID(info.getUID());
        bean.setPCommID(comment.getCommID());
        bean.setPUID(comment.getUID());
        bean.setPUName(comment.getUName());
        // The parent comment's content must be non-null, since its description is read.
        bean.setPDesc(comment.getInfoCmtContent().getDesc());
        bean.setUID(AppDataManager.instance().getUID());
        bean.setUName(MemberBiz.getMyGroupName(info.getGID()));
        String json = FastJsonUtil.toJson(cmtContent);
        bean.setCont(json);
        bean.setContType(cmtContent.getType().getValue());

        return bean;
    }


    /**
     * 获取接收者列表URL
     *
     * @param gid       社群ID
     * @param infoId    信息ID
     * @param status    签收状态
     * @param pageSize  每页记录数
     * @param pageIndex 当前页索引
     */
    public static String getInfoRecMbrsUrl(long gid, long infoId, InfoRecStatus status, int pageSize, int pageIndex) {
        // The status enum is sent as its numeric value, and the page is selected by pSize and
        // pIndex.
        String relateUrl = String.format("/Info/GetInfoRecMbrs?gID=%d&infoID=%d&st=%d&pSize=%d&pIndex=%d", gid, infoId, status.getValue(), pageSize, pageIndex);
        return PBBiz.getInfoCompleteUrl(relateUrl, true);
    }

    /**
     * 异步获取信息接收者
     */
    public static Request<?> getInfoListByReiverAsync(int pageSize, int index, PBBiz.OnBizViewPageSize<InfoReceiveMember> successLstener, Response.ErrorListener errorListener) {
        // The anonymous TypeReference subclass keeps the generic type
        // PageViewModel<InfoReceiveMember>, so the response can be parsed into it; get(pageSize,
        // index) builds the paged request, which is returned to the caller.
        Request<?> request = new PageRequest<>(successLstener, errorListener, new TypeReference<PageViewModel<InfoReceiveMember>>() {
        }).get(pageSize, index);
        return request;
    }

    /**
     * 获取本地存储的信息记录
     */
    public static List<Info> getInfoListLocal(long gid) {
        InfoDao dao = DBManager.instance().getDaoSession().getInfoDao();
        // Returns at most 20 cached infos for the group, ordered by InfoID from highest to lowest.
        return dao.queryBuilder().where(InfoDao.Properties.GID.eq(gid)).orderDesc(InfoDao.Properties.InfoID).limit(INFO_PAGE_SIZE).list();
    }

    /**
     * 获取本地缓存的某条消息
     */
    public static Info getInfoLocal(long infoId) {
        InfoDao dao = DBManager.instance().getDaoSession().getInfoDao();
        List<Info> infoList = dao.queryBuilder().where(InfoDao.Properties.InfoID.eq(infoId)).list();
        // Returns the first matching row, or null when none matches.
        return infoList != null && infoList.size() > 0 ? infoList.get(0) : null;
    }

    /**
     * 删除信息
     *
     * @param gid         信息社群ID
     * @param infoId      信息ID
     * @param notifyEvent 是否要发通知
     */
    public static void deleteInfo(long gid, long infoId, boolean notifyEvent) {
        // The row is removed before the event is posted, so listeners reacting to the event no
        // longer find it locally.
        deleteInfo(gid, infoId);
        if(notifyEvent){
            EventCenter.InfoEvent.InfoDelBean bean = new EventCenter.InfoEvent.InfoDelBean();
            bean.infoId = infoId;
            bean.GID = gid;
            EventCenter.InfoEvent.postInfoDeleteEvent(bean);
        }
    }

    /**
     * 删除信息
     *
     * @param gid    信息社群ID
     * @param infoId 信息ID
     */
    public static void deleteInfo(long gid, long infoId) {
        InfoDao dao = DBManager.instance().getDaoSession().getInfoDao();
        // Both gid and infoId must match for a row to be deleted. The delete runs as a query, so
        // entities already loaded in the session are not detached and may still be held in memory.
        dao.queryBuilder().where(InfoDao.Properties.GID.eq(gid), InfoDao.Properties.InfoID.eq(infoId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 清除旧数据，重新保存新数据(仅在有新数据时候使用)
     */
    public static void saveInfosAfterClear(long gid, List<Info> infos) {
        InfoDao dao = DBManager.instance().getDaoSession().getInfoDao();
        // Every cached row for the group is removed before the new list is inserted; the two steps
        // are separate, so passing an empty list leaves the group with no cached infos.
        dao.queryBuilder().where(InfoDao.Properties.GID.eq(gid)).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insertOrReplaceInTx(infos);
    }


    /**
     * 批量保存多条消息
     */
    public static void saveInfos(List<Info> infos) {
        // A null or empty list is a no-op.
        if (infos == null || infos.size() == 0) {
            return;
        }
        InfoDao dao = DBManager.instance().getDaoSession().getInfoDao();
        dao.insertOrReplaceInTx(infos);
    }

    /**
     * 创建一条新信息
     *
     * @param gid 社群ID
     */
    public static Info createNewInfo(long gid) {
        // New infos default to: no timer, comments allowed, no sign-off required, and Info content
        // type.
        Info info = new Info();
        info.setUID(AppDataManager.instance().getUID());
        info.setGID(gid);
        info.setDate(new Date());
        info.setTimer(false);
        // Even though the timer is off, the timer date is filled with the current time as a
        // "yyyy-MM-dd HH:mm:ss" string.
        info.setTimerDate(DateFormater.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        info.setAllowComm(true);
        info.setSign(false);
        info.setContType(ContentType.Info.getValue());
        return info;
    }

    /**
     * 将通讯类型列表转化为可见范围
     */
    public static List<GroupPermission> getRvsListFromContacts(List<IContactBook> books) {
        // A null or empty input returns null rather than an empty list. Every entry must implement
        // IContactToGroupPermission, or the cast throws ClassCastException.
        List<GroupPermission> models = null;
        if (books != null && books.size() != 0) {
            models = new ArrayList<>();
            for (IContactBook iContactBook : books) {
                IContactToGroupPermission Iface = (IContactToGroupPermission) iContactBook;
                GroupPermission model = Iface.toGroupPermissionModel();
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 将可见范围转化为通讯类型列表
     */
    public static List<IContactBook> getContactBooksFromRvList(boolean isInnerGroup, List<GroupPermission> groupPermissionModels) {
        // Like the reverse conversion, a null or empty input gives null.
        List<IContactBook> books = null;
        if (groupPermissionModels == null || groupPermissionModels.size() == 0) {
            return books;
        }

        books = new ArrayList<>();
        for (GroupPermission item : groupPermissionModels) {
            if (item.getPer() == GroupPer.Group.getValue()) {//可见范围为：分支机构或子机构社群登记成员
                Groups group = GroupBiz.getGroups(item.getGID());
                if (group != null) {
                    // For an inner group, the permission entry itself is kept only if its MTypeID
                    // matches one of the member types of the group's type; otherwise it is
                    // dropped.
                    if (isInnerGroup) {
                        List<MemberType> memberTypes = OtherBiz.getMemberTypes(group.getGTypeID());
                        if (memberTypes != null && memberTypes.size() != 0) {
                            for (MemberType memberType : memberTypes) {
                                if (memberType.getMTypeID() == item.getMTypeID()) {
                                    books.add(item);
                                    break;
                                }
                            }
                        }
                    } else {//可见范围：外部社群
                        if (group != null) {
                            // The member type is written onto the Groups object returned by
                            // GroupBiz, and that object is added in place of the permission.
                            group.setMtypeId(item.getMTypeID());
                            books.add(group);
                        }
                    }
                }
            } else if (item.getPer() == GroupPer.Member.getValue()) {//可见范围为：个人登记成员
                // The member is looked up by group, Param1 and member type; if none is found, the
                // entry is dropped.
                Member member = MemberBiz.getMember(item.getGID(), item.getParam1(), item.getMTypeID());
                if (member != null) {
                    books.add(member);
                }
            } else {//可见范围为：角色或职务
                GroupPermissionDao dao = DBManager.instance().getDaoSession().getGroupPermissionDao();
                // A stored permission matching all five fields is preferred, and the first match
                // is taken; if none is stored, the incoming item is added as is.
                List<GroupPermission> gPermissions = dao.queryBuilder().where(GroupPermissionDao.Properties.GID.eq(item.getGID()),
                        GroupPermissionDao.Properties.MTypeID.eq(item.getMTypeID()),
                        GroupPermissionDao.Properties.Per.eq(item.getPer()),
                        GroupPermissionDao.Properties.Param1.eq(item.getParam1()),
                        GroupPermissionDao.Properties.Param2.eq(item.getParam2())).list();
                if (gPermissions != null && gPermissions.size() > 0) {
                    books.add(gPermissions.get(0));
                } else {
                    books.add(item);
                }
            }
        }
        return books;
    }

    /*****************************************用户收藏********************************************/
    /**
     * 获取收藏列表URL
     */
    public static String getUserFavoritesUrl(long minID,  int  pageSize) {
        // This URL is completed through getCommentCompleteUrl rather than getInfoCompleteUrl, e.g.
        // minID 0 and pageSize 20 give "/Favorite/GetUserFavorites?minID=0&rcdCnt=20".
        String relateUrl = String.format("/Favorite/GetUserFavorites?minID=%d&rcdCnt=%d", minID, pageSize);
        return PBBiz.getCommentCompleteUrl(relateUrl, true);
    }
}
