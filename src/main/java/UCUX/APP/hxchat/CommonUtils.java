/*
 * Static helpers for the chat screens. They cover network and storage checks, a one-line summary
 * of an SDK message chosen by its type and attributes, and image display. Thumbnails come from the
 * shared ImageCache or the image loader; if neither yields a bitmap, the message's own
 * LoadImageTask loads them. Full-size viewing builds a ScanEntity and opens it through
 * PBIntentUtl. measure depends on the width stored by SetScreenWith, so that call must come first;
 * until then the width is 0, and every non-null bitmap is scaled by 0.7.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.MessageTranslateUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.MODEL.CHAT.MP;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	/**
	 * 判断当前网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context short-circuits to false without touching any system service.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// No active network gives null here and so false; otherwise the answer is isAvailable,
			// not whether a connection is actually established.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * check if sdcard exist
	 * 
	 * @return
	 */
	public static boolean isExitsSdcard() {
		// Only the exact MEDIA_MOUNTED state counts, so a read-only mount
		// (MEDIA_MOUNTED_READ_ONLY) returns false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * 获取消息摘要
	 * 
	 * @param message
	 * @param context
	 * @return
	 * @throws EaseMobException
	 */
	public static String getMessageDigest(EMMessage message, Context context)
			throws EaseMobException {
		// The digest starts empty and is filled by the case matching the message type; every
		// string lookup goes through the given context.
		String digest = "";
		switch (message.getType()) {
		case TXT: // 文字消息
			// The voice-call flag is tested before the video-call flag, so a text message carrying
			// both gets the voice prefix.
			if (message.getBooleanAttribute(
					Constant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call)
						+ txtBody.getMessage();
			} else if (message.getBooleanAttribute(
					Constant.MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.video_call)
						+ txtBody.getMessage();
			} else if (message.getStringAttribute(Constant.UCUX_MESSAGE, null) != null) {
				BaseContent lBase = MessageTranslateUtil.TranformBasecont(
						message, new MP());
				if (lBase != null) {
					// The three web page types summarise by title, and all other content types by
					// description.
					if (lBase.getType() == ContentType.Webpage
							|| lBase.getType() == ContentType.SingleWebPage
							|| lBase.getType() == ContentType.MultiWebpage) {
						digest = lBase.getTitle();
					} else {
						digest = lBase.getDesc();
					}

				} else {
					TextMessageBody txtBody = (TextMessageBody) message
							.getBody();
					digest = txtBody.getMessage();
				}
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			}

			break;
		case LOCATION: // 位置消息
			// Received locations use one label and sent ones use another; both branches end the
			// case.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recive);
				break;
			} else {
				digest = getStrng(context, R.string.location_prefix);

			}
			break;

		case IMAGE: // 图片消息
			digest = getStrng(context, R.string.picture);

			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);

			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);

			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);

			break;
		default:
			// Unlisted types log to stderr and return the same empty string the digest started as.
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	/**
	 * 获取String
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	static String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	// 在Android中，获取当前正在运行的Activity
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested, so index 0 is the foreground task; a null list yields an
		// empty string.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null) {
			return runningTaskInfos.get(0).topActivity.getClassName();
		} else {
			return "";
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param activity
	 * @param thumbernailPath
	 * @param iv
	 * @param localFullSizePath
	 * @param remoteDir
	 * @param message
	 * @return
	 */
	public static boolean showImageView(Activity activity, String thumbernailPath,
			ImageView iv, String localFullSizePath, String remoteDir, final IPM message) {
		String remote = remoteDir;
		EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote);
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = null;
		// A thumbnail is decoded locally only for XGCHAT messages whose direct() is false; every
		// other message only consults the cache.
		if (thumbernailPath != null && (message.getInitType() == IPM.CHAT.XGCHAT)
				&& !message.direct()) {
			// Paths containing "http" are handed to ImageLoader asynchronously; bitmap stays null
			// here, so the method also reaches LoadImageTask below.
			if (thumbernailPath.contains("http")) {
				ImageLoader.getInstance().displayImage(thumbernailPath, iv,
						ImageLoadManager.instance().getHeadOptions());
			} else {
				// On a cache miss the file is decoded at reduced size and stored under its path,
				// so the next call for the same path reuses it.
				if (ImageCache.getInstance().get(thumbernailPath) == null) {
					// 根据长宽返回bitmap
					bitmap = getBitmap(activity, thumbernailPath);
					ImageCache.getInstance().put(thumbernailPath, bitmap);
				} else {
					// 缓存
					bitmap = ImageCache.getInstance().get(thumbernailPath);
				}
			}
		} else {
			bitmap = ImageCache.getInstance().get(thumbernailPath);
		}
		// A cached or decoded bitmap is set directly; otherwise loading is delegated to the
		// message. Both paths return true.
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iv.setImageBitmap(bitmap);
			return true;
		} else {
			// load image
			message.LoadImageTask(thumbernailPath, localFullSizePath, remote,
					message.getChatType(), iv, activity);
			return true;
		}
	}

	/**
	 * 根据上下文和路径返回bitmap
	 * 
	 * @param act
	 * @param localFilePath
	 * @return
	 */
	public static Bitmap getBitmap(Activity act, String localFilePath) {
		// 根据窗口大小判断图片的大小
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The decode bounds are one eighth of the screen in each dimension; for example, 1080x1920
		// gives 135x240.
		int screenWidth = metrics.widthPixels / 8;
		int screenHeight = metrics.heightPixels / 8;
		Bitmap bitmap = com.easemob.util.ImageUtils.decodeScaleImage(localFilePath, screenWidth,
				screenHeight);
		return bitmap;
	}

	// 查看大图
	public static void showBitMap(String url, Activity activity) {
		ScanEntity scanEntity = new ScanEntity();
		scanEntity.setFirstPosition(0);
		scanEntity.setCanDel(false);
		List<String> actions = new ArrayList<String>();
		actions.add("保存图片到本地");
		scanEntity.setActions(actions);
		List<ScanItem> items = new ArrayList<ScanItem>(1);
		// A remote URL is passed twice with flag 0, while showLocalBitMap passes a local path with
		// null and flag 1, the same pairing ImageOnclick uses.
		ScanItem scanItem = new ScanItem(R.drawable.placeholder_img, url, url,
				0);
		items.add(scanItem);
		scanEntity.setItems(items);
		PBIntentUtl.runImageScan(activity, scanEntity);
	}

	public static void showLocalBitMap(String localurl, Activity activity) {
		ScanEntity scanEntity = new ScanEntity();
		scanEntity.setFirstPosition(0);
		scanEntity.setCanDel(false);
		List<String> actions = new ArrayList<String>();
		actions.add("保存图片到本地");
		scanEntity.setActions(actions);
		List<ScanItem> items = new ArrayList<ScanItem>(1);
		ScanItem scanItem = new ScanItem(R.drawable.placeholder_img, localurl,
				null, 1);
		items.add(scanItem);
		scanEntity.setItems(items);
		PBIntentUtl.runImageScan(activity, scanEntity);
	}

	/**
	 * 按屏幕宽度缩放图片
	 * 
	 * @param bgimage
	 * @return
	 */

	public static Bitmap measure(Bitmap bgimage) {
		if (null != bgimage) {
			float twiWith = bgimage.getWidth();
			float tmpScreenWith = CommonUtils.getScreenWith();
			// The second test sees the result of the first. With a 1080 px screen, a 1200 px image
			// becomes 840 and stays; a 200 px image fails the first test and becomes 300.
			if (CommonUtils.getScreenWith() * 0.75 * 1 < bgimage.getWidth()) {
				bgimage = zoomImage(bgimage, 0.7f);
			}
			if (CommonUtils.getScreenWith() * 0.3 * 1 > bgimage.getWidth()) {
				bgimage = zoomImage(bgimage, 1.5f);
			}
		}
		return bgimage;

	}

	public static Bitmap zoomImage(Bitmap bgimage, float scale) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scale, scale);
		// The full source rectangle is redrawn through the scale matrix with filtering on, so
		// 1000x500 at 0.7 comes out about 700x350.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * Shared screen width in pixels, 0 until SetScreenWith runs, and read by measure.
	 */
	private static float mWith = 0;

	public static float getScreenWith() {
		return mWith;
	}

	public static void SetScreenWith(Activity activity) {
		WindowManager wm1 = activity.getWindowManager();
		// Takes the default display width at call time, so it reflects the orientation current
		// then.
		mWith = wm1.getDefaultDisplay().getWidth();
	}

	/**
	 * @param mIPM
	 *            消息列表数据
	 * @param message
	 *            当前的点击消息
	 */
	public static void ImageOnclick(List<IPM> mIPM, IPM message,Activity activity) {
		// Only entries of type 2 go into the viewer list.
		List<IPM> mIPM_image = new ArrayList<IPM>();
		for (int i = 0; i < mIPM.size(); i++) {
			if (mIPM.get(i).getType() == 2) {
				mIPM_image.add(mIPM.get(i));
				try {
					// The read ack always names the clicked message, and it is sent once per image
					// entry found; failures are printed and ignored.
					EMChatManager.getInstance().ackMessageRead(message.getFrom(),
							message.getMsgId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		ScanEntity scanEntity = new ScanEntity();
		List<String> actions = new ArrayList<String>();
		List<ScanItem> items = new ArrayList<ScanItem>();
		actions.add("保存图片到本地");
		// Entries whose local URL is empty add no item, and neither do entries with a '#' in the
		// local URL when the remote and thumbnail URLs are also empty. The first position is
		// therefore taken from the items added so far rather than from j.
		for (int j = 0; j < mIPM_image.size(); j++) {
			// Every type-2 entry must be an EMPM holding an ImageMessageBody, or these casts throw
			// ClassCastException.
			MessageBody body = ((EMPM) mIPM_image.get(j)).getbody();
			ImageMessageBody Imgbody = (ImageMessageBody) body;
			String url;
			if (!TextUtils.isEmpty(Imgbody.getLocalUrl())) {
				// A local path without '#' is shown as a file URI; otherwise the remote URL is
				// used, then the thumbnail URL, all with flag 0.
				if (!Imgbody.getLocalUrl().contains("#")) {
					url = Imgbody.getLocalUrl();
					Uri description = Uri.fromFile(new File(url));
					url = description.toString();
					ScanItem scanItem = new ScanItem(R.drawable.placeholder_img,
							url, null, 1);
					items.add(scanItem);
				} else {
					if (!TextUtils.isEmpty(Imgbody.getRemoteUrl())) {
						url = Imgbody.getRemoteUrl();

						ScanItem scanItem = new ScanItem(
								R.drawable.placeholder_img, url, null,
								0);
						items.add(scanItem);

					} else {
						if (!TextUtils.isEmpty(Imgbody.getThumbnailUrl())) {
							url = Imgbody.getThumbnailUrl();
							ScanItem scanItem = new ScanItem(
									R.drawable.placeholder_img, url, null,
									0);
							items.add(scanItem);
						}
					}

				}
			}
			// For example, if items were added only for entries 0 and 2 and entry 2 was clicked,
			// items.size() is 2 and the position is 1; Math.max keeps 0 when nothing was added.
			if (mIPM_image.get(j).getMsgId().equals(message.getMsgId())) {
				// 设置当前的位置;
				scanEntity.setFirstPosition(Math.max(items.size() - 1, 0));
			}
		}
		scanEntity.setCanDel(false);// 传进去的值表示能否删除大图的图片
		scanEntity.setActions(actions);
		scanEntity.setItems(items);
		PBIntentUtl.runImageScan(activity, scanEntity);

	}
}
