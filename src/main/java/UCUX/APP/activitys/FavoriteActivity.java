/*
 * Lists the user's saved favorites in a pull-to-refresh list, twenty per page, and lets the user
 * open an entry or remove it from favorites. onCreate finds the views, attaches the adapter and
 * starts a refresh. Pull-down reloads the first page into the adapter with setBeans. Pull-up asks
 * for the next page from the adapter's getMinId value and appends it with addBeans. Each reply
 * sets the list mode: a full page of 20 keeps pull-up enabled, and a shorter one leaves only
 * pull-down. Every network request carries tagRequest, so finish can cancel whatever is still
 * pending for this screen.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.adapters.CollctionsAdapter;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.INFO.Favorite;
import UXBL.DROID.MODEL.PB.APIResult;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.utils.CommonUtil;

/**
 * 功能：我的收藏   
 */
public class FavoriteActivity extends BaseFragmentActivity implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private static final String TAG = "FavoriteActivity";
	
	/**
	 * Self reference for use inside the anonymous listeners, where a plain this would mean the
	 * listener object.
	 */
	FavoriteActivity mActivity = this;
	
	PullToRefreshListView mRefreshView;
	TextView mEmptyView;
	CollctionsAdapter adapter;	
	ProgressBar loading;

	/**
	 * Request tag unique to this instance, made from TAG plus the hash code. Both the load
	 * requests and the un-favorite request use it, so finish cancels only this screen's requests.
	 */
	private String tagRequest = TAG + hashCode();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pulltorefresh_listview_more);
			this.findViews();
	
			this.initDataAsync();				
		}
		catch(Exception e){		 
			AppUtil.screenLoadError(this,TAG + "->onCreate:",e);
		}
	}
		
	@Override 
	public void finish() {
         super.finish();
         AppUtil.finishActivityAnim(this);
 		 // Cancels pending requests after finishing, so their callbacks no longer reach the list
 		 // or dialog of a closed screen.
 		 VolleyUtil.cancleRequest(this, tagRequest);
   }

	/**
	 * 
	 *找控件 
	 */
	private void findViews() {

		((RelativeLayout)findViewById(R.id.backRLot)).setOnClickListener(this);
		((TextView)findViewById(R.id.appTitle)).setText("我的收藏");
		findViewById(R.id.right_imgbtn).setVisibility(View.GONE);
		
		mRefreshView = (PullToRefreshListView)findViewById(R.id.list_view);
		mEmptyView = (TextView)findViewById(R.id.empty_view);

		mRefreshView.setOnRefreshListener(this);
		mRefreshView.setOnItemClickListener(this);
		// Long click is set on the inner ListView, while item click goes through the
		// pull-to-refresh wrapper.
		mRefreshView.getRefreshableView().setOnItemLongClickListener(this);
	}

	/**
	 * 异步加载activity数据
	 */
	private void initDataAsync() {
		adapter = new CollctionsAdapter(this);
		mRefreshView.setAdapter(adapter); 
      // Shows the refreshing state, which makes the library call onPullDownToRefresh and so loads
      // the first page.
      mRefreshView.setRefreshing();
	}
	
	/**
	 * 
	 * 响应左上角 
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		  try {
       	int totalCount = adapter.getCount();
		   int hc = mRefreshView.getHeaderViewsCount();

     	// Converts the list position to an adapter index by dropping header rows. With one header,
     	// position 3 maps to index 2, and a press on the header gives -1 and is ignored below.
     	int index = position - hc;
     	
		  if (index < 0 || index > totalCount - 1) return true;

		  // Declared final so the action sheet listener can pass this entry to cancelFavAsync.
		  final Favorite fav = (Favorite)adapter.getItem(index);
       
		  this.setTheme(R.style.ActionSheetStyleIOS7);
         ActionSheet.createBuilder(this, getSupportFragmentManager())
         				 .setCancelButtonTitle("取消")
         				 .setOtherButtonTitles("取消收藏")
         				 .setCancelableOnTouchOutside(true)
         	 			 .setListener(new ActionSheet.ActionSheetListener() {
							@Override
							public void onOtherButtonClick(ActionSheet actionSheet, int index) {
								  // Index 0 is the only other button, the un-favorite entry; the
								  // cancel button does not arrive here.
								  if(index == 0){
									  cancelFavAsync(fav);
								  }
							}
							@Override
							public void onDismiss(ActionSheet actionSheet, boolean isCancel) { 
							} 
         	 			 }).show();
		   }
	   catch(Exception e){}	
		  
		// Returning true consumes the long click, so the same touch does not also fire
		// onItemClick.
		return true;
	}
	
	/**
	 * 取消收藏
	 * @param fav
	 */
	private void cancelFavAsync(final Favorite fav){
		// The loading dialog is passed into both callbacks, which close it on success or hand it
		// to AppUtil.toError on failure.
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");
		 String url = InfoBiz.getInfoFavUrl(fav.getBID(),false);
	       APIRequest result = new APIRequest(url, "",
	            new Response.Listener<APIResult>() {
	                @Override
	                public void onResponse(APIResult response) {
	                	try{	
	                		// On success the entry is removed from the adapter locally instead of
	                		// reloading the list.
	                		adapter.remove(fav);
	                        dialog.dismiss();
	                        
	                        AppUtil.showTostMsg(mActivity,"已取消。");
	                	}
	                	catch(Exception e){
	                		AppUtil.toError(dialog, e);
	                	  }
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
	                    AppUtil.toError(dialog,"取消收藏失败，原因：" + ExceptionUtil.getMessage(error));
	                }
	            }
	    ); 
	    result.setTag(tagRequest);
	    VolleyUtil.start(this, result);
	}
	
	/**
	 * 跳转到InfoDetailActivity 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
           // Same header offset as in onItemLongClick, but read from the inner ListView.
           int index = position - mRefreshView.getRefreshableView().getHeaderViewsCount();
           if(index < 0 || index > adapter.getCount()-1)   return;
           
           final Favorite info = (Favorite)adapter.getItem(index);   
           // Opens the detail screen for the entry's BID, passing 0L as the second id.
           IntentUtil.runInfoDetailActy(mActivity,info.getBID(),0L);
         }
         catch(Exception e){  
        	  AppUtil.showExceptionMsg(mActivity, e);
         }
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {	    
		try{ 
			 if(!CommonUtil.isOnLine(this)){ 
				 // With no connection no request is sent; after 800 ms a toast is shown and the
				 // refresh indicator is stopped.
				 UXApp.instance().getHandler().postDelayed(new Runnable(){
						@Override
						public void run() {
							 AppUtil.showTostMsg(mActivity,"当前无网络连接，请检查您的网络设置。");
							 mRefreshView.onRefreshComplete();
						}
				}, 800L);
				return;
			  }
			
			 	// Clears the empty view while loading so the empty text does not show during the
			 	// refresh. Both callbacks put it back with a message that fits the outcome.
			 	mRefreshView.setEmptyView(null);

			 	// Pull-down always asks from 0L for 20 items, and the reply replaces the adapter's
			 	// contents.
			 	String url = InfoBiz.getUserFavoritesUrl(0L, 20);
		        APIListTRequest<Favorite> request = new APIListTRequest<Favorite>(url, null,Favorite.class,
		                new Response.Listener<List<Favorite>>() {
		                    @Override
		                    public void onResponse(List<Favorite> response) {
		                    	try{
									 mRefreshView.onRefreshComplete();
									 mRefreshView.setEmptyView(mEmptyView);									 
									 mEmptyView.setText("还没有任何收藏，赶快去收藏吧~");
			                    	 // A full page means more may follow. A reply of 20 items
			                    	 // turns on pull-up, while a reply of 13 leaves only
			                    	 // pull-down, which also ends paging after the last page.
			                    	 if(response != null && response.size() >= 20){
							    	     mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
							        }
							         else
							    	     mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
							        							
			                    	 adapter.setBeans(response);
		                    	}
		                    	catch(Exception e){ }
		                    }
		                }, new Response.ErrorListener() {
		                    @Override
		                    public void onErrorResponse(VolleyError error) {
								 mRefreshView.onRefreshComplete();
								 mRefreshView.setEmptyView(mEmptyView);									 
								 mEmptyView.setText("获取收藏信息失败，要不重新试试~");
		                    }
		                }
		        ); 
		        request.setTag(tagRequest);
		        VolleyUtil.start(this, request);
		 }
		 catch(Exception e){
			   AppUtil.showExceptionMsg(this,e);
		 }	   
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		  try{ 
			 if(!CommonUtil.isOnLine(this)){ 
				 UXApp.instance().getHandler().postDelayed(new Runnable(){
						@Override
						public void run() {
							 AppUtil.showTostMsg(mActivity,"当前无网络连接，请检查您的网络设置。");
							 mRefreshView.onRefreshComplete();
						}
				}, 800L);
				return;
			  }
			
			 	mRefreshView.setEmptyView(null);

			 	// The paging point is the adapter's getMinId value, and the reply is appended with
			 	// addBeans rather than replacing the list.
			 	String url = InfoBiz.getUserFavoritesUrl(adapter.getMinId(), 20);
		        APIListTRequest<Favorite> request = new APIListTRequest<Favorite>(url,null,Favorite.class,
		                new Response.Listener<List<Favorite>>() {
		                    @Override
		                    public void onResponse(List<Favorite> response) {
		                    	try{
									 mRefreshView.onRefreshComplete();
									 mRefreshView.setEmptyView(mEmptyView);									 
									 mEmptyView.setText("还没有任何收藏，赶快去收藏吧~");
							         
			                    	 // Same page-size rule as pull-down: a short reply turns
			                    	 // pull-up off.
			                    	 if(response != null && response.size() >= 20){
							    	     mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
							        }
							         else
							    	     mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
							        							
			                    	 adapter.addBeans(response);
		                    	}
		                    	catch(Exception e){
									 // Stops the indicator even when handling the reply throws, so
									 // the list is not left refreshing.
									 mRefreshView.onRefreshComplete();
		                    	}
		                    }
		                }, new Response.ErrorListener() {
		                    @Override
		                    public void onErrorResponse(VolleyError error) {
								 mRefreshView.onRefreshComplete();
								 mRefreshView.setEmptyView(mEmptyView);									 
								 mEmptyView.setText("获取收藏信息失败，要不重新试试~");
		                    }
		                }
		        ); 
		        request.setTag(tagRequest);
		        VolleyUtil.start(this, request);
		 }
		 catch(Exception e){
			   AppUtil.showExceptionMsg(this,e);
		 }	   
	}	
	
}
