/*
 * Builds and fills the view holders for one info feed item: a base holder with head, type, sign,
 * receive and time texts plus two check boxes and a button, a content holder for emoji-converted
 * text, an image block and a forwarded-content card, a grid adapter, an image holder that shows
 * one sized picture or a three-column grid, and a thumbnail card. InfoImageHoder and ThumbHolder
 * store themselves as their root view's tag, so a reused container can recover its child holder
 * and rebind it instead of inflating again. Image taps build a ScanEntity and open the viewer
 * through PBIntentUtl; card taps open a browser or the QR handler depending on the content type.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.components.HeadHolder;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.InnerGridView;
import UCUX.APP.views.widgets.LinkFixedTextView;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.INTERFACE.IInfoPBContent;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.LeftDrawableCenterButton;
import self.lucio.component.ui.widgets.LeftDrawableCenterCheckBox;
import self.lucio.component.ui.widgets.RoundImageView;

/**
 * Serves only as a namespace for the static nested holder and adapter classes; it holds no state
 * of its own.
 */
public class InfoHolder {


    /**
     * Root holder for one info item; the content holder it creates works on the same inflated view
     * rather than on a separate layout.
     */
    public static class InfoBaseHolder extends HeadHolder {
        public View mView;

        public TextView typeText;
        public TextView signText;
        public TextView receiveText;
        public TextView timeText;
        public LeftDrawableCenterCheckBox zanChek;
        public LeftDrawableCenterCheckBox favCheck;
        public LeftDrawableCenterButton leaveBtn;

        public InfoPBContentHolder contentHolder;

        public View dividerView;

        /**
         * Inflated with a null parent, so the root element's layout params are not resolved
         * against a parent here.
         */
        public InfoBaseHolder(LayoutInflater inflater) {
            mView = inflater.inflate(R.layout.holder_info_base, null);
            bindViews(inflater, mView);
        }

        /**
         * Head views inherited from HeadHolder are assigned before the inherited click setup and
         * the Info detail scan type are applied. The content holder is built last from the same
         * contentView, so its lookups find the content views nested in the base layout.
         */
        private void bindViews(LayoutInflater inflater, View contentView) {
            dividerView = contentView.findViewById(R.id.v_divider);
            headImage = (RoundImageView) contentView.findViewById(R.id.user_pic);
            headName = (TextView) contentView.findViewById(R.id.user_name);
            prepareHeadClickListener();
            setDetailScanType(ContactDetailUtil.DetailScanType.Info);

            typeText = (TextView) contentView.findViewById(R.id.type_text);
            signText = (TextView) contentView.findViewById(R.id.sign_text);
            receiveText = (TextView) contentView.findViewById(R.id.recive_text);
            timeText = (TextView) contentView.findViewById(R.id.send_time);
            zanChek = (LeftDrawableCenterCheckBox) contentView.findViewById(R.id.zan_check);
            favCheck = (LeftDrawableCenterCheckBox) contentView.findViewById(R.id.fav_check);
            leaveBtn = (LeftDrawableCenterButton) contentView.findViewById(R.id.leave_btn);

            contentHolder = new InfoPBContentHolder(inflater, contentView);
        }

    }

    /**
     * Fills the shared content area of an item. Each container keeps at most one child holder,
     * which the next bind finds again through the child view's tag.
     */
    public static class InfoPBContentHolder {
        public static final String TAG = "InfoPBContentHolder";

        public View mView;
        public LinkFixedTextView contentText;
        public RelativeLayout contentContainer;
        public RelativeLayout forwordContainer; //转发容器
        public RelativeLayout attachContainer;

        /**
         * Kept so that child holders can be inflated lazily on the first bind.
         */
        LayoutInflater mInflater;

        /**
         * Standalone form: inflates holder_info_commom_content and sets mView to it.
         */
        public InfoPBContentHolder(LayoutInflater inflater) {
            mInflater = inflater;
            mView = inflater.inflate(R.layout.holder_info_commom_content, null);
            bindViews(mView);
        }

        /**
         * Embedded form: binds to views inside convertView and leaves mView unset, so the caller's
         * view is the one that gets shown.
         */
        public InfoPBContentHolder(LayoutInflater inflater, View convertView) {
            mInflater = inflater;
            bindViews(convertView);
        }

        private void bindViews(View contentView) {
            contentText = (LinkFixedTextView) contentView.findViewById(R.id.content_text);
            forwordContainer = (RelativeLayout) contentView.findViewById(R.id.container_forword);
            attachContainer = (RelativeLayout) contentView.findViewById(R.id.container_attach);
            contentContainer = (RelativeLayout) contentView.findViewById(R.id.container_content);

        }

        /**
         * pbContent must be non-null, since all three steps read from it; the text goes through
         * EmojiUtil before it is set.
         */
        public void bindValue(IInfoPBContent pbContent) {
            contentText.setText(EmojiUtil.instances().transferEmoji(contentText.getContext(), pbContent.getContent()));
            bindImageValue(pbContent);
            bindForwordValue(pbContent);
        }

        private void bindImageValue(IInfoPBContent pbContent) {
            // The block is shown only for a non-null, non-empty list; otherwise it is hidden but
            // keeps its child for a later bind. Reuse relies on InfoImageHoder tagging its root
            // view with itself, and a new holder is made in single-image mode, so one image shows
            // alone and two or more show in the grid.
            if (pbContent.getImageList() != null && pbContent.getImageList().size() > 0) {
                contentContainer.setVisibility(View.VISIBLE);
                InfoImageHoder imageHoder = null;
                if (contentContainer.getChildCount() > 0) {
                    View imgView = contentContainer.getChildAt(0);
                    imageHoder = (InfoImageHoder) imgView.getTag();
                } else {
                    imageHoder = new InfoImageHoder(mInflater, true);
                    contentContainer.addView(imageHoder.mView);
                }
                imageHoder.bindValue(pbContent.getImageList());
            } else {
                contentContainer.setVisibility(View.GONE);
            }
        }

        private void bindForwordValue(IInfoPBContent pbContent) {
            // A non-null forwarded content reuses the card already in the container and clears it
            // before rebinding. If the child carries a tag of another type, the cast throws
            // ClassCastException, and the catch empties the container and builds a fresh card.
            if (pbContent.getForwordTContent() != null) {
                forwordContainer.setVisibility(View.VISIBLE);
                ThumbHolder thumbHolder = null;
                if (forwordContainer.getChildCount() > 0) {
                    try {
                        View imgView = forwordContainer.getChildAt(0);
                        thumbHolder = (ThumbHolder) imgView.getTag();
                        if (thumbHolder != null) {
                            thumbHolder.clear();
                        }
                    } catch (Exception e) {
                        forwordContainer.removeAllViews();
                        thumbHolder = new ThumbHolder(mInflater);
                        forwordContainer.addView(thumbHolder.mView);
                    }
                } else {
                    thumbHolder = new ThumbHolder(mInflater);
                    forwordContainer.addView(thumbHolder.mView);
                }
                // A child without a tag leaves thumbHolder null, so it is replaced the same way.
                if (thumbHolder == null) {
                    forwordContainer.removeAllViews();
                    thumbHolder = new ThumbHolder(mInflater);
                    forwordContainer.addView(thumbHolder.mView);
                }
                // A NullPointerException from binding is only logged at debug level and is not
                // passed to the caller.
                try {
                    thumbHolder.bindValue(pbContent.getForwordTContent());
                } catch (NullPointerException e) {
                    Log.d("dd", e.getMessage());
                }
            } else {
                // With no forwarded content, the container is hidden and its children are removed.
                forwordContainer.setVisibility(View.GONE);
                if (forwordContainer.getChildCount() > 0) {
                    forwordContainer.removeAllViews();
                    try {
                        View imgView = forwordContainer.getChildAt(0);
                        ThumbHolder thumbHolder = (ThumbHolder) imgView.getTag();
                        if (thumbHolder != null) {
                            thumbHolder.clear();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        private void bindAttachValue(InfoBaseHolder infoBaseHolder, InfoContent infoContent) {
        }

        /**
         * SoftReference lets the garbage collector reclaim the list when memory runs low, so
         * callers must expect get() to return null.
         */
        public interface IInfoPBContentHolderCache {
            SoftReference<List<Object>> getHolderCaches();
        }
    }


    /**
     * Grid adapter that makes one square ImageView for each ImageContent.
     */
    public static class InfoImageAdapter extends BaseAdapter {

        private Context mContext;
        private List<ImageContent> mDatas;
        /**
         * One LayoutParams instance is shared by every item view this adapter creates, so all
         * cells get the same square size.
         */
        AbsListView.LayoutParams lp;

        /**
         * The default cell size is two ninths of the screen width in integer math; a 1080 px wide
         * screen gives 2160 / 9 = 240 px.
         */
        public InfoImageAdapter(Context con) {
            this(con, null, con.getResources().getDisplayMetrics().widthPixels * 2 / 9);
        }

        public InfoImageAdapter(Context con, List<ImageContent> datas) {
            this(con, datas, con.getResources().getDisplayMetrics().widthPixels * 2 / 9);
        }

        public InfoImageAdapter(Context con, List<ImageContent> datas, int _itemWidth) {
            mContext = con;
            // A null list is replaced by an empty one, so getCount and getView never see null;
            // setDatas and clear keep the same rule.
            mDatas = datas != null ? datas : new ArrayList<ImageContent>();
            lp = new AbsListView.LayoutParams(_itemWidth, _itemWidth);
        }

        public List<ImageContent> getDatas() {
            return mDatas;
        }

        /**
         * Stores the given list reference rather than a copy, then refreshes the grid.
         */
        public void setDatas(List<ImageContent> datas) {
            mDatas = datas != null ? datas : new ArrayList<ImageContent>();
            notifyDataSetChanged();
        }

        public void clear() {
            mDatas = new ArrayList<ImageContent>();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {

            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Ids are positions, so they do not stay stable when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is made only when there is nothing to recycle; recycled views
            // already carry lp and CENTER_CROP.
            if (convertView == null) {
                convertView = new ImageView(mContext);
                convertView.setLayoutParams(lp);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ImageView imgV = (ImageView) convertView;
            ImageContent item = mDatas.get(position);
            String url = item.getThumbImg();
            // Sources are tried in this order: the thumbnail URL with the manager's display
            // options, then the schema path with ImageLoader defaults, then the placeholder
            // drawable.
            if (TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(item.getSchemaPath())) {
                    imgV.setImageResource(R.drawable.placeholder_img);
                } else {
                    ImageLoader.getInstance().displayImage(item.getSchemaPath(), imgV);
                }
            } else {
                ImageLoader.getInstance().displayImage(url, imgV, ImageLoadManager.instance().getImgOptions());
            }
            return convertView;
        }

    }

    /**
     * Shows an item's images either as one picture sized to its bitmap or as a grid of square
     * cells, and opens the image viewer when one is tapped.
     */
    public static class InfoImageHoder implements AdapterView.OnItemClickListener, View.OnClickListener {
        public View mView;

        protected InnerGridView imgGrid;
        protected InfoImageAdapter adapter;
        /**
         * When true and exactly one image is bound, ivSingle is shown instead of the grid.
         */
        boolean singleImage;

        /**
         * Cell width in pixels; 0 means initGridView computes it from the screen.
         */
        int itemWidth = 0;

        ImageView ivSingle;

        /**
         * Size bounds for the single image, set in initGridView from the screen size.
         */
        int ivMaxWidth;
        int ivMaxHeight;
        int ivMinWidth;
        int ivMinHeight;

        /**
         * Screen width divided by height; it decides whether a single image is bounded by its
         * width or by its height.
         */
        float scale = 1;

        /**
         * Grid-only form: it wraps an existing grid and has no ivSingle, and singleImage is false,
         * so bindValue always uses the grid.
         */
        public InfoImageHoder(InnerGridView view, int itemWidth) {
            mView = view;
            imgGrid = view;
            this.itemWidth = itemWidth;
            singleImage = false;
            initGridView();
        }

        /**
         * Inflated form, where a tap on ivSingle opens the viewer with that one image.
         */
        public InfoImageHoder(LayoutInflater inflater, boolean _singleImage) {
            mView = inflater.inflate(R.layout.holder_info_image, null);
            imgGrid = (InnerGridView) mView.findViewById(R.id.img_content_grid);
            ivSingle = (ImageView) mView.findViewById(R.id.iv_single);
            ivSingle.setOnClickListener(this);

            singleImage = _singleImage;

            initGridView();
        }

        private void initGridView() {

            // The single-image maximum is 2/5 and the minimum is 1/5 of the screen width and
            // height, with floors of 180 and 100 px. On 1080x1920 this gives max 432x768, min
            // 216x384 and scale 0.5625; a 400 px wide screen computes 160, which is raised to 180.
            DisplayMetrics dm = mView.getResources().getDisplayMetrics();
            ivMaxWidth = (int) (dm.widthPixels * 2f / 5);
            ivMaxWidth = Math.max(ivMaxWidth, 180);
            ivMaxHeight = (int) (dm.heightPixels * 2f / 5);
            ivMaxHeight = Math.max(ivMaxHeight, 180);
            ivMinWidth = (int) (dm.widthPixels * 1f / 5);
            ivMinWidth = Math.max(ivMinWidth, 100);
            ivMinHeight = (int) (dm.heightPixels * 1f / 5);
            ivMinHeight = Math.max(ivMinHeight, 100);
            scale = dm.widthPixels * 1f / dm.heightPixels;


            if (itemWidth == 0) {
                itemWidth = dm.widthPixels * 2 / 9;
            }
            //为了固定详情中图片展示个数为3个
            int spacing = mView.getResources().getDimensionPixelSize(R.dimen.spacing_small);
            // The grid is as wide as three cells and two gaps; with 240 px cells and a spacing of
            // 8 px that is 3*240+2*8 = 736 px.
            int width = itemWidth * 3 + spacing * 2;
            // the grid-only constructor has no single image view
            if (ivSingle != null) {
                // Capped at twice the cell width, which is 480 px for 240 px cells.
                ivSingle.setMaxHeight(itemWidth * 2);
                ivSingle.setMaxWidth(itemWidth * 2);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            imgGrid.setLayoutParams(lp);
            imgGrid.setOnItemClickListener(this);


            // The listener returns false for every touch on an invalid position.
            imgGrid.setOnTouchInvalidPositionListener(new InnerGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });

            // The tag lets InfoPBContentHolder find this holder again from the container's child
            // view.
            mView.setTag(this);
        }

        /**
         * In single-image mode values must be non-null, because size() is read directly; the
         * adapter keeps the same list reference.
         */
        public void bindValue(final List<ImageContent> values) {
            if (singleImage) {
                if (values.size() == 1) {
                    imgGrid.setVisibility(View.GONE);
                    ivSingle.setVisibility(View.VISIBLE);
                    // onClick reads this tag to build the viewer entry.
                    ivSingle.setTag(values.get(0));
                    ImageLoader.getInstance().displayImage(values.get(0).getThumbImg(), ivSingle, ImageLoadManager.instance().getImgOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            try {
                                // The floors of 1 keep the ratio below from dividing by zero.
                                int bWidth = Math.max(loadedImage.getWidth(), 1);
                                int bHeight = Math.max(loadedImage.getHeight(), 1);
                                float bScal = bWidth * 1f / bHeight;

                                // A bitmap whose ratio is wider than the screen is clamped on
                                // width, otherwise on height, keeping its ratio. On 1080x1920, a
                                // 2000x1000 bitmap (ratio 2.0) becomes 432x216; a 100x200 bitmap
                                // (ratio 0.5) is height-bound and grows to 384 high and 192 wide.
                                if (bScal > scale) { //基于宽度比较*
                                    if (bWidth > ivMaxWidth) {
                                        bWidth = ivMaxWidth;
                                        bHeight = (int) (bWidth / bScal);
                                    } else if (bWidth < ivMinWidth) {
                                        bWidth = ivMinWidth;
                                        bHeight = (int) (bWidth / bScal);
                                    }
                                } else {
                                    if (bHeight > ivMaxHeight) {
                                        bHeight = ivMaxHeight;
                                        bWidth = (int) (bHeight * bScal);
                                    } else if (bHeight < ivMinHeight) {
                                        bHeight = ivMinHeight;
                                        bWidth = (int) (bHeight * bScal);
                                    }
                                }

                                // The params from the inflated layout are changed in place and
                                // then set again so the new size takes effect.
                                ViewGroup.LayoutParams lp = ivSingle.getLayoutParams();
                                lp.width = bWidth;
                                lp.height = bHeight;
                                ivSingle.setLayoutParams(lp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The bitmap is set in finally, so it is still shown if sizing
                                // throws.
                                ivSingle.setImageBitmap(loadedImage);
                            }
                        }
                    });
                } else {
                    ivSingle.setVisibility(View.GONE);
                    imgGrid.setVisibility(View.VISIBLE);

                    // The adapter is created once and reused; later binds only swap its list.
                    // initGridView has already set itemWidth, so the three-argument constructor is
                    // used unless that width came out 0.
                    if (adapter == null) {
                        if (itemWidth == 0) {
                            adapter = new InfoImageAdapter(imgGrid.getContext(), values);
                        } else {
                            adapter = new InfoImageAdapter(imgGrid.getContext(), values, itemWidth);
                        }
                        imgGrid.setAdapter(adapter);
                    } else {
                        adapter.setDatas(values);
                    }
                }
            } else {
                if (adapter == null) {
                    if (itemWidth == 0) {
                        adapter = new InfoImageAdapter(imgGrid.getContext(), values);
                    } else {
                        adapter = new InfoImageAdapter(imgGrid.getContext(), values, itemWidth);
                    }
                    imgGrid.setAdapter(adapter);
                } else {
                    adapter.setDatas(values);
                }

            }

        }

        public void clear() {
        }

        /**
         * Opens the viewer at the tapped position with every grid image; any failure is shown to
         * the user through AppUtil.showExceptionMsg.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                ScanEntity scanEntity = getScanEntity(position);
                PBIntentUtl.runImageScan(view.getContext(), scanEntity);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(view.getContext(), e);
            }
        }

        /**
         * A single-image tap gives the viewer one item at position 0, built from the ImageContent
         * tag; a null tag throws and is reported the same way.
         */
        @Override
        public void onClick(View v) {
            try {
                ScanEntity scanEntity = new ScanEntity();
                scanEntity.setFirstPosition(0);
                scanEntity.setCanDel(false);
                List<String> actions = new ArrayList<String>();
                actions.add("\u4fdd\u5b58\u56fe\u7247\u5230\u672c\u5730");
                scanEntity.setActions(actions);

                List<ScanItem> items = new ArrayList<ScanItem>(1);
                ImageContent img = (ImageContent) v.getTag();
                ScanItem scanItem = new ScanItem(R.drawable.placeholder_img, img.getThumbImg(), img.getLUrl(), 0);
                items.add(scanItem);
                scanEntity.setItems(items);
                PBIntentUtl.runImageScan(v.getContext(), scanEntity);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(v.getContext(), e);
            }
        }

        /**
         * Adds one ScanItem for each adapter image, in adapter order, each with the placeholder
         * drawable, the thumbnail URL, the getLUrl value and 0. Deletion is off and a single
         * action label is supplied.
         */
        private ScanEntity getScanEntity(int position) {
            ScanEntity scanEntity = new ScanEntity();
            scanEntity.setFirstPosition(position);
            scanEntity.setCanDel(false);
            List<String> actions = new ArrayList<String>();
            actions.add("\u4fdd\u5b58\u56fe\u7247\u5230\u672c\u5730");
            scanEntity.setActions(actions);

            List<ScanItem> items = new ArrayList<ScanItem>(adapter.getCount());
            for (ImageContent img : adapter.getDatas()) {
                ScanItem scanItem = new ScanItem(R.drawable.placeholder_img, img.getThumbImg(), img.getLUrl(), 0);
                items.add(scanItem);
            }
            scanEntity.setItems(items);
            return scanEntity;
        }
    }


    /**
     * Card for forwarded content showing a thumbnail, a title and a description; a tap acts
     * according to the content type.
     */
    public static class ThumbHolder {
        public View mView;
        public ImageView thumbImg;
        public TextView thumbTitle;
        public TextView thumbDes;

        /**
         * Last bound content; the click listener reads it and clear() resets it to null.
         */
        BaseContent baseContent;

        public ThumbHolder(LayoutInflater inflater) {
            mView = inflater.inflate(R.layout.holder_thumb, null);
            thumbImg = (ImageView) mView.findViewById(R.id.thumb_img);
            ViewGroup.LayoutParams imgLp = thumbImg.getLayoutParams();
            // Square thumbnail with a side of 20% of the screen width, for example 216 px on a
            // 1080 px screen.
            imgLp.width = (int) (thumbImg.getResources().getDisplayMetrics().widthPixels * 0.2);
            imgLp.height = imgLp.width;
            thumbImg.setLayoutParams(imgLp);

            thumbTitle = (TextView) mView.findViewById(R.id.thumb_title);
            thumbDes = (TextView) mView.findViewById(R.id.thumb_desc);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The web page types are converted to WebPageContent and opened in the
                        // inner browser. VCard passes its URL to QRCodeManager.handleQRResult, and
                        // other types do nothing. If nothing is bound, baseContent is null, and
                        // the resulting exception is caught and shown.
                        switch (baseContent.getType()) {
                            case MultiWebpage:
                            case SingleWebPage:
                            case Webpage:
                                WebPageContent wpc = WebPageContent.toWebPageContent(baseContent);
                                PBIntentUtl.runInnerBrowser(v.getContext(), wpc);
                                break;
                            case VCard:
                                VCardContent vCardContent = (VCardContent) baseContent;
                                QRCodeManager.handleQRResult(v.getContext(), vCardContent.getUrl());
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        AppUtil.showExceptionMsg(v.getContext(), e);
                    }
                }
            });
            // The tag lets InfoPBContentHolder recover this card from a reused container child.
            mView.setTag(this);
        }

        /**
         * content must be non-null; it is stored after the views are filled, so the next click
         * acts on it.
         */
        public void bindValue(BaseContent content) {
            if (TextUtils.isEmpty(content.getThumbImg())) {
                thumbImg.setImageResource(R.drawable.placeholder_img);
            } else {
                ImageLoader.getInstance().displayImage(content.getThumbImg(), thumbImg, ImageLoadManager.instance().getImgOptions());
            }
            thumbTitle.setText(content.getTitle());
            thumbDes.setText(content.getDesc());
            baseContent = content;
        }

        public void setRootViewOnLongClickListener(View.OnLongClickListener l) {
            mView.setOnLongClickListener(l);
        }

        /**
         * setImageResource(0) removes the shown image; until bindValue runs again, a click ends in
         * the catch branch.
         */
        public void clear() {
            thumbTitle.setText("");
            thumbDes.setText("");
            thumbImg.setImageResource(0);
            baseContent = null;
        }
    }

}
