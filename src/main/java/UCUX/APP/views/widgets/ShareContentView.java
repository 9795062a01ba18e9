/*
 * Renders one shared BaseContent, and setContent picks a layout by content type. Plain text shows
 * the description as the title. A single image shows in the grid. An info post shows its
 * description, its images and, if present, a thumbnail card for the forwarded content. Web pages
 * and vcards each show only a thumbnail card. The constructors inflate the layout and cache the
 * title, description and grid views through initViews. The web page and vcard paths first call
 * clearContent, which removes every child and re-inflates, so the cached fields point at fresh
 * views. The text, image and info paths reuse the views already there.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.info.InfoHolder;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.CONTENT.WebPageContent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.tools.CustomException;

public class ShareContentView extends LinearListView {

	
	/**
	 * 分享内容view
	 * 
	 * @param context
	 */
	public ShareContentView(Context context) {
		super(context);
		// mContext must be assigned before initViews, because the inflation inside it uses this
		// context.
		mContext = context;
		initViews();
	}

	public ShareContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	Context mContext;
	/** 分享的内容文本title */
	TextView titleText;
	/** 分享的内容文本简述 */
	TextView descText;
	/** 分享的内容图片 */
	InnerGridView imgGridView;

	/**
	 * Inflates the layout into this view and caches its children; clearContent calls it again
	 * after removeAllViews so the fields refer to the new children rather than the detached ones.
	 */
	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_share_content_view, this);

		titleText = (TextView) findViewById(R.id.tv_title_content);
		descText = (TextView) findViewById(R.id.tv_desc_content);
		imgGridView = (InnerGridView) findViewById(R.id.igv_image);
		this.setBackgroundColor(getResources().getColor(android.R.color.white));
	}
	
	 /**
	  * Replaced with a new adapter each time an image grid is shown; the image and info paths both
	  * write it.
	  */
	 InfoHolder.InfoImageAdapter gridAdapter;
	/**
	 * 设置内容
	 * 
	 * @param baseContent
	 */
	public void setContent(BaseContent baseContent) {
		// The three web page types share one path, and every type not listed, including Text,
		// falls to the plain text view.
		switch (baseContent.getType()) {
		case Image:
			showImageView ((ImageContent)baseContent);
			break;
		case Webpage:
		case MultiWebpage:
		case SingleWebPage:
			try {
				// If the conversion throws CustomException, the exception is swallowed and the
				// views already on screen stay unchanged for this call.
				showWebpageContentView(WebPageContent.toWebPageContent(baseContent)); 
			} catch (CustomException e) { 
			}
			break;
		case VCard:
			showVcardContentView( (VCardContent)baseContent);
			break;
		case Info:
			showInfoForwordView((InfoContent) baseContent);
			break;
		default:
			showTextView(baseContent);
			break;
		}
	}

	/**
	 * 展示文本类型的分享
	 * 
	 * @param baseContent
	 */
	private void showTextView(BaseContent baseContent) {
		imgGridView.setVisibility(GONE);
		descText.setVisibility(GONE);
		titleText.setVisibility(VISIBLE);
		// Shows the description, not the title, in the title view; the description text view stays
		// hidden.
		titleText.setText(baseContent.getDesc());
	}
	
	/**
	 * 展示图片分享
	 * 
	 * @param baseContent
	 */
	private void showImageView (ImageContent baseContent) {
		// The adapter takes a list, so the single image is wrapped in a one-element list.
		List<ImageContent> iContents = new ArrayList<ImageContent>(1);
		iContents.add(baseContent);
		titleText.setVisibility(GONE);
		descText.setVisibility(GONE);
		imgGridView.setVisibility(VISIBLE);
		gridAdapter = new InfoHolder.InfoImageAdapter(mContext,iContents);
		imgGridView.setAdapter(gridAdapter);
	}

	/**
	 * 展示消息转发信息
	 * 
	 * @param infoContent
	 */
	private void showInfoForwordView(InfoContent infoContent) {
		titleText.setVisibility(VISIBLE);
		titleText.setText(infoContent.getDesc());

		// The grid shows only for a non-null, non-empty image list; otherwise it is hidden.
		if (infoContent.getImageList() != null && infoContent.getImageList().size() > 0) {
			imgGridView.setVisibility(VISIBLE);
			gridAdapter = new InfoHolder.InfoImageAdapter(mContext, infoContent.getImageList());
			imgGridView.setAdapter(gridAdapter);
		} else {
			imgGridView.setVisibility(GONE);
		}
		
		// getForwordTContent parses the forwarded JSON on first use; when it yields content, a
		// thumbnail card is appended after the existing children without clearing them first.
		if (infoContent.getForwordTContent() != null)
		{
			InfoHolder.ThumbHolder holder = new InfoHolder.ThumbHolder(LayoutInflater.from(mContext));
			holder.bindValue(infoContent.getForwordTContent());
		
			this.addView(holder.mView);
		}
	}

	/**
	 * Clears the previous content and re-inflates the title, text and grid, which stay hidden
	 * until another show method uses them.
	 */
	private void clearContent() {
		// Removing all views also drops thumbnail cards added by earlier calls, and initViews
		// restores the base layout.
		this.removeAllViews();
		initViews();
		titleText.setVisibility(GONE);
		descText.setVisibility(GONE);
		imgGridView.setVisibility(GONE);
	}

	/**
	 * 显示网页分享
	 * 
	 * @param webPageContent
	 */
	private void showWebpageContentView(WebPageContent webPageContent) {
		// Clearing first leaves the base views hidden, so only the web page card added below is
		// visible.
		clearContent();
		InfoHolder.ThumbHolder holder = new InfoHolder.ThumbHolder(LayoutInflater.from(mContext)); 
    	holder.bindValue(webPageContent);
		this.addView(holder.mView);
	}

	/**
	 * 展示名片
	 * 
	 * @param vCardContent
	 */
	private void showVcardContentView(VCardContent vCardContent){
		clearContent();
		
		InfoHolder.ThumbHolder vHolder = new InfoHolder.ThumbHolder(LayoutInflater.from(getContext()));
		this.addView(vHolder.mView); 
		vHolder.bindValue(vCardContent);
	}
}
