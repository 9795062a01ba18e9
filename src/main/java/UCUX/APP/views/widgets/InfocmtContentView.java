/*
 * Shows an info comment: its description as an emoji-rendered title, above a three-column image
 * grid whose container height grows with the number of rows. Tapping an image opens a full-screen
 * viewer. setContent only forwards the description and image list to picSize. The grid adapter and
 * the cached row height live in fields across calls.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoCmtContent;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯的内容展示
 */
public class InfocmtContentView extends LinearLayout {

	private GridView gv_pics;
	private PicsAdapter mPicsAdapter;
	/**
	 * Height of one grid row, read once from ll_content's layout params while this is zero; the
	 * two- and three-row heights are multiples of it.
	 */
	private int mGirdLayoutHeith;

	private LinearLayout view_thumb_content;

	private LinearLayout ll_content;

	private Context mContext;
	private TextView tv_title;

	public InfocmtContentView(Context context) {
		this(context, null);
	}
	
	/**
	 * Inflates view_infocmt_content and binds the views used below.
	 */
	public InfocmtContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_infocmt_content, this);
		// 图集
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		
	}

	/**
	 * A null infoCont changes nothing.
	 */
	public void setContent(final InfoCmtContent infoCont){
		if(infoCont != null){
			picSize(infoCont.getDesc() ,infoCont.getImageList());
		}
	}
	
	public void TitleSize(int size)
	{
		// The value is taken as scaled pixels (sp).
		tv_title.setTextSize(size);
	}
	
	/**
	 * 设置标题和图集
	 * @param title
	 * @param picurl
	 */
	public void picSize(String title , final List<ImageContent> picurl) {
		
		// A null or empty title keeps the text tv_title already shows.
		if(title != null && !TextUtils.isEmpty(title)){
			Spannable spanto = EmojiUtil.instances().transferEmoji(mContext, title);
			tv_title.setText(spanto,TextView.BufferType.SPANNABLE);
		}

		int size = picurl == null ? 0 : picurl.size();
		if(size == 0)
			ll_content.setVisibility(View.GONE);
		else
			ll_content.setVisibility(View.VISIBLE);

		// The adapter is created once; each call replaces its list.
		if (mPicsAdapter == null) {
			mPicsAdapter = new PicsAdapter(getContext());
		}
		mPicsAdapter.setPicurl(picurl);

		// 变更高度
		LayoutParams linearParams = (LayoutParams) ll_content.getLayoutParams(); // 取控件ll_content当前的布局参数
		gv_pics.setNumColumns(3);
		// Caching before linearParams is changed keeps repeated calls from compounding the height.
		if (mGirdLayoutHeith == 0) {
			// 记录单行图片的高度
			mGirdLayoutHeith = linearParams.height;
		}
		// Rows are ceil(size/3), at most three. With a 100 px row, 4 to 6 images give 200 px and 7
		// or more give 300 px.
		if (size <= 3) {
			linearParams.height = mGirdLayoutHeith;
			ll_content.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件ll_content上
		}
		if (size > 3 && size <= 6) {
			linearParams.height = mGirdLayoutHeith * 2;
			ll_content.setLayoutParams(linearParams);
		} else if (size > 6) {
			linearParams.height = mGirdLayoutHeith * 3;
			ll_content.setLayoutParams(linearParams);
		}
		gv_pics.setAdapter(mPicsAdapter);
		
		// Captures this call's picurl, so a tap opens the viewer on the list now shown.
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				ToPic(arg2,picurl);
			}
		});
	}
	
	/**
	 * 点击大图
	 * @param position
	 * @param picurl
	 */
	private void ToPic(final int position , List<ImageContent> picurl){
		
		ScanEntity scanEntity = lookPicPre(position, picurl);
		PBIntentUtl.runImageScan(mContext, scanEntity);
	}
	
	/**
	 * One viewer item per image, in grid order, with thumbnail and large URL. The viewer starts at
	 * the tapped position, allows no deletion and offers a single save action.
	 */
	private ScanEntity lookPicPre(int position, List<ImageContent> picurl) {
		ScanEntity scanEntity = new ScanEntity();
		scanEntity.setFirstPosition(position);
		scanEntity.setCanDel(false);
		List<String> actions = new ArrayList<String>();
		actions.add("保存图片到本地");
		scanEntity.setActions(actions);
		List<ScanItem> items = new ArrayList<ScanItem>(picurl.size());
		for (ImageContent img : picurl) {
			ScanItem scanItem = new ScanItem(R.drawable.placeholder_img,
					img.getThumbImg(),
					img.getLUrl(),
					0);
			items.add(scanItem);
		}
		scanEntity.setItems(items);
		return scanEntity;
	}

}
