/*
 * Shows sub-apps as grouped menu rows. Adjacent items with the same CNO form one group, marked by
 * a divider above its first row and a different background on its last. The list passed in is kept
 * by reference and sorted in place with ComparatorManager.subAppComparator when it has more than
 * one item. Rows of action type 1 use a local icon that may be resolved through a WebView JS
 * bridge; other rows load a remote icon or fall back to a placeholder.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.biz.WebViewJsBL;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.ImageLoadManager;

import UXBL.DROID.MODEL.OTHER.SubApp;
import UXBL.DROID.MODEL.OTHER.WebViewJsBridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoverAdapter extends BaseAdapter {
    protected Context context;
    protected List<SubApp> datas;
    private int topPadding;

    public DiscoverAdapter(Context context, List<SubApp> datas) {
        this.context = context;
        this.datas = new ArrayList<SubApp>();

        topPadding = context.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);

        // Null becomes an empty list; otherwise the caller's list is used directly and reordered
        // by the sort.
        this.datas = datas == null ? new ArrayList<SubApp>() : datas;
        if (this.datas.size() > 1) {
            Collections.sort(this.datas, ComparatorManager.subAppComparator);
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<SubApp> getDatas() {
        return datas;
    }

    /**
     * Swaps and sorts the list without notifying, so the caller must call notifyDataSetChanged to
     * redraw.
     */
    public void setDatas(List<SubApp> datas) {
        this.datas = datas == null ? new ArrayList<SubApp>() : datas;
        if (this.datas.size() > 1) {
            Collections.sort(this.datas, ComparatorManager.subAppComparator);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_discover, null);

            holder.bindView(convertView);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        SubApp subApp = datas.get(position);
        setHolderValue(holder, subApp, position);
        return convertView;
    }

    private void setHolderValue(ViewHolder holder, SubApp data, int position) {
        holder.titleTxt.setText(data.getName());

        // desc stays empty, so descTxt is always hidden here.
        String desc = "";

        if (TextUtils.isEmpty(desc)) {
            holder.descTxt.setVisibility(View.GONE);
        } else {
            holder.descTxt.setText(desc);
            holder.descTxt.setVisibility(View.VISIBLE);
        }

        //最新标识始终隐藏
        holder.newTag.setVisibility(View.GONE);
        //1:webview app，显示微应用对应的图标
        if (data.getActType() == 1) {
        	// A zero default icon means none has been resolved yet. The bridge is looked up once,
        	// cached on the item and mapped to a default resource id, or to the placeholder icon
        	// when no bridge is found.
        	if(data.getDefaultIcon()==0){
        		WebViewJsBridge jsBridge=data.getJsBridge();
        		if(jsBridge==null){
        			jsBridge=WebViewJsBL.getJsMethod(context, data.getAction(), data.getAction());
        			data.setJsBridge(jsBridge);
        		}
        		if(jsBridge==null){
        			data.setDefResId(R.drawable.placeholder_icon);
        		}else{
        			int defId=SubAppBiz.getCmdAppDefResId(jsBridge);
        			data.setDefResId(defId);
        		}
        	}
            holder.menuIcon.setImageResource(data.getDefaultIcon());
        } else {
            if (TextUtils.isEmpty(data.getIcon())) {
                // A zero default icon falls back to placeholder_img.
                holder.menuIcon.setImageResource(data.getDefaultIcon() == 0 ? R.drawable.placeholder_img : data.getDefaultIcon());
            } else {
                ImageLoader.getInstance().displayImage(data.getIcon(), holder.menuIcon, ImageLoadManager.instance().getMenuOptions());
            }
        }
        
        // Group edges compare CNO with the neighbouring rows. For CNOs 1, 1, 2, position 0 shows
        // the divider, position 1 gets the white-margin background as a group end, and position 2
        // is both first and last. The position checks come first, so index -1 or size is never
        // read.
        Boolean isGroupFirstIndex = (position == 0 || data.getCNO() != datas.get(position-1).getCNO());//分组第一个位置
        holder.dividerV.setVisibility(isGroupFirstIndex?View.VISIBLE:View.GONE);
        Boolean isGroupLastIndex  = (position == (datas.size()-1) || datas.get(position+1).getCNO() != data.getCNO());//分组最后一个位置
        if(isGroupLastIndex){
        	holder.contentLayout.setBackgroundResource(R.drawable.selector_line_white_margin);
		}else{
			holder.contentLayout.setBackgroundResource(R.drawable.selector_line_margin);
		}
		// The background is set on every bind and can reset padding, so the top and bottom padding
		// are applied again.
		holder.contentLayout.setPadding(holder.contentLayout.getPaddingLeft(), topPadding, holder.contentLayout.getPaddingRight(), topPadding);
    }

    /**
     * Holds one row's views, found once by bindView when the row is inflated.
     */
    public static class ViewHolder {
        public View dividerV;//header分组线
        public ImageView menuIcon;//导航图标
        public TextView titleTxt;//标题
        public TextView descTxt;//描述
        public ImageView newTag;//是否最新标识
        public ImageView tagImage;//标签
        public RelativeLayout contentLayout;//内容布局

        public void bindView(View convertView) {
            dividerV = convertView.findViewById(R.id.divider_view);
            menuIcon = (ImageView) convertView.findViewById(R.id.icon_menu);
            titleTxt = (TextView) convertView.findViewById(R.id.text1);
            descTxt = (TextView) convertView.findViewById(R.id.text2);
            newTag = (ImageView) convertView.findViewById(R.id.tag_isnew);
            tagImage = (ImageView) convertView.findViewById(R.id.tag_image);
            contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);

        }
    }

}
