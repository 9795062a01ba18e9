/*
 * Lists public circles (rooms) grouped by tag, with one radio button per tag. initViews puts a
 * CircleCategoryFragment in the content area. If FBlogBiz already holds cached tags, they and the
 * unfollowed rooms are shown at once; either way, fresh tags and rooms are requested from the
 * server. onResponse replaces the cache and rebuilds the tag menu. Checking a tag passes the rooms
 * carrying that tag ID to the fragment. The header's right button opens CircleCreateActivity, and
 * search opens CircleSearchActivity with the typed text.
 */
package UCUX.APP.circle;

import UCUX.APP.R;
import UCUX.APP.activitys.CategoryBaseActivity;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.INTERFACE.ICategoryMenuView;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.RoomTag;
import UXBL.DROID.MODEL.INFO.Tag;
import UXBL.DROID.MODEL.INFO.TagAndRoom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

public class CircleJoinActivity extends CategoryBaseActivity implements Response.Listener<TagAndRoom>, Response.ErrorListener {

    /**
     * Set only when loading starts with no cached tags; onResponse dismisses it and clears it.
     */
    SweetAlertDialog dialog;

    CircleCategoryFragment fragment;

    /**
     * Rooms that setFragmentDatas filters; they come from the cache first, then from the server
     * response.
     */
    List<Room> rooms = null;

    @Override
    protected void onCreate(Bundle arg0) {
        // A failure in the base onCreate is reported through screenLoadError instead of ending the
        // activity.
        try {
            super.onCreate(arg0);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public String getPageId() {
        return "3002";
    }

    @Override
    protected void initViews() {
        titleText.setText("圈子");
        headRightText.setText("申请创建");

        fragment = new CircleCategoryFragment();
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        trans.replace(contentLayoutId, fragment);
        trans.commit();

        List<Tag> tags = FBlogBiz.getTags();
        // With cached tags, the menu is built immediately and refreshed quietly, without a dialog;
        // with none, a loading dialog covers the wait.
        if (tags != null && tags.size() != 0) {
            rooms = FBlogBiz.getUnfollowedPBRooms();
            initMenuGroup2(tags);
            initMenusAsync(false);
        } else {
            initMenusAsync(true);
        }

        mSearchView.setHint("输入圈号");
    }

    private void initMenusAsync(boolean showDialog) {
        if (showDialog) {
            dialog = AppUtil.showLoading(this, "正在加载，请稍后");
        }
        // Both the result and any failure come back to this activity's onResponse and
        // onErrorResponse.
        APITRequest<TagAndRoom> request = new APITRequest<TagAndRoom>(FBlogBiz.getGetTagAndRoomsUrl(), null, TagAndRoom.class,
                this, this);
        VolleyUtil.start(this, request);
    }

    protected void initMenuGroup2(List<Tag> tags) {
        menuGroup.setVisibility(View.VISIBLE);
        menuGroup.removeAllViews();
        if (tags != null) {
            // The tags are sorted in place, so the first button, which is checked automatically,
            // is the first tag by that comparator.
            Collections.sort(tags, ComparatorManager.snoComparator);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(-1, -2);
            for (int i = 0; i < tags.size(); i++) {
                Tag menu = tags.get(i);
                RadioButton rb = (RadioButton) this.getLayoutInflater().inflate(R.layout.view_category_menu, null);
                rb.setLayoutParams(lp);
                // Button ids run from 1 to n in sorted tag order.
                rb.setId(i + 1);
                rb.setText(menu.getMenuName());
                // The listener is attached before setChecked below, so checking the first button
                // fires onCheckedChanged and fills the fragment with that tag's rooms.
                rb.setOnCheckedChangeListener(this);
                rb.setTag(menu);
                if (i == 0) {
                    rb.setChecked(true);
                }
                menuGroup.addView(rb);
            }
        }
    }

    private void setFragmentDatas(Tag tag) {
        // Null rooms are treated as none, so the fragment receives an empty list instead of
        // failing.
        if (rooms == null) {
            rooms = new ArrayList<Room>();
        }

        ArrayList<Room> filteRooms = new ArrayList<Room>();
        for (Room item : rooms) {
            List<RoomTag> roomTags = item.getRoomTags();
            if (roomTags != null && roomTags.size() != 0) {
                // A room is added once for each of its RoomTags whose ID matches, so a room
                // listing the same tag twice appears twice.
                for (RoomTag roomTag : roomTags) {
                    if (roomTag.getTagID() == tag.getTagID()) {
                        filteRooms.add(item);
                    }
                }
            }
        }
        fragment.refreshData(this, filteRooms);
    }

    @Override
    protected void onBackClick() {
        this.finish();
    }

    @Override
    protected void onRightClick() {
        Intent it = new Intent(this, CircleCreateActivity.class);
        this.startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    @Override
    protected void onSearchClick() {
        Intent it = new Intent(this, CircleSearchActivity.class);
        it.putExtra("EXTRA_DATA", mSearchView.getText());
        this.startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    /**
     * Returns null; this screen places its single fragment itself in initViews.
     */
    @Override
    protected Fragment getFragment(ICategoryMenuView menu) {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking also calls this method; only the newly checked button updates the fragment.
        if (isChecked) {
            try {
                Tag tag = (Tag) buttonView.getTag();
                setFragmentDatas(tag);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // If a loading dialog is up, the error is shown inside it; otherwise it is shown as a
            // message.
            if (dialog != null) {
                AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
            } else {
                AppUtil.showExceptionMsg(this, error);
            }
        } catch (Exception e) {
            dialog = null;
        }
    }

    @Override
    public void onResponse(TagAndRoom response) {
        try {
            // The dialog is dismissed and dropped, so a later error does not try to reuse it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // The cached tags and rooms are replaced before the menu is rebuilt, so the next visit
            // starts from this data.
            FBlogBiz.saveTagsAfterClear(response.getTags());
            FBlogBiz.saveAterClearUnFollowed(response.getRooms());

            rooms = response.getRooms();
            // Rebuilding the menu checks the first tag again, which refreshes the fragment with
            // the new rooms.
            initMenuGroup2(response.getTags());
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
