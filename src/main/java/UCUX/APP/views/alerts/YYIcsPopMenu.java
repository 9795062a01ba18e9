/*
 * Builds a popup list menu from MenuSourceData items. The constructor inflates the pop_menu
 * layout, styles the ListView blue or white, and wraps it in a PopupWindow whose width is the
 * popmenu_width dimension in blue mode and the caller's width otherwise. Callers append items,
 * attach an item click listener, and show the menu through one of three methods; getCrrentData
 * maps a clicked position back to its item. PopAdapter draws rows from the shared mListData and
 * uses mBlue to choose icons, padding and separators. The dismiss listener resets the highlight
 * state so the same window can be shown again.
 */
package UCUX.APP.views.alerts;

import UCUX.APP.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 可经常使用和图标的菜单选
 */
public class YYIcsPopMenu
{
	/** view session */
	private View view;
	/** list */
	private ListView listView;
	/** context */
	private Context context;
	private PopupWindow popupWindow;
	private int mHeight;
	/** adpter */
	private PopAdapter mAdapter;
	/** background drawable */
	private int mType;
	/** 是否是宝宝的菜单 */
	private boolean mBlue;
	/** 菜单数据 */
	private ArrayList<MenuSourceData> mListData;
	/** 当前宝宝的位置 */
	private int mCurrentPostion;
	/** 是否需要更新颜色 */
	private boolean mUpdateColor;

	/**
	 * 构造函数
	 * 
	 * 参数说明
	 * <dl>
	 * context<dd>上下文 <dt>
	 * blue<dd>是否是蓝色的，蓝色的就会有分割线，无蓝色的就不会<dt>
	 * width<dd>控件的宽度<dt>
	 * height<dd>控间的高度<dt>
	 * </dl>
	 */
	@SuppressWarnings("deprecation")
	public YYIcsPopMenu(Context context, boolean blue, int width, int height)
	{
		// The constructor casts context to Activity to read the display, so any other Context
		// makes it throw ClassCastException.
		this.context = context;
		mBlue = blue;
		// 初始化数据
		mListData = new ArrayList<MenuSourceData>();
		// 初始化view
		view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
		// 初始化listview
		listView = (ListView) view.findViewById(R.id.yy_pop_menu_list);
		// The 8 is a raw pixel right margin, not a density-independent value.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 8, 0);
		listView.setLayoutParams(params);
		if (blue)
		{
			listView.setBackgroundResource(R.color.deep_blue);
		} else
		{
			listView.setBackgroundColor(Color.WHITE);
		}
		listView.setDividerHeight(0);
		// 分割线
		listView.setDivider(new BitmapDrawable(context.getResources(),
				BitmapFactory.decodeResource(context.getResources(),
						context.getResources().getColor(R.color.bg_withe))));
		// 获取手机的高度
		WindowManager wm = (WindowManager) ((Activity) context)
				.getWindowManager();
		mHeight = wm.getDefaultDisplay().getHeight();
		mAdapter = new PopAdapter();
		listView.setAdapter(mAdapter);
		// 初始化
		// 如果是蓝色框框才有这么长。
		popupWindow = new PopupWindow(view,
				blue ? context.getResources().getDimensionPixelSize(
						R.dimen.popmenu_width) : width, height);
		// A non-null background is set so that outside touches and the back key can dismiss the
		// window on older Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// -1 means that no row is recorded; the dismiss listener restores the same value.
		mCurrentPostion = -1;
		mUpdateColor = false;
		// A dismissal resets the highlighted row; the window is kept, so the menu can be shown again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				mCurrentPostion = -1;
				mUpdateColor = false;
			}
		});

	}

	/**
	 * 设置背景
	 * 
	 * 参数说明
	 * 
	 * <dl>
	 * id<dd>背景的参数(PopType)<dt>
	 * </dl>
	 */
	public void setBakBackground(int id)
	{
		this.mType = id;
		switch (id)
		{

		default:
			// 不设置背景
			return;
		}
	}

	/**
	 * 是否是显示的
	 */
	public boolean isShow()
	{
		// Null-safe, so it returns false rather than throwing if the window is absent.
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * 添加item的点击监聽，設計記得，要添加mID 属性，以標誌點擊
	 * 
	 * 参数说明
	 * 
	 * <dl>
	 * listener<dd>item的监听，设计记得，要添加mID 属性，以标志点击 <dt>
	 * </dl>
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		// The listener receives ListView positions; pass them to getCrrentData to get the item.
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 添加多个子菜单
	 * 
	 * 参数说明
	 * 
	 * <dl>
	 * items<dd>菜单数据<dt>
	 * </dl>
	 */
	public void addItems(MenuSourceData[] items)
	{
		// Null or empty arrays are ignored. Other elements are appended in order with duplicates
		// kept, and null elements inside the array are appended unchecked, unlike in addItem.
		if (items == null || items.length < 1)
		{
			return;
		}
		for (int i = 0; i < items.length; i++)
		{
			mListData.add(items[i]);
		}
	}

	/**
	 * 添加一个子菜单
	 * 
	 * 参数说明
	 * 
	 * <dl>
	 * item<dd>菜单数据<dt>
	 * </dl>
	 */
	public void addItem(MenuSourceData item)
	{
		if (item == null)
		{
			return;
		}
		mListData.add(item);
	}

	/**
	 * 显示view
	 *
	 * 参数说明
	 * <dl>
	 * parent<dd>当前的view <dt>
	 * xOff<dd>当前view的x坐标<dt>
	 * </dl>
	 */
	public void showAsDropDown(View parent, int xOff)
	{
		// 显示一个popupwindow,并且距离左边有多少，上边有多计斤
		popupWindow.showAsDropDown(parent, xOff, 2);
		// 需要获取焦点否则无法点击
		popupWindow.setFocusable(true);
		// 能够和外部交互，否则无法点击
		popupWindow.setOutsideTouchable(true);
		// Focus and outside touch are changed after the window is already showing, so update() is
		// needed to push those flags onto the live window.
		popupWindow.update();
	}

	/**
	 * 显示view
	 * 
	 * 参数说明
	 * 
	 * <dl>
	 * parent<dd>当前的view <dt>
	 * </dl>
	 */
	public void showAsDropDown(View parent)
	{
		// 显示一个popupwindow
		popupWindow.showAsDropDown(parent, 0,
				mBlue ? context.getResources().getDimensionPixelSize(
						R.dimen.popmenu_yoff) : 2);
		// 需要获取焦点否则无法点击
		popupWindow.setFocusable(true);
		// 能够和外部交互，否则无法点击
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * * 显示popup窗口
	 * 
	 * 参数说明
	 * 
	 * <dl>
	 * parent<dd>当前的view <dt>
	 * rl_subscribe<dd>标题栏 <dt>
	 * rowIndex<dd>stack的索引<dt>
	 * </dl>
	 */
	public void showAtLocation(View parent, View rl_subscribe, int rowIndex)
	{
		/* 得到主点击区域的坐标 */
		int[] parentLoc = new int[2];
		// The menu is placed at the parent's left edge, and its top is moved up from the title
		// view's top by rowIndex menu heights. For example, with the title top at 300, a height of
		// 120 and rowIndex 2, y is 60; with rowIndex 0 it is 300.
		int[] subLoc = new int[2];
		parent.getLocationOnScreen(parentLoc);
		rl_subscribe.getLocationOnScreen(subLoc);

		/* 得到上下文菜单自身的高度 */
		view.measure(0, 0);
		// measure(0, 0) passes UNSPECIFIED for both dimensions, so this is the menu's natural
		// content height before it is shown.
		int height = view.getMeasuredHeight();

		/* 设置显示位置，并获取焦点 */
		popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP,
				parentLoc[0], subLoc[1] - height * rowIndex);
		/* 获得焦点 */
		popupWindow.setFocusable(true);
		// 默认点击外出菜单消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 设置当前
	 * 
	 * 参数说明
	 * 
	 * <dl>
	 * postion<dd>adpter 的位置 <dt>
	 * </dl>
	 */
	public void updateCurrentColor(int postion)
	{
		// Records the position and the flag, then notifyDataSetChanged makes the ListView rebuild
		// its visible rows through getView.
		mCurrentPostion = postion;
		mUpdateColor = true;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 退出
	 */
	public void dismiss()
	{
		popupWindow.dismiss();
	}

	/**
	 * 获取当前的菜单数据
	 * 
	 * 参数说明
	 * 
	 * <dl>
	 * postion<dd>位置 <dt>
	 * </dl>
	 */
	public MenuSourceData getCrrentData(int postion)
	{
		// mAdapter is always set by the constructor. A position outside the list throws
		// IndexOutOfBoundsException from ArrayList.get.
		return mAdapter == null ? null : mAdapter.getItem(postion);
	}

	/**
	 * @ClassName: MenuSourceData
	 * @Description: 菜单数据；
	 */
	public class MenuSourceData
	{
		/** 菜单数据 */
		private long	PMenuID;
		/**
		 * mID is a caller-chosen tag that a click listener can read back to tell items apart.
		 * MenuSourceData is a non-static inner class, so instances need a menu instance, as in
		 * menu.new MenuSourceData().
		 */
		private int		mID;
		private String		mContent;
		/**
		 * Drawn only in blue mode, and only when greater than 0.
		 */
		private int			mHeadResourceID;
		private String Url;

		public String getUrl()
		{
			return Url;
		}

		public void setUrl(String url)
		{
			Url = url;
		}

		public long getPMenuID()
		{
			return PMenuID;
		}

		public void setPMenuID(long pMenuID)
		{
			PMenuID = pMenuID;
		}

		public int getmID()
		{
			return mID;
		}

		public void setmID(int mID)
		{
			this.mID = mID;
		}

		public String getmContent()
		{
			return mContent;
		}

		public void setmContent(String mContent)
		{
			this.mContent = mContent;
		}

		public int getmHeadResourceID()
		{
			return mHeadResourceID;
		}

		public void setmHeadResourceID(int mHeadResourceID)
		{
			this.mHeadResourceID = mHeadResourceID;
		}
	}

	/**
	 * @Description: MenuSourceData的adpter
	 */
	private final class PopAdapter extends BaseAdapter
	{
		/**
		 * 显示的数据个数
		 */
		@Override
		public int getCount()
		{
			// mListData is created in the constructor, so in practice this is its size.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public MenuSourceData getItem(int position)
		{
			return mListData == null ? null : mListData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is the position itself, so ids shift when items are inserted before a row.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder viewHolder;
			// New rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
			// reuse the tag and get every field they show reset below.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pop_menu_item, null);
				// 新建一个
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.lGroupItemImage = (ImageView) convertView
						.findViewById(R.id.menu_head);
				viewHolder.iv_line = (ImageView) convertView
						.findViewById(R.id.iv_line);
				// 分组的选项名称
				viewHolder.lGroupItemText = (TextView) convertView
						.findViewById(R.id.menu_content);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			int lHeadResourceID = mListData.get(position).getmHeadResourceID();
			// For example, an id of 0 in blue mode, or any id in white mode, hides the icon view
			// entirely.
			if (mBlue && lHeadResourceID > 0)
			{
				viewHolder.lGroupItemImage.setVisibility(View.VISIBLE);
				viewHolder.lGroupItemImage
						.setImageResource(lHeadResourceID);
			} else
			{
				viewHolder.lGroupItemImage.setVisibility(View.GONE);
			}
			if (mBlue)
			{
				viewHolder.lGroupItemText.setPadding(5, 0, 0, 0);
				viewHolder.lGroupItemText.setText(mListData.get(position)
						.getmContent());
				// The last row has no separator. With 4 items, positions 0 to 2 show the line and
				// position 3 hides it.
				if (mListData.size() - 1 == position)
				{
					viewHolder.iv_line.setVisibility(View.GONE);
				} else
				{
					viewHolder.iv_line.setVisibility(View.VISIBLE);
				}
			}else
			{
				// mBlue is fixed for each menu, so a recycled row never carries blue-mode padding
				// or separator visibility into white mode.
				viewHolder.lGroupItemText.setTextColor(context.getResources().getColor(R.color.black_text));
				viewHolder.lGroupItemText
						.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.CENTER_HORIZONTAL);
				viewHolder.lGroupItemText.setText(mListData.get(position)
						.getmContent());
				viewHolder.iv_line.setBackgroundResource(R.color.black_text);
			}
			return convertView;
		}

		private final class ViewHolder
		{
			ImageView	lGroupItemImage, iv_line;
			TextView	lGroupItemText;

		}
	}

}
