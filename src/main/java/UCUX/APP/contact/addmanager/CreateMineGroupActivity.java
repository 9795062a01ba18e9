/*
 * Collects a name and a category for a personal group, then passes both to
 * CreateMineGroupCommitActivity for the remaining details. The header action stays hidden until
 * the name field has text. The category is picked from socialTypeLayout, a panel faded in and out
 * by fadeIn and fadeOut, and a touch outside its vertical span closes it. When the commit screen
 * returns RESULT_OK for REQUEST_CODE_CREATE_GROUP, this screen finishes too, so both screens close
 * after a successful creation.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.SingleLineAdapter;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.views.alerts.RTPopWinUtil;

import UXBL.DROID.INTERFACE.ISingleLine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import self.lucio.component.ui.widgets.ClearEditText;

public class CreateMineGroupActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Must match the check in onActivityResult, or a successful creation would leave this screen
     * open.
     */
    private static final int REQUEST_CODE_CREATE_GROUP = 20500;

    TextView rightText;
    ClearEditText nameEdit;
    TextView allowTypeText;
    LinearLayout socialTypeLayout;
    LinearLayout socialOrganLayout,socialFavLayout;
    /**
     * 0 means no category chosen; the lot_organ and lot_fav rows set 1 or 2, which is forwarded as
     * EXTRA_TYPE.
     */
    int socialTypeId = 0;
    /**
     * True only while fadeOut runs; dispatchTouchEvent reads it so an outside tap during the fade
     * does not restart the fade-out.
     */
    boolean isHiding = false;
    Animation fadeIn, fadeOut;
    RTPopWinUtil popWind = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_mine1);

            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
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
        rightText.setText("创建");
        // Hidden at start because the name is empty; onTextChanged shows it once text is entered.
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener(this);

        nameEdit = (ClearEditText) findViewById(R.id.name_edit);
        nameEdit.addTextChangedListener(this);
        allowTypeText = (TextView) findViewById(R.id.allow_type_text);

        socialTypeLayout = (LinearLayout) findViewById(R.id.lot_social_type);
        socialOrganLayout = (LinearLayout) findViewById(R.id.lot_organ);
        socialOrganLayout.setOnClickListener(this);
        socialFavLayout = (LinearLayout) findViewById(R.id.lot_fav);
        socialFavLayout.setOnClickListener(this);
        findViewById(R.id.allow_type_layout).setOnClickListener(this);

        initAnimations();

    }

    /**
     * Both listeners disable socialTypeLayout while a fade runs, so taps on its rows are ignored
     * mid-animation, and re-enable it at the end.
     */
    private void initAnimations() {
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                socialTypeLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                socialTypeLayout.setEnabled(true);
            }
        });
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isHiding = true;
                socialTypeLayout.setEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isHiding = false;
                socialTypeLayout.setEnabled(true);
                // Only the end of fadeOut sets GONE, so the panel still counts as visible to
                // onClick and dispatchTouchEvent until the fade finishes.
                socialTypeLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            if (vId == R.id.backRLot) {
                finish();
            } else if (vId == R.id.headRightTxt) {
                onCommitClick();
            } else if (vId == R.id.allow_type_layout) {
                // Visibility decides the toggle; a tap during a fade-out sees VISIBLE and restarts
                // the fade-out.
                if (socialTypeLayout.getVisibility() == View.GONE) {
                    showSocialTypeLayout();
                } else {
                    hideSocialTypeLayout();
                }
            } else if (vId == R.id.lot_organ) {
                // Picking a category stores its id, shows its label and closes the panel; a later
                // pick overwrites the earlier one.
                socialTypeId = 1;
                allowTypeText.setText("机构群");
                hideSocialTypeLayout();
            } else if (vId == R.id.lot_fav) {
                socialTypeId = 2;
                allowTypeText.setText("兴趣群");
                hideSocialTypeLayout();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void onCommitClick() {
        // With no category chosen, commit opens the panel if it is closed and shows a toast
        // instead of going on.
        if (socialTypeId == 0) {
            if (socialTypeLayout.getVisibility() == View.GONE) {
                showSocialTypeLayout();
            }
            AppUtil.showTostMsg(this, "请选择群组分类");
        } else {
            Intent it = new Intent(this, CreateMineGroupCommitActivity.class);
            // The trimmed name and the category id are read back by
            // CreateMineGroupCommitActivity.initExtras under these same keys.
            it.putExtra("EXTRA_STRING", nameEdit.getText().toString().trim());
            it.putExtra("EXTRA_TYPE", socialTypeId);
            startActivityForResult(it, REQUEST_CODE_CREATE_GROUP);
            AppUtil.startActivityAnim(this);
        }
    }

    private void showSocialTypeLayout() {
        // The panel is made visible before the fade-in starts so the animation can be seen, and
        // clearAnimation stops any fade still running on it.
        socialTypeLayout.setVisibility(View.VISIBLE);
        socialTypeLayout.clearAnimation();
        socialTypeLayout.startAnimation(fadeIn);
    }

    private void hideSocialTypeLayout() {
        socialTypeLayout.clearAnimation();
        socialTypeLayout.startAnimation(fadeOut);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN is checked, and only the y coordinate. For example, with the panel
            // at y 300 and height 200, a press at y 250 or 520 hides it, while 400 does not,
            // whatever x is. The event is always passed to super, so the tap still reaches its
            // target.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (socialTypeLayout.getVisibility() == View.VISIBLE && !isHiding) {
                        if (ev.getY() < socialTypeLayout.getY() || ev.getY() > (socialTypeLayout.getY() + socialTypeLayout.getHeight())) {
                            hideSocialTypeLayout();
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            // A failure in this check is reported through uploadError and does not stop the event
            // from being dispatched.
            AppUtil.uploadError(this, ex);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onTypeClick() {
        // The popup is built on the first call only and then reused, with its list filled from two
        // SocialGroupType entries whose keys match socialTypeId values 1 and 2.
        if (popWind == null) {
            popWind = new RTPopWinUtil(this);
            int width = this.getResources().getDisplayMetrics().widthPixels;
            int height = this.getResources().getDisplayMetrics().heightPixels;
            popWind.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 13, width, height);
            ArrayList<SocialGroupType> datas = new ArrayList<>(2);
            SocialGroupType data1 = new SocialGroupType("机构群", 1);
            SocialGroupType data2 = new SocialGroupType("兴趣群", 2);
            datas.add(data1);
            datas.add(data2);
            SingleLineAdapter adapter = new SingleLineAdapter(this, datas);
            popWind.getListView().setAdapter(adapter);
            popWind.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }
        popWind.update();
        popWind.showHalfPopAtLocation(allowTypeText, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The commit screen sets RESULT_OK only on a successful creation, so a cancelled or failed
        // attempt leaves this screen open for another try.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CREATE_GROUP) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's untrimmed length, so a name of only spaces still shows the header
        // action.
        if (nameEdit.getText().length() == 0) {
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Adapts a label and an id to ISingleLine for SingleLineAdapter; getPrimaryKey widens the int
     * id to long.
     */
    private static class SocialGroupType implements ISingleLine {
        String namel;
        int id;

        public SocialGroupType(String namel, int id) {
            this.namel = namel;
            this.id = id;
        }

        @Override
        public long getPrimaryKey() {
            return id;
        }

        @Override
        public String getTitle() {
            return namel;
        }
    }
}
