/*
 * Room holds one circle's data for greenDAO persistence, fastjson mapping and Android Parcel
 * transfer, and supplies the ICircleHomeView values a home list needs. The admin and tag lists are
 * kept as JSON array strings. getRoomAdmins and getRoomTags parse them on demand and keep the
 * result behind weak references, which setAdmins and setTags drop. writeToParcel and CREATOR must
 * write and read the fields in the same order. delete, update and refresh work only after
 * __setDaoSession has attached a session.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.RoomDao;
import UXBL.DROID.INTERFACE.ICircleHomeView;
import UXBL.DROID.R;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import de.greenrobot.dao.DaoException;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import self.lucio.tools.DateFormater;

public class Room implements Parcelable, ICircleHomeView
{

    // KEEP FIELDS - put your custom fields here
    WeakReference<List<RoomAdmin>> roomAdminsRef = null;
    /**
     * The same kind of cache for tags, filled by getRoomTags and dropped by setTags.
     */
    WeakReference<List<RoomTag>> roomTagsRef = null;

    /**
     * Flag for the recommended section. Neither constructor sets it, but it does travel through
     * the parcel.
     */
    private boolean isRecommand = false;

    @Override
    public boolean equals(Object o)
    {
        // Equality rests on RoomID alone, so two rooms with the same ID but different contents are
        // equal; hashCode is derived from RoomID to match.
        return o instanceof Room && this.getRoomID() == ((Room) o).getRoomID();
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit ID into an int by XOR of its high and low halves. For example, ID
        // 0x100000001 gives 0x100000000, which casts to 0.
        long id = getRoomID();
        // Equal IDs always give equal hashes, as equals requires.
        return (int) (id ^ (id >>> 32));
    }

	@Override
	@JSONField(serialize = false)
	public int describeContents() {
		// Returns 0, meaning no special objects such as file descriptors are written.
		return 0;
	}

	public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {

		@Override
		public Room createFromParcel(Parcel source) {
			Room room = new Room();
			// Reads must follow the exact order of writeToParcel; one field read out of step
			// shifts every later value.
			room.admins = source.readString();
			long dateLong = source.readLong();
			// -1 is the marker writeToParcel uses for a null date.
			if (dateLong == -1) {
				room.date = null;
			} else {
				room.date = new Date(dateLong);
			}
			room.desc = source.readString();
			room.followPolicy = source.readInt();
			room.GID = source.readLong();
			room.invCode = source.readString();
			// Booleans travel as ints: 1 reads as true and any other value as false.
			room.isFollowed = source.readInt() == 1;
			room.isRecommand = source.readInt() == 1;
			room.name = source.readString();
			room.no = source.readString();
			room.pic = source.readString();
			room.privacy = source.readInt();
			room.remark = source.readString();
			room.RoomID = source.readLong();
			room.status = source.readInt();
			room.tags = source.readString();
			room.topicCnt = source.readInt();
			room.userCnt = source.readInt();
			// NewTopicDesc, NewTopicData and the cached lists are not parceled. They are null in
			// the rebuilt room, and the caches refill from admins and tags on first read.
			return room;
		}

		@Override
		public Room[] newArray(int size) {
			return new Room[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(admins);
        // A null date is written as -1 so the reader can restore it as null.
        if (date == null) {
            dest.writeLong(-1);
        } else {
            dest.writeLong(date.getTime());
        }
        dest.writeString(desc);
        dest.writeInt(followPolicy);
        dest.writeLong(GID);
        dest.writeString(invCode);
        dest.writeInt(isFollowed ? 1 : 0);
        dest.writeInt(isRecommand ? 1 : 0);
        dest.writeString(name);
        dest.writeString(no);
        dest.writeString(pic);
        dest.writeInt(privacy);
        dest.writeString(remark);
        dest.writeLong(RoomID);
        dest.writeInt(status);
        dest.writeString(tags);
        dest.writeInt(topicCnt);
        dest.writeInt(userCnt);
	}
    // KEEP FIELDS END

    public Room()
    {
    }

    // KEEP METHODS - put your custom methods here


    @JSONField(serialize = false)
    public boolean[] isAdmin(long UID)
    {
        // result[0] tells whether UID is an admin and result[1] whether that admin is the creator.
        // Both stay false when there are no admins or no match.
        boolean result[] = new boolean[2];
        List<RoomAdmin> roomAdmins = getRoomAdmins();
        // Also covers unparsable admins JSON, since getRoomAdmins yields null in that case.
        if (roomAdmins == null || roomAdmins.size() == 0)
        {
            return result;
        }

        // Stops at the first admin with a matching UID, so a later duplicate entry is never looked
        // at.
        for (RoomAdmin r : roomAdmins)
        {
            if (r.getUID() == UID)
            {
                result[0] = true;
                result[1] = r.isCreator();
                break;
            }
        }

        return result;
    }

    public List<RoomAdmin> getRoomAdmins()
    {
        List<RoomAdmin> result = null;
        // An empty or null admins string yields null, not an empty list.
        if (TextUtils.isEmpty(admins))
        {
            return result;
        }
        try
        {
            // The cache is cleared by setAdmins, so a changed admins string is parsed again.
            if (roomAdminsRef == null || (result = roomAdminsRef.get()) == null)
            {
                // Reached when the cache was never filled, was dropped by setAdmins, or has been
                // collected.
                result = JSON.parseArray(admins, RoomAdmin.class);
                // While the list stays reachable, later calls return this same instance, so
                // changes one caller makes to it are seen by the others.
                roomAdminsRef = new WeakReference<List<RoomAdmin>>(result);
            }
        }
        catch (Exception e)
        {
            // unparsable admins JSON yields null
        }

        return result;
    }
    
    /**
     * Takes the JSON key "tags" so the serialized room carries the parsed tag objects instead of
     * the raw string, which getTags excludes.
     */
    @JSONField(serialize = true, name = "tags")
    public List<Tag> getTagsList()
    {
    	// Parses on every call without the weak cache, and a parse exception is not caught here.
    	return TextUtils.isEmpty(tags) ? null : JSON.parseArray(tags,Tag.class);
    }

    @JSONField(serialize = false)
    public List<RoomTag> getRoomTags()
    {
        List<RoomTag> result = null;
        // An empty or null tags string yields null.
        if (TextUtils.isEmpty(tags))
        {
            return result;
        }

        try
        {
            // Follows the same cache pattern as getRoomAdmins: it parses only when there is no
            // live cached list.
            if (roomTagsRef == null || (result = roomTagsRef.get()) == null)
            {
                result = JSON.parseArray(tags, RoomTag.class);
                roomTagsRef = new WeakReference<List<RoomTag>>(result);
            }
        }
        catch (Exception e)
        {
            // unparsable tags JSON yields null
        }

        return result;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isRecommand()
    {
        // The annotation excludes this flag from JSON output.
        return isRecommand;
    }

    public void setRecommand(boolean isRecommand)
    {
        this.isRecommand = isRecommand;
    }

    @Override
    @JSONField(serialize = false)
    public int getDefaultPic()
    {
        // Drawable shown in place of the room picture.
        return R.drawable.placeholder_room;
    }

    @Override
    @JSONField(serialize = false)
    public String getDetail()
    {
        // Shows the newest topic's text when it is present, otherwise the room description.
        return TextUtils.isEmpty(NewTopicDesc) ? desc : NewTopicDesc;
    }

    @Override
    @JSONField(serialize = false)
    public int getHeadId()
    {
        // Section id for the list: 1 for recommended rooms, 0 for all others.
        return isRecommand() ? 1 : 0;
    }

    @Override
    @JSONField(serialize = false)
    public String getHeadTitle()
    {
        // Titles for the same two sections that getHeadId distinguishes.
        return isRecommand() ? "推荐圈子" : "我的圈子";
    }

    @Override
    @JSONField(serialize = false)
    public String getDateString()
    {
        // With no latest-topic date this returns an empty string instead of a formatted one.
        return NewTopicData == null ? "" : DateFormater.toFriendlyString(NewTopicData);
    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryId()
    {
        // The room ID serves as the list item key, matching equals.
        return RoomID;
    }

    // KEEP METHODS END

    private long RoomID;
    private long GID;
    private String name;
    private String desc;
    private String pic;
    private String remark;
    private String no;
    private int privacy;
    private int followPolicy;
    private String invCode;
    /**
     * tags and admins hold JSON arrays, which getRoomTags, getTagsList and getRoomAdmins parse.
     */
    private String tags;
    /**
     * date is carried through the parcel; NewTopicData is not.
     */
    private java.util.Date date;
    private String admins;
    private int status;
    private boolean isFollowed;
    private int topicCnt;
    private int userCnt;

    private String NewTopicDesc;
    private java.util.Date NewTopicData;

    /**
     * Sets only the ID. Because equals is keyed on RoomID, this is enough for a lookup key.
     */
    public Room(long RoomID)
    {
        this.RoomID = RoomID;
    }

    /**
     * Sets every persisted field; isRecommand stays false and both caches stay empty.
     */
    public Room(long RoomID, long GID, String name, String desc, String pic, String remark, String no, int privacy, int followPolicy, String invCode, String tags,
            java.util.Date date, String admins, int status, boolean isFollowed, int topicCnt, int userCnt, String NewTopicDesc, java.util.Date NewTopicData)
    {
        this.RoomID = RoomID;
        this.GID = GID;
        this.name = name;
        this.desc = desc;
        this.pic = pic;
        this.remark = remark;
        this.no = no;
        this.privacy = privacy;
        this.followPolicy = followPolicy;
        this.invCode = invCode;
        this.tags = tags;
        this.date = date;
        this.admins = admins;
        this.status = status;
        this.isFollowed = isFollowed;
        this.topicCnt = topicCnt;
        this.userCnt = userCnt;
        this.NewTopicDesc = NewTopicDesc;
        this.NewTopicData = NewTopicData;
    }

    public long getRoomID()
    {
        return RoomID;
    }

    /**
     * Changing the ID changes equals and hashCode, so a room already held in a hash set or map
     * would no longer be found there.
     */
    public void setRoomID(long ID)
    {
        this.RoomID = ID;
    }

    public long getGID()
    {
        return GID;
    }

    public void setGID(long GID)
    {
        this.GID = GID;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    @Override
    public String getPic()
    {
        return pic;
    }

    public void setPic(String pic)
    {
        this.pic = pic;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getNo()
    {
        return no;
    }

    public void setNo(String no)
    {
        this.no = no;
    }

    @Override
    public int getPrivacy()
    {
        return privacy;
    }

    public void setPrivacy(int privacy)
    {
        this.privacy = privacy;
    }

    public int getFollowPolicy()
    {
        return followPolicy;
    }

    public void setFollowPolicy(int followPolicy)
    {
        this.followPolicy = followPolicy;
    }

    public String getInvCode()
    {
        return invCode;
    }

    public void setInvCode(String invCode)
    {
        this.invCode = invCode;
    }

    @JSONField(serialize = false)
    public String getTags()
    {
        return tags;
    }

    public void setTags(String tags)
    {
        this.tags = tags;
        // Drops the parsed tag cache so that getRoomTags reflects the new string.
        this.roomTagsRef = null;
    }

    public java.util.Date getDate()
    {
        return date;
    }

    public void setDate(java.util.Date date)
    {
        this.date = date;
    }

    public String getAdmins()
    {
        return admins;
    }

    public void setAdmins(String admins)
    {
        this.admins = admins;
        this.roomAdminsRef = null;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public boolean getIsFollowed()
    {
        return isFollowed;
    }

    public void setIsFollowed(boolean isFollowed)
    {
        this.isFollowed = isFollowed;
    }

    public int getTopicCnt()
    {
        return topicCnt;
    }

    public void setTopicCnt(int topicCnt)
    {
        this.topicCnt = topicCnt;
    }

    public int getUserCnt()
    {
        return userCnt;
    }

    public void setUserCnt(int userCnt)
    {
        this.userCnt = userCnt;
    }

    public String getNewTopicDesc()
    {
        return NewTopicDesc;
    }

    public void setNewTopicDesc(String newTopicDesc)
    {
        NewTopicDesc = newTopicDesc;
    }

    public java.util.Date getNewTopicData()
    {
        return NewTopicData;
    }

    public void setNewTopicData(java.util.Date newTopicData)
    {
        NewTopicData = newTopicData;
    }

    /**
     * Transient, so it is left out of Java serialization. Only __setDaoSession sets it.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RoomDao myDao;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession)
    {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getRoomDao() : null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete()
    {
        if (myDao == null)
        {
            // Throws a DaoException when the room was never attached or has been detached.
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update()
    {
        if (myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh()
    {
        if (myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
