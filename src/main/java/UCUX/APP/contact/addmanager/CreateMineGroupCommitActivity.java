/*
 * Finishes creating a personal group from the name and type id passed by CreateMineGroupActivity,
 * adding either a parent organization or a region, plus a recommend switch. onCreate reads the
 * extras, binds the views, then initByType picks the icon, the type label and whether the
 * parent-organization row shows. Picks for a parent (request 200) or a region (request 65281) come
 * back through onActivityResult into parentGroup or regionId. onCommitClick builds a Groups object
 * and submits it with GroupBiz.addGroupAsync, and success sets RESULT_OK so the previous screen
 * closes too.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.CreateGroupScene;
import UXBL.DROID.ENUM.SearchGroupScene;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.tools.CustomException;

public class CreateMineGroupCommitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 means no region is chosen; commit rejects that unless a parent group is set.
     */
    long regionId;
    TextView rightText;
    String groupName;
    int typeId;

    ImageView headImg;
    TextView nameText, typeText, upJgText, regionText;
    SwitchButton tjCheck;
    RelativeLayout upOrganLayout, regionLayout;
    Groups parentGroup;
    /**
     * Passed unchanged to addGroupAsync.
     */
    String adminStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_mine2);

            // Extras must be read and views bound before initByType, which uses groupName, typeId
            // and the bound views.
            initExtras();
            initViews();
            initByType();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    private void initExtras() {
        groupName = getIntent().getStringExtra("EXTRA_STRING");
        // Defaults to 0 when missing; any value other than 1 takes the interest-group branch of
        // initByType.
        typeId = getIntent().getIntExtra("EXTRA_TYPE", 0);
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void initViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        ((TextView) findViewById(R.id.appTitle)).setText("创建群组");
        rightText = (TextView) findViewById(R.id.headRightTxt);
        rightText.setOnClickListener(this);
        rightText.setText("完成");

        headImg = (ImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.name_text);
        typeText = (TextView) findViewById(R.id.type_text);
        upJgText = (TextView) findViewById(R.id.up_jg_text);
        tjCheck = (SwitchButton) findViewById(R.id.tj_check);
        upOrganLayout = (RelativeLayout) findViewById(R.id.lot_up_organ);
        upOrganLayout.setOnClickListener(this);

        regionLayout = (RelativeLayout) findViewById(R.id.r_lot_region);
        regionLayout.setOnClickListener(this);
        regionText = (TextView) findViewById(R.id.region_text);
    }

    private void initByType() {
        nameText.setText(groupName);
        // Only type 1 shows the parent-organization row, so only that type can pick a parent
        // group.
        if (typeId == 1) {
            headImg.setImageResource(R.drawable.placeholder_company);
            typeText.setText("企业");
            upOrganLayout.setVisibility(View.VISIBLE);
        } else {
            headImg.setImageResource(R.drawable.placeholder_group);
            typeText.setText("兴趣群");
            upOrganLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int vid = v.getId();
            if (vid == R.id.backRLot) {
                finish();
            } else if (vid == R.id.lot_up_organ) {
                // Request code 200 must match the parent branch in onActivityResult.
                IntentUtil.runSearchSchoolByCreateActy(this
                        , CreateGroupScene.StaffGroup
                        , SearchGroupScene.Company
                        , 200);
            } else if (vid == R.id.headRightTxt) {
                onCommitClick();
            } else if (vid == R.id.r_lot_region) {
                // Request code 65281 must match the region branch in onActivityResult.
                IntentUtil.runSelectRegionActy(this
                        , 65281);
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onCommitClick() throws CustomException {
        // A parent group takes priority: regionId and the region text are cleared, so the group is
        // sent with RID 0 and an empty RName. Without a parent, a regionId of 0 throws, and
        // onClick shows the message through showExceptionMsg.
        long PGID = 0;
        if (parentGroup != null) {
            PGID = parentGroup.getGID();
            regionId = 0;
            regionText.setText("");
        } else if (regionId == 0) {
            throw new CustomException("请选择所在区域。");
        }

        Groups group = new Groups();
        group.setPGID(PGID);
        group.setName(groupName);
        group.setRecommend(tjCheck.isChecked());
        group.setRID(regionId);
        group.setRName(regionText.getText().toString());
        // The loading dialog is passed into both callbacks, which close it through
        // toSuccessAndFinish or toError.
        final SweetAlertDialog sad = AppUtil.showLoading(this, "正在提交信息，请稍后...");
        // The scene follows PGID. For example, a parent with GID 42 submits as StaffGroup, while
        // no parent leaves PGID 0 and submits as SocialGroup.
        GroupBiz.addGroupAsync(this
                , (PGID > 0) ? CreateGroupScene.StaffGroup : CreateGroupScene.SocialGroup
                , group
                , adminStr
                , new PBBiz.OnBizSuccessNotify() {
                    @Override
                    public void OnSuccessNotify() {
                        // Set before finishing so CreateMineGroupActivity receives RESULT_OK and
                        // closes too.
                        setResult(RESULT_OK);
                        AppUtil.toSuccessAndFinish(CreateMineGroupCommitActivity.this, sad, "创建成功！");
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(sad, ExceptionUtil.getMessage(error));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 200) {
                    // Choosing a parent hides the region row, since onCommitClick ignores the
                    // region whenever a parent is set.
                    parentGroup = data.getParcelableExtra("EXTRA_DATA");
                    upJgText.setText(parentGroup.getMainName());

                    regionLayout.setVisibility(View.GONE);
                } else if (requestCode == 65281) {
                    String fullName = data.getStringExtra("EXTRA_STRING2");
                    // Defaults to 0 if the extra is missing, which commit treats as no region
                    // chosen.
                    regionId = data.getLongExtra("EXTRA_DATA", 0);
                    regionText.setText(fullName);
                }
            } catch (Exception ex) {
            }
        }
    }
}
