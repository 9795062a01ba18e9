/*
 * Builds request URLs for the app's remote services and starts two network lookups through Volley.
 * Most builders fill a query string with String.format and URL-encode only some of the values.
 * They then pass the relative path to getBaseCompleteUrl, which picks the MP prefix or the base
 * prefix from AppDataManager. isTrustUrl checks the PBCache host lists first and asks the server
 * only when neither list matches. It stores the server's answer in PBCache, so later checks for
 * the same host need no request. Callers get results only through the notify and listener
 * interfaces declared at the end.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;

import UXBL.DROID.CONTENT.WebPageContent;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 系统登录操作及相关类型封装
 */
public class PBBiz {
    /**
     * Joins the prefix and the relative path with no separator, so prefix P and "/Sns/X" give
     * "P/Sns/X", and logs the result under the "URL" tag.
     */
    private static String getCompleteUrl(String preUrl, String relativeUrl, boolean addToken) {

        String completeUrl = preUrl + relativeUrl;
        Log.d("URL",completeUrl);
        return completeUrl;
    }

    /**
     * Same as the two-argument form with addToken false.
     */
    public static String getBaseCompleteUrl(String relativeUrl){
        return getBaseCompleteUrl(relativeUrl,false);
    }

    public static String getBaseCompleteUrl(String relativeUrl,boolean addToken)
    {
        // Uppercasing makes the prefix test case-insensitive: "/mp/List" and "mp/List" both go to
        // the MP prefix, while "/Auth/..." falls to the base prefix; a null relativeUrl throws
        // NullPointerException here.
        String str= relativeUrl.toUpperCase();
        String completeUrl="";
        if(str.startsWith("/MP/")||str.startsWith("MP/"))
        {
            completeUrl = AppDataManager.instance().getMpPreUrl()+ relativeUrl;
        }
        else
        {
            completeUrl= AppDataManager.instance().getBasePreUrl() + relativeUrl;
        }
        return completeUrl;
    }
    /**
     * Each of these helpers picks one service prefix from AppDataManager and joins it through
     * getCompleteUrl.
     */
    public static String getSnsCompleteUrl(String relativeUrl,boolean addToken){
        String completeUrl = getCompleteUrl(AppDataManager.instance().getSnsPreUrl(), relativeUrl, addToken);
        return completeUrl;
    }

    public static String getMPCompleteUrl(String relateUrl, boolean addToken) {
        String completeUrl = getCompleteUrl(AppDataManager.instance().getMpPreUrl(), relateUrl, addToken);
        return completeUrl;
    }

    public static String getInfoCompleteUrl(String relateUrl, boolean addToken) {
        String completeUrl = getCompleteUrl(AppDataManager.instance().getInfoPreUrl(), relateUrl, addToken);
        return completeUrl;
    }

    public static String getCommentCompleteUrl(String relateUrl, boolean addToken) {
        String completeUrl = getCompleteUrl(AppDataManager.instance().getCommentPreUrl(), relateUrl, addToken);
        return completeUrl;
    }

    public static String getFBlogCompleteUrl(String relativeUrl, boolean addToken) {
        String str = getCompleteUrl(AppDataManager.instance().getFBlogPreUrl(), relativeUrl, addToken);
        return str;
    }

    public static String getPublicCompleteUrl(String relativeUrl, boolean addToken) {
        String str = getCompleteUrl(AppDataManager.instance().getPublicPreUrl(), relativeUrl, addToken);
        return str;
    }

    public static String getPMCompleteUrl(String relateUrl, boolean addToken) {
        String completeUrl = getCompleteUrl(AppDataManager.instance().getPMPreUrl(), relateUrl, addToken);
        return completeUrl;
    }

    /**
     * 获取令牌数据 URL (共八个参数) (注意：参数“用户名”、“登录密码”均先经过 URL 编码后再组装到 URL 中）
     *
     * @return URL
     */

    public static String getAccessTokenUrl(String userCode, String password, byte devType, String devSN, String devModel,
                                           String devName, String devOSVer, String appVer) throws UnsupportedEncodingException {
        // devType is printed as a decimal number and devSN is inserted unencoded, while every
        // other value is URL-encoded as UTF-8; a null in any encoded argument throws
        // NullPointerException.
        String relativeUrl = String.format("/Auth/GetAccessToken?code=%s&pwd=%s&devType=%d&devSN=%s&devModel=%s&devName=%s&devOSVer=%s&appVer=%s",
                URLEncoder.encode(userCode, "UTF-8"), URLEncoder.encode(password, "UTF-8"), devType, devSN, URLEncoder.encode(devModel, "UTF-8"),
                URLEncoder.encode(devName, "UTF-8"), URLEncoder.encode(devOSVer, "UTF-8"), URLEncoder.encode(appVer, "UTF-8"));

        return getBaseCompleteUrl(relativeUrl, false);
    }

    /**
     * 获取AppToken的URL
     */
    public static String getAppTokenUrl(String uxcode,String md5pwd,int appid ,long ts, String md5ts, String deviceModel) throws UnsupportedEncodingException {

        // appid and ts are printed as decimal numbers; uxcode, md5pwd, md5ts and deviceModel are
        // URL-encoded as UTF-8.
        String relativeUrl = String.format(
                "/Auth/GetAppToken?uxcode=%s&md5pwd=%s&appid=%d&ts=%d&md5ts=%s&deviceApiModelStr=%s",
                URLEncoder.encode(uxcode,"utf-8"),URLEncoder.encode(md5pwd,"utf-8"),appid,ts, URLEncoder.encode(md5ts,"utf-8"),URLEncoder.encode(deviceModel,"utf-8"));

        return getBaseCompleteUrl(relativeUrl, false);
    }

    /**
     * 生成获取手机验证码的URL
     */
    public static String getVerifyCodeGetUrl(byte verifyCodeType, String devSN, String tel, String smsMsg, boolean addToken) {
        // Only smsMsg is encoded, through Uri.encode; devSN and tel go into the query string as
        // passed.
        String relateUrl = String.format("/Auth/GetVerifyCode?verifyCodeType=%d&devSN=%s&tel=%s&smsMsg=%s", verifyCodeType, devSN, tel, Uri.encode(smsMsg));
        return getBaseCompleteUrl(relateUrl, addToken);
    }

    /**
     * 生成校验手机验证码的URL
     */
    public static String getVerifyCodeCheckUrl(String tel, String verifyCode) {
        // tel and verifyCode are inserted without encoding.
        String urlString = String.format("/Auth/ValidateVerifyCode?tel=%s&verifyCode=%s", tel, verifyCode);
        return getBaseCompleteUrl(urlString, false);
    }

    /**
     * 生成获取地区信息的 URL
     *
     */
    public static String getRegionGetUrl(long RID) {
        // RID is written as a decimal, for example 0 gives "rid=0".
        String relateUrl = String.format("/Common/GetRegionList?rid=%d", RID);
        return getBaseCompleteUrl(relateUrl, false);
    }

    public static String getRegionByTelUrl(String tel) {
        String relateUrl = String.format("/Common/GetRegionByTel?tel=%s", tel);
        return getBaseCompleteUrl(relateUrl);
    }

    /**
     * 获取应用最新版本检查的 URL
     */
    public static String getNewVersionCheckUrl(byte devType, String appVer) {
        String relateUrl = String.format("/System/GetAppVer?devType=%d&appVer=%s", devType, appVer);
        return getBaseCompleteUrl(relateUrl);
    }

    /**
     * 获取钱包页面的 URL（目前为固定地址）
     *
     */
    public static String getWalletUrl() {
        return "http://www.baidu.com";
    }

    /**
     * 获取帮助页面的 URL
     *
     */
    public static String getHelpUrl() {
        // Uses the help prefix rather than the base prefix and always adds the BROWSERMENU=0
        // query.
        String url = "/d/help.html?BROWSERMENU=0";
        return AppDataManager.instance().getHelpPreUrl() + url;
    }

    /**
     * 获取用户协议的 URL
     *
     */
    public static String getAgreementUrl() {
        String url = "/d/agreement.html?BROWSERMENU=0";
        return AppDataManager.instance().getHelpPreUrl() + url;
    }

    /**
     * 异步获取远程网页信息
     */
    public static void getUrlWebPageAsync(String remoteUrl,
                                         Response.Listener<WebPageContent> sucListener,
                                         Response.ErrorListener errorListener) throws UnsupportedEncodingException {
        // The whole remote URL is encoded, so its own "?" and "&" stay inside the url parameter
        // instead of splitting the outer query.
        String relateUrl = String.format("/Common/GetUrlWebPage?url=%s",URLEncoder.encode(remoteUrl,"utf-8"));
        String url = PBBiz.getBaseCompleteUrl(relateUrl,true);
        // The second argument is null, and the response is parsed into WebPageContent and handed
        // to sucListener, or errorListener on failure.
        APITRequest<WebPageContent> request = new APITRequest<WebPageContent>(
                url,null,WebPageContent.class,sucListener,errorListener);
        VolleyUtil.start(UXApp.instance(), request);
    }

    /**
     * 判断URL是否信赖
     */
    public static void isTrustUrl(String urlStr, final OnBizSuccessNotify successNotify, final OnBizFailedNotify failedNotify) {
        try {
            Log.d("UXAPP","isTrustUrl_check:"+urlStr);
            // A malformed or null URL throws here, and the catch at the end turns that into a
            // failure notification.
            URL url = new URL(urlStr);
            final String host = url.getHost();

            // The trusted list is checked first, so a host that matches both lists counts as
            // trusted.
            if(PBCache.instance().isStrustHost(host))
            {
                successNotify.OnSuccessNotify();
            }
            else if(PBCache.instance().isUnTrustHost(host))
            {
                failedNotify.OnFailedNotify();
            }
            else {
                // Sends the full encoded URL to the server, not only the host; the answer is
                // cached by host alone.
                String rUrl = PBBiz.getPublicCompleteUrl("/SubApp/IsTrustHost?hostUrl=" + URLEncoder.encode(urlStr, "utf-8"), true);

                APITRequest<Boolean> request = new APITRequest<Boolean>(
                        rUrl,
                        null,Boolean.class,
                        new Response.Listener<Boolean>() {
                            @Override
                            public void onResponse(Boolean response) {
                                // A null or false response counts as untrusted, and the host is
                                // recorded so later checks fail without a request.
                                if (!Boolean.TRUE.equals(response)) {
                                    Log.d("UXAPP","isTrustUrl:false");
                                    PBCache.instance().addNoTrustHost(host);
                                    failedNotify.OnFailedNotify();
                                    return;
                                }
                                Log.d("UXAPP","isTrustUrl:true");
                                PBCache.instance().addTrustHost(host);
                                successNotify.OnSuccessNotify();
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error also records the host as untrusted, so the host stays
                        // blocked until the cached list is dropped.
                        Log.d("UXAPP","isTrustUrl:false");
                        PBCache.instance().addNoTrustHost(host);
                        failedNotify.OnFailedNotify();
                    }
                });
                // Queued with addToQueue, whereas getUrlWebPageAsync uses VolleyUtil.start.
                VolleyUtil.addToQueue(UXApp.instance(), request);
            }
        }
        catch (Exception ex) {
            // The cached branches call the notifies inside this try, so an exception thrown by
            // successNotify also ends in failedNotify.
            failedNotify.OnFailedNotify();
        }
    }

    public interface OnBizSuccessNotify
    {
        public void OnSuccessNotify();
    }
    public interface OnBizFailedNotify
    {
        public void OnFailedNotify();
    }
    /**
     * getUrl(pageSize, pageIndex) gives the URL for one page, and onBizSuccessBack receives that
     * page with a flag saying whether more pages follow.
     */
    public interface OnBizViewPageSize<T>
    {
        public void onBizSuccessBack(List<T> datas, boolean hasMore);
        public String getUrl(int pageSize, int pageIndex);
    }
    public interface OnBizSuccessListener<T>
    {
        public void onBizSuccessBack(T data);
    }
}
