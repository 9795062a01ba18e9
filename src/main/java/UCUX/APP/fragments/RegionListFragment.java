/*
 * Lets the user pick a region by drilling down through up to three levels, fetching each level's
 * list from the region URL by its parent id. Lists are cached per level in regionCaches. Header
 * titles are cached in titleCaches under the level number plus 10, and each pick stores its name
 * under the next level's key. Every level change posts the title and a show-back flag on EventBus
 * as "on_page_change". A pick ends the screen when the last level is reached or when directReturn
 * is set. The selection goes back to the activity as a result.
 */
package UCUX.APP.fragments;

import UCUX.APP.adapters.SingleLineAdapter;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.OTHER.Region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.component.utils.CommonUtil;

public class RegionListFragment extends ListFragment implements Response.ErrorListener {

    SingleLineAdapter adapter;

    /**
     * -1 means nothing has loaded yet, so every first requested level compares as deeper than the
     * current one.
     */
    private byte currentType = -1;//范围为1-3;
    SparseArray<List<Region>> regionCaches = new SparseArray<List<Region>>(3);
    /**
     * Example: the title for level 2 lives at key 12. The name picked at level 1 is also stored at
     * 12, so it becomes level 2's title.
     */
    SparseArray<String> titleCaches = new SparseArray<String>(3);
    private boolean isInitialState = true;//初始进入时，如能够获取到类型，则获取对应层级地区，但不显示返回。
    private boolean directReturn = false;//是否直接返回，不递归

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            String title = getArguments().getString("EXTRA_TITLE");
            // If the key is simply absent, null is stored. The fallback title is used only when an
            // exception occurs, such as when there are no arguments.
            titleCaches.put(1+10, title);
        } catch (Exception e) {
            titleCaches.put(1 + 10, "所在地");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getListView().setDividerHeight(0);
            getListView().setDivider(null);
            // Defaults are level 1 and parent id 0. Starting below level 1 stores the passed name
            // as that level's title and clears isInitialState. onBackClick then finishes the
            // activity instead of stepping up.
            byte type = getArguments().getByte("EXTRA_TYPE", (byte) 1);
            long regionId = getArguments().getLong("EXTRA_DATA", 0l);
            String name = getArguments().getString("EXTRA_STRING");
            directReturn = getArguments().getBoolean("EXTRA_BOOLEAN",false);
            if (type == 1) {
                //直接获取地区
            } else {
                titleCaches.put(type + 10, name);
                isInitialState = false;
            }
            loadDataAsync(type, regionId);
        } catch (Exception e) {
            // Falls back to loading the top level under parent 0.
            currentType = 1;
            loadDataAsync(currentType, 0l);
        }
    }

    private void notifyHeadChange(byte loadType) {
        String title = titleCaches.get(loadType+10);
        // The second element is true for any level other than the top one.
        EventBus.getDefault().post(new Object[]{title, loadType != 1}, "on_page_change");
    }

    /**
     * 读取数据
     */
    public synchronized void loadData(byte loadType, long regionId) {
        synchronized (regionCaches) {
            notifyHeadChange(loadType);
            // A deeper level is always fetched, since its contents depend on the parent just
            // picked. The same or a shallower level reuses its cache when present. Example: at
            // level 3, onRightClick asks for level 1 and gets the cached top-level list.
            if (currentType < loadType) {
                this.loadDataAsync(loadType, regionId);
            } else {
                List<Region> temLst = regionCaches.get(loadType);
                if (temLst == null) {
                    this.loadDataAsync(loadType, regionId);
                } else {
                    onDataResponse(temLst);
                    currentType = loadType;
                }
            }
        }
    }

    public int onBackClick() {
        // Steps up one level only when the screen started at the top and is at level 2 or 3. It
        // cancels pending region requests and shows the cached list, or an empty one if none is
        // cached. It returns the new level, or the unchanged level after finishing.
        if (currentType >= 2 && isInitialState) {
            VolleyUtil.getInstance(getActivity()).getRequestQueue().cancelAll("SelectRegionActivity");
            currentType--;
            List<Region> temList = regionCaches.get(currentType, new ArrayList<Region>());
            onDataResponse(temList);
            notifyHeadChange(currentType);
        } else {
            this.getActivity().finish();
        }
        return currentType;
    }

    public void onRightClick() {
        loadData((byte) 1, 0L);
    }

    public void loadDataAsync(final byte loadType, long regionId) {
        // When offline, an adapter is still set so the ListFragment leaves its loading state and
        // shows an empty list.
        if (!CommonUtil.isOnLine(getActivity())) {
            //当前网络不可用
            AppUtil.showExceptionMsg(getActivity(),"当前无网络连接，请检查您的网络设置。");
            if(adapter==null) {
                adapter = new SingleLineAdapter(getActivity());
                setListAdapter(adapter);
            }
            return ;
        }

        String url = PBBiz.getRegionGetUrl(regionId);
        // Cancels earlier tagged requests so a late response for another level cannot replace the
        // list being loaded.
        VolleyUtil.getInstance(getActivity()).getRequestQueue().cancelAll("SelectRegionActivity");

        APIListTRequest<Region> apiTRequest = new APIListTRequest<Region>(url, null, Region.class, new Response.Listener<List<Region>>() {
            @Override
            public void onResponse(List<Region> response) {
                // In direct-return mode, the region from Region.createAllRegion is put first in
                // the list, and a null response becomes a list holding only that entry.
                if (directReturn) {
                    Region region = Region.createAllRegion();
                    if(response==null) {
                        response = new ArrayList<Region>();
                    }
                    if(response.size()==0){
                        response.add(region);
                    } else {
                        response.add(0, region);
                    }
                }
                onDataResponse(response);
                // The cached list includes any entry added above, so reshowing a level from the
                // cache looks the same.
                regionCaches.put(loadType, response);
                currentType = loadType;
            }
        }, this);
        apiTRequest.setTag("SelectRegionActivity");
        // The level is set when the response arrives, not when the request is sent. After an
        // error, currentType still matches the list that is shown.
        VolleyUtil.start(getActivity(), apiTRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Any exception while showing the error is dropped.
            if(adapter==null) {
                adapter = new SingleLineAdapter(getActivity());
                setListAdapter(adapter);
            }
            AppUtil.showExceptionMsg(getActivity(), error);
        } catch (Exception e) {
        }

    }

    public void onDataResponse(List<Region> response) {
        if (adapter == null) {
            adapter = new SingleLineAdapter(getActivity(), response);
            setListAdapter(adapter);
        } else {
            adapter.setDatas(response);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try {
            Region region = (Region) adapter.getItem(position);
            // Drilling down stores the picked name under currentType+11 before loading the next
            // level. Example: at level 1, picking a region stores its name at 12 and then loads
            // level 2 with that region's id.
            if(!directReturn && currentType< 3) {
                titleCaches.put(currentType+11, region.getName());
                loadData((byte)(currentType+1), region.getRID());
            } else {
                // Keys 12 and 13 hold the names picked at levels 1 and 2. Example: picks P then C
                // then a final region X give "P C X". If nothing is stored at 13, the name passed
                // as EXTRA_STRING is used as the prefix instead.
                String pString = titleCaches.get(1+11);
                String cString = titleCaches.get(2+11);
                String nameExtra = null;

                if(TextUtils.isEmpty(cString)) {
                    nameExtra = String.format("%s %s",getArguments().getString("EXTRA_STRING"),region.getName());
                } else if (TextUtils.isEmpty(pString)) {
                    nameExtra = String.format("%s %s",cString,region.getName());
                } else {
                    nameExtra = String.format("%s %s %s",pString,cString,region.getName());
                }
                // The result carries the picked region's own name, the space-joined path, its id
                // and its type.
                Intent it = new Intent();
                it.putExtra("EXTRA_STRING", region.getName());
                it.putExtra("EXTRA_STRING2",nameExtra);
                it.putExtra("EXTRA_DATA",region.getRID());
                it.putExtra("EXTRA_TYPE",region.getType());
                getActivity().setResult(Activity.RESULT_OK,it);
                getActivity().finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
