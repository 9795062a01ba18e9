/*
 * Shows a list of ITwoLine items; each row binds the item's title, subtitle and subtitle line
 * limit. The list passed in is copied into the adapter's own ArrayList on construction and on
 * setDatas. getDatas hands out that internal list itself, so changes made through it only show
 * after the caller notifies.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.managers.ViewHolder;

import UXBL.DROID.INTERFACE.ITwoLine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows of a title over a subtitle with an arrow; the subtitle takes at most the item's
 * getDescMaxLines lines and is hidden when empty. setDatas does not notify.
 */
public class TwoTxtAdapter extends BaseAdapter {

    Context context;
    List<ITwoLine> datas = new ArrayList<ITwoLine>();

    public TwoTxtAdapter(Context context, List<? extends ITwoLine> list) {
        this.context = context;
        if (list != null)
            datas.addAll(list);
    }

    public List<ITwoLine> getDatas() {
        return datas;
    }

    public void setDatas(Collection<? extends ITwoLine> list) {
        datas.clear();
        if (list != null)
            datas.addAll(list);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_two_text_arrow, null);
        TextView titleTv = ViewHolder.get(convertView, R.id.tv_title);
        TextView subTv = ViewHolder.get(convertView, R.id.tv_sub_text);
        ITwoLine data = datas.get(position);
        titleTv.setText(data.getTitle());
        String sub = data.getSubTitle();
        // Visibility is set on every bind, so a recycled row that hid an empty subtitle shows the
        // next item's subtitle again.
        subTv.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
        // Zero or negative limits fall back to one line: getDescMaxLines 3 gives 3 lines, 0 gives
        // 1.
        subTv.setMaxLines(data.getDescMaxLines() > 0 ? data.getDescMaxLines() : 1);
        subTv.setText(sub);
        return convertView;
    }
}
