/*
 * Builds one list of folders from ImageSelectManager for each fragment instance, shown through
 * MenuImg2TxtAdapter. A tap becomes an EventBus post carrying the row position, tagged
 * EVENT_TAG_FOLDER_CLICK, so the subscriber for that tag can switch to that folder.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.adapters.MenuImg2TxtAdapter;
import UCUX.APP.entity.ImageFolder;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.ImageSelectManager;
import UCUX.APP.utils.AppUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * The album folders of the phone, each with its cover and picture count. A tap posts the folder's
 * index on EVENT_TAG_FOLDER_CLICK, and the activity then shows that folder's grid.
 */
public class ImgSelectListFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Kept between onCreateView calls so the inflated list and its adapter survive when the
	 * fragment's view is recreated.
	 */
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Like the grid page, the list is built once and detached from its old parent on reuse.
		if (listView == null) {
			listView = (ListView) inflater.inflate(R.layout.view_list_view, null);
			listView.setOnItemClickListener(this);
			ImageLoadManager.initScrollListener(listView);
			try {
				List<ImageFolder> folders = ImageSelectManager.instance().getFolders();
				listView.setAdapter(new MenuImg2TxtAdapter(getActivity(), folders));
			} catch (Exception e) {
				// If loading the folders fails, the message is shown and the list stays without an
				// adapter, so it is empty.
				AppUtil.showExceptionMsg(getActivity(), e);
			}
		} else {
			// A view can have only one parent; returning a view still attached to its old
			// container would make adding it again throw IllegalStateException.
			ViewGroup group = (ViewGroup) listView.getParent();
			if (group != null)
				group.removeView(listView);
		}
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EventBus.getDefault().post(position, ImageSelectManager.EVENT_TAG_FOLDER_CLICK);
	}
}
