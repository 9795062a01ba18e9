/*
 * A plain holder for these fields with no logic of its own; every reference field is null and UID
 * is 0 until a setter fills it.
 */
package UXBL.DROID.MODEL.OTHER;

import java.util.Date;

/**
 * Answer of the token request: the token the later requests carry, the user, the version
 * check data and the device that last logged in.
 */
public class AccessToken {

    private String Token;
    private long UID;
    /**
     * A nested UpdateVer object, null until it is set.
     */
    private UpdateVer Ver;
    private String LastDevSN;
    private Date LastLoginDate;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public UpdateVer getVer() {
        return Ver;
    }

    public void setVer(UpdateVer Ver) {
        this.Ver = Ver;
    }

    public String getLastDevSN() {
        return LastDevSN;
    }

    public void setLastDevSN(String LastDevSN) {
        this.LastDevSN = LastDevSN;
    }

    public Date getLastLoginDate() {
        return LastLoginDate;
    }

    public void setLastLoginDate(Date LastLoginDate) {
        this.LastLoginDate = LastLoginDate;
    }
}
