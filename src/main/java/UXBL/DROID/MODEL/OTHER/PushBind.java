package UXBL.DROID.MODEL.OTHER;

/**
 * 推送绑定
 */
public class PushBind {

    //用户ID
    private long UID;
    //设备类型
    private int devType;
    //设备SN
    private String devSN;
    //信鸽推送UID
    private String pushUID;
    //信鸽推送CHAN_ID
    private String pushChanID;

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public long getUID() {
        // UID is 0 until set.
        return UID;
    }

    /**
     * 设置用户ID
     *
     * @param UID 用户ID
     */
    public void setUID(long UID) {
        this.UID = UID;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public int getDevType() {
        return devType;
    }

    /**
     * 设置设备类型
     *
     * @param devType 设备类型
     */
    public void setDevType(int devType) {
        // devType defaults to 0 when not set.
        this.devType = devType;
    }

    /**
     * 获取信鸽推送UID
     *
     * @return 信鸽推送UID
     */
    public String getPushUID() {
        return pushUID;
    }

    /**
     * 设置信鸽推送UID
     *
     * @param pushUID 信鸽推送UID
     */
    public void setPushUID(String pushUID) {
        this.pushUID = pushUID;
    }

    /**
     * 获取信鸽推送CHAN_ID
     *
     * @return 信鸽推送CHAN_ID
     */
    public String getPushChanID() {
        return pushChanID;
    }

    /**
     * 设置信鸽推送CHAN_ID
     *
     * @param pushChanID 信鸽推送CHAN_ID
     */
    public void setPushChanID(String pushChanID) {
        // pushChanID is sent alongside pushUID; either may be null when not set, and no check here
        // requires both.
        this.pushChanID = pushChanID;
    }

    /**
     * 获取设备SN
     *
     * @return 设备SN
     */
    public String getDevSN() {
        return devSN;
    }

    /**
     * 设置设备SN
     *
     * @param devSN 设备SN
     */
    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }
}
