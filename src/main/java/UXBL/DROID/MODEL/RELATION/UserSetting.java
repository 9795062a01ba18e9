/*
 * Key-value setting record whose value is always kept as text; getBooleanValue reads that text as
 * a flag.
 */
package UXBL.DROID.MODEL.RELATION;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One user setting as key and text value; stored by UserSettingDao.
 */
public class UserSetting {

    private long SettingID;
    private String Key;
    private String Val;

    public UserSetting() {
    }

    public UserSetting(long SettingID, String Key, String Val) {
        this.SettingID = SettingID;
        this.Key = Key;
        this.Val = Val;
    }

    public long getSettingID() {
        return SettingID;
    }

    public void setSettingID(long SettingID) {
        this.SettingID = SettingID;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getVal() {
        return Val;
    }

    public void setVal(String Val) {
        this.Val = Val;
    }

    /**
     * Excluded from JSON so the derived flag is not written as a property. parseBoolean gives true
     * only for "true" in any case; null, "1" or "yes" give false.
     */
    @JSONField(serialize = false)
    public boolean getBooleanValue() {
        return Boolean.parseBoolean(Val);
    }
}
