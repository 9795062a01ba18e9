/*
 * Methods exposed to page JavaScript that act on the owning InnerBrowser: sharing page content,
 * and returning plugin JSON as the activity result.
 */
package UCUX.APP.browser;

import UCUX.APP.utils.AppUtil;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * 该类非核心业务，仅仅为js与安卓交互
 */
public class JSInterfaces {
    InnerBrowser innerBrowser ;

    public JSInterfaces(InnerBrowser innerBrowser){
        this.innerBrowser=innerBrowser;
    }

    /**分享网页内容 */
    @JavascriptInterface
    public void ShareWebPageContent(final String content){
        innerBrowser.shareContent(content);
    }

    /**将插件内容作为结果返回并关闭页面**/
    @JavascriptInterface
    public void getPluginContent(final String json){
        // Empty or null JSON does nothing. Otherwise the JSON is returned under "EXTRA_DATA" with
        // RESULT_OK and the activity finishes. Errors are shown as a toast.
        try{
            if(!TextUtils.isEmpty(json)){
                Intent it = new Intent();
                it.putExtra("EXTRA_DATA", json);
                innerBrowser.setResult(Activity.RESULT_OK, it);
                innerBrowser.finish();
            }
        }catch(Exception e){
            AppUtil.showTostMsg(innerBrowser, e);
        }
    }
}
