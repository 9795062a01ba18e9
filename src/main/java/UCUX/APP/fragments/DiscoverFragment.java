/*
 * Shows the app list: a fixed scan entry as the list header, then the sub-apps from SubAppBiz,
 * with an empty-state text. The fragment stays registered on the event bus from onCreate to
 * onDestroy, so the list is reloaded from storage whenever the found-apps event arrives, even
 * while hidden. A tap clears the app's new flag, opens it either through QRCodeManager or the
 * in-app browser depending on its action type, and records an analytics event.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.adapters.DiscoverAdapter;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.MODEL.OTHER.SubApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;

public class DiscoverFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "DiscoverFragment";
	
    View discView;
    ListView mListV;
    DiscoverAdapter adapter;
    
    ProgressBar loading;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while the view exists, so updates
        // also reach a fragment whose view is not shown.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    /*
     * 更新应用程序信息*/
    @Subscriber(tag = "EVENT_UPDATE_FOUND_SUB_APP")
    public void updateFoundApp(){
        // getActivity is checked because the event can arrive when the fragment is not attached;
        // the reload is posted to the main thread.
        try{
        	//重置当前列表数据
            if(getActivity()!=null)
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                    	try {
                    		List<SubApp> subApps=SubAppBiz.getFoundSubApps();
                    		if(adapter!=null){
                    			adapter.setDatas(subApps);
                    		}else{
                    			 // If no adapter exists yet, mListV may also be null, and the
                    			 // resulting exception is swallowed by the inner catch.
                    			 adapter=new DiscoverAdapter(getActivity(),subApps);
                                 mListV.setAdapter(adapter);
                    		}
						} catch (Exception e) {
						}
                    }
                });
        }catch(Exception e){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused; later calls detach it from its old parent, since a
        // view can have only one parent.
        if (discView == null) {
            discView = inflater.inflate(R.layout.fragment_discover, container, false);
            initViews();
        } else {
            if (discView.getParent() != null) {
                ViewGroup parent = (ViewGroup) discView.getParent();
                if (parent != null) {
                    parent.removeView(discView);
                }
            }
        }
        return discView;
    }

    private void initViews() {
        TextView appTitle =(TextView)discView.findViewById(R.id.appTitle);
        appTitle.setText("应用");
        
        TextView emptyView=(TextView)discView.findViewById(R.id.empty_view);
        emptyView.setText("暂无应用信息。");
        
        loading = (ProgressBar)discView.findViewById(R.id.loading);
        
        adapter=new DiscoverAdapter(getActivity(),SubAppBiz.getFoundSubApps());
        mListV=(ListView)discView.findViewById(R.id.mListV);
        // The empty text appears only when the adapter has no rows; the scan header does not count
        // as a row.
        mListV.setEmptyView(emptyView);
        mListV.setOnItemClickListener(this);
        //初始化扫一扫
        View headerView = initHeaderView();
        mListV.addHeaderView(headerView);
        
        // The header is added before setAdapter, in the order that ListView expects for header
        // views.
        mListV.setAdapter(adapter);
    }

    private View initHeaderView(){
        // Uses the same row layout and ViewHolder as the adapter, so the scan entry looks like an
        // app row without the description and new tag.
        View convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_discover, null);
        DiscoverAdapter.ViewHolder holder = new DiscoverAdapter.ViewHolder();
        holder.bindView(convertView);
        holder.menuIcon.setImageResource(R.drawable.disc_qrcode);
        holder.titleTxt.setText("扫一扫");

        holder.descTxt.setVisibility(View.GONE);
        holder.newTag.setVisibility(View.GONE);

        holder.contentLayout.setBackgroundResource(R.drawable.selector_line_white_margin);

        int topPadding =getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);
        //此处设置布局上下的间距
        holder.contentLayout.setPadding(holder.contentLayout.getPaddingLeft(),topPadding, holder.contentLayout.getPaddingRight(), topPadding);
        //实现点击功能
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PBIntentUtl.runQRCodeScanActy(v.getContext());
            }
        });
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try{
            int headCnt =mListV.getHeaderViewsCount();
            // Subtracts the scan header from the position. With one header, position 1 is the
            // first app, and position 0 (the header, which has its own listener) gives a negative
            // index and is ignored.
            int tempIndex=position-headCnt;
            if(tempIndex<0||tempIndex>adapter.getCount()-1) return;
            final SubApp subApp=(SubApp)adapter.getItem(tempIndex);
            if(subApp.getIsNew()) {
                // After 500 ms the new flag is cleared, saved, the row redrawn and the found-app
                // unread count reset; the app is opened at once, before this runs.
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        //取消新应用标记
                        subApp.setIsNew(false);
                        //保存修改
                        SubAppBiz.saveSubApp(subApp);
                        //刷新列表显示
                        adapter.notifyDataSetChanged();
                        UnreadManager.instance().resetFoundAppUnread();
                    }
                }, 500);
            }

            // Action type 1 goes through QRCodeManager: the JS bridge data when present, otherwise
            // the action string as a QR result. Any other type opens the action in the in-app
            // browser.
            if(subApp.getActType() ==1) {

                if(subApp.getJsBridge()!=null){
                    QRCodeManager.processJsMethod(getActivity(),subApp.getJsBridge());
                }
                else {
                    String action = subApp.getAction();
                    QRCodeManager.handleQRResult(getActivity(), action);
                }
            }else
                PBIntentUtl.runInnerBrowser(getActivity(),subApp.getAction());
            MTAManager.postFoundAppEvent(getActivity(),subApp);
        }catch (Exception ex){
            AppUtil.showExceptionMsg(getActivity(),ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only request code 40 is handled, and its "result" string is
        // shown in a dialog.
        if(resultCode == -1 && requestCode==40)
            try{
                String str = data.getStringExtra("result");
                new SweetAlertDialog(getActivity(), 0)
                        .setContentText(str)
                        .show();
            }catch (Exception ex){
                AppUtil.showExceptionMsg(getActivity(),ex);
            }
    }
}
