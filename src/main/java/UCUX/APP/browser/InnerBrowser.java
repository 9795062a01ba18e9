/*
 * Shows a web page inside the app in a WebView built at run time and links that page to native
 * features. The home URL comes from the launching intent: it is decoded, given a scheme if needed
 * and may have token or uid placeholders filled in before loading. A chrome client and a web
 * client call back here for titles, file choosing, page start and finish, and script bridge
 * commands, and a script interface named "insight" is added from API 17. Commands that wait for a
 * result (photo, QR scan, account follow) store their bridge in qrBridge, and that bridge's
 * callback receives the value later from onActivityResult or an async listener. Sharing uses
 * page-supplied JSON, stored intent content or metadata fetched for the current URL, in that
 * order.
 */
package UCUX.APP.browser;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.components.ImageCotnentSendRunnable;
import UCUX.APP.entity.InnerBrowserEntity;
import UCUX.APP.hxchat.ChatUtilBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.RTPopWinUtil;
import UCUX.APP.views.alerts.ShareDialog;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.TextContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.OTHER.WebViewJsBridge;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.UTILS.Util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;
import self.lucio.tools.DateFormater;
import self.lucio.tools.UriUtil;

public class InnerBrowser extends BaseFragmentActivity implements View.OnClickListener,
                    MyChromeClient.IMyChromeClientListener,CustWebClinet.ICustomerWebClient,DownloadListener,
				    AdapterView.OnItemClickListener{

	public final static String TAG = "InnerBrowser";
	
	/**
	 * onActivityResult routes results by these codes, so each must stay distinct.
	 */
	public static final int REQUEST_CODE_FILE_CHOOSER = 200; 
	public static final int REQUEST_CODE_GET_PHOTO_ALBUMS = 201; 
	public static final int REQUEST_CODE_GET_PHOTO_CAMERA = 202 ; 
	public static final int REQUEST_CODE_QRCODE = 203;
	/** A script callback name that a page may give: a JS identifier, dotted names allowed. */
	static final String JS_CALLBACK_NAME = "[A-Za-z_$][A-Za-z0-9_$.]*";
	/**
	 * Created together with the WebView in initViews; it supplies the menu type, the head button
	 * state and the cache policy for each page.
	 */
	IBViewnManager mIbViewManager;
	WebView mWebView;
	FrameLayout wvContainer;
	RelativeLayout backRLot;
	ImageButton closeBtn;
	ImageButton moreBtn;
	ProgressBar loading;
	/**
	 * Launch entity read from the "EXTRA_DATA" extra. Its home URL is rewritten during loading,
	 * and its before and after scripts are cleared after their first use.
	 */
	InnerBrowserEntity data;
	/**
	 * Held from onReceiveFileChoose until a REQUEST_CODE_FILE_CHOOSER result delivers the chosen
	 * Uri, then set to null.
	 */
	ValueCallback<Uri> uploadMsg;
	TextView appTitle;
	Button btnCmmt;
	RTPopWinUtil popWinUtil;
	/**
	 * Set by getPhotoByCamera before the camera starts, then read and cleared when the camera
	 * result arrives.
	 */
	String cameraFilePath;
	InnerBrowserMenuAdapter adapter;
	InnerBrowser mActivity= this;
	/**
	 * Set by checkPluginContent. While true, onPageStarted does not pass the head button to the
	 * view manager, so the commit button stays in its place.
	 */
	boolean isPluginContent = false;
	String pluginCallBack = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure during setup, including the CustomException for a missing home URL, is
		// passed to screenLoadError.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_innerbrowser);
			findViews();
			initViews();
			if (savedInstanceState != null) {
				// Runs after initViews, so the saved history goes onto the WebView that initViews
				// has just created.
				this.mWebView.restoreState(savedInstanceState);
			} 
		}catch(Exception e){
			AppUtil.screenLoadError(this, "InnerBrowser->onCreate:",e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			if(mWebView!=null){
				// resumeTimers affects every WebView in the process. The WebView's own onResume is
				// passed to the view manager by name.
				mWebView.resumeTimers();
				mIbViewManager.callHiddenWebViewMethod("onResume");
			}
		}catch(Exception e){
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mWebView!=null)
			mIbViewManager.callHiddenWebViewMethod("onPause");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebView.saveState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The WebView is detached from its container before it is stopped, blanked and
			// destroyed. Nulling the fields makes the null checks in onResume and onPause skip it
			// afterwards.
			wvContainer.removeAllViews();
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.loadUrl("about:blank");
			mWebView.clearCache(false);
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
			wvContainer = null;
		} catch (Exception e) {
			MTAManager.reportMsg(this, "内置浏览器onDestroy异常", e);			
		}
	}

	private void findViews() {
		backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(this);
		closeBtn = (ImageButton) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(this);
		moreBtn = (ImageButton) findViewById(R.id.moreBtn);
		moreBtn.setOnClickListener(this);
		loading = (ProgressBar) findViewById(R.id.loading);
		appTitle=(TextView) findViewById(R.id.appTitle);
		btnCmmt=(Button) findViewById(R.id.btn_commit);
		btnCmmt.setOnClickListener(this);
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void initViews() throws UnsupportedEncodingException, CustomException {
		wvContainer = (FrameLayout) findViewById(R.id.wvContainer);
		// Built in code with the activity as context, not inflated, so onDestroy can remove and
		// destroy it on its own.
		mWebView = new WebView(this);
		mIbViewManager=new IBViewnManager(this, mWebView);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(lp);
		wvContainer.addView(mWebView);
		mWebView.setWebChromeClient(new MyChromeClient(this, mWebView, this));
		mWebView.setWebViewClient(new CustWebClinet(this));
		mWebView.setDownloadListener(this);
		// Below API 17 any page could reach the bridge's whole object by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			mWebView.addJavascriptInterface(new JSInterfaces(this), "insight");

		mWebView.requestFocusFromTouch();
		this.initWebViewSettings();
		// If the extra is missing, the next line throws, and onCreate catches the exception.
		data = getIntent().getParcelableExtra("EXTRA_DATA");
		if (TextUtils.isEmpty(data.getHomeUrl())) {
			throw new CustomException("链接地址不存在。");
		}
		data.setHomeUrl(URLDecoder.decode(data.getHomeUrl(), "utf-8"));
		if (!data.getHomeUrl().toLowerCase().startsWith("http")) {// 非http或https
			data.setHomeUrl("http://"+data.getHomeUrl());
		}

		loadUrl(data.getHomeUrl());
	}

	/**
	 * A URL with a {token} or {uid} placeholder is checked with isTrustUrl behind a loading dialog
	 * before it loads. Otherwise it loads at once. For "h/x?t={token}&u={uid}" and uid 42, a
	 * trusted URL becomes "h/x?t=<token>&u=42" and an untrusted one becomes "h/x?t=token&u=uid".
	 * In both cases the result replaces data's home URL.
	 */
	private void loadUrl(final String url) {
		if (url.contains("{token}") || url.contains("{uid}")) {
			final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在准备加载...");
			PBBiz.isTrustUrl(url,
					new PBBiz.OnBizSuccessNotify() {
						@Override
						public void OnSuccessNotify() {
							dialog.dismiss();
							String temUrl;
							if (url.contains("{token}")) {
								temUrl = url.replace("{token}",
										AppDataManager.instance().getToken());
							} else {
								temUrl = url;
							}
							if (url.contains("{uid}")) {
								// Works on temUrl, so the token replaced above is kept.
								temUrl = temUrl
										.replace("{uid}", AppDataManager
												.instance().getUID() + "");
							}
							checkPluginContent(temUrl);
							data.setHomeUrl(temUrl);
							mWebView.loadUrl(temUrl);
						}
					}, new PBBiz.OnBizFailedNotify(){
						@Override
						public void OnFailedNotify() {
							dialog.dismiss();

							String temUrl = url.replace("{token}", "token");
							temUrl = temUrl.replace("{uid}", "uid");
							checkPluginContent(temUrl);
							data.setHomeUrl(temUrl);
							mWebView.loadUrl(temUrl);
						}
					});
		} else {
			checkPluginContent(url);
			mWebView.loadUrl(url);
		}
	}
	
	
	private void checkPluginContent(String url){
		if (url.contains("contentjscall=")) {
			int start = url.indexOf("contentjscall=")
					+ "contentjscall=".length();
			String contentJsCall = url.substring(start);
			if (contentJsCall.indexOf("&") > 0) {
				contentJsCall = contentJsCall.substring(0,
						contentJsCall.indexOf("&"));
			}
			isPluginContent = true;
			pluginCallBack = contentJsCall;
			moreBtn.setVisibility(View.GONE);
			btnCmmt.setVisibility(View.VISIBLE);
		}else{
			isPluginContent = false;
			pluginCallBack = "";
		}
	}
	

	/**
	 * 初始化，WebView设置
	 */
	private void initWebViewSettings() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// The app cache and DOM storage let pages keep data between visits. The cache mode chosen
		// here can still be changed per page by onRequestCachePolicyHandle.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setGeolocationEnabled(true);
		// 添加UA后缀
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ ";UCUX_WebBrowser;");		
		// Before API 19 images are not loaded while the page loads. onPageFinished turns automatic
		// image loading back on once the page is done.
		if (Build.VERSION.SDK_INT >= 19) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_commit:
				onCmmitClick(pluginCallBack);
				break;
			case R.id.closeBtn:
				finish();
				break;
			case R.id.backRLot:
				// The back area walks back through the WebView history first and closes the
				// activity only when no history is left. onBackPressed follows the same rule.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.moreBtn:
				this.onMoreClick();
				break;
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * For jsMethod "save" this loads "javascript:save('insight.getPluginContent')", so the page
	 * function receives the name of a bridge method as a string. An empty name does nothing.
	 */
	private void onCmmitClick(String jsMethod) {
		if (!TextUtils.isEmpty(jsMethod)) {
			String callBack = String.format("javascript:%s('%s')",
					jsMethod, "insight.getPluginContent");
			mWebView.loadUrl(callBack);
		}
	}

	private void onMoreClick() {
		// The popup is built once. Its width is 40% of the screen width, so 1080 px gives 432 px.
		if(popWinUtil == null){
			popWinUtil = new RTPopWinUtil(this);
			int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.4);
			popWinUtil.create(width, FrameLayout.LayoutParams.WRAP_CONTENT, 11,
					width, mWebView.getHeight());
			popWinUtil.getListView().setOnItemClickListener(this);
		}
		// The adapter is created once, then given the current menu type on each open, because the
		// menu type depends on the page now shown.
		if(adapter == null){
			adapter = new InnerBrowserMenuAdapter(this, mIbViewManager.getMenuType());
			popWinUtil.getListView().setAdapter(adapter);
		}else{
			adapter.changeMenuTyle(mIbViewManager.getMenuType());
		}
		popWinUtil.update();
		popWinUtil.showAsDropDown(moreBtn,-2,2);
	}
	
	/**
	 * A string starting with "http" in any case is treated as a URL, not JSON. It gives null, just
	 * as a parse failure or content without a title or thumbnail does, so the caller falls back to
	 * other sources.
	 */
	private WebPageContent getWebPageFromWebBrowser(String contentStr){
		WebPageContent content = null;
		try{
			if( !TextUtils.isEmpty(contentStr) && !contentStr.toLowerCase().startsWith("http"))
			    content = JSON.parseObject(contentStr, WebPageContent.class);
			if(content == null || TextUtils.isEmpty(content.getTitle()) || TextUtils.isEmpty(content.getThumbImg()))
				return null;
			return content;
		}catch(Exception e){
			
		}
		return null;
	}
	
	/**
	 * Public and wrapped in runOnUiThread, so it can be called off the UI thread. It tries content
	 * parsed from contentStr first, then the intent's stored content, but only while the WebView
	 * cannot go back. After that it fetches metadata for the current URL, and without a thumbnail
	 * it shares the URL as text.
	 */
	public void shareContent(final String contentStr){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "加载中...");
				try{
					final WebPageContent webPageContent = getWebPageFromWebBrowser(contentStr);
					if(webPageContent == null){
						if(data.getWebPageContent()!=null && !mWebView.canGoBack()){
							final WebPageContent content = data.getWebPageContent();
							PBIntentUtl.shareContent(mActivity, 
									content, ShareDialog.ShareType.All, mWebView.getUrl());
							dialog.dismiss();
						}else{
							PBBiz.getUrlWebPageAsync(mWebView.getUrl(), 
									new Response.Listener<WebPageContent>(){
								@Override
								public void onResponse(WebPageContent response) {
									try {
										if(response!=null && !TextUtils.isEmpty(response.getThumbImg())){
											// Fetched metadata is cached in data only on the first
											// page, the one that data's stored content describes.
											if(!mWebView.canGoBack()){
												data.setWebPageContent(response);
											}
											PBIntentUtl.shareContent(mActivity, 
													response, ShareDialog.ShareType.All, mWebView.getUrl());
										}else{
											TextContent tc = new TextContent();
											tc.setDesc(mWebView.getUrl());
											PBIntentUtl.shareContent(mActivity, 
													tc, ShareDialog.ShareType.All, mWebView.getUrl());
										}
										dialog.dismiss();
									} catch (Exception e) {
										AppUtil.toError(dialog, e);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									AppUtil.toError(dialog, error);
								}
							});
						}
					}else{
						PBIntentUtl.shareContent(mActivity, 
								webPageContent, ShareDialog.ShareType.All, mWebView.getUrl());
						dialog.dismiss();
					}
				}catch(Exception e){
					// The dialog may already have been dismissed by a branch above, so the error
					// is shown as a message instead.
					if(dialog!=null && !dialog.isDissmissed()){
						AppUtil.toError(dialog, e);
					}else{
						AppUtil.showExceptionMsg(mActivity, e);
					}
				}
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			popWinUtil.hide();
			// Menu actions are chosen by comparing the item's label text, so these strings must
			// equal the labels the adapter provides.
			String menu = (String) adapter.getItem(position);
			if ("刷新".equals(menu)) {
				mWebView.reload();
			} else if ("后退".equals(menu)) {
				if (mWebView.canGoBack())
					mWebView.goBack();
			} else if ("前进".equals(menu)) {
				if (mWebView.canGoForward())
					mWebView.goForward();
			} else if ("清除缓存".equals(menu)) {
				this.mIbViewManager.clearCache();
			} else if ("转发/分享".equals(menu)) {
				onShareClick("uxShare.GetWebPageContent()");
			}else if("复制".equals(menu)){
				CommonUtil.copyToClipboard(this, mWebView.getUrl());
				AppUtil.showTostMsg(this, "已复制");
			}else if("浏览器打开".equals(menu)){
				String url = mWebView.getUrl();
				CommonUtil.openWithInnerBrowser(this, url);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * 分享
	 */
	public void onShareClick(String contentJsCall) {
		// The script passes the result of contentJsCall to insight.ShareWebPageContent. If that
		// throws, for example because the page does not define the function, it passes the current
		// URL as a string instead. The argument is a script expression such as
		// "uxShare.GetWebPageContent()".
		mWebView.loadUrl("javascript:try{insight.ShareWebPageContent("
				+ contentJsCall + ");}catch(e){insight.ShareWebPageContent('"+mWebView.getUrl()+"');}");
	}

	@Override
	public void onReceiveFileChoose(ValueCallback<Uri> uploadMsg) {
		// The callback is kept in uploadMsg until onActivityResult can deliver the chosen image.
		// Only image types are offered.
		try{
			this.uploadMsg = uploadMsg;
			
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("image/*");
	        startActivityForResult( Intent.createChooser( i, "File Chooser" ), REQUEST_CODE_FILE_CHOOSER );
		}catch(Exception e){			
		}
	}

	@Override
	public void onReceiveTitle(String title) {
		appTitle.setText(title);
	}

	@Override
	public boolean shouldOverrideUrlLoading() {
		// Returning false lets the WebView load every URL itself.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		try{
			loading.setVisibility(View.VISIBLE);
			// The before script runs on the first page start only, because it is cleared here, so
			// later navigations do not repeat it.
			String beforeJs = data.getJsLoadBefore();
			if (!TextUtils.isEmpty(beforeJs)) {
				view.loadUrl(beforeJs);
				data.setJsLoadBefore(null);
			}
			
			// The URL is upper-cased so the manager can compare it without regard to case.
			String uperUrl = url.toUpperCase();
			if(!isPluginContent)
			    mIbViewManager.onHeadRightBtnHandle(moreBtn, uperUrl);
			mIbViewManager.onRequestCachePolicyHandle(uperUrl);
		}catch(Exception e){
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onPageFinished(WebView view,String url) {
		try{
			loading.setVisibility(View.GONE);
			// The after script runs once after the first finished load, just like the before
			// script.
			String afterJs = data.getJsLoadAfter();
			if (!TextUtils.isEmpty(afterJs)) {
				view.loadUrl(afterJs);
				data.setJsLoadAfter(null);
			}
			if(!view.getSettings().getLoadsImagesAutomatically())
				view.getSettings().setLoadsImagesAutomatically(true);
		}catch(Exception e){
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		try{
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(intent);  
		}catch(Exception e){
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * Bridge of the latest command that waits for an async result (GETPHOTO, GETQRCODE, FOLLOWMP).
	 * A newer such command replaces it, so only one result can be waited for at a time.
	 */
	private WebViewJsBridge qrBridge;
	@Override
	public void onJsNativeMethod(final WebView view,final WebViewJsBridge bridge, final String url) {
		try {
			// Upper-casing makes method names case-insensitive. A method not listed here reloads
			// the original url in the view.
			String methodUper = bridge.getMethod().toUpperCase();
			if ("SENDPM".equals(methodUper)) {
				QRCodeManager.handlePM(InnerBrowser.this, bridge);
			} else if ("GETPHOTO".equals(methodUper)) {
				onJsGetPhoto(bridge);
				// Storing the bridge after the photo flow starts is fine, because the result
				// arrives only later through onActivityResult.
				qrBridge = bridge;
			} else if ("FORWARD".equals(methodUper)) {
				onJsForword(bridge);
			} else if ("WEBVIEW".equals(methodUper)) {
				webviewAction(bridge);
			} else if ("GETGPS".equals(methodUper)) {

			} else if ("GETQRCODE".equals(methodUper)) {
				PBIntentUtl.runQRCodeScanActy(this, REQUEST_CODE_QRCODE);
				qrBridge = bridge;
			} else if ("FOLLOWMP".equals(methodUper)) {
				qrBridge = bridge;
				onJsFollow(bridge);
			} else if ("WEBURL".equals(methodUper)) {
				QRCodeManager.showBrowser(InnerBrowser.this, bridge);
			} else if ("GETCONTENT".equals(methodUper)) {
				String jsCall = bridge.getParams("CONTENTJSCALL");
				onCmmitClick(jsCall);
			} else if ("EVENT".equalsIgnoreCase(methodUper)) {
				QRCodeManager.processJsMethod(mActivity, bridge);
			} else {
				view.loadUrl(url);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * ACTION is compared without regard to case. An unknown action does nothing.
	 */
	public void webviewAction(WebViewJsBridge jsMethod) {
		String action = jsMethod.getParams("ACTION");
		if ("CLOSE".equalsIgnoreCase(action)) {
			finish();
		} else if ("SETTITLE".equalsIgnoreCase(action)) {
			String title = jsMethod.getParams("TITLE");
			appTitle.setText(title);
		} else if ("BACK".equalsIgnoreCase(action)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if ("AHEAD".equalsIgnoreCase(action)) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		} else if ("REFRESH".equalsIgnoreCase(action)) {
			mWebView.reload();
		} else if ("SETMENU".equalsIgnoreCase(action)) {
			int level = jsMethod.getParamsInt("LEVEL");
		} else if ("FORWARD".equalsIgnoreCase(action)) {
			// Uses the same fallback script as onShareClick with a fixed content expression.
			mWebView.loadUrl("javascript:try{insight.ShareWebPageContent(uxShare.GetWebPageContent());}catch(e){insight.ShareWebPageContent('"+mWebView.getUrl()+"');}");
		} else if ("COPYLINK".equalsIgnoreCase(action)) {
			CommonUtil.copyToClipboard(this, mWebView.getUrl());
			AppUtil.showTostMsg(this, "已复制");
		} else if ("CLEARCACHE".equalsIgnoreCase(action)) {
			this.mIbViewManager.clearCache();
		}
	}

    private void onJsFollow(WebViewJsBridge bridge)
	    throws CustomException {
	try {
	    // The account id must be positive. Otherwise the CustomException is caught below and
	    // shown.
	    long accountID = bridge.getParamsLong("ACCOUNTID");
	    if (accountID <= 0) {
		throw new CustomException("关注订阅号失败，参数错误！");
	    }
	    //request net
	    ChatUtilBiz.getFollowMPAccount(accountID, new MPBiz.IFollowMPAccountCallBack() {
		@Override
		public void onSuccess(Object isSuccess,
			boolean requestNet) {
		    try{
    			// The page callback receives an APIResult as JSON. Ret 0 means success, and ret 5
    			// with the exception message means failure, in both error callbacks.
    			APIResult result = new APIResult();
    			result.setRet(0);
    			String json = JSON.toJSONString(result);
    			callBackAfterProcessJsCommond(qrBridge, json);
    			AppUtil.showTostMsg(mActivity, "关注成功");
		    }catch(Exception e){
		    	
		    }
		}
		@Override
		public void onError(Exception msg) {
		  try{
    			APIResult result = new APIResult();
    			result.setRet(5);
    			result.setMsg(msg.getMessage());
    			String json = JSON.toJSONString(result);
    			callBackAfterProcessJsCommond(qrBridge, json);
    			AppUtil.showTostMsg(mActivity, "关注失败");
		  }catch(Exception e){
			  
		  }
		}
		@Override
		public void onResultError(Exception msg) {
		  try{
    			APIResult result = new APIResult();
    			result.setRet(5);
    			result.setMsg(msg.getMessage());
    			String json = JSON.toJSONString(result);
    			callBackAfterProcessJsCommond(qrBridge, json);
    			AppUtil.showTostMsg(mActivity, "关注失败");
		  }catch(Exception e){
			  
		  }
		}
	    });
	} catch (Exception e) {
	    AppUtil.showExceptionMsg(this, e);
	}
    }

	public void onJsGetPhoto(WebViewJsBridge bridge){
		// "photo" and "camera" are matched case-sensitively. Any other value shows a sheet where
		// index 0 takes a picture and any other index opens the albums.
		String action = bridge.getParams("action");
		if("photo".equals(action)){
			 getPhotoByAlbums();
		}else if("camera".equals(action)){
			this.getPhotoByCamera();
		}else{
			// The sheet style is taken from the activity theme, so the theme is set before the
			// sheet is built.
			this.setTheme(R.style.ActionSheetStyleIOS7);
			ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
			.setOtherButtonTitles("拍照","相册").setCancelableOnTouchOutside(true).
			setListener(new ActionSheet.ActionSheetListener(){

				@Override
				public void onOtherButtonClick(ActionSheet actionSheet,
						int index) {
					try{
						if(index == 0){
							getPhotoByCamera();
						}else{
							getPhotoByAlbums();
						}
					}catch(Exception e){
						AppUtil.showExceptionMsg(mActivity, e);
					}
				}

				@Override
				public void onDismiss(ActionSheet actionSheet,
						boolean isCancel) {
				}} ).show();
		}
	}
	
	/**
	 * 从相册获取
	 */
	private void getPhotoByAlbums(){
		PBIntentUtl.runSelectAlbums(this, REQUEST_CODE_GET_PHOTO_ALBUMS);

	}
	
	/**
	 * 调用摄像头获取
	 */
	private void getPhotoByCamera(){
		 File file = null;
		 boolean isOk = false;
		 try {
			 // The file is named by the current time to the second, so two shots in the same
			 // second get the same name. If creation fails, a toast is shown and the camera is not
			 // started.
			 file = AppUtil.createFile(Util.getImageDir(this), DateFormater.format(new Date(), "yyyyMMddHHmmss"));
			 isOk = true;
		 } catch (IOException e) {
			 if(!isOk){
				if (file != null && file.exists()) {
				   file.delete();
		        }
				AppUtil.showTostMsg(mActivity, "拍照处理失败。");
				return;
			 }
		 }
		Uri uri = Uri.fromFile(file);
		PBIntentUtl.runTakePhoto(this, uri, REQUEST_CODE_GET_PHOTO_CAMERA);
		// Remembered so that onActivityResult can upload the picture the camera writes to this
		// file.
		cameraFilePath = file.getAbsolutePath();    //记住返回的文件路径
	}

	public void onJsForword(WebViewJsBridge bridge){
		try{
			// The content parameter is shared directly. The contentjscall parameter instead asks
			// the page for content through onShareClick, and both can run for one command.
			String contentStr = bridge.getParams("content");
			String contentJsCall = bridge.getParams("contentjscall");
			boolean shared = false;
			if(!TextUtils.isEmpty(contentStr)){
				BaseContent baseContent = BaseContent.toRealContent(contentStr);
				PBIntentUtl.shareContent(this, baseContent, ShareDialog.ShareType.All);
				shared = true;
			}
			if(!TextUtils.isEmpty(contentJsCall)){
				String jsCall = contentJsCall;
				// A bare expression gets a call added, so "uxShare.Get" becomes "uxShare.Get()".
				if(!jsCall.endsWith(")")){
					jsCall+="()";
				}
				onShareClick(jsCall);
			}
			// The page callback gets the bridge's own callback value only when the content
			// parameter was shared.
			if(shared){
				callBackAfterProcessJsCommond(bridge,bridge.getCallBackJsonValue());
			}
		}catch(Exception e){
             AppUtil.showTostMsg(this, e);
		}
	}
	
	public void callBackAfterProcessJsCommond(WebViewJsBridge bridge,String returnValue){
		// Only a callback name matching JS_CALLBACK_NAME is written into the script, so a value
		// like "a();b" is not used and nothing loads.
		if(!TextUtils.isEmpty(bridge.getCallBack()) && bridge.getCallBack().matches(JS_CALLBACK_NAME)){
				StringBuilder sb = new StringBuilder();
				sb.append("javascript:");
				sb.append(bridge.getCallBack());
				sb.append("('");
				// escape so the value stays inside the single-quoted JS string
				sb.append(TextUtils.isEmpty(returnValue)?"":returnValue.replace("\\", "\\\\").replace("'", "\\'"));
				sb.append("')");

				String url = sb.toString();
				mWebView.loadUrl(url);
		}
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so stored state such as qrBridge is not
		// changed by them.
		if(resultCode==RESULT_OK){
			try{
				if ( requestCode==REQUEST_CODE_FILE_CHOOSER ) {
					if ( null==this.uploadMsg||null==data||null==data.getData() ) {
						return;
					}
					this.uploadMsg.onReceiveValue( data.getData() );
					this.uploadMsg = null;
					return;
				}  else if(requestCode == REQUEST_CODE_GET_PHOTO_ALBUMS){
					// The album result Uri is resolved to a file path for the uploader.
					String url = UriUtil.getPath(this, data.getData());
					uploadImgAsync(url);
				}else if(requestCode == REQUEST_CODE_GET_PHOTO_CAMERA){
					uploadImgAsync(cameraFilePath);
					cameraFilePath = null;
				}else if(requestCode == REQUEST_CODE_QRCODE){
					// The scanned text from the "result" extra goes to the stored bridge's
					// callback, and the bridge is then cleared.
					String qrResult = data.getStringExtra("result");
					callBackAfterProcessJsCommond(qrBridge, qrResult);
					qrBridge = null;
				}
			}catch(Exception e){
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}
	
	/**
	 * 异步上传图片
	 */
	private void uploadImgAsync(String filePath){
		
		// A single image is wrapped in a list for the uploader, which runs on the shared thread
		// pool. Its listeners switch to the UI thread before they touch the dialog or the WebView.
		ImageContent imageContent = new ImageContent();
		imageContent.setLocalPath(filePath);
		List<ImageContent> lstImg = new ArrayList<>(1);
		lstImg.add(imageContent);
		final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在上传图片，请稍后...");
		ImageCotnentSendRunnable runnable = new ImageCotnentSendRunnable(lstImg, Scence.OpenApi);
		runnable.setOnImageSendListener(new ImageCotnentSendRunnable.OnImageSendListener(){
			@Override
			public void onImageSendSuccess(final List<ImageContent> imageContents) {
				try {
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try{
								ImageContent icContent = imageContents.get(0);
								// qrBridge is read when the upload finishes, so the callback
								// belongs to the command stored at that moment. The first uploaded
								// item is sent as JSON.
								callBackAfterProcessJsCommond(qrBridge, FastJsonUtil.toJson(icContent));
								AppUtil.toSuccess(dialog, "上传成功。");
							}catch(Exception e){
								if(dialog != null)
									dialog.dismiss();
								
							}
						}
					});
				}catch(Exception e){
					
				}
			}
			@Override
			public void onImageSendFailed(final Exception e, List<ImageContent> imageContents) {
				try {
					mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try{
								AppUtil.toError(dialog, e);
							}catch(Exception e2){
								
							}
						}
					});
				}catch(Exception e1){
					
				}
			}
		});	
		TheadPoolManager.getInstance().start(runnable);
	}
}
