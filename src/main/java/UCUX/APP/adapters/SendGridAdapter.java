/*
 * Backs a grid of picked images that ends with an "add more" cell until a maximum count is
 * reached. currentCnt is the number of grid cells: images plus one while below the maximum, and
 * equal to the maximum once full. changeDatas, addImage, delItemByPosition and clearData each
 * update it along with the list. getView draws each image cell with a delete mark tagged with its
 * position, and the adapter handles the mark's clicks itself by removing that image. After each
 * refresh, an optional listener learns whether the grid shows only the add cell or also has
 * images.
 */
package UCUX.APP.adapters;

import UCUX.APP.R;
import UCUX.APP.entity.Image;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.AppUtil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.utils.CommonUtil;

public class SendGridAdapter extends BaseAdapter implements View.OnClickListener {

    private int maxImgCnt;
    private int currentCnt;
    private Context mContext;
    private List<Image> mDatas;
    AbsListView.LayoutParams lp;
    FrameLayout.LayoutParams itemImgLp;
    DisplayImageOptions localOptions;
    GridVisibilityListener gridVisibilityListener;

    public SendGridAdapter(Context context, List<Image> datas, int maxCnt) {
        Resources re = context.getResources();
        // Fits four square cells per row with five gaps, each gap taken from
        // CommonUtil.getUnitValue. For example, a 1080 px wide screen with a 24 px gap gives (1080
        // - 5*24) / 4 = 240 px.
        int itemWidth = (int) ((re.getDisplayMetrics().widthPixels - CommonUtil.getUnitValue(context, 1, 8.0f) * 5f) / 4.0f);
        prepare(context, datas, maxCnt, itemWidth);
    }

    public SendGridAdapter(Context context, List<Image> datas, int maxCnt, int itemWidth) {
        prepare(context, datas, maxCnt, itemWidth);
    }

    private void prepare(Context context, List<Image> datas, int maxCnt, int itemWidth) {
        mContext = context;
        maxImgCnt = maxCnt;
        // The grid cell and the image inside it get the same width and height, so cells stay
        // square.
        lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
        itemImgLp = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        // These options apply only to non-http paths: a placeholder shows while loading, for an
        // empty path and on failure, with no memory or disk caching. RGB_565 uses two bytes per
        // pixel instead of four.
        localOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_img) // resource or drawable
                .showImageForEmptyUri(R.drawable.placeholder_img) // resource or
                // drawable
                .showImageOnFail(R.drawable.placeholder_img) // resource or drawable
                .cacheInMemory(false) // default
                .cacheOnDisk(false) // default
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Called last so that maxImgCnt is already set when the cell count is computed.
        changeDatas(datas);
    }

    /**
     * Does not notify, so the caller must refresh. With a maximum of 9: an empty list gives 1 cell
     * (the add cell only), 4 images give 5 cells, and 9 images give 9 cells with no add cell.
     */
    public void changeDatas(List<Image> list) {
        mDatas = list == null ? new ArrayList<Image>() : list;
        if (mDatas.size() == 0) {
            currentCnt = 1;
        } else if (mDatas.size() == maxImgCnt) {
            currentCnt = maxImgCnt;
        } else {
            currentCnt = mDatas.size() + 1;
        }
    }

    /**
     * The count drops back to the add cell alone. Views are notified only if there were images to
     * remove.
     */
    public void clearData() {
        currentCnt = 1;
        if (mDatas.size() > 0) {
            mDatas.clear();
            notifyDataSetChanged();
        }
    }

    public List<Image> getImageDatas() {
        return mDatas;
    }

    /**
     * The count normally grows by one, but when this image fills the grid the decrement cancels
     * the increment, so the image takes the add cell's place. With a maximum of 9, eight images
     * give 9 cells, and adding the ninth keeps 9.
     */
    public void addImage(Image data) {
        mDatas.add(data);
        if (mDatas.size() == maxImgCnt) {
            currentCnt--;
        }
        currentCnt++;
        notifyDataSetChanged();
    }

    public boolean isCanAddImage() {
        return mDatas.size() < maxImgCnt;
    }

    @Override
    public int getCount() {
        return currentCnt;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Layout sizes and the mark's click listener are set once when a row is created;
            // recycled rows keep them through the holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_img_select_grid, null);
            convertView.setLayoutParams(lp);
            holder.imgV = (ImageView) convertView.findViewById(R.id.img_content);
            holder.imgV.setLayoutParams(itemImgLp);
            holder.imgMark = (ImageView) convertView.findViewById(R.id.img_mark);
            holder.imgMark.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions below the list size are images; the one position after them is the add cell.
        if (position < mDatas.size()) {
            Image data = mDatas.get(position);
            String imgData = data.getSchemaPath();
            // http paths use the shared options from ImageLoadManager; any other path uses
            // localOptions.
            if (!TextUtils.isEmpty(imgData) && imgData.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgData, holder.imgV, ImageLoadManager.instance().getImgOptions());
            } else {
                ImageLoader.getInstance().displayImage(imgData, holder.imgV, localOptions);
            }
            holder.imgMark.setVisibility(View.VISIBLE);
            // The tag carries the position to onClick. It is reset on every bind because recycled
            // views move between positions.
            holder.imgMark.setTag(position);
            holder.imgMark.setImageResource(R.drawable.picture_close);
        } else {
            // Cancels any pending load so that a late image cannot overwrite the add icon in a
            // recycled view.
            ImageLoader.getInstance().cancelDisplayTask(holder.imgV);
            holder.imgV.setImageResource(R.drawable.slt_add_more_img);
            holder.imgMark.setVisibility(View.GONE);
            holder.imgMark.setImageResource(0);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getTag() != null) {
                // The tag is the Integer set in getView. Any exception is shown through AppUtil
                // using the view's context cast to an Activity.
                int position = (Integer) v.getTag();
                delItemByPosition(position);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg((Activity) v.getContext(), e);
        }
    }

    public void delItemByPosition(int position) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            // When removal leaves a formerly full grid at max - 1, the count stays the same
            // because the add cell reappears in the freed slot. With a maximum of 9: 9 images and
            // 9 cells become 8 images and 9 cells, while 5 images and 6 cells become 4 images and
            // 5 cells. Out-of-range positions are ignored.
            if (mDatas.size() != maxImgCnt - 1) {
                currentCnt--;
            }
            notifyDataSetChanged();
        }
    }

    public void delItemByData(String data) {
        int position = -1;
        // Matching ignores case and does not stop at the first hit, so the last matching image is
        // removed. With no match, -1 is passed on and ignored.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getSchemaPath().equalsIgnoreCase(data)) {
                position = i;
            }
        }
        delItemByPosition(position);
    }

    private static class ViewHolder {
        public ImageView imgV;
        public ImageView imgMark;
    }

    public void setGridVisibilityListener(GridVisibilityListener gridVisibilityListener) {
        this.gridVisibilityListener = gridVisibilityListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After the base notification, the listener hears OnInvisibility when only the add cell
        // remains, and OnVisibile otherwise.
        if (gridVisibilityListener != null) {
            if (currentCnt == 1) {
                gridVisibilityListener.OnInvisibility();
            } else {
                gridVisibilityListener.OnVisibile();
            }
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        if (gridVisibilityListener != null) {
            if (currentCnt == 1) {
                gridVisibilityListener.OnInvisibility();
            } else {
                gridVisibilityListener.OnVisibile();
            }
        }
    }

    public static interface GridVisibilityListener {
        public void OnVisibile();

        public void OnInvisibility();
    }
}
