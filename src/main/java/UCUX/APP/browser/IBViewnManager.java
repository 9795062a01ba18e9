/*
 * Holds the browser screen's WebView and its Activity and drives them from URL flags and menu
 * actions. One URL flag picks the menu type and shows or hides the more-button. Another picks the
 * WebView cache mode. The class also clears cookies and cache and calls public no-argument WebView
 * methods by name through reflection.
 */
package UCUX.APP.browser;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class IBViewnManager   {

	WebView mWebView;


	Activity mActivity;

	//url参数:菜单类型
	public static final String TAG_BROWSER_MENU	= "BROWSERMENU=";
	//url参数:请求缓存策略
	public static final String TAG_REQUEST_CACH_POLICY	= "REQUESTCACHEPOLICY=";

	//无弹框菜单
	public static final int MENU_TYPE_NO	= 0;
	//基本菜单
	public static final int MENU_TYPE_BASE	= 1;
	//全部菜单
	public static final int MENU_TYPE_ALL	= 2;

	//默认cache策略
	public static final int CACHE_POLICY_DEFUALT		=0;
	//不使用cache
	public static final int CACHE_POLICY_NO_CACHE		=1;
	//不使用network
	public static final int CACHE_POLICY_CACHE_ONLY		=2;

	public static final String MENU_REFRESH	= "刷新";
	public static final String MENU_BACK	= "后退";
	public static final String MENU_AHEAD	= "前进";
	public static final String MENU_CLEAR_CACHE		= "清除缓存";
	public static final String MENU_FORWORD			= "转发/分享";
	public static final String MENU_COPY			= "复制";
	public static final String MENU_SYS_BROWSER		= "浏览器打开";


	public IBViewnManager(Activity activity,WebView webView){
		mWebView = webView;
		mActivity=activity;
	}

	/**内置浏览器菜单按钮点击事件**/
	public   void onInnerActionClick(String menu){

	}
	/**调用webview隐藏方法**/
	public   void callHiddenWebViewMethod(String name){
		if(mWebView!=null){
			try {
				// getMethod finds only public methods that take no arguments. A missing method or
				// a failed call is ignored without notice.
				Method method = WebView.class.getMethod(name);
				method.invoke(mWebView);
			} catch (Exception e) {
				// No such method.
			}
		}
	}

	/**清除缓存**/
	public   void clearCache(){
		// The sync manager is created before cookies are removed, so sync() can persist the
		// removal. Requires a non-null mWebView, unlike callHiddenWebViewMethod.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mActivity);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		cookieSyncManager.sync();

		mWebView.clearCache(true);
	}

	/**
	 * Starts at 2, which is MENU_TYPE_ALL.
	 */
	private int  menuType = 2;

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}



	/**处理Url请求头,展示菜单按钮**/
	public  void onHeadRightBtnHandle(View moreBtn,String url){

		menuType = MENU_TYPE_ALL;

		// The first check is case-sensitive on the raw URL, then the search repeats on the
		// uppercased URL. Example: "...?BROWSERMENU=0" gives MENU_TYPE_NO and hides the button.
		// "=1" gives BASE. Any other value gives ALL. This is a prefix match, so "=10" also counts
		// as BASE.
		if(url.contains(TAG_BROWSER_MENU)){
			String temUrl = url.toUpperCase();

			if(temUrl.indexOf(TAG_BROWSER_MENU + MENU_TYPE_NO) > 0){
				menuType = MENU_TYPE_NO;
				moreBtn.setVisibility(View.GONE);
			}else if(temUrl.indexOf(TAG_BROWSER_MENU + MENU_TYPE_BASE) > 0){
				menuType = MENU_TYPE_BASE;
				moreBtn.setVisibility(View.VISIBLE);
			}else{
				menuType = MENU_TYPE_ALL;
				moreBtn.setVisibility(View.VISIBLE);
			}
		}else{
			menuType = MENU_TYPE_ALL;
			moreBtn.setVisibility(View.VISIBLE);
		}

	}

	public void onRequestCachePolicyHandle(String url){

		// Same matching as the menu flag: "=1" selects LOAD_NO_CACHE, "=2" selects
		// LOAD_CACHE_ONLY, and anything else selects LOAD_DEFAULT. The mode stays on the settings,
		// so every call overwrites the mode left by the last one.
		if(url.contains(TAG_REQUEST_CACH_POLICY)){
			String temUrl = url.toUpperCase();

			if(   temUrl.indexOf( TAG_REQUEST_CACH_POLICY + CACHE_POLICY_NO_CACHE)>0){
				mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
			}else if(temUrl.indexOf( TAG_REQUEST_CACH_POLICY + CACHE_POLICY_CACHE_ONLY)>0) {
				mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ONLY);
			}else {
				mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
			}
		}else{
			//default
			mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		}
	}


}
