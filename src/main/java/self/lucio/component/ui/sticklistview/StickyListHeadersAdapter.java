package self.lucio.component.ui.sticklistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose items are grouped in sections, each with a header view.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    /** The header view of the item's section; convertView is a header view to reuse, or null. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Items of one section return the same id. */
    long getHeaderId(int position);
}
