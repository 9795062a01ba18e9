/*
 * Builds the user's profile page: a zooming header with the signed-in user's name, phone and
 * avatar over a scrollable list of menu rows. The view tree is inflated once, wired to this
 * fragment as its click listener, and reused when the fragment's view is recreated. The header
 * values are filled on every resume, so changes made on other screens show up when the page
 * returns. onClick routes each row to an activity, the in-app browser, the share flow or the
 * logout flow. Logging out starts a token logout request on a pool thread, then hands the dialog
 * to the application's logout routine.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.ShareDialog;

import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.User;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.pulltozoomview.PullToZoomScrollViewEx;
import self.lucio.component.ui.widgets.CircleImageView;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.ValidUtil;

public class MineFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = MineFragment.class.getSimpleName();
    /**
     * Root view kept across view re-creations, together with the header and content parts below
     * it.
     */
    View mineView;
    private ImageView zoomView;
    View headView;//头部view
    View contentView;//内容view

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The first call inflates and wires everything; later calls only detach the kept view
            // from its old parent, so it can be returned again.
            if (mineView == null) {
                mineView = inflater.inflate(R.layout.fragment_mine, null);
                loadViews(inflater);
                findViews();
            } else if (mineView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mineView.getParent();
                if (parent != null) {
                    parent.removeView(mineView);
                }
            }
        } catch (Exception e) {
            // Failures are reported and whatever mineView holds is still returned, which is null
            // if the inflation itself failed.
            MTAManager.reportMsg(getActivity(), "MineFragment->onCreateView:", e);
        }
        return mineView;
    }

    /**
     * Places three separately inflated layouts into the PullToZoomScrollViewEx; findViews and
     * initViewsValue depend on headView and contentView being set here first.
     */
    private void loadViews(LayoutInflater inflater) {
        PullToZoomScrollViewEx mineScrV = (PullToZoomScrollViewEx) mineView.findViewById(R.id.mineScrV);
        headView = inflater.inflate(R.layout.layout_mine_header_view, null, false);
        zoomView = (ImageView) inflater.inflate(R.layout.layout_mine_zoom_view, null, false);
        contentView = inflater.inflate(R.layout.layout_mine_content_view, null, false);
        mineScrV.setHeaderView(headView);
        mineScrV.setZoomView(zoomView);
        mineScrV.setScrollContentView(contentView);
    }

    /**
     * Registers this fragment as the click listener for the menu rows in the content view and
     * fills the version label. The environment description is appended to the version name only
     * when it is non-empty, directly with no separator in between.
     */
    private void findViews() {
        TextView myFudoTxt = (TextView) contentView.findViewById(R.id.myFudoTxt);
        myFudoTxt.setOnClickListener(this);
        TextView myWalletTxt = (TextView) contentView.findViewById(R.id.myWalletTxt);
        myWalletTxt.setOnClickListener(this);
        TextView myCollectTxt = (TextView) contentView.findViewById(R.id.myCollectTxt);
        myCollectTxt.setOnClickListener(this);
        RelativeLayout accRLot = (RelativeLayout) contentView.findViewById(R.id.accRLot);
        accRLot.setOnClickListener(this);
        RelativeLayout msgRLot = (RelativeLayout) contentView.findViewById(R.id.msgRLot);
        msgRLot.setOnClickListener(this);
        RelativeLayout tjRLot = (RelativeLayout) contentView.findViewById(R.id.tj_fri_layout);
        tjRLot.setOnClickListener(this);
        RelativeLayout clearRLot = (RelativeLayout) contentView.findViewById(R.id.clearRLot);
        clearRLot.setOnClickListener(this);
        RelativeLayout quickHelpRlot = (RelativeLayout) contentView.findViewById(R.id.lot_quick_help);
        quickHelpRlot.setOnClickListener(this);
        RelativeLayout helpRLot = (RelativeLayout) contentView.findViewById(R.id.helpRLot);
        helpRLot.setOnClickListener(this);
        RelativeLayout checkVersionRlot = (RelativeLayout) contentView.findViewById(R.id.check_version_layout);
        checkVersionRlot.setOnClickListener(this);
        TextView tvVersion = (TextView) contentView.findViewById(R.id.tv_version);
        if (TextUtils.isEmpty(AppDataManager.instance().getAppEnvDesc())) {
            tvVersion.setText(CommonUtil.getAppVersionName(getActivity()));
        } else {
            tvVersion.setText(String.format("%s%s", CommonUtil.getAppVersionName(getActivity()), AppDataManager.instance().getAppEnvDesc()));
        }
        RelativeLayout exitRLot = (RelativeLayout) contentView.findViewById(R.id.exit_layout);
        exitRLot.setOnClickListener(this);
    }

    /**
     * Runs from onResume, after onCreateView, each time the page becomes visible; with no user the
     * header keeps whatever it showed before.
     */
    private void initViewsValue() {
        headView.findViewById(R.id.backRLot).setOnClickListener(this);
        User mUser = AppDataManager.instance().getUser();
        if (mUser != null) {
            TextView nameTxt = (TextView) headView.findViewById(R.id.name_text);
            nameTxt.setText(mUser.getName());
            TextView phoTxt = (TextView) headView.findViewById(R.id.mobile_text);
            phoTxt.setText(mUser.getTel());
            loadHeadImg(mUser.getPic());
        }
    }

    /**
     * The image view's tag caches the last URL requested, so resuming with the same URL skips both
     * the resizing and the reload.
     */
    private void loadHeadImg(String url) {
        CircleImageView headImgV = (CircleImageView) headView.findViewById(R.id.head_image);
        String headUrlCache = (String) headImgV.getTag();
        if (TextUtils.isEmpty(headUrlCache) || !headUrlCache.equals(url)) {
            // The avatar side is a quarter of the screen width, capped at 240 px: a 720 px screen
            // gives 180, and a 1080 px screen gives 270, which is capped to 240.
            int width = Math.min(getResources().getDisplayMetrics().widthPixels / 4, 240);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headImgV.getLayoutParams();
            lp.width = width;
            lp.height = width;
            headImgV.setLayoutParams(lp);
            // The placeholder is set first and stays when the URL is empty or is not a network
            // URL.
            headImgV.setImageResource(R.drawable.placeholder_head);
            if (!TextUtils.isEmpty(url) && ValidUtil.isNetUrl(url)) {
                ImageLoader.getInstance().displayImage(url, headImgV,
                        ImageLoadManager.instance().getHeadOptions());
                headImgV.setTag(url);
            } else {
                // An empty tag makes the next call try again, because the first check treats an
                // empty cache as a miss.
                headImgV.setTag("");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initViewsValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        try {
            // Each case matches a view registered in findViews, or backRLot from the header; any
            // other id reaches default and does nothing.
            switch (v.getId()) {
                case R.id.helpRLot://使用帮助
                    IntentUtil.runHelpActy(getActivity());
                    break;
                case R.id.backRLot:
                    getActivity().finish();
                    break;
                case R.id.myFudoTxt://我的福兜
                    String url = AppDataManager.instance().getFDPointUrl();
                    PBIntentUtl.runInnerBrowser(getActivity(), url);
                    break;
                case R.id.myWalletTxt://我的钱包
                    PBIntentUtl.runInnerBrowser(getActivity(), PBBiz.getAgreementUrl());
                    break;
                case R.id.myCollectTxt://我的收藏
                    IntentUtil.runFavoriteActy(getActivity());
                    break;
                case R.id.accRLot://帐号管理
                    IntentUtil.runMineManagerActy(getActivity());
                    break;
                case R.id.msgRLot://消息设置
                    IntentUtil.runMsgSettingActy(getActivity());
                    break;
                case R.id.tj_fri_layout:// 推荐给朋友
                    onRecommandClick();
                    break;
                case R.id.clearRLot://清除缓存
                    IntentUtil.runClearCacheActy(getActivity());
                    break;
                case R.id.lot_quick_help:// 新手指南
                    PBIntentUtl.runInnerBrowser(getActivity(), "http://h5.mobile.example/quickhelp");
                    break;
                case R.id.check_version_layout:// 检测更新
                    IntentUtil.runDownloadApkActy(getActivity(), false);
                    break;
                case R.id.exit_layout://退出当前帐号
                    onExitClick();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure while starting any target is both reported and shown to the user.
            MTAManager.reportMsg(getActivity(), "MineFragment->onClick:", e);
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    // 点击推荐给朋友
    private void onRecommandClick() {
        // Connectivity is checked before the loading dialog is created, so no dialog is opened
        // while offline.
        if (!CommonUtil.isOnLine(getActivity())) {
            AppUtil.showTostMsg(getActivity(), "当前无网络连接。");
            return;
        }
        // The dialog is dismissed on success and passed to AppUtil.toError on failure, so each
        // path closes or updates it.
        final SweetAlertDialog dialog = AppUtil.showLoading(getActivity(), "请稍后...");
        String url = PBBiz.getBaseCompleteUrl("/Common/GetRcmdWebPageContent", true);
        APITRequest<WebPageContent> request = new APITRequest<WebPageContent>(url, null, WebPageContent.class,
                new Response.Listener<WebPageContent>() {
                    @Override
                    public void onResponse(WebPageContent response) {
                        dialog.dismiss();
                        // A null body counts as a failure and gets a toast instead of the share
                        // flow.
                        if (response == null) {
                            AppUtil.showTostMsg(getActivity(), "获取分享信息失败。");
                        } else {
                            //分享内容到外部
                            PBIntentUtl.shareContent(getActivity(), response, ShareDialog.ShareType.OutUX);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                    }
                });
        VolleyUtil.addToQueue(getActivity(), request);
    }

    // 退出应用程序，退出登录
    private void onExitClick() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The same dialog object carries the whole exit flow: on confirm its alert type and text
        // are changed in place, and it is handed to the logout routine.
        new SweetAlertDialog(getActivity(), 3)
                .setTitleText("温馨提示")
                .setContentText("退出后将不能收到优信信息，您确定退出程序？")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            sweetAlertDialog.changeAlertType(5);
                            sweetAlertDialog.setContentText("正在退出，请稍候...");
                            // Must run before the application logout; unregistToken reads what it
                            // needs on this thread before handing off.
                            unregistToken();
                            UXApp.instance().logout(getActivity(), sweetAlertDialog, true, true);
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(MineFragment.this, e);
                        }
                    }
                }).setCancelText("取消").show();
    }

    // 注销Token
    private void unregistToken() {
        // The address and the token are taken now: the logout that follows clears both before
        // the request goes out.
        final String url = PBBiz.getBaseCompleteUrl("/Auth/LogoutToken", true);
        final String token = AppDataManager.instance().getToken();
        // The network wait runs on a pool thread, so the confirm handler returns at once;
        // future.get() on the main thread would block the UI until the request finished.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestFuture<APIResult> future = RequestFuture.newFuture();
                    // The anonymous subclass puts the captured token into the headers that
                    // APIRequest supplies.
                    APIRequest request = new APIRequest(url, null, future, future) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = super.getHeaders();
                            headers.put("token", token);
                            return headers;
                        }
                    };
                    // The application instance is the context here, so the request does not need
                    // the fragment's activity to be attached when this runs.
                    VolleyUtil.addToQueue(UXApp.instance(), request);
                    // Blocks this pool thread until Volley delivers a result or an error; the
                    // result itself is not used.
                    future.get();
                } catch (Exception e) {
                }
            }
        });
    }
}
