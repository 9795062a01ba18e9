package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;

import UXBL.DROID.MODEL.OTHER.WebViewJsBridge;
import UXBL.DROID.MODEL.OTHER.WebViewParams;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import self.lucio.component.utils.CommonUtil;

/**
 * WEBVIEW用到的Js native方法
 */
@SuppressLint("DefaultLocale")
public class WebViewJsBL {

    /**
     * 返回jsmethod类
     * @param context  上下文
     * @param oriUrl   需要转换的url例:UCUX://GETAPPINFO?Callback=XXXX
     * @param currentUrl  当前页面的url,用于判断是否可信
     */
    public static WebViewJsBridge getJsMethod(Context context , String oriUrl , String currentUrl){

        String jsUrl = oriUrl;

        String Http_Replace_Str = "Http_Replace_Str";

        String httpUrlValue="";

        // An embedded http(s) URL carries its own '?', '&' and '=', so everything after its '=' is
        // cut off and swapped for a marker before splitting. This means any pairs after the
        // embedded URL become part of its value.
        int httpPos=oriUrl.toLowerCase().indexOf("=http://");
        if(httpPos<0){
            httpPos=oriUrl.toLowerCase().indexOf("=https://");
        }
        if(httpPos>=0){
            jsUrl = oriUrl.substring(0, httpPos) + "=" +Http_Replace_Str;
            httpUrlValue = oriUrl.substring(httpPos + 1);
        }

        WebViewJsBridge jsMethod = new WebViewJsBridge();
        jsMethod.setMethod("");
        jsMethod.setCallBack("");
        if(!TextUtils.isEmpty(jsUrl)
                &&jsUrl.toLowerCase().startsWith("ucux://".toLowerCase())){
            int methodEndIndex = jsUrl.indexOf("?");
            if(methodEndIndex > 0){
                // The method name keeps its original case. Every later comparison is
                // case-insensitive.
                jsMethod.setMethod(jsUrl.substring("ucux://".length(), methodEndIndex));
                String[] temp = jsUrl.substring(methodEndIndex + 1).split("&");
                for (String string : temp) {
                    int index = string.indexOf("=");
                    if(index > 0){
                        String key = string.substring(0,index);
                        String value = string.substring(index + 1);
                        if(!"CALLBACK".equalsIgnoreCase(key)){
                            // Only a value equal to the marker gets the saved embedded URL back.
                            // Pairs with no '=' are kept only when the bare word is CALLBACK,
                            // stored as a param with an empty value.
                            if(Http_Replace_Str.equalsIgnoreCase(value)&&!TextUtils.isEmpty(httpUrlValue)){
                                value=httpUrlValue;
                            }
                            jsMethod.addParams(key, value);
                        }else{
                        	jsMethod.setCallBack(value);
                        }
                    }else if(!TextUtils.isEmpty(string)
                            && "CALLBACK".equalsIgnoreCase(string)){
                        jsMethod.addParams(string, "");
                    }
                }
            }else{
                jsMethod.setMethod(jsUrl.substring("ucux://".length()));
            }
        }
        return checkRtnValue(context ,jsMethod , oriUrl , currentUrl);
    }


    /**
     * 返回对应的rtnValue,赋值给BroeserCallMethod
     * @param context     上下文
     * @param jsMethod    对应的jsMethod类
     * @param url         原始的native方法url
     * @param sourceUrl   当前页面的url
     */
    private static WebViewJsBridge checkRtnValue(final Context context
            , final WebViewJsBridge jsMethod
            , String url
            , String sourceUrl){
        // For GETAPPINFO the value is written inside the PBBiz.isTrustUrl callbacks. The caller
        // reads it right after this method returns, so it sees the value only if a callback has
        // already run by then.
        if("GETAPPINFO".equalsIgnoreCase(jsMethod.getMethod())){
            PBBiz.isTrustUrl(sourceUrl,
                    new PBBiz.OnBizSuccessNotify() {
                        @Override
                        public void OnSuccessNotify() {
                            String rtnValue = getAppInfo(UXApp.instance(), true);
                            jsMethod.setCallBackJsonValue(rtnValue);
                        }
                    },
                    new PBBiz.OnBizFailedNotify() {
                        @Override
                        public void OnFailedNotify() {
                            String rtnValue = getAppInfo(UXApp.instance(), false);
                            jsMethod.setCallBackJsonValue(rtnValue);
                        }
                    });
        }else if("GETPUSH".equalsIgnoreCase(jsMethod.getMethod())){
            String rtnValue = getPush(jsMethod);
            jsMethod.setCallBackJsonValue(rtnValue);
        }

        return jsMethod;
    }

    /**
     * 返回appinfo
     * @param context    上下文
     * @param isTrust    是否受信任
     */
    public static String getAppInfo(Context context ,boolean isTrust){
        // When isTrust is false, the token fields hold the literal placeholder strings
        // "AccessToken" and "Token", UserID holds "0" and UserCode is empty. Environment and
        // version are always real. The object is serialized with fastjson.
        WebViewParams appParams = new WebViewParams();
        appParams.AppName 			= "优课优信";
        appParams.AppEName 			= "UCUX";
        appParams.AccessToken 		= isTrust?AppDataManager.instance().getToken():"AccessToken";
        appParams.Token				= isTrust?AppDataManager.instance().getToken():"Token";
        appParams.UserID			= isTrust?AppDataManager.instance().getUID()+"":"0";
        appParams.UserCode			= isTrust ? (TextUtils.isEmpty(AppDataManager.instance().getUserCode())?"":AppDataManager.instance().getUserCode())
                : "";
        appParams.AppEnv 			= AppDataManager.instance().getAppEnvType().toString();
        appParams.CurAppVer			= CommonUtil.getAppVersionName(context);
        appParams.DevType			= 3;

        return JSON.toJSONString(appParams);
    }

    /**
     * 返回"null"
     * 延迟n毫秒触发拉取
     * @param jsMethod    包含参数信息
     */
    public static String getPush(WebViewJsBridge jsMethod){
        // The delay in milliseconds comes from the "delay" param. The pull itself runs later on
        // the app handler, after this method has returned.
        int delay = jsMethod.getParamsInt("delay");
        UXApp.instance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushBiz.instance().doPushTask(true, null);
            }
        }, delay);

        // The literal string "null" becomes the callback value, so the page's callback is called
        // with 'null'.
        return "null";
    }

}
