/*
 * Sends a JSON request through Volley and hands the raw APIResult envelope to the caller without
 * parsing its data further. It also holds the protocol constants and event tags that the typed
 * request classes reuse. The reply body is decoded on a worker thread, and delivery then routes by
 * ret: 0 goes to the listener or to the EventBus under EVENT_TAG, 3 raises a token-denied event
 * and an error, and any other code becomes an ApiException. Each request sends a charset header
 * and, unless switched off, the current token.
 */
package UCUX.APP.network;

import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.PB.APIResult;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class APIRequest  extends Request<APIResult> {

    public static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Evaluates to "application/json; charset=utf-8".
     */
    public static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * In milliseconds, so 30 000 is 30 s.
     */
    public static final int DEFAULT_TIME_OUT=30*1000;
    /**
     * EventBus tags. The typed request classes post only a request tag under EVENT_NULL_TAG when a
     * reply has no usable data.
     */
    public static final String EVENT_TAG="volley_response";
    public static final String EVENT_NULL_TAG="volley_response_null";
    private Response.Listener<APIResult> mListener;
    private final String mRequestBody;
    private boolean addTokenToHeader = true;

    /**
     * Form without a listener, so successful envelopes go to the EventBus.
     */
    public APIRequest(int method, String url, String jsonStr,
                      Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mRequestBody = jsonStr;
        mListener=null;
        // A backoff multiplier of 1 doubles the timeout on each retry (30 s, then 60 s), with
        // Volley's default retry count.
        this.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
    }
    public APIRequest(int method, String url, String jsonStr,
                        Response.Listener<APIResult> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mRequestBody = jsonStr;
        mListener=listener;
        this.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
    }
    /**
     * The method follows the body: null gives GET, anything else gives POST.
     */
    public APIRequest(String url, String jsonStr,Response.ErrorListener errorListener) {
        this(jsonStr==null?Method.GET :Method.POST,url,jsonStr,null,errorListener);
    }
    public APIRequest(String url, String jsonStr,Response.Listener<APIResult> listener, Response.ErrorListener errorListener) {
        this(jsonStr==null?Method.GET :Method.POST,url,jsonStr,listener,errorListener);
    }
    @Override
    protected Response<APIResult> parseNetworkResponse(NetworkResponse response) {

           Response<APIResult> ret;
             try {
                // 解析返回数据
                String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                APIResult aa=JSON.parseObject(jsonString, APIResult.class);
                ret =  Response.success(aa,
                            HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                ret =  Response.error(new ParseError(e));
            }
        return ret;
    }

    @Override
    protected void deliverResponse(APIResult response) {
        try {
            // A null envelope is passed straight to the listener. With no listener this call
            // throws, and the catch below turns that into an ApiException.
            if (response == null )
                mListener.onResponse(response);
            else if (response.getRet() == 0) {
                if (mListener == null)
                    EventBus.getDefault().post(response,EVENT_TAG);
                else
                    mListener.onResponse(response);


                // The info message is posted only on success, and its failures are ignored so they
                // cannot raise an error after the listener has already run.
                try {
                    if(!TextUtils.isEmpty(response.getInfoMsg())) {
                        EventCenter.OtherEvent.postTostInfoMsgEvent(response.getInfoMsg());
                    }
                }catch (Exception exp){}
            }
            else if(response.getRet()==3){
                EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(response.getMsg())?"凭证失效，请重新登陆。":response.getMsg());
                deliverError(new TokenDenyException());
            }
            else
                deliverError(new ApiException(response));

        }
        catch (Exception e){
            deliverError(new ApiException(String.format("处理异常(%s)：%s",e.getClass().getName(), ExceptionUtil.getMessage(e))));
        }
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }
    @Override
    public byte[] getBody() {
        // Null when built with a null body (the GET case), so nothing is sent.
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }

    public boolean isAddTokenToHeader() {
        return addTokenToHeader;
    }

    public void setAddTokenToHeader(boolean addTokenToHeader) {
        this.addTokenToHeader = addTokenToHeader;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Rebuilt on each call, so the token is the one AppDataManager holds at send time.
        Map<String,String> headers=new HashMap<String,String>();
        headers.put("Charset", "UTF-8");
        if(addTokenToHeader)
        headers.put("token", AppDataManager.instance().getToken());
        return  headers;
    }
}
