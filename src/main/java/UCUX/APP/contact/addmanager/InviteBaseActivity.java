/*
 * Base screen for the invite flows. It inflates the shared invite layout and wires the back
 * button, the search bar and three source buttons to itself. Each click becomes a hook that a
 * subclass implements. onCreate binds the views before it calls initViews, so subclasses can use
 * titleText, mSearchLayout and mListView there. Any exception a hook throws during a click is
 * caught and shown, so the screen does not crash.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class InviteBaseActivity extends BaseActivity implements View.OnClickListener{

    protected LinearLayout mSearchLayout;
    protected ListView mListView;
    protected TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_group_invite);

            // This must run before initViews, because the protected fields stay null until it
            // does.
            findViews();

            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void findViews(){
        findViewById(R.id.backRLot).setOnClickListener(this);
        titleText=(TextView)findViewById(R.id.appTitle);
        mSearchLayout=(LinearLayout)findViewById(R.id.lot_search);
        mSearchLayout.setOnClickListener(this);
        findViewById(R.id.btn_uc_com).setOnClickListener(this);
        findViewById(R.id.btn_tel_com).setOnClickListener(this);
        findViewById(R.id.btn_self_com).setOnClickListener(this);
        mListView=(ListView)findViewById(R.id.listView);
    }

    /**
     * Only the five ids registered in findViews reach the named cases; any other view a subclass
     * registers with this listener goes to onOtherViewClick.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.backRLot:
                    onBackClick();
                    break;
                case R.id.lot_search:
                    onSearchClick();
                    break;

                case R.id.btn_uc_com: //用户通讯录
                    onUxContactClick();
                    break;

                case R.id.btn_tel_com://电话通讯录
                    onTelContactClick();
                    break;

                case R.id.btn_self_com://完善资料，手工搜索
                    onSelfClick();
                    break;
                default:
                    onOtherViewClick(v);
                    break;
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
    /**
     * It is empty by default, so a subclass that adds no extra clickable views need not override
     * it.
     */
    protected void onOtherViewClick(View v){
        //由子类扩展实现
    }

    protected abstract  void initViews();
    protected abstract  void onSearchClick();
    protected abstract  void onUxContactClick();
    protected abstract void onTelContactClick();
    protected abstract void onSelfClick();

    /**
     * By default back just closes the screen; a subclass can override this to do work first.
     */
    protected void onBackClick() {
        finish();
    }

}
