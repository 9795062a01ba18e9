/*
 * Edits a room's name, description and picture, then sends the change to the server. onCreate
 * reads the Room from the "EXTRA_DATA" extra and keeps its original fields. findViews wires the
 * click listeners and character-count watchers, and initViews fills the form. Tapping the picture
 * opens an AvatarModifyManager dialog whose callback stores the chosen Bitmap, and picker results
 * from onActivityResult are forwarded back to that manager. On commit the inputs are validated; a
 * new bitmap is uploaded first and its URL handed to createAsync, which sends the modify request
 * and, once success is confirmed, saves the room locally and returns it as the result.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.AvatarModifyManager;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.AttachmentManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.PB.APITResult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.tools.CustomException;

/**
 * 编辑圈子
 */
public class CircleModifyActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Description length limit passed to showInputLimit; the name watcher uses a literal 20
     * instead.
     */
    private static final int MAX_DESC_CNT = 60;

    EditText nameInput, descInput;
    ImageView headImg;
    TextView tvNameCntTip, tvDescCntTip;


    /**
     * Room being edited; its pic is overwritten right after an avatar upload, so later commits
     * compare against and send the uploaded URL.
     */
    Room mRoom;
    String headUrl = "";
    /**
     * Original name, description and picture, compared on commit so an unchanged form with no new
     * avatar just closes instead of sending a request.
     */
    String cacheName, cacheDesc, cachePic;
    /**
     * Highlight color handed to both count-tip watchers.
     */
    ForegroundColorSpan remForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6AB7ED"));
    /**
     * Replaced on every avatar tap and kept in a field so onActivityResult forwards album, capture
     * and crop results to the instance that started them.
     */
    AvatarModifyManager avatarModifyManager;
    /**
     * Newly chosen avatar not yet uploaded; non-null makes commit upload it before the modify
     * request, and it is cleared once the upload returns a URL.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_circle_modify);
            // getParcelableExtra returns null when the extra is missing, so the getName call below
            // throws and the catch shows the load error screen.
            mRoom = getIntent().getParcelableExtra("EXTRA_DATA");
            cacheName = mRoom.getName();
            cacheDesc = mRoom.getDesc();
            cachePic = mRoom.getPic();
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }

    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        ((TextView) findViewById(R.id.appTitle)).setText("修改资料");
        TextView tvHeadRight = (TextView) findViewById(R.id.headRightTxt);
        tvHeadRight.setText("完成");
        tvHeadRight.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.input_name);
        tvNameCntTip = (TextView) findViewById(R.id.tv_name_cnt_tip);
        nameInput.addTextChangedListener(nameWatcher);
        // Runs the watcher once by hand so the count tip is drawn before any typing; the arguments
        // are ignored because the watcher reads the field's own text.
        nameWatcher.onTextChanged("", 0, 0, 0);

        descInput = (EditText) findViewById(R.id.input_desc);
        tvDescCntTip = (TextView) findViewById(R.id.tv_desc_cnt_tip);
        descInput.addTextChangedListener(descWatcher);
        descWatcher.onTextChanged("", 0, 0, 0);

        headImg = (ImageView) findViewById(R.id.head_img);
        headImg.setOnClickListener(this);


    }

    private void initViews() {
        // An empty name is not set, leaving the field blank; otherwise the cursor is moved to the
        // end of the text.
        if (!TextUtils.isEmpty(cacheName)) {
            nameInput.setText(cacheName);
            nameInput.setSelection(cacheName.length());
        }

        // setText fires descWatcher, so the description count tip reflects the loaded text.
        descInput.setText(cacheDesc);
        ImageLoader.getInstance().displayImage(mRoom.getPic(), headImg,
                ImageLoadManager.buildOptions(R.drawable.placeholder_room, false, Bitmap.Config.RGB_565));
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.headRightTxt) {
                onCommitClick();
            } else if (v.getId() == R.id.head_img) {
                onAvatarClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Returns true only for a non-null EditText when the touch lies outside its window rectangle;
     * the strict comparisons make a touch exactly on an edge count as outside. Example: a field at
     * x 20..320, y 100..180 and a touch at (50, 200) gives true.
     */
    public boolean isClickEt(View view, MotionEvent event) {
        boolean r = false;
        if (view != null) {
            if (view instanceof EditText) {
                int[] v = new int[2];
                view.getLocationInWindow(v);
                int x = v[0];
                int y = v[1];
                int ey = y + view.getHeight();
                int ex = x + view.getWidth();
                if (event.getX() > x && event.getX() < ex && event.getY() > y
                        && event.getY() < ey) {
                    r = false;
                } else {
                    r = true;
                }
            }
        }
        return r;
    }

    /**
     * On ACTION_DOWN it hides the keyboard when the touch is outside the focused EditText, then
     * dispatches normally; other actions go to the window first and fall back to onTouchEvent when
     * nothing consumed them.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean r = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (isClickEt(view, event)) {
                InputMethodManager inputMethod = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                if (inputMethod != null) {
                    // view is non-null here because isClickEt returns false for null.
                    inputMethod.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            r = super.dispatchTouchEvent(event);
        } else {
            r = getWindow().superDispatchTouchEvent(event);
            if (!r) r = onTouchEvent(event);
        }
        return r;
    }

    private void onAvatarClick() {
        avatarModifyManager = new AvatarModifyManager(this, getSupportFragmentManager(), new AvatarModifyManager.OnAvatarBitmapListener() {
            @Override
            public void onAvatarBack(Bitmap newBitmap) {
                try {
                    bitmap = newBitmap;
                    headImg.setImageBitmap(bitmap);
                } catch (Exception e) {
                }
            }
        });
        avatarModifyManager.showDialog();
    }

    /**
     * Both checks run before returning, so an empty name and an empty description can show their
     * error tips at the same time.
     */
    private void onCommitClick() throws CustomException, UnsupportedEncodingException {

        String name = nameInput.getText().toString().trim();
        String desc = descInput.getText().toString().trim();

        boolean isValidate = true;
        if (TextUtils.isEmpty(name)) {
            AppUtil.showErrorTip(nameInput, "请输入圈子名字。");
            isValidate = false;
        }
        if (TextUtils.isEmpty(desc)) {
            AppUtil.showErrorTip(descInput, "请简单介绍下圈子吧");
            isValidate = false;
        }
        if (isValidate) {
            // Nothing changed: close without a network call. Both strings are trimmed before the
            // comparison, so whitespace-only edits count as unchanged. An avatar uploaded before a
            // failed modify request has changed the picture, so the retry still sends it.
            if (bitmap == null && name.equals(cacheName) && desc.equals(cacheDesc) && TextUtils.equals(mRoom.getPic(), cachePic)) {
                finish();
            } else {
                // One loading dialog is shared by the upload and modify steps; each step changes
                // its text, and the success or error calls reuse it to show the outcome.
                final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在提交请求，请稍后...");
                if (bitmap != null) {
                    dialog.setContentText("正在上传头像，请耐心等候...");
                    AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            AppUtil.toError(dialog, "上传头像失败" + ExceptionUtil.getMessage(e));
                        }

                        @Override
                        public void onResponse(APITResult<AttachmentApi> model) {
                            mRoom.setPic(model.getData().getUrl());
                            // Clearing the bitmap means a later commit skips the upload and sends
                            // the URL already stored in mRoom.
                            bitmap = null;
                            createAsync(dialog, model.getData().getUrl(), name, desc);
                        }
                    });
                } else {
                    createAsync(dialog, mRoom.getPic(), name, desc);
                }

            }
        }
    }

    /**
     * Builds the ModifyRoomInfo query with roomID as a number and name and desc URL-encoded as
     * UTF-8 (for example "a b" becomes "a+b"), while pic is inserted as given. On success it posts
     * the list-refresh event and shows a success dialog; on failure it shows the Volley error
     * message in the same dialog.
     */
    private void createAsync(final SweetAlertDialog dialog, final String pic, final String name, final String desc) {
        try {
            dialog.setContentText("正在提交数据,请稍后...");
            String url = PBBiz.getFBlogCompleteUrl(String.format("/FBlog/ModifyRoomInfo?roomID=%d&pic=%s&name=%s&desc=%s", mRoom.getRoomID(), pic, URLEncoder.encode(name, "utf-8"), URLEncoder.encode(desc, "utf-8")), true);
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        EventCenter.CircleEvent.postRefreshListEvent();
                        AppUtil.toSuccess(dialog, "修改成功。", false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // mRoom is updated only when the success dialog is confirmed, so
                                // the saved room and the returned extra carry exactly the values
                                // that were sent.
                                mRoom.setPic(pic);
                                mRoom.setName(name);
                                mRoom.setDesc(desc);
                                FBlogBiz.saveRoom(mRoom);
                                Intent it = new Intent();
                                it.putExtra("EXTRA_DATA", mRoom);
                                setResult(RESULT_OK, it);
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        AppUtil.toError(dialog, e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
        } catch (Exception e) {
            AppUtil.toError(dialog, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and only the three avatar request codes reach the
        // manager.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == AvatarModifyManager.REQUEST_ALBUMS || requestCode == AvatarModifyManager.REQUEST_CAPTURE || requestCode == AvatarModifyManager.REQUEST_CROP) {
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }

            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * Recomputes the name count tip from the field's whole current text on every change, with a
     * limit of 20.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtil.showInputLimit(nameInput, tvNameCntTip, 20, nameInput.getText().toString(), nameWatcher, remForegroundColorSpan, true);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Same as nameWatcher for the description, limited to MAX_DESC_CNT (60), with false as the
     * last flag instead of true.
     */
    private TextWatcher descWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtil.showInputLimit(descInput, tvDescCntTip, MAX_DESC_CNT, descInput.getText().toString(), descWatcher, remForegroundColorSpan, false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
