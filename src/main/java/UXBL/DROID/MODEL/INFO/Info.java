/*
 * Holds one information entry that greenDAO stores through InfoDao, that fastjson converts to and
 * from JSON, and that Android passes between components as a Parcelable. After __setDaoSession
 * attaches a session, delete, update and refresh forward to the DAO; without a session they throw
 * DaoException. getInfoContent parses the raw content string cont into an InfoContent on first use
 * and keeps it, substituting a placeholder when parsing fails. writeToParcel and CREATOR must
 * write and read the same fields in the same order, including uuid and subjectName, which the full
 * constructor does not take.
 */
package UXBL.DROID.MODEL.INFO;

import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.InfoDao;
import UXBL.DROID.INTERFACE.IPrimaryIDComparator;
import UXBL.DROID.MODEL.RELATION.GroupPermission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//基本信息
public class Info implements Parcelable, IPrimaryIDComparator {

    /**
     * Primary key; getPrimaryId returns it for the comparator.
     */
    private long infoID;
    private long GID;
    private int infoTypeID;
    private long UID;
    private String author;
    private Date date;
    private String desc;
    private boolean allowComm;
    private boolean timer;
    private boolean timerSend;
    private String timerDate;
    private boolean sign;
    private int signCnt;
    private int commCnt;
    private int praiseCnt;
    private int rvSum;
    private int rvCnt;
    private int contType;
    /**
     * JSON text that getInfoContent parses. Changing it later does not clear an InfoContent that
     * is already cached.
     */
    private String cont;
    private String pic;
    private String infoTypeName;
    private boolean isPraise;
    private boolean isFav;
    private boolean isSign;
    private boolean SendSms;
    /**
     * Raw string form. fastjson serialization skips getRvs, and the rvs key carries
     * groupPermissionModels instead.
     */
    private String rvs;

    /**
     * Transient, so Java serialization skips the session and the DAO; a restored instance must be
     * attached again.
     */
    private transient DaoSession daoSession;

    // Used to resolve relations
    private transient InfoDao myDao;

    /**
     * Goes into the Parcel only when non-empty. Otherwise a -1 marker is written, and the reader
     * restores null.
     */
    private List<GroupPermission> groupPermissionModels;
    /**
     * Cache for getInfoContent, filled on its first call or by setInfoContent.
     */
    private InfoContent infoContent;
    /**
     * Neither this field nor infoContent is written to the Parcel, so a copy built by CREATOR
     * starts with both null.
     */
    private String sendErrorMsg;


    public Info() {
    }

    public Info(long infoId) {
        this.infoID = infoId;
    }

    /**
     * Sets every stored column; uuid, subjectName, groupPermissionModels, infoContent and
     * sendErrorMsg keep their defaults.
     */
    public Info(long infoID, long GID, int infoTypeID, long UID, String author, Date date, String desc, boolean allowComm, boolean timer, boolean timerSend, String timerDate, boolean sign, int signCnt, int commCnt, int praiseCnt, int rvSum, int rvCnt, int contType, String cont, String pic, String infoTypeName, boolean isPraise, boolean isFav, boolean isSign, boolean SendSms, String rvs) {
        this.infoID = infoID;
        this.GID = GID;
        this.infoTypeID = infoTypeID;
        this.UID = UID;
        this.author = author;
        this.date = date;
        this.desc = desc;
        this.allowComm = allowComm;
        this.timer = timer;
        this.timerSend = timerSend;
        this.timerDate = timerDate;
        this.sign = sign;
        this.signCnt = signCnt;
        this.commCnt = commCnt;
        this.praiseCnt = praiseCnt;
        this.rvSum = rvSum;
        this.rvCnt = rvCnt;
        this.contType = contType;
        this.cont = cont;
        this.pic = pic;
        this.infoTypeName = infoTypeName;
        this.isPraise = isPraise;
        this.isFav = isFav;
        this.isSign = isSign;
        this.SendSms = SendSms;
        this.rvs = rvs;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, which detaches the entity so that delete, update and
        // refresh throw.
        myDao = daoSession != null ? daoSession.getInfoDao() : null;
    }

    public long getInfoID() {
        return infoID;
    }

    public void setInfoID(long infoID) {
        this.infoID = infoID;
    }

    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public int getInfoTypeID() {
        return infoTypeID;
    }

    public void setInfoTypeID(int infoTypeID) {
        this.infoTypeID = infoTypeID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean getAllowComm() {
        return allowComm;
    }

    public void setAllowComm(boolean allowComm) {
        this.allowComm = allowComm;
    }

    public boolean getTimer() {
        return timer;
    }

    public void setTimer(boolean timer) {
        this.timer = timer;
    }

    public boolean getTimerSend() {
        return timerSend;
    }

    public void setTimerSend(boolean timerSend) {
        this.timerSend = timerSend;
    }

    public String getTimerDate() {
        return timerDate;
    }

    public void setTimerDate(String timerDate) {
        this.timerDate = timerDate;
    }

    public boolean getSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public int getSignCnt() {
        return signCnt;
    }

    public void setSignCnt(int signCnt) {
        this.signCnt = signCnt;
    }

    public int getCommCnt() {
        return commCnt;
    }

    public void setCommCnt(int commCnt) {
        this.commCnt = commCnt;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public int getRvSum() {
        return rvSum;
    }

    public void setRvSum(int rvSum) {
        this.rvSum = rvSum;
    }

    public int getRvCnt() {
        return rvCnt;
    }

    public void setRvCnt(int rvCnt) {
        this.rvCnt = rvCnt;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getInfoTypeName() {
        return infoTypeName;
    }

    public void setInfoTypeName(String infoTypeName) {
        this.infoTypeName = infoTypeName;
    }

    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean getIsSign() {
        return isSign;
    }

    public void setIsSign(boolean isSign) {
        this.isSign = isSign;
    }

    public boolean getSendSms() {
        return SendSms;
    }

    public void setSendSms(boolean SendSms) {
        this.SendSms = SendSms;
    }

    public void setRvs(String rvs) {
        this.rvs = rvs;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        // Same attachment guard as in update and refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Kept out of fastjson output, so no primaryId key is added.
     */
    @Override
    @JSONField(serialize = false)
    public long getPrimaryId() {
        return infoID;
    }

    /**
     * Excluded from fastjson output; in serialized JSON the rvs key belongs to
     * getGroupPermissionModels.
     */
    @JSONField(serialize = false)
    public String getRvs() {
        return rvs;
    }

    //传阅
    @JSONField(name = "rvs")
    public List<GroupPermission> getGroupPermissionModels() {
        return groupPermissionModels;
    }

    public void setGroupPermissionModels(List<GroupPermission> groupPermissionModels) {
        this.groupPermissionModels = groupPermissionModels;
    }

    /**
     * Excluded from fastjson output, so serializing an Info neither triggers parsing nor emits the
     * derived object.
     */
    @JSONField(serialize = false)
    public InfoContent getInfoContent() {
        // Parses only while nothing is cached and cont has text. With an empty cont and nothing
        // cached, the method returns null.
        if (infoContent == null && !TextUtils.isEmpty(cont)) {
            try {
                // Whatever object results is cached, so later calls return it without parsing
                // again.
                infoContent = JSON.parseObject(cont, InfoContent.class);
                // When parseObject yields null, a placeholder is used instead. Its desc holds a
                // failure message followed by the raw cont, so callers still get a non-null
                // object.
                if (infoContent == null) {
                    infoContent = new InfoContent();
                    infoContent.setDesc("获取信息内容失败:" + cont);
                }
            } catch (Exception e) {
                // Malformed JSON ends here with the same placeholder. The placeholder is cached as
                // well, so this instance never retries the parse.
                infoContent = new InfoContent();
                infoContent.setDesc("获取信息内容失败:" + cont);
            }
        }
        return infoContent;
    }

    public void setInfoContent(InfoContent infoContent) {
        this.infoContent = infoContent;
    }

    public String getSendErrorMsg() {
        return sendErrorMsg;
    }

    public void setSendErrorMsg(String sendErrorMsg) {
        this.sendErrorMsg = sendErrorMsg;
    }

    @JSONField(serialize = false)
    @Override
    public int describeContents() {
        // 0 declares that the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Not among the greenDAO constructor's arguments, but writeToParcel and CREATOR still carry
     * it.
     */
    private String uuid;
    private String subjectName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match CREATOR.createFromParcel exactly, because a Parcel has no keys
        // and one mismatch shifts every later read. Booleans are written as ints, 1 for true and 0
        // for false.
        dest.writeInt(this.allowComm ? 1 : 0);
        dest.writeString(this.author);
        dest.writeInt(this.commCnt);
        dest.writeString(this.cont);
        dest.writeInt(this.contType);
        // A null date is written as 0, and the reader turns 0 back into null.
        if (this.date == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(date.getTime());
        }
        dest.writeString(this.desc);
        dest.writeLong(this.GID);
        // Writes a marker int: -1 for a null or empty list, or 0 followed by the list. An empty
        // list therefore comes back as null.
        if (this.groupPermissionModels == null || this.groupPermissionModels.size() == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(0);
            dest.writeList(this.groupPermissionModels);
        }
        dest.writeLong(this.infoID);
        dest.writeInt(this.infoTypeID);
        dest.writeString(this.infoTypeName);
        dest.writeInt(this.isFav ? 1 : 0);
        dest.writeInt(this.isPraise ? 1 : 0);
        dest.writeInt(this.isSign ? 1 : 0);
        dest.writeString(this.pic);
        dest.writeInt(this.praiseCnt);
        dest.writeInt(this.rvCnt);
        dest.writeString(this.rvs);
        dest.writeInt(this.rvSum);
        dest.writeInt(this.SendSms ? 1 : 0);
        dest.writeInt(this.sign ? 1 : 0);
        dest.writeInt(this.signCnt);
        dest.writeString(this.subjectName);
        dest.writeInt(this.timer ? 1 : 0);
        // A null timerDate is written as an empty string, so it is read back as an empty string,
        // not null.
        dest.writeString(this.timerDate == null ? "" : this.timerDate);
        dest.writeInt(this.timerSend ? 1 : 0);
        dest.writeLong(this.UID);
        dest.writeString(this.uuid);
    }

    /**
     * Rebuilds an Info by reading the values in the order writeToParcel wrote them. myDao stays
     * null, so the copy must be attached before delete, update or refresh.
     */
    public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
        public Info createFromParcel(Parcel source) {
            Info info = new Info();
            // Any int other than 1 reads as false.
            info.allowComm = (source.readInt() == 1) ? true : false;
            info.author = source.readString();
            info.commCnt = source.readInt();
            info.cont = source.readString();
            info.contType = source.readInt();
            long time = source.readLong();
            if (time == 0) {
                info.date = null;
            } else {
                info.date = new Date(time);
            }
            info.desc = source.readString();
            info.GID = source.readLong();
            // Any value other than -1 means a list follows. GroupPermission's class loader is
            // passed so readList can recreate the elements.
            int result = source.readInt();
            if (result != -1) {
                info.groupPermissionModels = new ArrayList<GroupPermission>();
                source.readList(info.groupPermissionModels, GroupPermission.class.getClassLoader());
            } else {
                info.groupPermissionModels = null;
            }
            info.infoID = source.readLong();
            info.infoTypeID = source.readInt();
            info.infoTypeName = source.readString();
            info.isFav = source.readInt() == 1 ? true : false;
            info.isPraise = source.readInt() == 1 ? true : false;
            info.isSign = source.readInt() == 1 ? true : false;
            info.pic = source.readString();
            info.praiseCnt = source.readInt();
            info.rvCnt = source.readInt();
            info.rvs = source.readString();
            info.rvSum = source.readInt();
            info.SendSms = source.readInt() == 1 ? true : false;
            info.sign = source.readInt() == 1 ? true : false;
            info.signCnt = source.readInt();
            info.subjectName = source.readString();
            info.timer = source.readInt() == 1 ? true : false;
            info.timerDate = source.readString();
            info.timerSend = source.readInt() == 1 ? true : false;
            info.UID = source.readLong();
            info.uuid = source.readString();
            return info;
        }

        @Override
        public Info[] newArray(int size) {
            // Every element of the new array starts out null.
            return new Info[size];
        }
    };
}
