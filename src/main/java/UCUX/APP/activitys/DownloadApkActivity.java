/*
 * Shows the server's latest app version and its notes, decides whether the installed version needs
 * an update, and downloads and installs the new APK. onCreate either fetches the version from the
 * server or, in auto mode, uses the stored one; both paths reach init, which sets the file name
 * and URL and calls matchVersion. When a new version exists, initDownloadComs sets up the download
 * observer, the completion receiver and the download id saved from an earlier session.
 * updateDataAndStaus reads the bytes and status of that download and posts them to MyHandler,
 * which updates the progress bar, the tip text and whether the download area can be clicked. An
 * APK is passed to the system installer only after its signatures match the installed app.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.OTHER.UpdateVer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;
import self.lucio.component.utils.DownloadManagerPro;
import self.lucio.tools.CustomException;

/**
 * 
 * 检查、版本更新
 */
public class DownloadApkActivity extends  BaseActivity implements View.OnClickListener {

	/**
	 * APKs are saved under this folder below the public Download folder (the download manager
	 * writes only into standard folders), named after the server's current version, e.g.
	 * "Download/UCUX/APK/<curAppVer>.apk".
	 */
	private static final String DOWNLOAD_FOLDER_NAME = "UCUX/APK";

	/**
	 * Binary units used by getAppSize, so one "M" is 1024 * 1024 = 1048576 bytes.
	 */
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = KB_2_BYTE * KB_2_BYTE;

	/**
	 * Keeps at most two decimals and drops trailing zeros: 1.5 gives "1.5", 2.0 gives "2" and
	 * 1.234 gives "1.23".
	 */
	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

	public static final String TAG = DownloadApkActivity.class.getSimpleName();

	/**
	 * Created only in initDownloadComs, which runs only when a new version exists, so it stays
	 * null otherwise; onResume and onPause check for this.
	 */
	private DownloadChangeObserver downloadObserver;
	private CompleteReceiver completeReceiver;

	/** 下载项的ID */
	private long downloadId = 0;

	/** 下载管理器 */
	private DownloadManager downloadManager;
	private DownloadManagerPro downloadManagerPro;
	/**
	 * Also created in initDownloadComs; updateDataAndStaus posts to it, so that method must not
	 * run before initDownloadComs.
	 */
	private MyHandler handler;
	private String DOWNLOAD_FILE_NAME = "";
	private String APK_URL = "";
	
	UpdateVer ver;
	boolean hasNewVersion = false;// 是否存在新版本
	/**
	 * Set when the target APK is already on disk; onDownClick then installs instead of
	 * downloading.
	 */
	boolean isFileExist = false;
	/**
	 * Full APK path, built in matchVersion and read by install and by CompleteReceiver.
	 */
	String filePath = "";

	
	TextView btnDownOther;
	TextView tvVersion;
	TextView tvFuncDesc;
	ProgressBar progressBar;
	TextView tipText;
	TextView tvName;
	
	FrameLayout downLayout;

	static final int NO_UPDATE = 0;
	static final int FORCE_UPDATE = 1;
	static final int SUGGEST_UPDATE = 2;

	/**
	 * FORCE_UPDATE makes onBackClick ask for confirmation before the screen can be left.
	 */
	int updateType = NO_UPDATE;

	/** Whether the screen is between onResume and onPause. */
	private boolean resumed = false;
	
	/** 是否自动开始下载 */
	private boolean isAutoDownLoad = false;
	/**
	 * 等待下载
	 */
	public static final int STATUS_DOWNLOAD = -404;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_download_version);

			findViews();

			// When true, the server request is skipped, the stored version is used, and init
			// simulates a click on the download area.
			isAutoDownLoad = getIntent().getBooleanExtra("EXTRA_BOOLEAN", false);
			if(!isAutoDownLoad){
				getUpdateVerAsync();
			}else{
				initByLocalVer();
			}
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}
	/**
	 * 异步获取版本信息
	 */
	private void getUpdateVerAsync() {
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取版本信息，请稍后...");
		// The request asks for version data with devType=3; the response is parsed into UpdateVer.
		String url = PBBiz.getBaseCompleteUrl("/Auth/GetUpdateVers?devType=3", true);
		APITRequest<UpdateVer> req = new APITRequest<UpdateVer>(url, null, UpdateVer.class, new Response.Listener<UpdateVer>() {
			@Override
			public void onResponse(UpdateVer resp) {
				try {
					if (resp != null) {
						// Stores the response so that initByLocalVer can use it later, for example
						// after a failed request.
						AppDataManager.instance().setUpdateVer(resp,true);
						ver = resp;
						init();
					} else {
						initByLocalVer();
					}
					// The dialog is dismissed only after init succeeds; if init throws, toError
					// receives the dialog instead.
					dialog.dismiss();
				} catch (Exception e) {
					AppUtil.toError(dialog, e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					AppUtil.toError(dialog, error);
					// On a network error the stored version is used; if nothing is stored, the
					// screen stays without version data.
					initByLocalVer();
				} catch (Exception e) {
				}
			}
		});
		VolleyUtil.addToQueue(this, req);
	}
	
	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (completeReceiver != null) {
				// The receiver is registered only in initDownloadComs, so it is null when no new
				// version was found.
				unregisterReceiver(completeReceiver);
			}
		} catch (Exception e) {
			MTAManager.reportMsg(this, "DownloadApkActivity#onDestroy异常", e);
		}
	}

	private void findViews() {
		downLayout = (FrameLayout) this.findViewById(R.id.download_layout);
		downLayout.setOnClickListener(this);
		TextView appTitle = (TextView)this.findViewById(R.id.appTitle);
		appTitle.setText("版本更新");
		tipText = (TextView) this.findViewById(R.id.tip_text);
		
		findViewById(R.id.backRLot).setOnClickListener(this);
		progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);

		tvFuncDesc = (TextView) this.findViewById(R.id.tv_function_des);
		tvVersion = (TextView) this.findViewById(R.id.version_text);
		tvName = (TextView) this.findViewById(R.id.name_text);
		btnDownOther = (TextView)this.findViewById(R.id.btn_download_other);
		btnDownOther.setOnClickListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void init() {
		// For example, a curAppVer of "3.2.1" gives "3.2.1.apk".
		DOWNLOAD_FILE_NAME = ver.getCurAppVer() + ".apk";
		APK_URL = ver.getUrl();
		tvFuncDesc.setText(ver.getCurVerWords());
		tvVersion.setText("最新版本号：" + ver.getCurAppVer());
		tvName.setText("优课优信");

		// Must run after DOWNLOAD_FILE_NAME is set, because matchVersion builds filePath from it.
		matchVersion();

		if (!hasNewVersion) {
			// 不需要升级
			downLayout.setEnabled(false);
			tipText.setText("当前已是最新版本");
		} else {
			initDownloadComs();
		}
		// The click is simulated only while the area is enabled, so auto mode starts nothing when
		// the app is already current.
		if(isAutoDownLoad && downLayout.isEnabled()){
			downLayout.performClick();
		}
	}
	/**
	 * 根据本地数据初始化视图
	 */
	private void initByLocalVer() {
		ver = AppDataManager.instance().getUpdateVer();
		// With no stored version nothing is initialized and the views stay empty.
		if(ver!=null) init();
	}
	/**
	 * 检测当前版本情况
	 */
	private void matchVersion() {
		filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + DOWNLOAD_FOLDER_NAME
				+ File.separator + DOWNLOAD_FILE_NAME;
		
		File targetApkFile = new File(filePath);
		File parentFile = targetApkFile.getParentFile();
		if(!parentFile.exists()){
			parentFile.mkdirs();
		}
		
		isFileExist = targetApkFile.exists();

		String newVerStr = ver.getCurAppVer();
		String minVerStr = ver.getMinAppVer();
		String curVersionName = CommonUtil.getAppVersionName(this);

		// Versions are compared part by part, numerically where both parts are numbers, so "1.10"
		// sorts after "1.9".
		int compareValue = CommonUtil.compareVersion(curVersionName, newVerStr);

		// When the installed version is newer than the server's, neither branch runs and
		// hasNewVersion and updateType keep their earlier values.
		if (compareValue < 0) {
			// 当前版本低
			Log.d(TAG, "当前版本 < web版本");
			hasNewVersion = true;
			int compareMinValue = CommonUtil.compareVersion(curVersionName, minVerStr);
			// Example: installed 1.2 with minimum 1.5 and current 2.0 gives FORCE_UPDATE;
			// installed 1.6 gives SUGGEST_UPDATE.
			if (compareMinValue < 0) {
				updateType = FORCE_UPDATE;
			} else {
				updateType = SUGGEST_UPDATE;
			}
		} else if (compareValue == 0) {
			// 当前版本最新
			updateType = NO_UPDATE;
			hasNewVersion = false;
			Log.d(TAG, "当前版本 = web版本");
		}
	}

	private void initDownloadComs() {
		handler = new MyHandler();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		// 设置下载管理器和监听
		downloadObserver = new DownloadChangeObserver();
		// init can run after the async response, when onResume has already passed, so registration
		// is done here; otherwise onResume registers the observer.
		if (resumed) {
			getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
		}
		// 用于监听下载完成情况
		completeReceiver = new CompleteReceiver();
		// 注册广播
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// Restores the download id saved by downloadApk; -1 means no download.
		downloadId = InitialManager.getDownloadApkId();
		// When the APK is not on disk, the saved download is removed from DownloadManager and the
		// id cleared, so the screen starts again from "立即下载".
		if ((!hasNewVersion || !isFileExist)&& downloadId != -1) {
			downloadManager.remove(downloadId);
			InitialManager.setDownloadApkId(-1l);
			downloadId = -1;
		}
		updateDataAndStaus();
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			resumed = true;
			// Registers only when initDownloadComs has run; onPause removes the same observer.
			if (hasNewVersion && downloadObserver != null) {
				getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
				// Refreshes the status, since changes made while paused were not observed.
				updateDataAndStaus();
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		if (hasNewVersion && downloadObserver != null) {
			getContentResolver().unregisterContentObserver(downloadObserver);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				onBackClick();
			} else if (v.getId() == R.id.download_layout) {
				onDownClick();
			}else if (v.getId() == R.id.btn_download_other) {
				// Opens an external download page in the app's own browser.
				CommonUtil.openWithInnerBrowser(this, "http://www.app-vendor.example/d/android.html");
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}
	/**
	 * 返回键
	 */
	private void onBackClick() {
		// With a forced update, leaving needs confirmation: in auto mode the screen closes;
		// otherwise the user is logged out through UXApp. Other update types close at once.
		if(updateType == FORCE_UPDATE){
			final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
			dialog.setContentText("由于您使用的版本过低，不更新程序将导致您无法正常使用软件，你确定不升级？");
			dialog.setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                    	try {
                    		if(isAutoDownLoad){
	        					dialog.dismiss();
	        					finish();
        		        	}else{
	        		        	UXApp.instance().logout(DownloadApkActivity.this, dialog, true, true);
        		        	}
				        } catch (Exception e) {
				        	// If the logout throws, the screen is still closed.
				        	finish();
				        }
                    }
                }).setCancelText("取消");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}else{
			 this.finish();
		}
	}
	@TargetApi(11)
	private void onDownClick() throws CustomException{
		// 如果已经下载完成
		if (hasNewVersion && isFileExist) {
			if (!install(DownloadApkActivity.this, filePath)) {
				isFileExist = false;
			}
		} else {
			if (!CommonUtil.isOnLine(this)) {
				// onClick catches this exception and shows its message.
				throw new CustomException("当前无网络链接。");
			} else {

				// On a non-Wifi network the user must confirm, and the download then goes on over
				// the current network.
				if (CommonUtil.getCurNetworkType(this) != CommonUtil.NetworkType.Wifi) {
					new SweetAlertDialog(this, 3).setContentText(
							"当前处于非Wifi网络下，是否继续下载？")
							.setConfirmText("确定").setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									// false lets the download run over the current non-Wifi
									// network.
									downloadApk(false);
								}
							}).setCancelText("取消").show();
				} else {
					downloadApk(false);
				}
			}
		}
	}
	@SuppressLint("NewApi")
	private void downloadApk(boolean onlyWifi) {
		File downloadPath = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
		// 判断是否存在下载目录
		if (!downloadPath.exists() || !downloadPath.isDirectory()) {
			downloadPath.mkdirs();
		}
		// 创建请求
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(APK_URL));
		// Matches filePath from matchVersion, so CompleteReceiver and onDownClick find the file
		// there.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME);
		request.setTitle("优课优信");
		request.setDescription("正在下载...");
		// The system notification stays visible while the file downloads and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(false);
		// Restricts the download to Wifi; every caller here passes false.
		if (onlyWifi) {
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		}
		request.setMimeType("application/cn.trinea.download.file");
		// 加入下载队列
		downloadId = downloadManager.enqueue(request);
		// 保存下载ID
		InitialManager.setDownloadApkId(downloadId);
		updateDataAndStaus();
	}

	/**
	 * Pending, running and paused count as in progress; MyHandler disables the download area for
	 * these states.
	 */
	public static boolean isDownloading(int downloadManagerStatus) {
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}

	public void updateDataAndStaus() {
		// With no download, STATUS_DOWNLOAD is posted as the status; it is not a DownloadManager
		// status, so MyHandler shows "立即下载".
		if (downloadId == -1) {
			// 尚无下载任务
			handler.sendMessage(handler.obtainMessage(0, 0, 0, STATUS_DOWNLOAD));
		} else {
			// As MyHandler uses them: index 0 is bytes downloaded, index 1 is total bytes, index 2
			// is the status.
			int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
			handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
		}
	}

	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);

		boolean result = false;
		File file = new File(filePath);
		// file.length() is 0 for a missing file, so missing and empty files both return false.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
			// An APK whose signatures differ from the installed app is deleted and not opened.
			if (!hasSameSignature(context, filePath)) {
				file.delete();
				return false;
			}
			// The file URI with the package-archive MIME type is handled by the system installer;
			// NEW_TASK is needed because the context may be a receiver's context rather than an
			// activity.
			i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			result = true;
		}
		return result;
	}

	private static boolean hasSameSignature(Context context, String filePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			// The archive must parse, carry signatures and have this app's package name.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed == null || installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order does not matter but both sides must hold the same
			// signatures.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			// Any exception counts as a mismatch, which makes install delete the file.
			return false;
		}
	}

	/**
	 * Examples: 0 or less gives "0M", 512 gives "512B", 1536 gives "1.5K", 3145728 gives "3M".
	 */
	public static CharSequence getAppSize(long size) {
		CharSequence fileSize = "0M";
		try {
			if (size <= 0) {
				fileSize = "0M";
			} else if (size >= MB_2_BYTE) {
				fileSize = new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE))
						.append("M");
			} else if (size >= KB_2_BYTE) {
				fileSize = new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE))
						.append("K");
			} else {
				fileSize = new StringBuilder(String.valueOf(size)).append("B").toString();
			}
		} catch (Exception ex) {
		}
		return fileSize;
	}

	/**
	 * The percentage is cut off, not rounded: 511 of 1024 gives "49%"; a current size above the
	 * total gives "100%"; a size of zero or less gives "0%".
	 */
	public static String getNotiPercent(long lcurrentSize, long ltotalSize) {
		int percent = 0;
		if (lcurrentSize > 0 && ltotalSize > 0) {
			if (lcurrentSize > ltotalSize) {
				percent = 100;
			} else {
				percent = (int) ((double) lcurrentSize / ltotalSize * 100);
			}
		}
		String notifyPercent = "0%";
		try {
			notifyPercent = new StringBuilder(16).append(percent).append("%").toString();
		} catch (Exception ex) {
		}
		return notifyPercent;
	}

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			// onChange runs on the handler's thread, so handler must exist before the observer is
			// built; initDownloadComs creates them in that order.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Any change under the download content URI triggers a refresh, not only changes to
			// this download.
			updateDataAndStaus();
		}
	}

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * get the id of download which have download success, if the id is
			 * my id and it's status is successful, then install it
			 **/
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Completions of other downloads are ignored.
			if (downloadId == DownloadApkActivity.this.downloadId) {
				updateDataAndStaus();
				if (downloadManagerPro.getStatusById(DownloadApkActivity.this.downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					// The install result is ignored; isFileExist is set so that a later click
					// installs instead of downloading.
					DownloadApkActivity.install(context, DownloadApkActivity.this.filePath);
					DownloadApkActivity.this.isFileExist = true;
				}
			}

		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// msg.obj carries the status as a boxed Integer.
					int state = (Integer) msg.obj;
					if (isDownloading(state)) {
						downLayout.setEnabled(false);
						progressBar.setVisibility(View.VISIBLE);
						// A total of zero or less means the size is not yet known, so zero
						// progress is shown.
						if (msg.arg2 > 0) {
							progressBar.setMax(msg.arg2);
							progressBar.setProgress(msg.arg1);
							// Example: arg1 1572864 and arg2 3145728 give "正在更新 1.5M/3M(50%)".
							tipText.setText(String.format("正在更新 %s/%s(%s)  ", getAppSize(msg.arg1), getAppSize(msg.arg2),
									getNotiPercent(msg.arg1, msg.arg2)));
						} else {
							progressBar.setMax(0);
							progressBar.setProgress(0);
							tipText.setText("正在更新  0M/0M (0%)");
						}
					} else {
						// Every other state hides the progress bar and enables the area again, so
						// a tap retries, installs or starts the download.
						progressBar.setVisibility(View.GONE);
						progressBar.setMax(0);
						progressBar.setProgress(0);
						downLayout.setEnabled(true);
						if (state == DownloadManager.STATUS_FAILED) {
							tipText.setText("下载失败，点击重新下载");
						} else if (state == DownloadManager.STATUS_SUCCESSFUL) {
							tipText.setText("立即安装");
						} else {
							// 等待下载
							tipText.setText("立即下载");
						}

					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.d(TAG, "handleMessage-exception:" + e.getMessage());
			}
		}
	}
}
