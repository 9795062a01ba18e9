/*
 * Shows and edits the signed-in user's profile. onCreate binds the layout and sets the avatar once
 * from the cached user. onResume refreshes the text rows, so changes made in screens opened from
 * here appear on return. Row taps go through onViewClick to other screens, and onActivityResult
 * sends their results back by request code. Region, signature and avatar edits all follow one
 * pattern: change the shared cached User in AppDataManager first, send a Volley request, update
 * the views on success, and restore the saved old values on error. An avatar change runs
 * showHeadChangeDialog, then AvatarModifyManager, then uploadAvatar, then setUserHeadUrlAsync.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.AvatarModifyManager;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.biz.VCardBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.AttachmentManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.PB.APITResult;
import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.UTILS.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.tools.CustomException;
import self.lucio.tools.JsonUtil;

/**
 * 个人管理主页
 *
 */
public class MineManagerActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener{
    /**
     * Prefix for the error reports sent from onCreate and onViewClick.
     */
    private static final String TAG = "MineManagerActivity";

    private TextView appTitle;
    private RelativeLayout backRLot;

    /**
     * File that onOtherButtonClick creates to receive a camera capture; null until the camera
     * option is chosen.
     */
    File cameraPath = null;

    RoundImageView myIcon;
    /**
     * Request codes passed to the camera and album launchers in onOtherButtonClick;
     * onActivityResult compares against the AvatarModifyManager constants, not these.
     */
    private static int REQUEST_CAPTURE = 1;
    private static int REQUEST_ALBUMS = 2;
    private static int REQUEST_CROP = 3;
    /**
     * File URI of cameraPath that is handed to the camera intent.
     */
    Uri imgUri;
    /**
     * Created anew on every avatar tap; null until the first tap, so avatar results in
     * onActivityResult depend on showHeadChangeDialog having run.
     */
    AvatarModifyManager avatarModifyManager;

    private TextView nickName;
    private TextView phoNo;
    private TextView uxCode;
    private TextView regionText;
    private TextView descText;
    private TextView addressText;

    @Override
    protected void onCreate(Bundle arg0) {
        // Any failure during layout or view setup goes to screenLoadError instead of crashing the
        // screen.
        try {
            super.onCreate(arg0);
            setContentView(R.layout.activity_mine_manager);

            findViews();
            initViews();
        }
        catch (Exception e){
            AppUtil.screenLoadError(this,TAG + "->onCreate:" ,e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every exit path, including the back area and the missing-user
        // dialog, so the closing animation is always applied.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every view used later; only the back area gets a listener here, and it closes the
     * screen.
     */
    private void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appTitle = (TextView) findViewById(R.id.appTitle);

        myIcon = (RoundImageView)findViewById(R.id.myIcon);

        nickName = (TextView)findViewById(R.id.nickName);
        phoNo = (TextView)findViewById(R.id.phoNo);
        uxCode = (TextView)findViewById(R.id.uxCode);
        regionText = (TextView)findViewById(R.id.regionText);
        descText = (TextView)findViewById(R.id.descText);
        addressText = (TextView)findViewById(R.id.addressText);
    }

    /**
     * Sets the title and avatar only once. The text rows are filled in setDynamiMsg on each
     * resume. With no cached user, the error dialog's confirm button closes the screen.
     */
    private void initViews() {
        appTitle.setText("个人信息");

        //获取缓存的用户信息
        User mUser = AppDataManager.instance().getUser();
        if (mUser == null) {//显示出错信息，

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setContentText("程序出错：未找到用户信息.")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            MineManagerActivity.this.finish();
                        }
                    })
                    .show();
        } else {
            //显示头像。若用户尚无头像图片，则显示默认的
            if (TextUtils.isEmpty(mUser.getPic())) {//显示默认头像
                myIcon.setImageResource(R.drawable.placeholder_head);
            } else {//显示远程图片头像
                // Remote avatar URL is loaded asynchronously with the shared head-image display
                // options.
                ImageLoader.getInstance().displayImage(mUser.getPic(),
                        myIcon, ImageLoadManager.instance().getHeadOptions()
                );
            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume, not just in onCreate, shows edits that other screens made to
        // the cached user.
        setDynamiMsg();
    }

    /**
     * Copies name, phone, region name and description from the cached user. With no user it
     * returns and leaves the views as laid out.
     */
    private void setDynamiMsg()
    {
        if (AppDataManager.instance().getUser() == null) {
            return;
        }
        nickName.setText(AppDataManager.instance().getUser().getName());
        phoNo.setText(AppDataManager.instance().getUser().getTel());
        regionText.setText(AppDataManager.instance().getUser().getRName());
        descText.setText(AppDataManager.instance().getUser().getDesc());
    }

    /**
     * Maps a tapped row id to its action. Region and signature open editors with request codes
     * 65281 and 65025, which onActivityResult matches. Any exception is reported to MTAManager and
     * then shown to the user.
     */
    public void onViewClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.regionLayout:
                    IntentUtil.runSelectRegionActy(this, 65281);
                    break;

                case R.id.nameLayout:
                    // Opens the name editor seeded with the current displayed name under request
                    // code 101.
                    IntentUtil.runHandleStringActy(this, 101, "修改用户名", "真实姓名", "请输入您的真实姓名", nickName.getText().toString(), false, "确定");
                    break;

                case R.id.myIcon:
                    showHeadChangeDialog();
                    break;

                case R.id.phoLayout:
                    IntentUtil.runModifyPhoNoActy(this);
                    break;

                case R.id.myQRLayout:
                    // Builds the QR business card from the current cached user each time it is
                    // tapped.
                    VCardContent cardContent = VCardBiz.getContactVCard(AppDataManager.instance().getUser());
                    PBIntentUtl.runQRCodeCardActy(this, cardContent, VCardBiz.getContactBottomString());
                    break;

                case R.id.accAndPsdLayout:
                    IntentUtil.runAccountSecurityActy(this);
                    break;

                case R.id.descLayout:
                    // Opens the multi-line editor seeded with the current signature text; the
                    // result comes back under 65025.
                    IntentUtil.runChangeMultiStrActy(this, 65025, "个性签名" , descText.getText().toString(), 22);
                    break;

                case R.id.addressLayout:
                    IntentUtil.runMineAddressActy(this);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            MTAManager.reportMsg(this ,TAG + "->onViewClick:" , e);
            AppUtil.showExceptionMsg(this, e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled editor changes nothing.
        // CustomException from the modify methods, such as a zero region id, ends up in
        // showExceptionMsg.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 65025) {
                    //修改用户个性签名
                    String qmStr = data.getStringExtra("EXTRA_STRING");
                    modifyUserDescAsync(qmStr);
                } else if (requestCode == 65281) {//选择地区

                    //修改用户信息的所在地
                    String regionFullName = data.getStringExtra("EXTRA_STRING2");
                    String regionName = data.getStringExtra("EXTRA_STRING");
                    long regionId = data.getLongExtra("EXTRA_DATA", 0);

                    modifyRegionAsync(regionFullName, regionId);

                }
                //修改用户头像的操作，请求码定义在AvatarModifyManager里
                else if (requestCode == AvatarModifyManager.REQUEST_ALBUMS || requestCode == AvatarModifyManager.REQUEST_CAPTURE || requestCode == AvatarModifyManager.REQUEST_CROP) {
                    // Album, capture and crop results are passed on unchanged to the manager that
                    // started them.
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * 修改所在地
     * @param fullName
     * @param regionId
     * @throws CustomException
     */
    private void modifyRegionAsync(String fullName, long regionId) throws CustomException {

        if (regionId <= 0) {
            throw new CustomException("所在地区不能为空（id == 0）");
        }

        final long oldRID = AppDataManager.instance().getUser().getRID();
        final String oldRName = AppDataManager.instance().getUser().getRName();

        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在修改所在地...");


        // The shared user is changed before the request is built, so the request from
        // getSetUserRequest is created while the cached user holds the new region.
        AppDataManager.instance().getUser().setRID(regionId);
        AppDataManager.instance().getUser().setRName(fullName);

        final String newRegonName = fullName;

        com.android.volley.Request<?> request = UserBiz.getSetUserRequest(new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                dialog.dismiss();
                regionText.setText(newRegonName);
                // The row ends up showing the cached user's region name.
                regionText.setText(AppDataManager.instance().getUser().getRName());
                AppUtil.showTostMsg(MineManagerActivity.this, "所在地已修改成功。");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    //失败返回原来的信息
                    AppDataManager.instance().getUser().setRID(oldRID);
                    AppDataManager.instance().getUser().setRName(oldRName);
                    AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(error));
                } catch (Exception e) {
                }
            }
        });

        VolleyUtil.start(this, request);
    }
    /**
     * 上传头像的方法
     * @param bitmap
     */
    private void uploadAvatar(final Bitmap bitmap) throws IOException
    {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在上传头像...");
        AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onResponse(APITResult<AttachmentApi> model) {
                setUserHeadUrlAsync(dialog, model.getData().getUrl(), bitmap);
            }
        });
    }

    /**
     * 把上传后的头像地址保存到用户信息
     * @param dialog
     * @param url
     */
    private void setUserHeadUrlAsync( final SweetAlertDialog dialog ,String url , final Bitmap bitmap){
        final String headUrlCache = AppDataManager.instance().getUser().getHead();
        AppDataManager.instance().getUser().setPic(url);
        APITRequest<User> request = new APITRequest<User>(UserBiz.getSetUserUrl(), JsonUtil.toJSONString(AppDataManager.instance().getUser()), User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                dialog.dismiss();
                AppDataManager.instance().setUser(response);
                UserBiz.saveUser(response);
                myIcon.setImageBitmap(bitmap);
                AppUtil.showTostMsg(MineManagerActivity.this , "头像修改成功。");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppDataManager.instance().getUser().setPic(headUrlCache);
                AppUtil.toError(dialog, "头像修改失败，原因：" + ExceptionUtil.getMessage(error));
            }
        });

        VolleyUtil.start(this,request);
    }


    /**
     * 修改个性签名
     * @param newStr
     */
    private void modifyUserDescAsync(final String newStr)
    {
        final String oldDesc = AppDataManager.instance().getUser().getDesc();

        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在修改个性签名...");

        AppDataManager.instance().getUser().setDesc(newStr);


        com.android.volley.Request<?> request = UserBiz.getSetUserRequest(new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                try {
                    descText.setText(AppDataManager.instance().getUser().getDesc());
                    UserBiz.saveUser(AppDataManager.instance().getUser());

                    AppUtil.showTostMsg(MineManagerActivity.this, "个性签名已修改成功");
                    // Dismissed only after the save and toast succeed; if they throw, the catch
                    // turns the dialog into an error.
                    dialog.dismiss();

                }
                catch (Exception e){
                    // A failure in the local save or in the view update turns the loading dialog
                    // into an error.
                    AppUtil.toError(dialog, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //失败返回原来的信息
                AppDataManager.instance().getUser().setDesc(oldDesc);
                AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });

        VolleyUtil.start(this, request);

    }
    /**
     * 显示修改用户头像的对话框（拍照或从相册选择）
     */
    private void showHeadChangeDialog()
    {
        avatarModifyManager = new AvatarModifyManager(this,getSupportFragmentManager(),new AvatarModifyManager.OnAvatarBitmapListener() {
            @Override
            public void onAvatarBack(Bitmap bitmap) {
                try {
                    uploadAvatar(bitmap);
                } catch (IOException e) {
                    AppUtil.showTostMsg(MineManagerActivity.this, "更改头像失败。");
                }
            }
        });
        avatarModifyManager.showDialog();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            if (index == 0) {
                DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String photoName = "\\" + format.format(new Date()) + ".jpg";
                String picPath = Util.getCacheDirPath(this) + photoName;
                cameraPath = new File(picPath);
                if (!cameraPath.exists()) {
                    cameraPath.createNewFile();
                }
                imgUri = Uri.fromFile(cameraPath);

                PBIntentUtl.runTakePhoto(this, imgUri, REQUEST_CAPTURE);
                Toast.makeText(this, "拍照", Toast.LENGTH_SHORT).show();

            } else {
                PBIntentUtl.runSelectAlbums(this, REQUEST_ALBUMS);
            }
        } catch (IOException e) {
        }
    }


    /**
     * Creates the directory if needed, then the file path + separator + fileName; for example
     * "/cache" and "a.jpg" give "/cache/a.jpg". On any exception a partly created file is deleted
     * and null is returned, so callers must check for null.
     */
    public static File createUri(Context context, String path,  String fileName)
    {
        File cameraFile = null;
        try {

            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            //建立文件用来存放照相机的拍照
            String cameraPath = path + File.separator + fileName;
            cameraFile = new File(cameraPath);
            if (!cameraFile.exists()) {
                cameraFile.createNewFile();
            }
        } catch (Exception e) {

            if (cameraFile != null && cameraFile.exists()) {
                cameraFile.delete();
            }
            cameraFile = null;
        }

        return cameraFile;
    }


}
