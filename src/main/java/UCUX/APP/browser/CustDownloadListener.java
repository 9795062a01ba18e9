/*
 * Download listener whose start callback does nothing, so downloads are ignored.
 */
package UCUX.APP.browser;

import android.webkit.DownloadListener;

public 	class CustDownloadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

		}
	}
