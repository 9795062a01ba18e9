/*
 * Carries one push message row between storage and the code that handles it. The nine-argument
 * constructor fills every column at once, and the setters change single fields such as State,
 * ErrCount or ErrMsg as handling goes on. toInfoPushMsg turns the row into an InfoPushMsg by
 * parsing the JSON payload and then copying the envelope fields over the result. The class is
 * Serializable, so any field added later must also be serializable, or Java serialization of a
 * message fails.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.MODEL.PUSH.InfoPushMsg;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A push message: PushCmd in Cmd, its JSON payload in Msg, and the local SendState, error count
 * and source of its handling; stored by BasePushMsgDao keyed by PID.
 */
public class BasePushMsg implements Serializable {

    /**
     * PID is the storage key, so two messages with the same PID are the same row.
     */
    private long PID;
    private long UID;
    private int Cmd;
    private String Title;
    private String Msg;
    private int State;
    private int ErrCount;
    private String ErrMsg;
    private int Source;

    public BasePushMsg() {
    }

    public BasePushMsg(long PID, long UID, int Cmd, String Title, String Msg, int State, int ErrCount, String ErrMsg, int Source) {
        this.PID = PID;
        this.UID = UID;
        this.Cmd = Cmd;
        this.Title = Title;
        this.Msg = Msg;
        this.State = State;
        this.ErrCount = ErrCount;
        this.ErrMsg = ErrMsg;
        this.Source = Source;
    }

    public long getPID() {
        return PID;
    }

    public void setPID(long PID) {
        this.PID = PID;
    }

    public long getUID() {
        return UID;
    }

    public void setUID(long UID) {
        this.UID = UID;
    }

    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int Cmd) {
        this.Cmd = Cmd;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public int getErrCount() {
        return ErrCount;
    }

    public void setErrCount(int ErrCount) {
        this.ErrCount = ErrCount;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public int getSource() {
        return Source;
    }

    public void setSource(int Source) {
        this.Source = Source;
    }

    /** The payload of an info push names GID and InfoID; the envelope is copied over. */
    public InfoPushMsg toInfoPushMsg() {
        // An empty or null Msg skips parsing, and the null check below also covers a parse that
        // yields null. Malformed JSON makes the parser throw, and nothing here catches it.
        InfoPushMsg msg = TextUtils.isEmpty(Msg) ? null : JSON.parseObject(Msg, InfoPushMsg.class);
        if (msg == null) {
            msg = new InfoPushMsg();
        }
        // These setters overwrite any PID, UID, Cmd or Title found in the payload, so the row's
        // envelope always wins over the JSON. State, ErrCount, ErrMsg and Source are not carried
        // over.
        msg.setPID(PID);
        msg.setUID(UID);
        msg.setCmd(Cmd);
        msg.setTitle(Title);
        return msg;
    }
}
