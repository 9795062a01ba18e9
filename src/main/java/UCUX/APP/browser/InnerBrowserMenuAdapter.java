/*
 * Supplies the rows of the browser's pop-up menu from two index-aligned arrays of icons and
 * labels, seven entries each. The menu type chosen in IBViewnManager decides how many of the
 * leading rows are shown. Each row gets a rounded top, middle or rounded bottom background
 * depending on where it sits.
 */
package UCUX.APP.browser;

import UCUX.APP.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class InnerBrowserMenuAdapter extends BaseAdapter{
	
	/**
	 * Must stay in the same order and length as menus, because getView indexes both arrays with
	 * the same position.
	 */
	int[] drawables = new int[]{
			R.drawable.contact_set,
			R.drawable.menu_back,
			R.drawable.menu_goahead,
			R.drawable.menu_clear,
			R.drawable.menu_forward,
			R.drawable.menu_copy,
			R.drawable.menu_browser
			
		};
	
	String[] menus = new String[]{IBViewnManager.MENU_REFRESH,IBViewnManager.MENU_BACK,IBViewnManager.MENU_AHEAD,IBViewnManager.MENU_CLEAR_CACHE
			,IBViewnManager.MENU_FORWORD
			,IBViewnManager.MENU_COPY
			,IBViewnManager.MENU_SYS_BROWSER
	};
	Context context;
	int count = 0;
	int menuType = IBViewnManager.MENU_TYPE_BASE;
	
	public InnerBrowserMenuAdapter(Context context,int menuType){
		this.context = context;
		this.menuType = menuType;
		
		count = getCountByType(menuType);
	}
	
	/**
	 * Refreshes the list only when the type actually changes.
	 */
	public void changeMenuTyle(int type){
		if(menuType != type){
			menuType = type;
			count = getCountByType(type);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Gives 0 for NO, all 7 for ALL, and 4 for any other type (refresh, back, forward, clear
	 * cache). It also writes the result into count as a side effect.
	 */
	private int getCountByType(int type){
		if (type == IBViewnManager.MENU_TYPE_NO) {
			count = 0;
		}else if(type == IBViewnManager.MENU_TYPE_ALL){
			count = drawables.length;
		}else{
			//基本菜单只显示前四项
			count = 4;
		}
		return count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_inner_browser_menu, null);
		}
		
		ImageView img = (ImageView) convertView.findViewById(R.id.iconImgV);
		TextView name = (TextView) convertView.findViewById(R.id.nameTxt);
		
		img.setImageResource(drawables[position]);
		name.setText(menus[position]);
		
		View divider = convertView.findViewById(R.id.divider_view);
		
		// The first row has a rounded top. The last shown row (count - 1) has a rounded bottom and
		// no divider.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.slt_conner_top_dark_theme_blue);
			divider.setVisibility(View.VISIBLE);
		}else if(position == count - 1){
			convertView.setBackgroundResource(R.drawable.slt_conner_bottom_dark_theme_blue);
			divider.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundResource(R.drawable.slt_deep_theme_to_theme_blue);
			divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
