/*
 * Sends a JSON request through Volley and parses the data of a successful reply into one object of
 * the class given at construction. The reply is decoded into an APIStrResult envelope on a worker
 * thread. On delivery, a ret of 0 parses the data string with fastjson and gives the object to the
 * listener. Without a listener it posts the object on the EventBus, or posts only the request tag
 * under EVENT_NULL_TAG when parsing yields null. A ret of 3 raises a token-denied event and an
 * error, and any other ret or exception becomes an ApiException.
 */
package UCUX.APP.network;

import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.PB.APIStrResult;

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

public class APITRequest<T> extends Request<APIStrResult>{

    /**
     * Target type for JSON.parseObject on the data string of a successful reply.
     */
    private Class<T> mClass;
    /**
     * Posted under EVENT_NULL_TAG when there is no listener and the data parses to null.
     */
    private int requestTag = 0;
    private Response.Listener<T> mListener;
    private final String mRequestBody;
    private boolean addTokenToHeader = true;

    /**
     * Every other constructor chains here. A 30 s timeout with a backoff multiplier of 1 gives 30
     * s on the first try and 60 s on a retry.
     */
    public APITRequest( int method, String url, String jsonStr, Class<T> c,int tag,Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass=c;
        requestTag=tag;
        mListener = listener;
        mRequestBody = jsonStr;
        this.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
    }
    /**
     * Form without a listener: results go to the EventBus and this tag marks null results. A null
     * body means GET, otherwise POST.
     */
    public APITRequest(String url, String jsonStr,Class<T> c,int tag, Response.ErrorListener errorListener) {
        this(jsonStr==null?Method.GET :Method.POST,url,jsonStr, c,tag,null,errorListener);
    }
    public APITRequest(String url, String jsonStr,Class<T> c,Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(jsonStr==null?Method.GET :Method.POST,url,jsonStr,c,0,listener,errorListener);
    }
    public APITRequest(int method, String url, String jsonStr,Class<T> c,Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method,url,jsonStr,c,0,listener,errorListener);
    }
    public APITRequest(int method, String url, String jsonStr,Class<T> c,int tag, Response.ErrorListener errorListener) {
        this(method,url,jsonStr,c,tag,null,errorListener);
    }
    public int getRequestTag() {
        return requestTag;
    }
    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }
    @Override
    protected Response<APIStrResult> parseNetworkResponse(NetworkResponse response) {
        Response<APIStrResult> ret;
        try {
            // 解析返回数据
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, APIRequest.PROTOCOL_CHARSET));
            APIStrResult aa=JSON.parseObject(jsonString, APIStrResult.class);
            ret =  Response.success(aa,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            ret =  Response.error(new ParseError(e));
        }
        return ret;
    }
    @Override
    protected void deliverResponse(APIStrResult  response) {
        try {
            // A null envelope throws here and is reported through the catch below.
            if(response.getRet()==0) {
                // For example, data "{"id":1}" with a class that has an id field gives one
                // instance; data that is empty or "null" gives null.
                T t=JSON.parseObject(response.getData(),mClass);
                if (mListener != null)
                    mListener.onResponse(t);
                else {
                    // A null result posts only the tag, so subscribers still learn that this
                    // request finished.
                    if(t!=null)
                        EventBus.getDefault().post(t,APIRequest.EVENT_TAG);
                    else
                        EventBus.getDefault().post(requestTag,APIRequest.EVENT_NULL_TAG);
                }
            }else if(response.getRet()==3){
                EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(response.getMsg())?"凭证失效，请重新登陆。":response.getMsg());
                // The server's message, which may be empty, goes into the exception as well as
                // into the event, which falls back to a fixed token-expired text.
                deliverError(new TokenDenyException(response.getMsg()));
                return;
            }
            else {
                deliverError(new ApiException(response));
                return;
            }
        }
        catch (Exception e){
            // Only the exception's message is kept here, without its class name.
            deliverError(new ApiException(ExceptionUtil.getMessage(e)));
            return;
        }

        // Reached only on success, because every other branch returns. Errors while posting the
        // info message are ignored so a delivered result is not followed by an error.
        try {
            if(!TextUtils.isEmpty(response.getInfoMsg())) {
                EventCenter.OtherEvent.postTostInfoMsgEvent(response.getInfoMsg());
            }
        }catch (Exception exp){}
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
        return APIRequest.PROTOCOL_CONTENT_TYPE;
    }
    @Override
    public byte[] getBody() {
        try {
            // Null for a request built with a null body, so no body is sent.
            return mRequestBody == null ? null : mRequestBody.getBytes(APIRequest.PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, APIRequest.PROTOCOL_CHARSET);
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
        // Rebuilt on each call, so the token is read from AppDataManager at send time.
        Map<String,String> headers=new HashMap<String,String>();
        headers.put("Charset", "UTF-8");
        if(addTokenToHeader)
            headers.put("token", AppDataManager.instance().getToken());
        return  headers;
    }
}
