/*
 * Holds one user's message-notification preferences plus location-sharing and stranger-message
 * flags. Defaults enable everything, with a receive window of 08:00 to 22:00. The object crosses
 * Android component boundaries as a Parcel: writeToParcel flattens the fields and CREATOR rebuilds
 * a new instance from them, so both sides must walk the same field sequence. clone gives a
 * separate copy that callers can edit without touching the original.
 */
package UXBL.DROID.MODEL.RELATION;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMsgSetting implements Parcelable, Cloneable {
    /**
     * Every switch starts true, so a freshly built instance allows notifications, sound, vibration
     * and all-day delivery.
     */
    private boolean IsAllowNotifi = true;
    private boolean IsAllowVoice = true;
    private boolean IsAllowVibra = true;
    private boolean IsAllDay = true;
    /**
     * Window bounds are kept as plain "HH:mm" text; nothing in this class parses or checks them,
     * so any string, including null, is stored as given.
     */
    private String rvMsgTimeFrom = "08:00";
    private String rvMsgTimeTo = "22:00";

    private boolean shareLocation = true;
    private boolean rvStrangerMsg = true;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes a single byte, 1 for true and 0 for false; a new field must be
        // added here and in createFromParcel at the same position, or every later read shifts.
        dest.writeByte((byte) (IsAllowNotifi ? 1 : 0));
        dest.writeByte((byte) (IsAllowVoice ? 1 : 0));
        dest.writeByte((byte) (IsAllowVibra ? 1 : 0));
        dest.writeByte((byte) (IsAllDay ? 1 : 0));
        dest.writeString(rvMsgTimeFrom);
        dest.writeString(rvMsgTimeTo);
        dest.writeByte((byte) (shareLocation ? 1 : 0));
        dest.writeByte((byte) (rvStrangerMsg ? 1 : 0));
    }

    public static final Parcelable.Creator<UserMsgSetting> CREATOR = new Parcelable.Creator<UserMsgSetting>() {

        @Override
        public UserMsgSetting createFromParcel(Parcel source) {
            // Fields are read back in the same order writeToParcel wrote them.
            UserMsgSetting userMsgSetting = new UserMsgSetting();
            userMsgSetting.IsAllowNotifi = source.readByte() != 0;
            userMsgSetting.IsAllowVoice = source.readByte() != 0;
            userMsgSetting.IsAllowVibra = source.readByte() != 0;
            userMsgSetting.IsAllDay = source.readByte() != 0;
            userMsgSetting.rvMsgTimeFrom = source.readString();
            userMsgSetting.rvMsgTimeTo = source.readString();
            userMsgSetting.shareLocation = source.readByte() != 0;
            // Read last because it is written last, after shareLocation.
            userMsgSetting.rvStrangerMsg = source.readByte() != 0;
            return userMsgSetting;
        }

        @Override
        public UserMsgSetting[] newArray(int size) {
            return new UserMsgSetting[size];
        }
    };

    public boolean isIsAllowNotifi() {
        return IsAllowNotifi;
    }

    public void setIsAllowNotifi(boolean isAllowNotifi) {
        IsAllowNotifi = isAllowNotifi;
    }

    public boolean isIsAllowVoice() {
        return IsAllowVoice;
    }

    public void setIsAllowVoice(boolean isAllowVoice) {
        IsAllowVoice = isAllowVoice;
    }

    public boolean isIsAllowVibra() {
        return IsAllowVibra;
    }

    public void setIsAllowVibra(boolean isAllowVibra) {
        IsAllowVibra = isAllowVibra;
    }

    public boolean isIsAllDay() {
        return IsAllDay;
    }

    public void setIsAllDay(boolean isAllDay) {
        IsAllDay = isAllDay;
    }

    public String getRvMsgTimeFrom() {
        return rvMsgTimeFrom;
    }

    public void setRvMsgTimeFrom(String rvMsgTimeFrom) {
        this.rvMsgTimeFrom = rvMsgTimeFrom;
    }

    public String getRvMsgTimeTo() {
        return rvMsgTimeTo;
    }

    public void setRvMsgTimeTo(String rvMsgTimeTo) {
        this.rvMsgTimeTo = rvMsgTimeTo;
    }

    public boolean isShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public boolean isRvStrangerMsg() {
        return rvStrangerMsg;
    }

    public void setRvStrangerMsg(boolean rvStrangerMsg) {
        this.rvStrangerMsg = rvStrangerMsg;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone copies each field; the booleans are values and the two strings are
            // immutable, so the copy shares nothing mutable. If cloning throws, the exception is
            // dropped and null is returned, and callers must cast the result.
            o = super.clone();
        } catch (Exception e) {
        }
        return o;
    }
}
