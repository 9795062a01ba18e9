/*
 * Builds the parameter Bundles that the Tencent QQ SDK expects, and starts shares to QQ and QQ
 * Zone from a ShareDialog configuration. The two entry points read the content's title,
 * description and thumbnail. VCard content takes its title and description from ForwordBiz, and
 * plain text or plain image content is refused with a toast. Any other content goes as a Bundle to
 * a newly created Tencent instance. The public builders stack on each other: a richer overload
 * starts from a simpler Bundle and adds keys. Results come back through an anonymous IUiListener
 * that reacts only to errors.
 */
package UCUX.APP.managers;

import UCUX.APP.biz.ForwordBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.views.alerts.ShareDialog;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.TextContent;
import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.ContentType;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ分享管理
 */
public class QQShareManager {

	/**
	 * 分享到QQ
	 * 
	 * @param activity
	 * @param shareConfig
	 */
	public static void shareToQQ(final Activity activity, final ShareDialog.ShareConfig shareConfig) {
		// A new Tencent instance is created on every call and bound to the calling activity, so
		// nothing carries over between shares.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

		final BaseContent bc = shareConfig.baseContent;
		String title = bc.getTitle();
		// A null or empty title falls back to the app name, but the VCard branch below overwrites
		// it in any case.
		if (TextUtils.isEmpty(title)) {
			title = "优课优信";
		}
		String desc = bc.getDesc();

		// 判断类型，在分享名片的时候以不同的形式分享。
		if (shareConfig.baseContent.getType() == ContentType.VCard) {
			title = ForwordBiz.getForwordTitle((VCardContent) bc);
			desc = ForwordBiz.getForwordDesc((VCardContent) bc);
		}

		// These checks use instanceof, so subclasses of TextContent or ImageContent are refused as
		// well. The user sees only a toast, and no share is started.
		if (shareConfig.baseContent instanceof TextContent) {
			AppUtil.showTostMsg(activity, "不支持分享纯文字到QQ。");
			return;
		} else if (shareConfig.baseContent instanceof ImageContent) {
			AppUtil.showTostMsg(activity, "不支持纯图片分享到QQ。");
			return;
		} else {
			// Every other content type goes out as a link share with the fixed app name and the
			// content's thumbnail as a single imageUrl, whatever other data that type holds.
			Bundle bundle = getQQImageShareBundle(title, desc, "优课优信", shareConfig.targetUrl, shareConfig.baseContent.getThumbImg());
			// onCancel and onComplete are empty, so only a failure gives the user any feedback.
			mTencent.shareToQQ(activity, bundle, new IUiListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
				}

				@Override
				public void onError(UiError errorCode) {
					// The toast shows the SDK's error detail, error message and numeric code,
					// matching the format's %s, %s and %d in that order.
					AppUtil.showTostMsg(activity, String.format("分享失败-errorDetail :%s, errMsg:%s errorCode:%d", errorCode.errorDetail, errorCode.errorMessage, errorCode.errorCode));
				}
			});
		}
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param activity
	 * @param shareConfig
	 * @throws Exception
	 */
	public static void shareToQZone(final Activity activity, final ShareDialog.ShareConfig shareConfig) throws Exception {
		final BaseContent bc = shareConfig.baseContent;
		String title = bc.getTitle();

		String desc = bc.getDesc();
		// Thumbnail URLs are collected per content type. getQZoneShareImageTextBundle later throws
		// if the list is empty or holds more than 9 entries, and this method lets that exception
		// propagate to its caller.
		ArrayList<String> imgList = new ArrayList<>();

		if (bc.getType() == ContentType.Image) {
			imgList.add(((ImageContent) bc).getThumbImg());
		} else if (bc.getType() == ContentType.Info) {
			// Only non-empty thumbnail URLs are kept. An Info whose images all lack thumbnails
			// therefore ends with an empty list, and the share throws.
			List<ImageContent> list = ((InfoContent) bc).getImageList();
			if (list != null && list.size() > 0) {
				for (ImageContent ic : list) {
					String url = ic.getThumbImg();
					if (!TextUtils.isEmpty(url)) {
						imgList.add(url);
					}
				}
			}
		} else if (bc.getType() == ContentType.InfoCmt) {
			// A comment's image list gets the same filtering as the Info branch, so the same
			// 9-image limit applies after filtering.
			List<ImageContent> list = ((InfoCmtContent) bc).getImageList();
			if (list != null && list.size() > 0) {
				for (ImageContent ic : list) {
					String url = ic.getThumbImg();
					if (!TextUtils.isEmpty(url)) {
						imgList.add(url);
					}
				}
			}
		} else if (bc.getType() == ContentType.Webpage || bc.getType() == ContentType.SingleWebPage || bc.getType() == ContentType.MultiWebpage) {
			// All three web page types are converted through WebPageContent.toWebPageContent
			// before their thumbnail is read.
			WebPageContent wpc = WebPageContent.toWebPageContent(bc);
			String url = wpc.getThumbImg();
			if (!TextUtils.isEmpty(url)) {
				imgList.add(url);
			}
		} else if (shareConfig.baseContent.getType() == ContentType.VCard) {
			// As in shareToQQ, a VCard takes its title and description from ForwordBiz, and its
			// own thumbnail is the only image.
			title = ForwordBiz.getForwordTitle((VCardContent) bc);
			desc = ForwordBiz.getForwordDesc((VCardContent) bc);

			String url = bc.getThumbImg();
			if (!TextUtils.isEmpty(url)) {
				imgList.add(url);
			}
		}

		// Plain text and plain image content are refused with a toast before any Bundle is built.
		if (shareConfig.baseContent instanceof TextContent) {
			AppUtil.showTostMsg(activity, "不支持分享纯文字到QQ空间。");
			return;
		} else if (shareConfig.baseContent instanceof ImageContent) {
			AppUtil.showTostMsg(activity, "不支持纯图片分享到QQ空间。");
			return;
		} else {
			// The Bundle is built before the Tencent instance is created. An empty or oversized
			// list therefore throws before the SDK is touched.
			Bundle bundle = getQZoneShareImageTextBundle(title, desc, shareConfig.targetUrl, imgList);

			Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
			mTencent.shareToQzone(activity, bundle, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onComplete(Object arg0) {
				}

				@Override
				public void onError(UiError errorCode) {
					AppUtil.showTostMsg(activity, String.format("分享失败-errorDetail :%s, errMsg:%s errorCode:%d", errorCode.errorDetail, errorCode.errorMessage, errorCode.errorCode));
				}
			});
		}
	}

	/**
	 * 得到QQ分享Bundle
	 * 
	 * @param title
	 * @param summary
	 * @param appName
	 * @param targetUrl
	 * @return
	 */
	public static Bundle getQQShareBundle(String title, String summary, String appName, String targetUrl) {
		// This is the base link Bundle with req_type 1, which getQQImageShareBundle reuses.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("appName", appName);

		return params;
	}

	/**
	 * 得到QQ分享图片链接
	 * 
	 * @param title
	 * @param summary
	 * @param appName
	 * @param targetUrl
	 * @param imgUrl
	 * @return
	 */
	public static Bundle getQQImageShareBundle(String title, String summary, String appName, String targetUrl, String imgUrl) {

		// It starts from the base link Bundle and adds only a single imageUrl string.
		Bundle params = getQQShareBundle(title, summary, appName, targetUrl);

		params.putString("imageUrl", imgUrl);

		return params;
	}

	/**
	 * 得到QQ分享图片Bundle
	 * 
	 * @param localPath
	 * @return
	 */
	public static Bundle getQQLocalImageShareBundle(String localPath) {
		// The Bundle carries only the local path and req_type 5, with no title, summary or link.
		Bundle params = new Bundle();
		params.putString("imageLocalUrl", localPath);
		params.putInt("req_type", 5);
		return params;
	}

	/**
	 * 得到QQ分享图片Bundle
	 * 
	 * @param localPath
	 * @param appName
	 * @param shareToQzone
	 * @return
	 */
	public static Bundle getQQLocalImageShareBundle(String localPath, String appName, boolean shareToQzone) {
		Bundle params = getQQLocalImageShareBundle(localPath);
		params.putString("appName", "优课优信");

		// cflag is 1 when shareToQzone is true and 2 otherwise.
		if (shareToQzone) {
			params.putInt("cflag", 1);
		} else {
			params.putInt("cflag", 2);
		}
		return params;
	}

	/**
	 * 得到QQ分享音乐Bundle
	 * 
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param audioUrl
	 * @return
	 */
	public static Bundle getQQMusicShareBundle(String title, String summary, String targetUrl, String audioUrl) {
		// The music overloads form a chain: the six-argument form calls the five-argument one,
		// which calls this one, and each step adds one key.
		Bundle params = new Bundle();
		params.putInt("req_type", 2);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("audio_url", audioUrl);

		return params;
	}

	/**
	 * 得到QQ分享音乐Bundle
	 * 
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param audioUrl
	 * @param imgUrl
	 * @return
	 */
	public static Bundle getQQMusicShareBundle(String title, String summary, String targetUrl, String audioUrl, String imgUrl) {
		Bundle params = getQQMusicShareBundle(title, summary, targetUrl, audioUrl);
		params.putString("imageUrl", imgUrl);

		return params;
	}

	/**
	 * 得到QQ分享音乐Bundle
	 * 
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param audioUrl
	 * @param imgUrl
	 * @param appName
	 * @return
	 */
	public static Bundle getQQMusicShareBundle(String title, String summary, String targetUrl, String audioUrl, String imgUrl, String appName) {
		Bundle params = getQQMusicShareBundle(title, summary, targetUrl, audioUrl, imgUrl);
		params.putString("appName", appName);

		return params;
	}

	/**
	 * 得到QQ分享App Bundle
	 * 
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param thumbImgUrl
	 * @param appName
	 * @return
	 */
	public static Bundle getQQAppShareBundle(String title, String summary, String targetUrl, String thumbImgUrl, String appName) {
		// This Bundle is built from scratch with req_type 6 rather than from getQQShareBundle,
		// although it holds the same keys plus imageUrl.
		Bundle params = new Bundle();
		params.putInt("req_type", 6);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", thumbImgUrl);
		params.putString("appName", appName);

		return params;
	}

	/**
	 * 得到QZone Bundle
	 * 
	 * @param sharetype
	 * @param title
	 * @param summary
	 * @return
	 */
	private static Bundle getQZoneShareBundle(int sharetype, String title, String summary) {
		// This is the common base for the QZone builders, and the caller chooses req_type: 1 for
		// image-text, 5 for image and 6 for app.
		Bundle params = new Bundle();
		params.putInt("req_type", sharetype);
		params.putString("title", title);
		params.putString("summary", summary);

		return params;
	}

	/**
	 * 得到QZone图文分享Bundle
	 * 
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imgList
	 * @return
	 * @throws Exception
	 */
	public static Bundle getQZoneShareImageTextBundle(String title, String summary, String targetUrl, ArrayList<String> imgList) throws Exception {
		// Null and empty lists are rejected here. The image and app builders below do not reject a
		// null list.
		if (imgList == null || imgList.size() == 0) {
			throw new Exception("图片地址不能为空。");
		}

		// The cap is inclusive: 9 URLs pass, and 10 throw.
		if (imgList.size() > 9) {
			throw new Exception("最多分享9张图片");
		}

		Bundle params = getQZoneShareBundle(1, title, summary);
		params.putString("targetUrl", targetUrl);

		// Unlike the QQ builders, the QZone imageUrl is a string list rather than a single string.
		params.putStringArrayList("imageUrl", imgList);

		return params;
	}

	/**
	 * 得到QZone图片分享Bundle
	 * 
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imgList
	 * @return
	 * @throws Exception
	 */
	public static Bundle getQZoneShareImageBundle(String title, String summary, String targetUrl, ArrayList<String> imgList) throws Exception {
		// A null list passes this check and goes straight to putStringArrayList.
		if (imgList != null && imgList.size() > 9) {
			throw new Exception("最多分享9张图片");
		}

		Bundle params = getQZoneShareBundle(5, title, summary);
		params.putString("targetUrl", targetUrl);

		params.putStringArrayList("imageUrl", imgList);

		return params;
	}

	/**
	 * 得到QZone分享App Bundle
	 * 
	 * @param title
	 * @param summary
	 * @param imgList
	 * @return
	 * @throws Exception
	 */
	public static Bundle getQZoneShareAppBundle(String title, String summary, ArrayList<String> imgList) throws Exception {
		if (imgList != null && imgList.size() > 9) {
			throw new Exception("最多分享9张图片");
		}

		// The app Bundle carries only title, summary and images, with no targetUrl.
		Bundle params = getQZoneShareBundle(6, title, summary);

		params.putStringArrayList("imageUrl", imgList);

		return params;
	}

}
