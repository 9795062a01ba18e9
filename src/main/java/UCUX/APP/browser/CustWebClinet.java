package UCUX.APP.browser;

import UCUX.APP.biz.WebViewJsBL;

import UXBL.DROID.MODEL.OTHER.WebViewJsBridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import self.lucio.component.utils.CommonUtil;

public    class CustWebClinet extends WebViewClient {

    ICustomerWebClient mListener = null;

    public CustWebClinet(ICustomerWebClient listener){
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Log.d("InnerBrowser","shouldOverrideUrlLoading:URL=" +url);
            if(url.indexOf("tel:")<0){
                String temp = url.substring(url.length() - 4).toLowerCase();
                int protocolIndex = url.indexOf("ucux://");
                if(temp.equals(".apk")){
                    CommonUtil.openWithInnerBrowser(view.getContext(), url);
                }else if(protocolIndex >= 0){

                    String urlLow=url.toLowerCase();

                    if(urlLow.startsWith("ucux://")
                            ||(urlLow.startsWith("http")&&urlLow.contains("ucux://"))){

                        int pos=urlLow.indexOf("ucux://");

                        String encodedStr=URLDecoder.decode( url.substring("ucux://".length()+pos) , "UTF-8");
                        String ucuxStr="ucux://"+encodedStr;
                        url=ucuxStr;

                    }

                    WebViewJsBridge jsMethod = WebViewJsBL.getJsMethod(view.getContext() , url, view.getUrl());
                    if(!TextUtils.isEmpty(jsMethod.getCallBack())
                            &&!TextUtils.isEmpty(jsMethod.getCallBackJsonValue())){
                        // The callback name must match the InnerBrowser.JS_CALLBACK_NAME pattern,
                        // otherwise nothing is sent back. Backslashes are doubled before quotes
                        // are escaped. In the other order, the backslashes added for the quotes
                        // would be doubled too.
                        if(jsMethod.getCallBack().matches(InnerBrowser.JS_CALLBACK_NAME)){
                            String jsUrl = String.format("javascript:%s('%s')", jsMethod.getCallBack() , jsMethod.getCallBackJsonValue().replace("\\", "\\\\").replace("'", "\\'"));
                            view.loadUrl(jsUrl);
                        }
                    }else if(mListener != null){
                        mListener.onJsNativeMethod(view, jsMethod, url);
                    }
                }else if(url.toLowerCase().startsWith("http") ||
                        url.toLowerCase().startsWith("www.")){
                    view.loadUrl(url);
                }
            }
            else{
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                view.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as a URL shorter than four characters reaching substring, falls
            // back to loading the URL as-is.
            view.loadUrl(url);
        }
        // Always returns true, so the WebView never navigates on its own and every URL is handled
        // by the code above.
        return true;

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(mListener != null){
            mListener.onPageStarted(view, url);
        }else{
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(mListener != null){
            mListener.onPageFinished(view, url);
        }else{
            super.onPageFinished(view, url);
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        try {
            // Only failing URLs with a '#' fragment are handled. The part before '#' is loaded,
            // then after a 400 ms pause the view goes back two history entries.
            if (failingUrl.contains("#")) {
                Log.d("InnerBrowser","onReceivedError:failingUrl = " + failingUrl);
                String[] temp = failingUrl.split("#");
                if(temp != null && temp.length > 0){
                    view.loadUrl(temp[0]);
                }
                try {
                    Thread.sleep(400);
                } catch (Exception e) {
                }
                view.goBack();
                view.goBack();
            }
        } catch (Exception e) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


    }

    public interface ICustomerWebClient{
        void onJsNativeMethod(WebView view, WebViewJsBridge jsMethod, String url); //js调本地native方法
        boolean shouldOverrideUrlLoading();
        void onPageStarted(WebView view, String url);
        void onPageFinished(WebView view, String url);
    }
}
