/*
 * Base of the reply envelopes; the subclasses add a Data field. Fields are set by the JSON parser
 * through the setters, so property names must match the reply keys. ErrCode is stored next to Ret,
 * and no meaning is assigned to it here.
 */
package UXBL.DROID.MODEL.PB;

/**
 * Server reply envelope: Ret 0 is success, 3 a refused token, any other value an error described
 * by Msg. InfoMsg is an optional notice shown on success.
 */
public class APIResult {

    private int Ret;
    private String Msg;
    private String InfoMsg;
    private int ErrCode;

    public int getRet() {
        return Ret;
    }

    public void setRet(int Ret) {
        this.Ret = Ret;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getInfoMsg() {
        return InfoMsg;
    }

    public void setInfoMsg(String InfoMsg) {
        this.InfoMsg = InfoMsg;
    }

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int ErrCode) {
        this.ErrCode = ErrCode;
    }
}
