/*
 * Topic model that holds one topic post's fields and serves as a greenDAO-style active entity, an
 * Android Parcelable and an ICircleListView list item. Once __setDaoSession has attached a
 * session, delete, update and refresh forward to its TopicDao; a topic built by a constructor or
 * by the parcel CREATOR has no DAO, and those calls throw. The praise and comment previews are
 * stored as JSON strings in topPraises and topComments, and fastjson parses them again on every
 * read. The cont string is parsed once into a cached InfoContent. Equality and hashing use the
 * pair of TopicID and roomID.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.TopicDao;
import UXBL.DROID.INTERFACE.ICircleListView;
import UXBL.DROID.R;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import self.lucio.tools.DateFormater;

public class Topic implements ICircleListView, Parcelable {
	/**
	 * Both transient fields stay null until __setDaoSession runs, and the active-entity methods
	 * check whether myDao is null.
	 */
	private transient DaoSession daoSession;

	/**
	 * Used for active entity operations.
	 */
	private transient TopicDao myDao;

	private long TopicID;
	private long roomID;
	private int hot;
	private int contType;
	private String cont;
	private long UID;
	private String UName;
	private String UPic;
	private long PID;
	private Date CDate;
	private Date RplDate;
	private Date PushDate;
	private int subTopicCnt;
	private int cmtCnt;
	private int praiseCnt;
	private boolean isDel;
	private boolean isTop;
	private String topComments;
	private String topPraises;
	private boolean isPraise;
	private int floorNo;
	private int FollowerStatus;

	// pb
	private InfoContent infoContent;

	private String uuid;//保证发帖等唯一性

	private String sendErrorMsg;//发送错误信息

	public Topic() {
	}

	public Topic(long TopicID) {
		this.TopicID = TopicID;
	}

	/**
	 * Assigns every field in the signature; uuid, sendErrorMsg and infoContent are left null.
	 */
	public Topic(long TopicID, long roomID, int hot, int contType, String cont, long UID, String UName, String UPic, long PID, Date CDate, Date RplDate, Date PushDate,
			int subTopicCnt, int cmtCnt, int praiseCnt, boolean isDel, boolean isTop, String topComments, String topPraises, boolean isPraise, int floorNo, int FollowerStatus) {
		this.TopicID = TopicID;
		this.roomID = roomID;
		this.hot = hot;
		this.contType = contType;
		this.cont = cont;
		this.UID = UID;
		this.UName = UName;
		this.UPic = UPic;
		this.PID = PID;
		this.CDate = CDate;
		this.RplDate = RplDate;
		this.PushDate = PushDate;
		this.subTopicCnt = subTopicCnt;
		this.cmtCnt = cmtCnt;
		this.praiseCnt = praiseCnt;
		this.isDel = isDel;
		this.isTop = isTop;
		this.topComments = topComments;
		this.topPraises = topPraises;
		this.isPraise = isPraise;
		this.floorNo = floorNo;
		this.FollowerStatus = FollowerStatus;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity, after which delete, update and refresh throw
		// DaoException.
		myDao = daoSession != null ? daoSession.getTopicDao() : null;
	}

	public long getTopicID() {
		return TopicID;
	}

	public void setTopicID(long TopicID) {
		this.TopicID = TopicID;
	}

	public long getRoomID() {
		return roomID;
	}

	public void setRoomID(long roomID) {
		this.roomID = roomID;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getContType() {
		return contType;
	}

	public void setContType(int contType) {
		this.contType = contType;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	@Override
	public long getUID() {
		return UID;
	}

	public void setUID(long UID) {
		this.UID = UID;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String UName) {
		this.UName = UName;
	}

	public String getUPic() {
		return UPic;
	}

	public void setUPic(String UPic) {
		this.UPic = UPic;
	}

	public long getPID() {
		return PID;
	}

	public void setPID(long PID) {
		this.PID = PID;
	}

	public Date getCDate() {
		return CDate;
	}

	public void setCDate(Date CDate) {
		this.CDate = CDate;
	}

	public Date getRplDate() {
		return RplDate;
	}

	public void setRplDate(Date RplDate) {
		this.RplDate = RplDate;
	}

	public Date getPushDate() {
		return PushDate;
	}

	public void setPushDate(Date PushDate) {
		this.PushDate = PushDate;
	}

	public int getSubTopicCnt() {
		return subTopicCnt;
	}

	public void setSubTopicCnt(int subTopicCnt) {
		this.subTopicCnt = subTopicCnt;
	}

	@Override
	public int getCmtCnt() {
		return cmtCnt;
	}

	public void setCmtCnt(int cmtCnt) {
		this.cmtCnt = cmtCnt;
	}

	public int getPraiseCnt() {
		return praiseCnt;
	}

	public void setPraiseCnt(int praiseCnt) {
		this.praiseCnt = praiseCnt;
	}

	public boolean getIsDel() {
		return isDel;
	}

	public void setIsDel(boolean isDel) {
		this.isDel = isDel;
	}

	public boolean getIsTop() {
		return isTop;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}

	public String getTopComments() {
		return topComments;
	}

	public void setTopComments(String topComments) {
		this.topComments = topComments;
	}

	public String getTopPraises() {
		return topPraises;
	}

	public void setTopPraises(String topPraises) {
		this.topPraises = topPraises;
	}

	@Override
	public boolean getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	@Override
	public int getFloorNo() {
		return floorNo;
	}

	public void setFloorNo(int floorNo) {
		this.floorNo = floorNo;
	}

	public int getFollowerStatus() {
		return FollowerStatus;
	}

	public void setFollowerStatus(int FollowerStatus) {
		this.FollowerStatus = FollowerStatus;
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		// Fails with a DaoException instead of a NullPointerException when no session is attached;
		// update and refresh use the same guard.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * 获得点赞预览
	 */
	@JSONField(serialize = false)
	@Override
	public List<Praise> getTop5Praises() {
		// Returns null, not an empty list, when topPraises is null, empty or not parsable by
		// fastjson, so callers must null-check. The list is not trimmed and holds every entry in
		// the JSON.
		List<Praise> praises = null;
		if (!TextUtils.isEmpty(topPraises)) {
			try {
				praises = JSON.parseArray(topPraises, Praise.class);
			} catch (Exception e) {
				praises = null;
			}
		}
		return praises;
	}

	public void addTopPraises(Praise data) {
		// parseArray builds a new list on each call, so the reassignment of topPraises below is
		// the only way a change reaches the topic.
		List<Praise> praises = getTop5Praises();// 获得现有的点赞对象
		if (praises == null) {
			praises = new ArrayList<Praise>();
		}
		// Duplicates are judged by UID alone: if a praise with UID 7 is already present, adding
		// another with UID 7 returns without touching topPraises.
		for (Praise praise : praises) {
			if (praise.getUID() == data.getUID())// 如果点赞列表已经存在此人，就不再添加，不是的话，加进去后重新赋值
			{
				return;
			}
		}
		praises.add(data);
		// Re-serializes the whole list, so two praises become a two-element JSON array string;
		// praiseCnt is not changed here.
		topPraises = JSON.toJSONString(praises);
	}

	public void removeTopPraises(Praise data) {
		List<Praise> praises = getTop5Praises();// 获得现有的点赞对象
		// With nothing parsable the list is empty, the loop finds no match and topPraises keeps
		// its current value.
		if (praises == null) {
			praises = new ArrayList<Praise>();
		}
		for (Iterator<Praise> it = praises.iterator(); it.hasNext();) {
			Praise praise = it.next();
			if (praise.getUID() == data.getUID())// 如果点赞列表存在此人，就移除后重新赋值
			{
				// Only the first entry with a matching UID is removed, and topPraises is rewritten
				// only when a match was found.
				it.remove();
				topPraises = JSON.toJSONString(praises);
				break;
			}
		}
	}

	/**
	 * Returns the top comments preview
	 */
	@Override
	@JSONField(serialize = false)
	public List<Comment> getTop5Comment() {
		// Same contract as getTop5Praises: null for empty or unparsable topComments, otherwise
		// every comment in the JSON.
		List<Comment> comments = null;

		if (!TextUtils.isEmpty(topComments)) {
			try {
				comments = JSON.parseArray(topComments, Comment.class);
			} catch (Exception e) {
				comments = null;
			}
		}

		return comments;
	}

	/**
	 * The derived getters marked serialize=false are left out of fastjson output, so JSON of a
	 * topic holds the stored fields such as TopicID and not duplicates like primaryId.
	 */
	@JSONField(serialize = false)
	@Override
	public long getPrimaryId() {
		return TopicID;
	}

	@JSONField(serialize = false)
	@Override
	public boolean isAsc() {
		return false;
	}

	@JSONField(serialize = false)
	@Override
	public Date getDate() {
		// The list date is the reply date RplDate, not the creation date CDate.
		return RplDate;
	}

	@Override
	@JSONField(serialize = false)
	public String getPic() {
		return UPic;
	}

	@Override
	@JSONField(serialize = false)
	public int getDefaultPic() {
		return R.drawable.placeholder_head;
	}

	@Override
	@JSONField(serialize = false)
	public String getName() {
		return UName;
	}

	@JSONField(serialize = false)
	@Override
	public String getDateString() {
		// A null RplDate shows as "-"; otherwise DateFormater renders the date.
		return RplDate == null ? "-" : DateFormater.toFriendlyString(RplDate);
	}

	@Override
	@JSONField(serialize = false)
	public int getFavCnt() {
		// The list's favourite count is the praise count.
		return praiseCnt;
	}

	@Override
	@JSONField(serialize = false)
	public boolean isHotArtical() {
		// Only hot == 1 counts as hot; 0, 2 or any other value gives false.
		return hot == 1;
	}

	@Override
	@JSONField(serialize = false)
	public InfoContent getContent() {
		// Parses only while cont is non-empty and nothing is cached. The result is null when cont
		// is empty and setInfoContent was never called.
		if (!TextUtils.isEmpty(cont) && infoContent == null) {
			try {
				infoContent = JSON.parseObject(cont, InfoContent.class);
				// parseObject returns null for the text null, so the raw text becomes the
				// description.
				if (infoContent == null) {
					infoContent = new InfoContent();
					infoContent.setDesc(cont);
				}
			} catch (Exception e) {
				// Plain text that is not JSON lands here, so cont = "hello" gives an InfoContent
				// whose description is "hello".
				infoContent = new InfoContent();
				infoContent.setDesc(cont);
			}
		}
		return infoContent;
	}

	/**
	 * Replaces the cache directly, and getContent then returns it without looking at cont.
	 */
	public void setInfoContent(InfoContent infoContent) {
		this.infoContent = infoContent;
	}

	@Override
	@JSONField(serialize = false)
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null date is written as -1, so each date always takes exactly one long slot and the
		// reader can restore null.
		if (CDate == null) {
			dest.writeLong(-1);
		}
		else {
			dest.writeLong(CDate.getTime());
		}
		dest.writeInt(cmtCnt);
		dest.writeString(cont);
		dest.writeInt(contType);
		dest.writeInt(floorNo);
		dest.writeInt(hot);
		dest.writeInt(isDel ? 1 : 0);
		dest.writeInt(isPraise ? 1 : 0);
		dest.writeInt(isTop ? 1 : 0);
		dest.writeLong(PID);
		dest.writeInt(praiseCnt);
		if (PushDate == null) {
			dest.writeLong(-1);
		}
		else {
			dest.writeLong(PushDate.getTime());
		}
		dest.writeLong(roomID);
		if (RplDate == null) {
			dest.writeLong(-1);
		}
		else {
			dest.writeLong(RplDate.getTime());
		}
		dest.writeInt(subTopicCnt);
		dest.writeString(topComments);
		dest.writeLong(TopicID);
		dest.writeString(topPraises);
		dest.writeLong(UID);
		dest.writeString(UName);
		dest.writeString(UPic);
		// FollowerStatus, sendErrorMsg and infoContent are not written, so after a round trip they
		// come back at their defaults.
		dest.writeString(uuid);

	}

	/**
	 * Rebuilds a Topic through the no-arg constructor, so the result has no DAO attached until
	 * __setDaoSession is called.
	 */
	public static final Creator<Topic> CREATOR = new Creator<Topic>() {
		@Override
		public Topic createFromParcel(Parcel source) {
			Topic topic = new Topic();
			// Every read must follow the write order in writeToParcel exactly; reading a slot out
			// of turn shifts all later fields.
			long cdate = source.readLong();
			if (cdate == -1) {
				topic.CDate = null;
			}
			else {
				topic.CDate = new Date(cdate);
			}
			topic.cmtCnt = source.readInt();
			topic.cont = source.readString();
			topic.contType = source.readInt();
			topic.floorNo = source.readInt();
			topic.hot = source.readInt();
			// Booleans were written as 1 or 0, and any other int reads back as false.
			topic.isDel = source.readInt() == 1;
			topic.isPraise = source.readInt() == 1;
			topic.isTop = source.readInt() == 1;
			topic.PID = source.readLong();
			topic.praiseCnt = source.readInt();
			long pushdate = source.readLong();
			if (pushdate == -1) {
				topic.PushDate = null;
			}
			else {
				topic.PushDate = new Date(pushdate);
			}
			topic.roomID = source.readLong();
			long rpldate = source.readLong();
			if (rpldate == -1) {
				topic.RplDate = null;
			}
			else {
				topic.RplDate = new Date(rpldate);
			}
			topic.subTopicCnt = source.readInt();
			topic.topComments = source.readString();
			topic.TopicID = source.readLong();
			topic.topPraises = source.readString();
			topic.UID = source.readLong();
			topic.UName = source.readString();
			topic.UPic = source.readString();
			topic.uuid = source.readString();
			return topic;
		}

		@Override
		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (o instanceof Topic) {
			Topic anOther = (Topic) o;
			// Two topics are equal when TopicID and roomID both match, whatever their content or
			// counts.
			return anOther.getTopicID() == getTopicID() && anOther.getRoomID() == getRoomID();
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Folds each long into an int the way Long.hashCode does and combines them with 31. For
		// example, TopicID 5 and roomID 2 give 5 * 31 + 2 = 157, and using the same two fields
		// keeps it consistent with equals.
		int result = (int) (TopicID ^ (TopicID >>> 32));
		result = 31 * result + (int) (roomID ^ (roomID >>> 32));
		return result;
	}

	public String getSendErrorMsg() {
		return sendErrorMsg;
	}

	/**
	 * sendErrorMsg is held only in memory; neither the constructors nor the parcel set it.
	 */
	public void setSendErrorMsg(String sendErrorMsg) {
		this.sendErrorMsg = sendErrorMsg;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
