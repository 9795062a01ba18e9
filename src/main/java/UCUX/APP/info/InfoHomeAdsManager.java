/*
 * Runs an auto-scrolling image banner of ads inside an AutoScrollViewPager supplied by the caller.
 * setAds shows or hides the pager depending on whether any ads arrived, then passes the list to a
 * single lazily created page adapter. Each page is an ImageView tagged with its AD, so a tap can
 * find the ad's URL. startUpdate and stopUpdate only start and stop the pager's own auto-scroll
 * timer.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.OTHER.AD;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.AutoScrollViewPager;

public class InfoHomeAdsManager
{
	AutoScrollViewPager adsViewPager;
	Context context;
	InfoHomeAdsViewPagerAdapter adapter;
	
	public InfoHomeAdsManager(Context context, AutoScrollViewPager adsViewPager)
	{
		this.context = context;
		this.adsViewPager=adsViewPager;
		// Field initializers run before the constructor body, so this applies the default of 5000
		// ms; setIntervalTime can change it later.
		adsViewPager.setInterval(autoIntervalMilSec);
	}
	
	/**
	 * 间隔时间(毫秒)
	 */
	private int autoIntervalMilSec = 5000;
	/**
	 * 设置间隔时间(毫秒)
	 * @param milSec
	 */
	public void setIntervalTime(int milSec)
	{
		autoIntervalMilSec=milSec;
		adsViewPager.setInterval(milSec);
	}
	
	/**
	 * 开始滚动
	 */
	public void startUpdate()
	{
		adsViewPager.startAutoScroll();
	}
	
	/**
	 * 停止滚动
	 */
	public void stopUpdate()
	{
		adsViewPager.stopAutoScroll();
	}
	
	/**
	 * 设置广告
	 * @param datas
	 */
	public void setAds(List<AD> datas)
	{
		// A null or empty list hides the banner, but it is still passed to the adapter so that old
		// pages are cleared.
		if(datas!=null&&datas.size()>0)
			showView();
		else
			hideView();
		setViewPagerView(datas);
	}
	
	/**
	 * 隐藏广告条
	 */
	public void hideView()
	{
		adsViewPager.setVisibility(View.GONE);
	}
	
	/**
	 * 显示广告条
	 */
	public void showView()
	{
		adsViewPager.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置ViewPager
	 * @param datas
	 */
	private void setViewPagerView(List<AD> datas)
	{
		// The adapter is attached once; later calls swap its data instead of replacing the
		// adapter, so the pager keeps its existing adapter.
		if (adapter == null)
		{
			adapter = new InfoHomeAdsViewPagerAdapter(context, datas);
			adsViewPager.setAdapter(adapter);
		}
		else
		{
			adapter.changeDatas(datas);
		}
	}
	
	private static class InfoHomeAdsViewPagerAdapter extends PagerAdapter implements View.OnClickListener
	{
		private Context context;
		private List<AD> adsDatas;
		private int itemWidth;
		private int itemHeight;
		/**
		 * Banner aspect ratio (width / height): on a 1080 px wide screen itemHeight is 1080 / 2.8
		 * = 385.7, truncated to 385.
		 */
		private float scale = 2.8f;
		/**
		 * Returned by getItemPosition: -1 is PagerAdapter.POSITION_UNCHANGED and -2 is
		 * POSITION_NONE.
		 */
		private int dataChangeFlag = -1;
		
		public InfoHomeAdsViewPagerAdapter(Context context, List<AD> datas)
		{
			this.context = context;
			this.adsDatas = datas == null ? new ArrayList<AD>() : datas;
			
			itemWidth =context.getResources().getDisplayMetrics().widthPixels;
			itemHeight =(int) (itemWidth/scale);
		}
		
		public void changeDatas(List<AD> list)
		{
			this.adsDatas = list == null ? new ArrayList<AD>() : list;
			// POSITION_NONE makes the ViewPager treat every existing page as gone during
			// notifyDataSetChanged, so pages for the new list are rebuilt.
			dataChangeFlag=-2;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount()
		{
			return this.adsDatas.size();
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position)
		{
			ImageView imjView = new ImageView(context);
			imjView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imjView);
			// A missing thumbnail shows the loading drawable instead of starting an image request.
			String url = adsDatas.get(position).getThumb();
			if(TextUtils.isEmpty(url))
				imjView.setImageResource(R.drawable.uc_img_loading);
			else
				ImageLoader.getInstance().displayImage(url, imjView, ImageLoadManager.instance().getBigOptions());
			// The AD is stored on the view so onClick can read it back without a position lookup.
			imjView.setTag(adsDatas.get(position));
			imjView.setOnClickListener(this);
			// Building the last page sets the flag back to POSITION_UNCHANGED, so later layout
			// passes stop discarding pages.
			if(position==getCount()-1)
			{
				dataChangeFlag=-1;
			}
			return imjView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			return dataChangeFlag;
		}
		
		@Override
		public void onClick(View v)
		{
			try
			{
				AD model = (AD) v.getTag();
				String url = model.getUrl();
				// Ads with an empty URL do nothing on tap. Otherwise the URL is routed through the
				// QR-result handler and a click event is posted.
				if (!TextUtils.isEmpty(url))
				{
					QRCodeManager.handleQRResult(v.getContext(), url);
					MTAManager.postADEvent(context, model);
				}
			}
			catch (Exception e)
			{
				AppUtil.showExceptionMsg(v.getContext(), e);
			}
		}
	}// end of adapter
}// end of class
