/*
 * Builds paged comment-list request URLs and reads and writes stored comments by scene, all using
 * a page size of 20. getComments pages backward by CommID. saveCommentsAndClear replaces a scene's
 * stored comments as a whole, while saveComments merges them by key.
 */
package UCUX.APP.biz;

import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.CommentDao;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.INFO.Comment;

import java.util.List;

public class CommentBiz {
    public final static int COMMENT_PAGE_SIZE = 20;

    /**
     * Example: gid 7 and pid 0 give "/Info/GetCommentListByUser?gID=7&minID=0&pSize=20", which
     * PBBiz then completes.
     */
    public static String getInfoCommentListUrl(long gid, long pid){
        String urlPart = String.format("/Info/GetCommentListByUser?gID=%d&minID=%d&pSize=%d", gid, pid, COMMENT_PAGE_SIZE);
        return PBBiz.getInfoCompleteUrl(urlPart, true);
    }

    public static String getFBlogCommentListUrl(long pid){
        // roomID is always 0 here; uID is the current user's ID from AppDataManager.
        String urlPart = String.format("/FBlog/GetUserComments?uID=%d&roomID=%d&minID=%d&cnt=%d",
                AppDataManager.instance().getUID(), 0, pid, COMMENT_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(urlPart, true);
    }

    public static List<Comment> getComments(Scence appType, long maxId){
        CommentDao commentDao = DBManager.instance().getDaoSession().getCommentDao();
        // maxId 0 means the first page: the newest 20 comments of the scene by Date. Otherwise
        // only comments with CommID below maxId are taken, still ordered by Date, so the paging
        // key and the sort key differ.
        if(maxId == 0)
            return commentDao.queryBuilder().where(
                    CommentDao.Properties.Scence.eq(appType.getValue())
            ).orderDesc(CommentDao.Properties.Date).limit(COMMENT_PAGE_SIZE).list();
        else
            return commentDao.queryBuilder().where(
                    CommentDao.Properties.Scence.eq(appType.getValue()),
                    CommentDao.Properties.CommID.lt(maxId)
            ).orderDesc(CommentDao.Properties.Date).limit(COMMENT_PAGE_SIZE).list();
    }

    public static List<Comment> getInfoComments(long maxId){
        return getComments(Scence.Info, maxId);
    }

    public static List<Comment> getFBlogComments(long maxId){
        return getComments(Scence.Fblog, maxId);
    }

    public static void saveCommentsAndClear(List<Comment> comments, Scence appScence){
        // Null or empty input returns before the delete, so an empty list never wipes the scene's
        // stored comments.
        if(comments == null || comments.size() == 0) return;
        CommentDao commentDao = DBManager.instance().getDaoSession().getCommentDao();

        // 删除指定社交模块的所有记录
        commentDao.queryBuilder().where(
                CommentDao.Properties.Scence.eq(appScence.getValue())
        ).buildDelete().executeDeleteWithoutDetachingEntities();

        commentDao.insertOrReplaceInTx(comments); // 等于Insert方法，假设已经不存在该项数据
    }

    public static void saveComments(List<Comment> comments){
        if(comments == null || comments.size() == 0) return;
        CommentDao commentDao = DBManager.instance().getDaoSession().getCommentDao();
        // Upserts by key without deleting anything, so existing comments of every scene are kept.
        commentDao.insertOrReplaceInTx(comments);
    }
}
