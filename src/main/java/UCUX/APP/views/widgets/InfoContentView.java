/*
 * Shows an info post: an emoji-rendered title above a three-column image grid, plus an optional
 * card for forwarded content with its own title, cleaned description and thumbnail. setContent
 * hands the description and image list to picSize. picSize sizes the grid container by its number
 * of rows and routes taps through ToPic and lookPicPre to a full-screen image viewer. The grid
 * adapter and the one-row height stay in fields, so repeated setContent calls reuse them.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoContent;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯的内容展示
 */
public class InfoContentView extends LinearLayout {

	private GridView gv_pics;
	private PicsAdapter mPicsAdapter;
	/**
	 * Height of one grid row. It is read from ll_content's layout params on the first call that
	 * finds it zero, and every later height is a multiple of it.
	 */
	private int mGirdLayoutHeith;

	private TextView tv_title;
	private LinearLayout view_thumb_content;
	private TextView tv_fw_title;
	private TextView tv_fw_content;
	private ImageView iv_fw_pic;

	private LinearLayout ll_content;

	private Context mContext;
	
	public InfoContentView(Context context) {
		this(context, null);
	}
	
	/**
	 * Inflates view_info_content and binds the child views that setContent, TitleSize and picSize
	 * use.
	 */
	public InfoContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_info_content, this);
		// 图集
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		
		view_thumb_content = (LinearLayout) findViewById(R.id.view_thumb_content);
		tv_fw_content = (TextView) findViewById(R.id.tv_fw_content);
		iv_fw_pic = (ImageView) findViewById(R.id.iv_fw_pic);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_fw_title = (TextView) findViewById(R.id.tv_fw_title);
	}

	/**
	 * A null infoCont leaves every view as it was. The post's description, not a title, is what
	 * ends up in tv_title.
	 */
	public void setContent(final InfoContent infoCont){
		if(infoCont != null){
			picSize(infoCont.getDesc() ,infoCont.getImageList());
			
			BaseContent lBase = infoCont.getForwordTContent();
			// Without forwarded content the whole card is hidden.
			if(lBase == null)
				view_thumb_content.setVisibility(View.GONE);
			else{

				view_thumb_content.setVisibility(View.VISIBLE);
				
				Spannable spanto = EmojiUtil.instances().transferEmoji(mContext, lBase.getTitle() == null ? "" : lBase.getTitle());
				tv_fw_title.setText(spanto,TextView.BufferType.SPANNABLE);
				
				String lDesc = lBase.getDesc() == null ? "" : lBase.getDesc();
				// Strips tabs and line breaks and swaps full-width brackets and exclamation marks
				// for ASCII ones, so "【A】\nB！" becomes "[A]B!".
				String lContent = lDesc.replaceAll("[\\t\\n\\r]", "")
						.replaceAll("\u3010", "[").replaceAll("\u3011", "]")
						.replaceAll("\uff01", "!");
				Spannable span = EmojiUtil.instances().transferEmoji(mContext, lContent == null ? "" : lContent);
				tv_fw_content.setText(span, TextView.BufferType.SPANNABLE);

				// An empty thumbnail URL shows the placeholder_head drawable instead of starting a
				// load.
				if(TextUtils.isEmpty(lBase.getThumbImg()))
					iv_fw_pic.setImageResource(R.drawable.placeholder_head);
				else
					ImageLoader.getInstance().displayImage(lBase.getThumbImg() ,iv_fw_pic, ImageLoadManager.instance().getBigOptions());
			}
			
		}
	}
	
	/**
	 * TextView.setTextSize(int) takes the value as scaled pixels (sp).
	 */
	public void TitleSize(int size)
	{
		tv_title.setTextSize(size);
	}
	
	/**
	 * 设置标题和图集
	 * @param title
	 * @param picurl
	 */
	public void picSize(String title , final List<ImageContent> picurl) {
		
		// A null or empty title leaves whatever text tv_title already had.
		if(title != null && !TextUtils.isEmpty(title)){
			Spannable spanto = EmojiUtil.instances().transferEmoji(mContext, title);
			tv_title.setText(spanto,TextView.BufferType.SPANNABLE);
		}
		
		int size = picurl == null ? 0 : picurl.size();
		if(size == 0)
			ll_content.setVisibility(View.GONE);
		else
			ll_content.setVisibility(View.VISIBLE);

		// One adapter per view, created lazily; later calls only swap its list.
		if (mPicsAdapter == null) {
			mPicsAdapter = new PicsAdapter(getContext());
		}
		mPicsAdapter.setPicurl(picurl);

		// 变更高度
		LayoutParams linearParams = (LayoutParams) ll_content.getLayoutParams(); // 取控件ll_content当前的布局参数
		gv_pics.setNumColumns(3);
		// The row height is cached before linearParams is changed below. Without the cache, a
		// second call would multiply an already enlarged height.
		if (mGirdLayoutHeith == 0) {
			// 记录单行图片的高度
			mGirdLayoutHeith = linearParams.height;
		}
		// Rows are ceil(size/3), capped at three. With a cached height of 100 px, 2 images give
		// 100, 5 give 200, and 10 give 300. Zero images also take the one-row branch, but the
		// container is already hidden.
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
		
		// Re-set on each call so taps use the list from this call. A tap needs a shown item, so
		// picurl is non-empty when the listener fires.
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
	 * Builds the viewer request: it opens at the tapped index with deletion off and one
	 * save-to-local action. It holds one item per image, in list order, so viewer positions match
	 * grid positions.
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
