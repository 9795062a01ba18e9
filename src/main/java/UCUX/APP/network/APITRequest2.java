/*
 * Sends a JSON request through Volley and parses the data of a successful reply through a fastjson
 * TypeReference, so generic results such as a list of a given element type can be built. On a
 * worker thread the reply is decoded into an APIStrResult envelope. On delivery, a ret of 0 parses
 * the data string with the TypeReference, casts it to T and hands it to the listener or, without
 * one, to the EventBus, with only the request tag posted under EVENT_NULL_TAG when parsing yields
 * null. A ret of 3 raises a token-denied event and an error. Any other ret, or any exception,
 * becomes an ApiException.
 */
package UCUX.APP.network;

import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.PB.APIStrResult;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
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

public class APITRequest2<T> extends Request<APIStrResult>{

    /**
     * Holds the full generic type, for example new TypeReference<List<Foo>>(){}. The compiler does
     * not tie it to T, so the caller must make the two agree.
     */
    private TypeReference<?> typedRef;
    /**
     * Posted under EVENT_NULL_TAG when there is no listener and the data parses to null.
     */
    private int requestTag = 0;
    private Response.Listener<T> mListener;
    private final String mRequestBody;
    private boolean addTokenToHeader = true;

    /**
     * Every other constructor chains here. A 30 s timeout with a backoff multiplier of 1 means 30
     * s on the first try and 60 s on a retry.
     */
    public APITRequest2(int method, String url, String jsonStr, TypeReference<?> typedRef, int tag, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.typedRef=typedRef;
        requestTag=tag;
        mListener = listener;
        mRequestBody = jsonStr;
        this.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
    }
    /**
     * Form without a listener: results go to the EventBus. A null body selects GET, any other body
     * POST.
     */
    public APITRequest2(String url, String jsonStr,TypeReference<?> typedRef,int tag, Response.ErrorListener errorListener) {
        this(jsonStr==null?Method.GET :Method.POST,url,jsonStr,typedRef,tag,null,errorListener);
    }
    /**
     * Listener form; the tag is 0.
     */
    public APITRequest2(String url, String jsonStr,TypeReference<?> typedRef,Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(jsonStr==null?Method.GET :Method.POST,url,jsonStr,typedRef,0,listener,errorListener);
    }
    public APITRequest2(int method, String url, String jsonStr,TypeReference<?> typedRef,Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method,url,jsonStr,typedRef,0,listener,errorListener);
    }
    public APITRequest2(int method, String url, String jsonStr,TypeReference<?> typedRef,int tag, Response.ErrorListener errorListener) {
        this(method,url,jsonStr,typedRef,tag,null,errorListener);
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
    @SuppressWarnings("unchecked")
    protected void deliverResponse(APIStrResult  response) {
        try {
            // A null envelope throws here and is reported through the catch below.
            if(response.getRet()==0) {
                // With a TypeReference<List<Foo>>, data "[{...}]" gives a one-element list; data
                // that is empty or "null" gives null.
                T t=(T)JSON.parseObject(response.getData(),typedRef);
                if (mListener != null)
                    mListener.onResponse(t);
                else {
                    // A null result posts only the tag, so subscribers still see that this request
                    // finished.
                    if(t!=null)
                        EventBus.getDefault().post(t,APIRequest.EVENT_TAG);
                    else
                        EventBus.getDefault().post(requestTag,APIRequest.EVENT_NULL_TAG);
                }
            }else if(response.getRet()==3){
                // A fixed token-expired text is used when the server sent no message, then the
                // request fails so the error listener runs.
                EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(response.getMsg())?"凭证失效，请重新登陆。":response.getMsg());
                deliverError(new TokenDenyException());
                return;
            }
            else {
                deliverError(new ApiException(response));
                return;
            }
        }
        catch (Exception e){
            // Any exception, including one thrown by the listener, is reported with its message
            // alone.
            deliverError(new ApiException(ExceptionUtil.getMessage(e)));
            return;
        }

        // Reached only on success, because every other branch returns. Errors posting the info
        // message are ignored.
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
        // Rebuilt per call, so the current token from AppDataManager is sent.
        Map<String,String> headers=new HashMap<String,String>();
        headers.put("Charset", "UTF-8");
        if(addTokenToHeader)
            headers.put("token", AppDataManager.instance().getToken());
        return  headers;
    }
}
