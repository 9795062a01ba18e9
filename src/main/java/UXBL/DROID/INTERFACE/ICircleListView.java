/*
 * Describes one circle list post: author, picture, counts, praise state, the first five praises
 * and comments, and an IInfoPBContent body. Its two parent interfaces make it sortable by date and
 * by primary ID.
 */
package UXBL.DROID.INTERFACE;

import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Praise;

import java.util.List;

/**
 * Desc:圈子列表接口
 */
public interface ICircleListView extends IDateComparator,IPrimaryIDComparator {
    boolean isHotArtical();
    String getPic();
    String getName();
    int getDefaultPic();
    boolean getIsPraise();
    String getDateString();
    int getFloorNo(); //评论楼层号,0不展示评论楼层
    int getCmtCnt(); //评论数,0时可以不用展示
    int getFavCnt(); //点赞数,0时可以不用展示
    long getUID(); //内容用户ID,用于头像点击
    List<Praise> getTop5Praises();
    List<Comment> getTop5Comment();
    IInfoPBContent getContent();
}
