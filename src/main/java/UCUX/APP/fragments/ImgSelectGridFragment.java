/*
 * Shows the images of one folder, picked by index from ImageSelectManager, in a four-column grid.
 * Tapping an image toggles it in the manager's shared selection and shows or hides that cell's
 * tick mark directly. The folder index comes from the "EXTRA_INTEGER" argument, and updateData can
 * switch folders later without rebuilding the grid. The adapter is a public static class with a
 * constructor taking item width and a mark flag, so it can be used outside this fragment.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.entity.Image;
import UCUX.APP.entity.ImageFolder;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.ImageSelectManager;
import UCUX.APP.utils.AppUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImgSelectGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView gridView;
	ImgGridAdapter adapter;
	/**
	 * -1 matches no folder index, so the first updateData call always loads; repeating the current
	 * index does nothing.
	 */
	int curPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The grid is cached across view recreation and detached from its old parent before being
		// returned again.
		if (gridView == null) {
			gridView = (GridView) inflater.inflate(R.layout.view_grid_view,
					null);
			// Requires arguments to have been set on the fragment; without them getArguments() is
			// null and this throws.
			int position = getArguments().getInt(
					"EXTRA_INTEGER");
			gridView.setNumColumns(4);
			int spcaing = getActivity().getResources().getDimensionPixelSize(
					R.dimen.spacing_tiny);
			gridView.setVerticalSpacing(spcaing);
			gridView.setHorizontalSpacing(spcaing);
			gridView.setOnItemClickListener(this);
			ImageLoadManager.initScrollListener(gridView);
			updateData(position);

		} else {

			ViewGroup group = (ViewGroup) gridView.getParent();
			if (group != null)
				group.removeView(gridView);
		}
		return gridView;
	}

	/**
	 * Only valid after onCreateView has created the adapter; before that adapter is null.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Image item = (Image) adapter.getItem(position);
			// switchItem returns true when the image was added. Only the tapped cell's mark is
			// updated, through its ViewHolder, instead of redrawing the whole grid.
			boolean isAdd = ImageSelectManager.instance().switchItem(item);
			ImgGridAdapter.ViewHolder holder = (ImgGridAdapter.ViewHolder) view.getTag();
			holder.imgMark.setVisibility(isAdd ? View.VISIBLE : View.GONE);

		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}

	public void updateData(final int position) {
		// The index must be within the manager's folder list. For example, calling updateData(2)
		// twice loads folder 2 once, and the second call is a no-op.
		if (curPosition != position) {
			List<Image> imgs = ((ImageFolder) ImageSelectManager.instance().getFolders()
					.get(position)).getIamges();
			curPosition = position;
			if (adapter == null) {
				adapter = new ImgGridAdapter(getActivity(), imgs);
				gridView.setAdapter(adapter);
			} else {
				adapter.changeDatas(imgs);
			}
		}
	}

	public static class ImgGridAdapter extends BaseAdapter {

		int width = 0;
		boolean isShowTagImg = true;
		LayoutInflater inflater;
		List<Image> imgs;
		AbsListView.LayoutParams lParams;
		FrameLayout.LayoutParams fParams;
		DisplayImageOptions imageOption;

		/**
		 * The same width is used for both dimensions of the cell and the image, which keeps each
		 * cell square.
		 */
		public ImgGridAdapter(Context context, List<Image> imgs, int itemWidth,
				boolean isShowTagImg) {
			inflater = LayoutInflater.from(context);
			this.imgs = imgs;
			this.width = itemWidth;
			this.lParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
			this.fParams = new FrameLayout.LayoutParams(itemWidth, itemWidth);
			this.isShowTagImg = isShowTagImg;
			// Images are not cached in memory or on disk and are decoded as RGB_565, two bytes per
			// pixel instead of four for ARGB_8888. The placeholder covers loading, an empty URI
			// and failure.
			imageOption = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.placeholder_img)
					.showImageForEmptyUri(R.drawable.placeholder_img)
					.showImageOnFail(R.drawable.placeholder_img)
					.cacheInMemory(false).cacheOnDisk(false)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		public ImgGridAdapter(Context context, List<Image> imgs) {
			this(context, imgs, getDefaultWidth(context), true);
		}

		// 默认列表的item，四列，及5个间隙
		private static int getDefaultWidth(Context context) {
			// Example: a 1080-pixel-wide screen with 8-pixel spacing gives (1080 - 40) / 4 = 260;
			// integer division drops any remainder.
			int spcaing = context.getResources().getDimensionPixelSize(
					R.dimen.spacing_tiny);
			return (context.getResources().getDisplayMetrics().widthPixels - spcaing * 5) / 4;
		}

		public void changeDatas(List<Image> imgs) {
			this.imgs = imgs;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_img_select_grid, null);
				// Layout parameters are applied only when a cell is inflated; recycled cells keep
				// them.
				convertView.setLayoutParams(lParams);
				holder.imgV = (ImageView) convertView
						.findViewById(R.id.img_content);
				holder.imgV.setLayoutParams(fParams);
				holder.imgMark = (ImageView) convertView
						.findViewById(R.id.img_mark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Image item = imgs.get(position);
			ImageLoader.getInstance().displayImage(item.getSchemaPath(),
					holder.imgV, imageOption);

			// The mark is recomputed from the shared selection on every bind, so a recycled cell
			// never keeps another image's mark.
			if (isShowTagImg)
				holder.imgMark
						.setVisibility(ImageSelectManager.instance()
								.isContainImage(item) ? View.VISIBLE
								: View.GONE);
			else
				holder.imgMark.setVisibility(View.GONE);

			return convertView;
		}

		public static class ViewHolder {
			public ImageView imgV;
			public ImageView imgMark;
		}
	}
}
