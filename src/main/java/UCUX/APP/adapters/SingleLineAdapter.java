/*
 * Shows ISingleLine items as one text row each, using the item's title. Items are copied into the
 * adapter's own list, so later changes to the list passed in are not seen. The layout and text
 * view id default to adapter_single_text and android.R.id.title. addAll, setDatas and clear change
 * the list without notifying; only removeAt refreshes, so callers must call notifyDataSetChanged
 * after the others.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.managers.ViewHolder;

import UXBL.DROID.INTERFACE.ISingleLine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SingleLineAdapter extends BaseAdapter {

    public Context context;
    public List<ISingleLine> datas;

    int layoutId = 0;
    int txtId = 0;

    public SingleLineAdapter(Context _context) {
        this(_context, new ArrayList<ISingleLine>(), R.layout.adapter_single_text, android.R.id.title);
    }

    public SingleLineAdapter(Context _context, List<? extends ISingleLine> ds) {
        this(_context, ds, R.layout.adapter_single_text, android.R.id.title);
    }

    public SingleLineAdapter(Context _context, List<? extends ISingleLine> _datas, int _layoutId) {
        this(_context, _datas, _layoutId, android.R.id.title);
    }

    /**
     * All the other constructors chain here. A null or empty list leaves the adapter empty.
     */
    public SingleLineAdapter(Context _context, List<? extends ISingleLine> _datas, int _layoutId, int _txtId) {
        context = _context;
        datas = new ArrayList<ISingleLine>();
        if (_datas != null && _datas.size() > 0)
            addAll(_datas);
        layoutId = _layoutId;
        txtId = _txtId;
    }

    public List<ISingleLine> getDatas() {
        return datas;
    }

    public void addAll(ISingleLine... lines) {
        Collections.addAll(datas, lines);
    }

    public void addAll(Collection<? extends ISingleLine> _datas) {
        datas.addAll(_datas);
    }

    /**
     * Replaces the contents in place, so the list returned by getDatas stays the same object.
     */
    public void setDatas(Collection<? extends ISingleLine> _datas) {
        clear();
        addAll(_datas);
    }

    public void removeAt(int index) {
        // An index outside 0 to size - 1 is ignored, with no refresh.
        if (index >= 0 && index <= datas.size() - 1) {
            datas.remove(index);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        datas.clear();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    public String getItemString(int position) {
        return datas.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View re = convertView;
        if (re == null) {
            // Inflates the configured layout only when no recycled view is given.
            re = LayoutInflater.from(context).inflate(layoutId, null);
        }

        // Finds the text view by txtId through ViewHolder.get on the row, whether the row is new
        // or reused.
        TextView tv = (TextView) ViewHolder.get(re, txtId);
        ISingleLine data = datas.get(position);
        tv.setText(data.getTitle());
        return re;
    }


}
