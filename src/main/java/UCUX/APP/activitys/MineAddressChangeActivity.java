/*
 * Lets the user create, edit or delete a delivery address and sends the change to the server. The
 * caller picks the mode with the EXTRA_TYPE int extra. For editing, the caller passes the existing
 * address as the EXTRA_DATA parcelable, which pre-fills the form. The area is picked in a separate
 * screen, and its result comes back through onActivityResult into the area label and regionId.
 * Saving validates the fields, copies them into userAddr and POSTs it as JSON; on success it posts
 * an EventBus event tagged by mode and closes, while isBusy blocks a second request during a
 * pending one.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.UserAddressBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.UserAddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.simple.eventbus.EventBus;

import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;
import self.lucio.tools.ValidUtil;

/**
 * 收货地址管理
 */
public class MineAddressChangeActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "MineAddressChangeActivity";
    // 新增地址
    public static final int TYPE_NEW = 0x0001;
    // 修改地址
    public static final int TYPE_MODIFY = 0x0002;
    // 删除地址
    public static final int TYPE_DEL = 0x0003;
    protected RelativeLayout backRLot;
    protected RelativeLayout areaRlot;
    protected TextView appTitle;
    protected TextView areaTV;
    private Button saveBtn;
    private Button delBtn;
    private EditText nameETxt;
    private EditText mobileETxt;
    private EditText addrETxt;
    private EditText postCodeET;
    /**
     * Mode read from EXTRA_TYPE in initViews; a missing extra yields 0XFF01, which takes the
     * new-address branch in initViews but none of the steps that compare against TYPE_NEW.
     */
    private int mType = 0;
    /**
     * Id of the chosen area, where 0 means none chosen; set from the edited address in
     * setAddressValue or from the region picker result, then copied into userAddr by saveEntity.
     */
    private long regionId = 0;

    /**
     * The address being edited: the parcel passed in for modify mode, otherwise created on first
     * save. saveEntity writes the form into this same object, so the modify success handler posts
     * the edited values.
     */
    private UserAddress userAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mine_address_change);
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, TAG + "->onCreate", e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    protected void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);

        areaRlot = (RelativeLayout) findViewById(R.id.areaRlot);
        areaRlot.setOnClickListener(this);

        appTitle = (TextView) findViewById(R.id.appTitle);

        saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);

        delBtn = (Button) findViewById(R.id.delBtn);
        delBtn.setOnClickListener(this);

        nameETxt = (EditText) findViewById(R.id.nameETxt);
        mobileETxt = (EditText) findViewById(R.id.mobileETxt);
        addrETxt = (EditText) findViewById(R.id.addrETxt);
        postCodeET = (EditText) findViewById(R.id.postCodeET);
        areaTV = (TextView) findViewById(R.id.areaTV);
    }

    protected void initViews() {
        // Any value other than TYPE_MODIFY takes the new-address branch and hides the delete
        // button, so onDelClick can only run when userAddr came from the intent.
        mType = getIntent().getIntExtra("EXTRA_TYPE", 0XFF01);
        if (mType == TYPE_MODIFY) {
            appTitle.setText("修改地址");
            // In modify mode EXTRA_DATA must hold a UserAddress, because setAddressValue reads its
            // fields right away.
            userAddr = getIntent()
                    .getParcelableExtra("EXTRA_DATA");
            setAddressValue();
        } else {
            appTitle.setText("新增地址");
            delBtn.setVisibility(View.GONE);
        }
    }

    private void setAddressValue() {
        regionId = userAddr.getRID();
        nameETxt.setText(userAddr.getName());
        // Moves the cursor to the end of the pre-filled name.
        nameETxt.setSelection(nameETxt.getText().length());
        mobileETxt.setText(userAddr.getTel());
        addrETxt.setText(userAddr.getAddr());
        postCodeET.setText(userAddr.getPostCode());
        areaTV.setText(userAddr.getRName());
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.areaRlot: // 选择所在地区
                    // 0XFF01 is the request code that onActivityResult checks for when the picker
                    // returns.
                    IntentUtil.runSelectRegionActy(this, 0XFF01);
                    break;
                case R.id.saveBtn:
                    onOkClick();
                    break;
                case R.id.delBtn:
                    onDelClick();
                    break;
                case R.id.backRLot:
                    finish();
                    break;
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick is used; a cancelled pick leaves the current area text and
        // regionId unchanged. The picker returns the name in EXTRA_STRING and the id in
        // EXTRA_DATA, where a missing id reads as 0, meaning no area.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0XFF01) {
                try {
                    String regionName = data
                            .getStringExtra("EXTRA_STRING");
                    areaTV.setText(regionName);
                    regionId = data.getLongExtra("EXTRA_DATA", 0);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(this, e);
                }
            }
        }
    }

    // 保存实体
    private void saveEntity() {
        // Every editable field and the region are copied from the form; the user id is set only
        // for TYPE_NEW, so an edited address keeps the UID it arrived with.
        if (userAddr == null)
            userAddr = new UserAddress();

        userAddr.setName(nameETxt.getText().toString());
        userAddr.setTel(mobileETxt.getText().toString());
        userAddr.setAddr(addrETxt.getText().toString());
        userAddr.setPostCode(postCodeET.getText().toString());
        userAddr.setRName(areaTV.getText().toString());
        userAddr.setRID(regionId);

        if (mType == TYPE_NEW) {
            userAddr.setUID(AppDataManager.instance().getUID());
        }
    }

    /**
     * True from just before a request is queued until its success or error callback runs;
     * onOkClick and onDelClick return silently while it is set, so repeated taps send one request.
     */
    private boolean isBusy = false;

    /**
     * 检查属性值是否合法
     */
    private void checkValue() throws CustomException {
        // Checks run in this order and the first failure is thrown as the message that onClick
        // shows; for example, an empty name together with a malformed number reports the name. The
        // area is required only in TYPE_NEW mode, and the mobile format is checked last.
        if (nameETxt.getText().length() == 0)
            throw new CustomException("收货人不能为空");
        if (mobileETxt.getText().length() == 0)
            throw new CustomException("手机号码不能为空");
        if (addrETxt.getText().length() == 0)
            throw new CustomException("详细地址不能为空");
        if (postCodeET.getText().length() == 0)
            throw new CustomException("邮政编码不能为空");
        if (regionId == 0 && mType == TYPE_NEW) // 只有是新增时才会校验所在地区
            throw new CustomException("请选择区域");
        if (!ValidUtil.isMobileNo(mobileETxt.getText().toString()))
            throw new CustomException("手机号码不正确");
    }

    // 删除
    private synchronized void onDelClick() throws CustomException {
        if (isBusy) {
            return;
        }

        // 检查网络
        if (!CommonUtil.isOnLine(this))
            throw new CustomException("当前无网络连接，请检查您的网络设置。");
        // Delete is keyed by the address id of userAddr, which exists only in modify mode.
        String url = UserAddressBiz.getAddressDeleteUrl(userAddr.getAddrID());

        // The POST carries no body; the address id travels in the URL.
        APIRequest apiRequest = new APIRequest(Request.Method.POST, url, null,
                new Response.Listener<APIResult>() {
                    @Override
                    public void onResponse(APIResult response) {
                        AppUtil.showTostMsg(MineAddressChangeActivity.this,
                                "已删除");
                        // Posts the deleted address under the UserAddressDel tag before closing,
                        // so listeners can drop it.
                        EventBus.getDefault().post(userAddr, "UserAddressDel");
                        isBusy = false;

                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.showExceptionMsg(MineAddressChangeActivity.this,
                        error);
                isBusy = false;
            }
        });
        // Set only once the request is built, just before it is queued; if the online check
        // throws, isBusy stays false.
        isBusy = true;
        VolleyUtil.start(MineAddressChangeActivity.this, apiRequest);
    }

    // 新建或保存地址
    private synchronized void onOkClick() throws Exception {
        if (isBusy) {
            return;
        }
        // 检查网络
        if (!CommonUtil.isOnLine(this))
            throw new CustomException("当前无网络连接，请检查您的网络设置。");
        // Validation runs before saveEntity, so a rejected form copies nothing into userAddr.
        if (userAddr == null) {
            userAddr = new UserAddress();
        }
        // 校验
        checkValue();
        // 保存至实体
        saveEntity();

        String url;
        // Modify and new differ only in the endpoint; both POST the whole userAddr as JSON.
        if (mType == TYPE_MODIFY) {
            // 更新
            url = UserAddressBiz.getAddressUpdateUrl();
        } else {
            // 新增
            url = UserAddressBiz.getAddressAddUrl();
        }
        APITRequest<UserAddress> apiTRequest = new APITRequest<UserAddress>(
                Request.Method.POST, url, JSON.toJSONString(userAddr),
                UserAddress.class, new Response.Listener<UserAddress>() {
            @Override
            public void onResponse(UserAddress response) {
                try {
                    // An update posts the locally edited userAddr under UserAddressChange, while
                    // an add posts the UserAddress parsed from the response under UserAddressAdd.
                    if (mType == TYPE_MODIFY) {
                        AppUtil.showTostMsg(
                                MineAddressChangeActivity.this,
                                "收货地址已修改成功。");
                        EventBus.getDefault().post(userAddr,
                                "UserAddressChange");
                        finish();
                    } else {
                        AppUtil.showTostMsg(
                                MineAddressChangeActivity.this,
                                "收货地址已新增成功。");
                        EventBus.getDefault().post(response,
                                "UserAddressAdd");
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception in the success handling is dropped here, and the finally block
                    // still clears isBusy.
                    return;
                } finally {
                    isBusy = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same prefixed message is used for both add and modify, followed by the
                // reason that ExceptionUtil extracts from the Volley error.
                AppUtil.showExceptionMsg(
                        MineAddressChangeActivity.this,
                        "修改失败,原因："
                                + ExceptionUtil.getMessage(error)
                );
                isBusy = false;
            }
        });
        isBusy = true;
        VolleyUtil.start(this, apiTRequest);
    }
}
