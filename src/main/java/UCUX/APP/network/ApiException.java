/*
 * A Volley error that carries why a request failed, either as a plain message or as the server's
 * APIResult envelope, whose msg becomes the error message. An optional request tag lets listeners
 * tell requests apart.
 */
package UCUX.APP.network;

import UXBL.DROID.MODEL.PB.APIResult;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ApiException extends VolleyError {
    private static final long serialVersionUID = 1L;
    APIResult apiResult;

    public ApiException(NetworkResponse response) {
        super(response);
    }

    public ApiException(String exceptionMessage) {
        super(exceptionMessage);
    }

    public ApiException(APIResult apiResult,int requestTag) {
        super(apiResult.getMsg());
        this.apiResult=apiResult;
        this.requestTag=requestTag;
    }
    public ApiException(APIResult apiResult) {
        super(apiResult.getMsg());
        this.apiResult=apiResult;
    }

    public APIResult getApiResult() {
        return apiResult;
    }

    public void setApiResult(APIResult apiResult) {
        this.apiResult = apiResult;
    }
    public String getApiMessage(){
        // Returns an empty string when the error was built from a message rather than from an
        // envelope.
        return apiResult==null?"":apiResult.getMsg();
    }

    public int getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Although this is declared below the constructors, the initializer runs before their bodies,
     * so a tag passed to a constructor replaces the default of -1.
     */
    private int requestTag=-1;
    public ApiException(String exceptionMessage,int requestTag) {
        super(exceptionMessage);
        this.requestTag=requestTag;
    }


    public ApiException(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

}
