/*
 * Static UI helpers shared by screens: toasts, warning dialogs, EventBus registration, activity
 * transition animations, input-length hints and error reporting. Most error text comes from
 * ExceptionUtil.getMessage, and screenLoadError also reports to MTAManager. The loading-dialog
 * helpers follow a fixed sequence. showLoading opens a progress dialog the user cannot dismiss.
 * toSuccess or toError later changes that same dialog in place into a result dialog.
 * toSuccessAndFinish instead closes it and finishes the activity after a delay on the app-wide
 * handler.
 */
package UCUX.APP.utils;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.managers.MTAManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.tools.DateFormater;

public class AppUtil {

	/**
	 * 获取上次更新时间
	 */
	public static String getLastUpdateTimeString() {
		// Formats the current clock, not a stored time, so the label is right only if this is
		// called at the moment the refresh finishes.
		String timeStr = DateFormater.format(new Date(), "MM-dd HH:mm:ss");
		return "上次更新:" + timeStr;
	}

	/**
	 * Bind something in the Activity or Fragment to EventBus. Such as :
	 * <p />
	 *
	 * * @subscriber(tag = "tag_id") <br /> public void onEventReceived(arg) {
	 * ... }
	 */
	public static void registEventBus(Object obj) {
		// Fails at once on null with an explicit message rather than passing null on to EventBus.
		if (obj == null) {
			throw new NullPointerException("注册参数不能为空。");
		}

		EventBus.getDefault().register(obj);
	}

	public static void unregistEventBus(Object obj) {
		try {
			// Ignores null and swallows any exception from unregister, so teardown code can call
			// it without checking whether registration happened.
			if (obj != null) EventBus.getDefault().unregister(obj);
		} catch (Exception ex) {
		}
	}



	public static void screenLoadError(Activity activity, String logTag, Exception e) {
		// Shows fixed text only; the exception goes to MTAManager with the log tag, whereas the
		// overload below adds the ExceptionUtil text to the toast.
		showTostMsg(activity, "界面加载出错");
		MTAManager.reportMsg(activity, logTag, e);
	}


	public static void screenLoadError(Activity activity,
									   Exception e) {
		showTostMsg(activity, "界面加载出错:"+
				ExceptionUtil.getMessage(e));
		MTAManager.reportEx(activity, e);
	}

	public static void uploadError(Context activity, Exception e)
	{
		MTAManager.reportEx(activity, e);
	}
	public static void uploadMsg(Context activity, String msg)
	{
		MTAManager.reportMsg(activity, msg);
	}

	public static void startActivityAnim(Context context) {
		// Any other context, such as the application context, silently skips the animation, since
		// only an Activity can override its transition.
		if (context instanceof Activity)
			((Activity) context).overridePendingTransition(R.anim.start_activity_in, R.anim.start_activity_out);
	}

	public static void finishActivityAnim(Activity activity) {
		activity.overridePendingTransition(R.anim.finish_activity_in, R.anim.finish_activity_out);
	}

	public static SweetAlertDialog showExceptionMsg(Context activity, Exception ex) {
		// Every public showExceptionMsg overload ends in the private three-argument form, with an
		// empty title as default.
		return showExceptionMsg(activity, ExceptionUtil.getMessage(ex), "");
	}

	public static SweetAlertDialog showExceptionMsg(Fragment fragment, Exception ex) {
		return showExceptionMsg(fragment.getActivity(), ExceptionUtil.getMessage(ex), "");
	}

	public static SweetAlertDialog showExceptionMsg(Context activity, Exception ex, String title) {
		String errorMsg = ExceptionUtil.getMessage(ex);

		return showExceptionMsg(activity, errorMsg, title);
	}

	public static SweetAlertDialog showExceptionMsg(Context activity, String errorMsg) {
		return showExceptionMsg(activity, errorMsg, "");
	}

	private static SweetAlertDialog showExceptionMsg(Context activity, String errorMsg, String title) {
		// Warning dialog that back or an outside touch can close; it is returned so the caller can
		// add listeners or dismiss it.
		final SweetAlertDialog sd = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
		sd.setCancelable(true);
		sd.setCanceledOnTouchOutside(true);

		sd.setTitleText(title)
				.setContentText(errorMsg)
				.setConfirmText("确定")
				.show();

		return sd;
	}

	public static void showTostMsg(Context activity, String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
	}

	public static void showTostMsg(Context activity, Exception e) {
		// Unlike the String overload, any failure while building or showing this toast is
		// swallowed.
		try {
			Toast.makeText(activity, ExceptionUtil.getMessage(e), Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
		}
	}

	public static void showSuccMsg(Activity activity, String errorMsg) {
	}

	public static void showErrorTip(TextView txtView, String estring) {
		// Opaque black span over the whole message; focus is requested first because TextView
		// shows the error popup only while the view has focus.
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFF000000);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
		ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);

		txtView.requestFocus();
		txtView.setError(ssbuilder, txtView.getContext().getResources().getDrawable(R.drawable.sweet_warning_sigh));
	}

	public static void showInputLimit(EditText editText, TextView editTip, int maxCnt, String content, TextWatcher textWatcher, ForegroundColorSpan remForegroundColorSpan, boolean isHideWhenEmpty) {
		// Example with maxCnt 10 and 12 characters: remainder is -2, so the text is cut to the
		// first 10 characters, the cursor goes to 10 and the tip reads "不能超过10个字" with "10" in
		// red.
		int remainder = maxCnt - content.length();
		if (remainder < 0) {
			// The watcher is detached while the text is rewritten, otherwise setText would fire
			// the caller's watcher again on this same edit.
			editText.removeTextChangedListener(textWatcher);
			editText.setText(content.substring(0, maxCnt));
			editText.setSelection(maxCnt); // 重新设置光标位置
			editText.addTextChangedListener(textWatcher);

			//提示不能超过XXX字。
			String tip = String.format("不能超过%d个字", maxCnt);
			// indexOf finds the first run of the number, which in these templates is the count
			// itself, so only the digits get colored.
			int fstart = tip.indexOf(String.valueOf(maxCnt));
			int fend = fstart + String.valueOf(maxCnt).length();
			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			style.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			editTip.setText(style);
			editTip.setVisibility(View.VISIBLE);
		} else {
		/*
					提示:
					您还可以输入XXX个字！
					*/
			String tip = String.format("您还可以输入%d个字！", remainder);

			// Example with maxCnt 10 and 7 characters: remainder 3, the tip reads "您还可以输入3个字！" and
			// the span colors "3".
			int fstart = tip.indexOf(String.valueOf(remainder));
			int fend = fstart + String.valueOf(remainder).length();
			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			style.setSpan(remForegroundColorSpan, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			editTip.setText(style);

			// Only an empty input (remainder equals maxCnt) hides the tip, and only when the
			// caller asked for that.
			if (isHideWhenEmpty && remainder == maxCnt)
				editTip.setVisibility(View.GONE);
			else
				editTip.setVisibility(View.VISIBLE);
		}
	}

	public static void showInputLimit(EditText editText, TextView editTip, int maxCnt, String content, TextWatcher textWatcher, ForegroundColorSpan remForegroundColorSpan) {
		AppUtil.showInputLimit(editText, editTip, maxCnt, content, textWatcher, remForegroundColorSpan, false);
	}


	public static void postDelay(Runnable runnable, long delayMS) {
		// Posts to the application-wide handler, so the runnable is not cancelled automatically
		// when a screen goes away.
		UXApp.instance().getHandler().postDelayed(runnable, delayMS);
	}

	public static SweetAlertDialog showLoading(Context context, String tips) {
		// Not cancelable by back or an outside touch, so the caller must later dismiss it or
		// change it with toSuccess or toError.
		SweetAlertDialog sad = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		sad.setContentText(tips);
		sad.setCancelable(false);
		sad.setCanceledOnTouchOutside(false);
		sad.show();
		return sad;
	}

	public static SweetAlertDialog showAlertMsg(Context context, String content) {
		return AppUtil.showAlertMsg(context, content, "确定");
	}

	public static SweetAlertDialog showAlertMsg(Context context, String content, String okStr) {
		SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		sd.setContentText(content);
		sd.setCancelable(true);
		sd.setCanceledOnTouchOutside(true);
		sd.setConfirmText(okStr);
		sd.show();
		return sd;
	}

	/**
	 *
	 * @param loadingDialog
	 * @param content
	 * @param isClickForward 是否点击对话框任意处前进 默认前进
	 * @param onClickListener
	 */
	public static void toSuccess(SweetAlertDialog loadingDialog, String content, boolean isClickForward/* 是否能前进或确定*/, SweetAlertDialog.OnSweetClickListener onClickListener) {
		// Same as the full form with the default confirm label.
		AppUtil.toSuccess(loadingDialog, content, "确定", isClickForward, onClickListener);
	}

	public static void toSuccess(final SweetAlertDialog loadingDialog, String content, final SweetAlertDialog.OnSweetClickListener onClickListener) {
		AppUtil.toSuccess(loadingDialog, content, "确定", onClickListener);
	}

	public static void toSuccess(final SweetAlertDialog loadingDialog, String content, String okStr, final SweetAlertDialog.OnSweetClickListener onClickListener) {
		// Defaults isClickForward to true, so the success dialog can be closed by back or an
		// outside touch.
		AppUtil.toSuccess(loadingDialog, content, okStr, true/* 默认前进*/, onClickListener);
	}

	public static void toSuccess(final SweetAlertDialog loadingDialog, String content, String okStr, boolean isClickForward, final SweetAlertDialog.OnSweetClickListener onClickListener) {
		// Reuses the loading dialog instead of opening a new one; isClickForward decides whether
		// back or an outside touch can close it, and the cancel button is always hidden.
		loadingDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		loadingDialog.setContentText(content);
		loadingDialog.setCancelable(isClickForward);
		loadingDialog.setCanceledOnTouchOutside(isClickForward);
		loadingDialog.setConfirmText(okStr);

		loadingDialog.setConfirmClickListener(onClickListener);

		loadingDialog.showCancelButton(false);
	}

	public static void toSuccess(final SweetAlertDialog loadingDialog, String content) {
		// Default confirm action just closes the dialog.
		AppUtil.toSuccess(loadingDialog, content, "确定",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
					}
				});
	}

	public static void toSuccessAndFinish(final Activity activity, final SweetAlertDialog loadingDialog, String content, long delayMS) {
		// No confirm button and no cancel, so the only exit is the delayed runnable that dismisses
		// the dialog and finishes the activity.
		loadingDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		loadingDialog.setContentText(content);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);

		loadingDialog.showConfirmButton(false);

		AppUtil.postDelay(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
				activity.finish();
			}
		}, delayMS);
	}

	public static void toSuccessAndFinish(final Activity activity, final SweetAlertDialog loadingDialog, String content) {
		// Default delay of 1600 ms before the activity closes.
		AppUtil.toSuccessAndFinish(activity, loadingDialog, content, 1600);
	}

	/**
	 * @param loadingDialog
	 * @param ex
	 */
	public static void toError(final SweetAlertDialog loadingDialog, Exception ex) {
		// Turns the exception into user text first, then uses the same default dismiss-on-confirm
		// setup as the String overloads.
		String errMsg = ExceptionUtil.getMessage(ex);
		AppUtil.toError(loadingDialog, errMsg,
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
					}
				},
				"确定", true);
	}

	public static void toError(final SweetAlertDialog loadingDialog, String errorMsg) {
		AppUtil.toError(loadingDialog, errorMsg,
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
					}
				},
				"确定", true);
	}

	/**
	 * @param loadingDialog
	 * @param errorMsg
	 * @param isClickForward 是否允许点击
	 */
	public static void toError(final SweetAlertDialog loadingDialog, String errorMsg, boolean isClickForward/* 是否可以前进 */) {
		AppUtil.toError(loadingDialog, errorMsg,
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						loadingDialog.dismiss();
					}
				},
				"确定", isClickForward);
	}

	public static void toError(final SweetAlertDialog loadingDialog, String errorMsg, final SweetAlertDialog.OnSweetClickListener onClickListener, String okStr, boolean isClickForward) {
		// If changing the dialog fails, including a NullPointerException when loadingDialog is
		// null, the catch falls back to closing it; the null check there avoids a second failure.
		try {
			loadingDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			loadingDialog.setContentText(errorMsg);
			loadingDialog.setCancelable(isClickForward);
			loadingDialog.setCanceledOnTouchOutside(isClickForward);

			loadingDialog.setConfirmClickListener(onClickListener);
			loadingDialog.setConfirmText(okStr);
			loadingDialog.showCancelButton(false);
		} catch (Exception ex) {
			if (loadingDialog != null && !loadingDialog.isDissmissed()) {
				loadingDialog.dismiss();
			}
		}
	}


	/**
	 * 在指定目录下创建文件（已存在则直接返回）
	 *
	 * @param path      文件所在目录
	 * @param fileName  文件名
	 * @throws IOException
	 */
	public static File createFile(String path, String fileName) throws IOException{

		File file = new File(path);
		// 判断文件目录是否存在
		if(!file.exists()){
			// If mkdirs reports failure, one plain mkdir attempt follows; neither result is
			// checked, so a missing directory shows up as the IOException from createNewFile.
			if(!file.mkdirs()){
				file.mkdir();
			}
		}
		String fName = path + File.separator + fileName;
		File mFile = new File(fName);
		// An existing file is returned untouched, without truncation.
		if(!mFile.exists()){
			mFile.createNewFile();
		}
		return mFile;
	}
}
