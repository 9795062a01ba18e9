package UCUX.APP.views.alerts;

import UCUX.APP.R;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 照片选择的onstart方法弹框
 * 参数说明
 * <dl>
 * context<dd>上下文 <dt>
 * </dl>
 **/
public class YYPopupWindow extends PopupWindow implements View.OnClickListener
{
	/** view */
	private View mMenuView;
	/** button */
	private Button btn_copy, btn_cancel, btn_native_share, btn_native_delete;
	/** 携带的activity */
	private Activity context;
	/** 复制 */
	public static final int COPY = 0x00;
	/** 分享 */
	public static final int SHARE = 0x01;
	/** 删除 */
	public static final int DELETE = 0x02;
	/** 取消 */
	public static final int CANCLE = 0x03;
	/**
	 * 回掉函数实例
	 */
	private GetHeadEvent getHeadEvent;

	/** 构造函数 复制的*/
	public YYPopupWindow(Activity context)
	{
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.yy_select_pic_popup, null);
		// The sheet spans the full display width.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(w);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// Focusable and outside-touchable are set before showing, so a tap outside dismisses the
		// sheet.
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Dismissal restores the host window to full opacity. This undoes the dim applied on show.
		setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				backgroundAlpha(1f);
			}
		});
		btn_copy = (Button) mMenuView.findViewById(R.id.btn_copy);
		btn_copy.setOnClickListener(this);
		btn_native_share = (Button) mMenuView.findViewById(R.id.btn_native_share);
		btn_native_share.setOnClickListener(this);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_native_delete = (Button) mMenuView.findViewById(R.id.btn_native_delete);
		btn_native_delete.setOnClickListener(this);
		setAnimationStyle(R.style.popupWindowAnim);
	}

	/**
	 * 设置回掉
	 * 参数说明
	 * <dl>
	 * headEvent<dd>回掉函数 <dt>
	 * </dl>
	 */
	public void setEventDealCallBack(GetHeadEvent headEvent)
	{
		this.getHeadEvent = headEvent;
	}

	/** 设置复制按钮是否可见 */
	public void CopyVisible(boolean isShow)
	{
		// When copy is hidden, share becomes the first button and takes the top-piece background.
		// Otherwise it uses the middle-piece background.
		if (isShow)
		{
			btn_copy.setVisibility(View.VISIBLE);
			btn_native_share.setBackgroundResource(R.drawable.slt_actionsheet_middle_bt);
		} else
		{
			btn_native_share.setBackgroundResource(R.drawable.slt_actionsheet_top_bt);
			btn_copy.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// A callback must be set first, because every button calls it directly. Buttons do not
		// dismiss the sheet, so the callback decides that.
		switch (v.getId())
		{
			case R.id.btn_copy:
				getHeadEvent.EventDeal(COPY);
				break;
			case R.id.btn_native_share: // 分享
				getHeadEvent.EventDeal(SHARE);
				break;
			case R.id.btn_native_delete: // 删除
				getHeadEvent.EventDeal(DELETE);
				break;
			case R.id.btn_cancel:
				getHeadEvent.EventDeal(CANCLE);
				break;
			default:
				break;
		}
	}

	/**
	 * 显示popupWindow
	 * 参数说明
	 * <dl>
	 * parent<dd>根节点view <dt>
	 * </dl>
	 */
	public void showPopupWindow(View parent)
	{
		// Calling this again while the sheet is shown closes it, so it toggles.
		if (!this.isShowing())
		{
			// The host activity is dimmed while the sheet shows, until a dismissal.
			backgroundAlpha(0.7f);
			// 在底部显示popupwindow
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else
		{
			this.dismiss();
		}
	}

	/**
	 * 退出的方法
	 */
	public void setOffDismiss()
	{
		// The alpha is restored before dismissing. The dismiss listener then sets it to 1 again.
		backgroundAlpha(1f);
		dismiss();
	}

	/**
	 * 设置背景
	 * 参数说明
	 * <dl>
	 * bgAlpha<dd>背景 <dt>
	 * </dl>
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// This changes the host activity's whole window alpha, from 0.0 (transparent) to 1.0
		// (opaque), not just the popup's own.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	/**
	 * 回掉事件
	 */
	public interface GetHeadEvent
	{
		/**
		 * 执行事件
		 * 
		 * 参数说明
		 * <dl>
		 * event<dd> 事件类型 <dt>
		 * </dl>
		 */
		public void EventDeal(int event);
	}
}
