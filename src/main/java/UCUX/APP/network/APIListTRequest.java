/*
 * Sends a JSON request through Volley and turns the reply into a list of objects of the class
 * given at construction. On a worker thread the body is decoded into an APIStrResult envelope. On
 * delivery, a ret of 0 parses the envelope's data string as a JSON array and hands the list to the
 * listener; without a listener it goes to the EventBus under APIRequest's tags. A ret of 3 raises
 * a token-denied event and an error, and every other outcome reaches the error listener as an
 * ApiException. Charset, content type and event tags come from APIRequest, and a token header is
 * added unless it is turned off.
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
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class APIListTRequest<T> extends Request<APIStrResult>{

    /**
     * Element type that JSON.parseArray builds from the data string of a successful reply.
     */
    private Class<T> mClass;
    /**
     * Posted under EVENT_NULL_TAG when there is no listener and the list is empty, so subscribers
     * can tell which request came back empty.
     */
    private int requestTag = -1;
    private Response.Listener<List<T>> mListener;
    private final String mRequestBody;
    private boolean addTokenToHeader = true;

    /**
     * Every other constructor chains here. The retry policy sets a 30 s timeout with Volley's
     * default retry count and a backoff multiplier of 1, so each retry doubles the timeout: 30 s,
     * then 60 s.
     */
    public APIListTRequest( int method, String url, String jsonStr, Class<T> c,int tag,
                           Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass=c;
        requestTag=tag;
        mListener = listener;
        mRequestBody = jsonStr;
        this.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
    }
    /**
     * Form without a listener, so results are posted on the EventBus. A null body means GET; any
     * other body, even an empty one, means POST.
     */
    public APIListTRequest(String url, String jsonStr,Class<T> c,int tag, Response.ErrorListener errorListener) {
        this(jsonStr==null?Method.GET :Method.POST,url,jsonStr, c,tag,null,errorListener);
    }
    /**
     * Listener form; the tag is 0.
     */
    public APIListTRequest(String url, String jsonStr,Class<T> c,Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
        this(jsonStr==null?Method.GET :Method.POST,url,jsonStr,c,0,listener,errorListener);
    }
    public APIListTRequest(int method, String url, String jsonStr,Class<T> c,Response.Listener<List<T>> listener, Response.ErrorListener errorListener) {
        this(method,url,jsonStr,c,0,listener,errorListener);
    }
    public APIListTRequest(int method, String url, String jsonStr,Class<T> c,int tag, Response.ErrorListener errorListener) {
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
            // ret 0 is success, and the data string must then be a JSON array: for example, data
            // "[{...},{...}]" yields a list of two mClass objects.
            if(response!=null && response.getRet()==0) {
                List<T> t=JSON.parseArray(response.getData(),mClass);
                if (mListener != null)
                    mListener.onResponse(t);
                else {
                    // An empty or null list is not posted as data; only the tag is posted, so an
                    // empty reply still wakes subscribers.
                    if(t!=null && t.size()!=0)
                        EventBus.getDefault().post(t,APIRequest.EVENT_TAG);
                    else
                        EventBus.getDefault().post(requestTag,APIRequest.EVENT_NULL_TAG);
                }
            }else if(response!=null && response.getRet()==3){
                // Uses a fixed token-expired message when the server sent none, then still fails
                // the request so the caller's error path runs.
                EventCenter.OtherEvent.postTokenDeny(TextUtils.isEmpty(response.getMsg())?"凭证失效，请重新登陆。":response.getMsg());
                deliverError(new TokenDenyException());
                return;
            }else if(response==null) {
                deliverError(new ApiException("服务器错误!"));
                return;
            }
            else {
                deliverError(new ApiException(response));
                return;
            }
        }
        catch (Exception e){
            deliverError(new ApiException(String.format("处理异常(%s)：%s",e.getClass().getName(), ExceptionUtil.getMessage(e))));
            return;
        }

        // Reached only on success, since every other branch returns. Failures while posting the
        // info message are ignored, so they cannot turn a delivered success into an error.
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
        // A fresh map is built on each call, so the token is read from AppDataManager at send time
        // rather than at construction.
        Map<String,String> headers=new HashMap<String,String>();
        headers.put("Charset", "UTF-8");
        if(addTokenToHeader)
            headers.put("token", AppDataManager.instance().getToken());
        return  headers;
    }
}
