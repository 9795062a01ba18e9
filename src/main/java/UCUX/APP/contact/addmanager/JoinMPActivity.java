/*
 * Builds a category screen of subscription-account tags. After super.onCreate, the content layout
 * is looked up. initViews sets the title, hides the right header button and requests the tag list
 * through Volley. A null response hides the whole content layout; otherwise initMenuGroup turns
 * the tags into the menu. getFragment later casts each chosen menu entry back to MPTag and returns
 * its MPCategoryFragment. Search hands the typed keyword to MPSearchActivity.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.R;
import UCUX.APP.activitys.CategoryBaseActivity;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.fragments.MPCategoryFragment;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.ICategoryMenuView;
import UXBL.DROID.MODEL.RELATION.MPTag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * 开公众号界面。
 */
public class JoinMPActivity extends CategoryBaseActivity{

    private static final String TAG = "MPCategoryActivity";

    LinearLayout llContent;

    RadioGroup menuGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // This is assigned only after super.onCreate has returned. The Volley response that
            // hides this layout is delivered later, on the main thread.
            llContent= (LinearLayout) findViewById(R.id.ll_content);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public String getPageId() {
        return "2016";
    }

    @Override
    protected void initViews() {
        titleText.setText("订阅号");
        headRightText.setText("申请创建");

        headRightText.setVisibility(View.GONE);
        getMPTagsAsync();
    }

    /**
     * 异步加载分类列表使用异步Volley线程。
     */
    private void getMPTagsAsync(){
        String url= MPBiz.getMPTagGetUrl();
        APIListTRequest<MPTag> request = new APIListTRequest<MPTag>(
                url,null,MPTag.class, new Response.Listener<List<MPTag>>() {
            @Override
            public void onResponse(List<MPTag> response) {
                // Only null counts as having no tags; an empty list still goes on to
                // initMenuGroup.
                if (response == null) {//没有分类标签，隐藏全部界面
                    llContent.setVisibility(View.GONE);
                } else {//绑定分组列表
                    initMenuGroup(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyUtil.start(this, request);
    }

    @Override
    protected void onBackClick() {
        this.finish();
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void onSearchClick() {
        String keyWord= mSearchView.getText();
        Intent it=new Intent(this, MPSearchActivity.class);
        // The keyword is passed as it is, possibly empty, under EXTRA_DATA.
        it.putExtra("EXTRA_DATA", keyWord);
        startActivity(it);
    }

    @Override
    protected Fragment getFragment(ICategoryMenuView menu) {
        return MPCategoryFragment.getMpFragment((MPTag) menu);
    }
}
