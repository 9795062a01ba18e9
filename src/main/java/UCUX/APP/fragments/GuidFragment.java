/*
 * Shows a swipeable introduction of three images framed by a transparent blank page at each end.
 * Landing on a blank snaps the pager back to the nearest image, so the blanks only act as
 * overscroll buffers. Each image page has a button. It moves to the next page, except on the last
 * image, where it marks the first launch as done, opens login and finishes the activity. If
 * building the pager throws, the error is reported and an error layout is returned instead.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuidFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private static final String Tag = "GuidFragment";
	
	private ViewPager mViewPager;
	
	private LinearLayout indicatorLayout;
	
	private View[] viewPages;
	
	/**
	 * Sized for exactly three images; loadGuidRes must fill every slot before initViewPager reads
	 * the array.
	 */
	int[] guidRes = new int[3];
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=null;
		// Any failure in inflation or setup falls through to the error layout, so the host always
		// gets a view.
		try {
			view = inflater.inflate(R.layout.fragment_guid, null);
			mViewPager = (ViewPager)view.findViewById(R.id.mViewPager);
			indicatorLayout = (LinearLayout)view.findViewById(R.id.indicatorLayout);
			mViewPager.setOnPageChangeListener(this);
			initial();
		} catch (Exception e) {
			MTAManager.reportMsg(getActivity(), "GuidFragment->onCreateView:", e);
			view = inflater.inflate(R.layout.layout_error_view, null);
			TextView msgTxt = (TextView) view.findViewById(R.id.msgTxt);
			msgTxt.setText("程序出错:"+e.getMessage());
		}
		return view;
	}

	private void initial() {
		loadGuidRes();
		
		initViewPager(guidRes);
	}
	
	private void loadGuidRes(){
		
		guidRes[0] = R.drawable.guid01;
		guidRes[1] = R.drawable.guid02;
		guidRes[2] = R.drawable.guid03;
	}

	private void initViewPager(int[] resIds){
		// Two extra slots hold the blank end pages: three images give five pages, where 0 and 4
		// are blank and 1 to 3 are images.
		viewPages = new View[resIds.length + 2];
		
		//first is null page ;
		viewPages[0] = createNullView(this.getActivity());
		
		for(int i=0 ;i<resIds.length;i++){
			// Only the final image (i == 2 here) gets the last-page flag, which changes its button
			// text and action.
			View pageView = createPageView(resIds[i], i==resIds.length-1);
			viewPages[i+1] = pageView;
		}
		
		//last is null page
		viewPages[viewPages.length-1] = createNullView(this.getActivity());
		
		GuidPagerAdapter guidAdapter = new GuidPagerAdapter(viewPages);
		
		mViewPager.setAdapter(guidAdapter);
		
		// Starts on index 1 so the first visible page is an image, not the leading blank.
		mViewPager.setCurrentItem(1);
	}
	
	public View createNullView(Context context){
		View view = new View(context);
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}
	private View createPageView(int resId,boolean isLast){
		
		View guidPageView = getActivity().getLayoutInflater().inflate(R.layout.layout_guid_page, null);
		
		ImageView img = (ImageView)guidPageView.findViewById(R.id.guidImg);
		img.setBackgroundResource(resId);

		Button beginBtn = (Button)guidPageView.findViewById(R.id.beginBtn);
		beginBtn.setOnClickListener(this);
		// The flag is stored under a keyed tag and read back in onClick to choose between
		// advancing and finishing.
		beginBtn.setTag(R.id.guid_islast, isLast);
		beginBtn.setText(isLast?getActivity().getString(R.string.guid_start):"下一页");
		
		return guidPageView;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		try {
			// With five pages, selecting 0 jumps to 1 and selecting 4 jumps back to 3, so the
			// blank pages never stay shown.
			if(position == 0){
				mViewPager.setCurrentItem(1);
			}else if(position == viewPages.length-1){
				mViewPager.setCurrentItem(position - 1);
			}
		} catch (Exception e) {}
	}

	@Override
	public void onClick(View v) {
		
		try {
            // The unboxed tag set in createPageView; a view without that tag would throw and end
            // in the catch below.
            if((Boolean)v.getTag(R.id.guid_islast)){
				InitialManager.setFirstAppValue(false);
				IntentUtil.runLoginActy(v.getContext());
				// Finishing the hosting activity removes the guide from the back stack after login
				// opens.
				getActivity().finish();
			}else{
				//jump to next page
				mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1,true);
			}
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(getActivity(), ex);
		}
	}

	/**
	 * Holds every page view for its whole life. instantiateItem only attaches the prebuilt view
	 * and returns it as the page key, which is why isViewFromObject compares by identity.
	 */
	private static class GuidPagerAdapter extends PagerAdapter{

		private View[] pageViews;
		
		public GuidPagerAdapter(View[] pageViews) {
			this.pageViews = pageViews;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews[position]);
			return pageViews[position];
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews[position]);
		}
		
		@Override
		public int getCount() {
			return pageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
