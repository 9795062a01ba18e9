// Part of the backend stand-in (stands in for the app's web server): an error answer. Thrown by a
// handler, it becomes the envelope {"Ret": ret, "ErrCode": errCode, "Msg": message}.
package backend;

public class ApiError extends RuntimeException {

    final int ret;
    final int errCode;

    /** Ret 1 with the message the app shows. */
    public ApiError(String msg) {
        this(1, 0, msg);
    }

    public ApiError(int ret, int errCode, String msg) {
        super(msg);
        this.ret = ret;
        this.errCode = errCode;
    }
}
