/*
 * Public fields Cmd, UID, Msg and PID hold one push message.
 */
package UXBL.DROID.MODEL.OTHER;

/**
 * 信鸽推送消息
 */
public class XGPushMsg {
    public String Cmd;
    public long UID;
    public String Msg;
    public long PID;
}
