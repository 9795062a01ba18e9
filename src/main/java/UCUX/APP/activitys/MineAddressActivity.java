/*
 * Lists the user's shipping addresses, showing the locally stored list at once. When
 * UserAddressBiz.doPolicy returns true, a network fetch replaces that list, and its result also
 * overwrites the local store. The activity listens on EventBus for add, change and delete events
 * posted under its three tags, and each handler writes the change to the local store before
 * updating the adapter's list. A footer row opens the add screen, and tapping an address opens the
 * same screen with that address. Registration happens in onCreate and is undone in onDestroy.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.adapters.TwoTxtAdapter;
import UCUX.APP.biz.UserAddressBiz;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.INTERFACE.ITwoLine;
import UXBL.DROID.MODEL.RELATION.UserAddress;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Collection;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.utils.CommonUtil;

public class MineAddressActivity extends BaseListActivity
implements View.OnClickListener, AdapterView.OnItemClickListener,
		Response.Listener<List<UserAddress>>, Response.ErrorListener{
	
	private static final String TAG = "MineAddressActivity";
	
	/**
	 * Tags matched by the subscriber methods below; an event posted under one of them carries the
	 * affected UserAddress.
	 */
	public static final String EVENT_TAG_ADD="UserAddressAdd";
	public static final String EVENT_TAG_CHANGE="UserAddressChange";
	public static final String EVENT_TAG_DEL="UserAddressDel";
	
	TwoTxtAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			EventBus.getDefault().register(this);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			AppUtil.screenLoadError(this, TAG+"->onCreate", e);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtil.unregistEventBus(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		appTitle.setText("收货地址");
		backRLot.setOnClickListener(this);
		
		// The add row is attached as a footer, so it stays after the last address, and its clicks
		// go to onClick.
		View header = getLayoutInflater().inflate(R.layout.header_address_add, null);
		header.setOnClickListener(this);
		mListV.addFooterView(header);
		mListV.setOnItemClickListener(this);
		
		initDataByStrategy();
	}
	
	private void initDataByStrategy(){
		List<UserAddress> datas = UserAddressBiz.getAddressesListLocal();
		adapter = new TwoTxtAdapter(this, datas);
		mListV.setAdapter(adapter);
		
		if(UserAddressBiz.doPolicy()){
			getDataAsync();
		}
	}
	
	private void getDataAsync(){
		// Offline, only a toast is shown and the locally stored list stays on screen.
		if(!CommonUtil.isOnLine(this)){
			AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
		}else{
			APIListTRequest<UserAddress> request = 
					new APIListTRequest<UserAddress>(UserAddressBiz.getAddressListUrl(), null, 
							UserAddress.class, this, this);
			VolleyUtil.start(this, request);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AppUtil.showExceptionMsg(this, error);
	}

	@Override
	public void onResponse(List<UserAddress> response) {
		// The response replaces the adapter data as a whole before saveAddressByClear writes it to
		// the local store.
		adapter.setDatas((Collection) response);
		adapter.notifyDataSetChanged();
		
		UserAddressBiz.saveAddressByClear(response);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// Positions count header views first, so the header count is subtracted to index the
			// adapter's list.
			IntentUtil.runMineAddressAddActy(this, (UserAddress) adapter.getItem(arg2-mListV.getHeaderViewsCount()));
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
		
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.addRlot:
				// Adding an address needs a connection, so the add screen is not opened while
				// offline.
				if(!CommonUtil.isOnLine(this)){
					AppUtil.showExceptionMsg(this, "当前无网络连接，请检查您的网络设置。");
				}else{
					IntentUtil.runMineAddressAddActy(this);
				}
				break;
			case R.id.backRLot:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
	
	//-----------------------------------------------------------------------
	//------------------------------ eventbus -------------------------------
	//-----------------------------------------------------------------------
	@Subscriber(tag = EVENT_TAG_ADD)
	private void onAddressAdd(UserAddress newData){
		// A null event is ignored; otherwise the address is stored and appended at the end of the
		// shown list.
		if(newData == null)	return;
		try {
			UserAddressBiz.saveAddress(newData);
			adapter.getDatas().add(newData);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
		
	}
	
	@Subscriber(tag = EVENT_TAG_DEL)
	private void onAddressDel(UserAddress data){
		try {
			UserAddressBiz.deleteAddress(data);
			// Matches by getAddrID. The break right after remove stops the loop before it goes on
			// over the list it just changed, so only the first match is removed.
			for(ITwoLine ia : (List<ITwoLine>) adapter.getDatas()){
                UserAddress temp = (UserAddress) ia;
                if(temp.getAddrID() == data.getAddrID()){
                    adapter.getDatas().remove(ia);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
	
	@Subscriber(tag = EVENT_TAG_CHANGE)
	private void onAddressChange(UserAddress newData){
		try {
			UserAddressBiz.updateAddress(newData);
			// Replaces the first row with the same getAddrID in place, so its position is kept; if
			// none matches, only the store is updated.
			for(int i=0; i<adapter.getCount(); i++){
				UserAddress temp = (UserAddress) adapter.getItem(i);
				if(temp.getAddrID() == newData.getAddrID()){
					adapter.getDatas().set(i, newData);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

}
