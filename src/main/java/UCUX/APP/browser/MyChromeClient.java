/*
 * Handles a WebView's pop-up windows, full-screen custom views, titles and file choosers.
 * Full-screen works by swapping mWebView out of its parent for the custom view and back again,
 * keeping the shown view and its callback as state between the two calls. Titles and file-chooser
 * requests go to an IMyChromeClientListener.
 */
package UCUX.APP.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

	public 	class MyChromeClient  extends WebChromeClient {

		private View myView = null;
		private CustomViewCallback myCallback = null;
		IMyChromeClientListener listener;
        Context context;
        WebView mWebView;

		public MyChromeClient(Context context,WebView webView, IMyChromeClientListener listener) {
			this.listener=listener;
            this.context=context;
            mWebView=webView;
		}

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            boolean isSuccess = false;

            try{
                // The child view reuses this chrome client, so its titles, file choosers and
                // custom views go to the same listener and mWebView. No WebViewClient is set on
                // it. Any exception returns false, so no window is created.
                WebView childView=new WebView(context);
                //新建webview,并且设置属性
                WebSettings settings = childView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                childView.setWebChromeClient(this);

                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(childView);

                resultMsg.sendToTarget();
                isSuccess = true;
            }catch(Exception e){
                return false;
            }

            return isSuccess;
        }

        @Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		    // if a custom view already exists then terminate it
		    if (myCallback != null) {
		        myCallback.onCustomViewHidden();
		        myCallback = null;
		        return;
		    }else {
	            //处理的线程id
	            long id=Thread.currentThread().getId();
	            // Requires mWebView to have a ViewGroup parent. The custom view is appended as
	            // that parent's last child.
	            ViewGroup parent = (ViewGroup)mWebView.getParent();
	            String name=parent.getClass().getName();

	            parent.removeView(mWebView);
	            parent.addView(view);

	            myView = view;
	            myCallback = callback;
	        }
		}

		@Override
		public void onHideCustomView() {
		    // Reverses onShowCustomView by putting mWebView back into the custom view's parent,
		    // again as the last child.
		    if (myView != null) {
		        if (myCallback != null) {
		            myCallback.onCustomViewHidden();
		            myCallback = null;
		        }

		        ViewGroup parent = (ViewGroup)myView.getParent();
		        parent.removeView(myView);
		        parent.addView(mWebView);
		        myView = null;
		    }
		}

        @Override
        public void onReceivedTitle(WebView view, String title) {
            try{
                // Listener exceptions are swallowed so the default title handling still runs.
                if(listener!=null){
                    listener.onReceiveTitle(title);
                }
            }catch(Exception e){
            }
            super.onReceivedTitle(view, title);
        }


        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType,String capture) {
            // All three overloads pass uploadMsg to the listener and ignore the accept type and
            // capture. With no listener, this class never answers uploadMsg.
            if(listener!=null){
                listener.onReceiveFileChoose(uploadMsg);
            }
        }

		public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType) {
			if(listener!=null){
                listener.onReceiveFileChoose(uploadMsg);
            }
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if(listener!=null){
                listener.onReceiveFileChoose(uploadMsg);
            }
		}

		public interface IMyChromeClientListener{
			public void onReceiveTitle(String title);
            public void onReceiveFileChoose(ValueCallback<Uri> uploadMsg);
		}
		
	}
