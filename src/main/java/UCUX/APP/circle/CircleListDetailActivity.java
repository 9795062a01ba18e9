/*
 * Shows a circle post (the main topic) with its replies in three switchable lists, plus a bottom
 * input panel for replying. The main topic either arrives as a parcelable extra or is fetched by
 * id over the network, and the screen is built only once it is present. A header view bound to the
 * main topic is exposed through getHeaderView, and the radio group swaps which of the three
 * SubTopicListFragment instances fills the content frame, asking it to reload. Event bus
 * subscriptions forward send, delete and update events to the fragments, and finish unregisters
 * them and saves each list's page size.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.info.InfoHolder;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.widgets.QuickInputLayout;

import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.INTERFACE.ICircleListView;
import UXBL.DROID.MODEL.INFO.Topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

/**
 * 圈子帖子列表，直接从帖子（tps）列表进入，或者从分享进入，要先获取主帖
 */
public class CircleListDetailActivity extends BaseFragmentActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SubTopicListFragment.ISupTopicFragInteraction {
    /**
     * Values of the EXTRA_TYPE extra; initExtras and onNewIntent fall back to SCENCE_ID when the
     * extra is absent, and any value other than SCENCE_ID takes the parcelable-topic path.
     */
    public static final int SCENCE_ID = 1;//先获取主题帖，再获取回复帖
    public static final int SCENCE_ENTITY = 2;//主题帖由 Intent 直接传入


    /**
     * Filled by getLocationInWindow on each tap in dispatchTouchEvent; index 1 holds the view's y
     * position in the window.
     */
    int[] headLoc = new int[2];
    int[] bottomLoc = new int[2];
    private RelativeLayout appHead;

    Button btnSend;
    EditText etInput;
    RadioGroup tabGroup;
    QuickInputLayout quickLayout;

    /**
     * Set from EXTRA_PRIMARY; -1 means the extra was missing, which initExtras rejects before
     * anything else runs.
     */
    long roomID;
    /**
     * Null until the extra is read or the network request returns; the header binding, the
     * fragments and the reply builders all read its ids.
     */
    Topic mainTopic;
    /**
     * Created together in initRadioGroup, so all stay null until the UI is built; the event
     * handlers and saveCaceh check for null for that reason.
     */
    SubTopicListFragment seqFrag, reversFrag, floorFrag;
    boolean isNewData = true;


    private int scenceType;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure in initExtras, including its CustomException for missing extras, goes to
        // screenLoadError, and the event bus is registered only if initExtras succeeds.
        try {
            super.onCreate(savedInstanceState);
            initExtras();
            AppUtil.registEventBus(this);
        }catch (Exception e){
            AppUtil.screenLoadError(this, e);
        }
    }

    /**
     * Must run only after mainTopic is set, since initViews binds the header to it and builds the
     * fragments from its ids.
     */
    private void setContentUI(){
        setContentView(R.layout.activity_circle_list_detail);
        initViews();
    }

    /**
     * 关闭时，保存缓存
     */
    @Override
    public void finish() {
        // The activity is finished first, and later failures are swallowed so finish never throws;
        // saveCaceh does nothing when the topic never loaded.
        super.finish();
        try {
            AppUtil.unregistEventBus(this);
            saveCaceh();
            AppUtil.finishActivityAnim(this);
        }catch (Exception e){}
    }


    private void initExtras() throws CustomException {
        scenceType = getIntent().getIntExtra("EXTRA_TYPE", SCENCE_ID);
        roomID = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
        if (roomID == -1) throw new CustomException("数据异常。");

        // In the id scene the layout is not set here; getTopicAsync's success handler builds it,
        // so the screen stays empty behind the loading dialog until then.
        if (scenceType == SCENCE_ID) {
            // 首先根据ID读取主帖，成功后再初始化界面
            long topicId = getIntent().getLongExtra("EXTRA_DATA", -1);
            if (topicId == -1) throw new CustomException("数据异常。");

            getTopicAsync(topicId);
        } else { // 主帖直接传入，直接init
            mainTopic= getIntent().getParcelableExtra("EXTRA_DATA");
            if (mainTopic == null) throw new CustomException("数据异常。");
            setContentUI();
        }
    }

    /**
     * On success the first load builds the UI, while a later load (after onNewIntent) rebinds the
     * header and shows the sequential list. A null body or a network error turns the loading
     * dialog into an error dialog whose exit button finishes the activity.
     */
    private void getTopicAsync(long topicId) {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取帖子信息，请稍后...");
        String url = PBBiz.getFBlogCompleteUrl("/FBlog/GetTopic?topicID=" + topicId, true);
        APITRequest<Topic> request = new APITRequest<Topic>(url, null, Topic.class, new Response.Listener<Topic>() {
            @Override
            public void onResponse(Topic response) {
                try {
                    if (response == null) {
                        AppUtil.toError(dialog, "获取帖子信息失败：帖子不存在或已被删除", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                CircleListDetailActivity.this.finish();
                            }
                        }, "退出", false);
                    } else {

                        mainTopic = response;

                        // btnSend is assigned only in initViews, so null here means the layout has
                        // not been built yet.
                        if (btnSend == null) {
                            setContentUI();
                        } else {
                            setHeaderViewValue();
                            // RadioGroup.check on the id that is already checked does not fire
                            // onCheckedChanged, so in that case the fragment is switched and
                            // refreshed directly.
                            if (tabGroup.getCheckedRadioButtonId() == R.id.all_tab) {
                                switchFragment(seqFrag);
                            } else {
                                tabGroup.check(R.id.all_tab);
                            }
                        }
                        // Dismissed only on the success path; the failure paths reuse the same
                        // dialog to show the error.
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // An exception while building or rebinding the UI shows its message in the
                    // dialog and closes the screen.
                    AppUtil.toSuccessAndFinish(CircleListDetailActivity.this, dialog, ExceptionUtil.getMessage(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, "获取帖子信息失败：" + ExceptionUtil.getMessage(error), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        CircleListDetailActivity.this.finish();
                    }
                }, "退出", false);
            }
        });
        VolleyUtil.addToQueue(this, request);
    }


    /**
     * Order matters: the input panel must exist before the header, and tabGroup must be found
     * before initRadioGroup checks its first tab. The panel accepts up to 8 images laid out in 4
     * columns.
     */
    private void initViews() {
        appHead = (RelativeLayout) findViewById(R.id.appHead);
        findViewById(R.id.backRLot).setOnClickListener(this);
        quickLayout = (QuickInputLayout) findViewById(R.id.lot_quick_input);
        quickLayout.setMaxImageCount(8);
        quickLayout.setImageColumCount(4);
        btnSend = quickLayout.getBtnSend();
        etInput = quickLayout.getInputEditText();
        quickLayout.setSendClickListener(this);

        initHeaderView();
        setHeaderViewValue();
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);

        initRadioGroup();
    }


    /**
     * 使用 Event Bus 监听 帖子发送成功事件
     *
     * @param topic 帖子信息
     */
    @Subscriber(tag = "TOPIC_SEND_SUCCESS")
    private void onTopicSendSuccess(Topic topic) {
        try {
            // Each list that has been created gets the new reply; before the UI is built all three
            // are null and the event is dropped.
            if (seqFrag != null) seqFrag.onTopicSendSuccess(topic);
            if (reversFrag != null) reversFrag.onTopicSendSuccess(topic);
            if (floorFrag != null) floorFrag.onTopicSendSuccess(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用 Event Bus 监听 帖子删除事件
     */
    @Subscriber(tag = "EVENT_DELETE_SUB_TOPIC")
    private void eventDeleteTopic(Topic topic) {
        try {
            if (seqFrag != null) seqFrag.deleteTopic(topic);
            if (reversFrag != null) reversFrag.deleteTopic(topic);
            if (floorFrag != null) floorFrag.deleteTopic(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "EVENT_TOPIC_UPDATE")
    private void updateTopic(Topic topic) {
        try {
            // Only topics from the room this screen shows are passed on; the three fragments are
            // called in turn, and the first failure stops the rest and is logged.
            if (roomID == topic.getRoomID()) {
                seqFrag.updateTopic(topic);
                reversFrag.updateTopic(topic);
                floorFrag.updateTopic(topic);
            }
        }catch (Exception e) {
            Log.e("更新帖子异常", ExceptionUtil.getMessage(e));
        }
    }

    /**
     * 初始化3个列表 fragment
     */
    private void initRadioGroup() {
        // All three lists share the room, main topic id and owner uid, and differ only in sort
        // type.
        seqFrag = SubTopicListFragment.getInstance(roomID, mainTopic.getTopicID(), mainTopic.getUID(), TopicSortType.ALL);
        reversFrag = SubTopicListFragment.getInstance(roomID, mainTopic.getTopicID(), mainTopic.getUID(), TopicSortType.REVERSE);
        floorFrag = SubTopicListFragment.getInstance(roomID, mainTopic.getTopicID(), mainTopic.getUID(), TopicSortType.FloorHost);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only the sequential list is placed in the content frame at first; the other two are
        // attached when their tab is chosen.
        ft.replace(R.id.fl_content, seqFrag);
        ft.commit();
        // The first tab is checked before the listener is attached, so this initial check does not
        // run onCheckedChanged and replace the fragment a second time.
        tabGroup.check(R.id.all_tab);
        tabGroup.setOnCheckedChangeListener(this);
    }

    CircleListAdapter.ViewHolder headerHolder;
    private View headerView;

    private void initHeaderView() {
        // The refresh callback ignores its holder and data arguments and always rebinds
        // headerHolder to the current mainTopic.
        headerView = getLayoutInflater().inflate(R.layout.adapter_circle_list,  null);
        headerHolder = new CircleListAdapter.ViewHolder(new OnRefreshHolderListener() {
            @Override
            public void onRefreshHolder(CircleListAdapter.ViewHolder holder, ICircleListView data) {
                CircleListAdapter.bindValue(headerHolder, mainTopic);
            }
        });
        headerHolder.bindView(headerView);
        headerHolder.contentHolder = new InfoHolder.InfoPBContentHolder(getLayoutInflater(), headerView);
        ((LinearLayout.LayoutParams) headerHolder.contentLayout.getLayoutParams())
                .bottomMargin = (int) CommonUtil.getUnitValue(this, 1, 8);
        // Routed to onClick, whose leave_text branch forces the keyboard open on the input field.
        headerHolder.leavText.setOnClickListener(this);
    }

    /**
     * 给主题帖赋值
     */
    private void setHeaderViewValue() {
        // bindValue runs first; the lines after it then show the index label as the topic owner
        // and hide the divider, overriding what the adapter binding set. The refresh callback in
        // initHeaderView calls only bindValue.
        CircleListAdapter.bindValue(headerHolder, mainTopic);
        headerHolder.indexText = (TextView) headerView.findViewById(R.id.index_text);
        headerHolder.indexText.setVisibility(View.VISIBLE);
        headerHolder.indexText.setText("楼主");
        headerHolder.dividerView.setVisibility(View.GONE);
    }

    /**
     * 保存缓存
     */
    private void saveCaceh() {
        // Skipped when the topic never loaded. The cached replies for this room and topic are
        // cleared, then each list stores its page size in its own try block, so one failing list
        // does not stop the others.
        if (mainTopic != null) {
            FBlogBiz.clearAllSubTopic(roomID, mainTopic.getTopicID());
            try{
                if (seqFrag != null) seqFrag.saveTopPageSize();
            }catch(Exception e){}
            try{
                if (reversFrag != null) reversFrag.saveTopPageSize();
            }catch(Exception e){}
            try{
                if (floorFrag != null) floorFrag.saveTopPageSize();
            }catch(Exception e){}
        }
    }


    /**
     * 按下事件的坐标，用于判定点击
     */
    float lastX, lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 处理输入面板自动隐藏
         * 抬起事件，和之前按起点不超过40，保证非在滑动的事件
         * quickLayout 输入面板，如果已经弹出，隐藏他。
         * 如果键盘弹出，隐藏键盘。
         * 如果有隐藏操作，抛出取消事件。
         */
        try{
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = ev.getX();
                lastY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                boolean isCancelEvent = false;
                // A tap means under 250 ms between down and up and under 40 px of movement on each
                // axis; for example, down at (100, 500) and up at (120, 530) after 200 ms counts,
                // while a 300 ms press or a 45 px drag does not.
                if (//判定为点击事件
                        ev.getEventTime() - ev.getDownTime() < 250
                        && Math.abs(ev.getX() - lastX) < 40
                        && Math.abs(ev.getY() - lastY) < 40) {

                    appHead.getLocationInWindow(headLoc);
                    quickLayout.getLocationInWindow(bottomLoc);
                    int top = headLoc[1] + appHead.getHeight();
                    int bottom = bottomLoc[1];
                    int bot = bottom + quickLayout.getHeight();
                    // Only taps between the bottom of the app header and the top of the input
                    // panel, the list area, can close the input.
                    if (ev.getY() > top && ev.getY() < bottom) {
                        if (quickLayout.isPlugShowing()) {
                            isCancelEvent = true;
                            quickLayout.hidePlugin();
                        }
                        // If the panel's bottom plus 50 px is still above the screen height, the
                        // panel has been pushed up, which is taken to mean the keyboard is open;
                        // for example, a panel ending at 1100 on a 1920 px screen gives 1150 <
                        // 1920, so the keyboard is closed.
                        if (bot + 50 < getResources().getDisplayMetrics().heightPixels) {
                            isCancelEvent = true;
                            CommonUtil.closeKeyboard(this);
                        }
                        if (isCancelEvent) {
                            // Turning the up event into a cancel stops the tap that closed the
                            // panel or keyboard from also clicking a list item underneath.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            return super.dispatchTouchEvent(ev);
                        }
                    }
                }
                lastX = 0;
                lastY = 0;
            }
        }catch(Exception e){
            AppUtil.uploadError(this, e);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try{
            // setIntent makes initExtras read the new extras instead of those that started the
            // activity.
            setIntent(intent);
            long newRoomID = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
            Topic newTopic = getIntent().getParcelableExtra("EXTRA_DATA");
            long newTopicID = getIntent().getIntExtra("EXTRA_TYPE", SCENCE_ID) == SCENCE_ID
                    ? getIntent().getLongExtra("EXTRA_DATA", -1)
                    : (newTopic == null ? -1 : newTopic.getTopicID());
            // Only the room id and the topic id are compared, so an intent naming the same room
            // and main topic keeps the current lists and header as they are. The check reads the
            // topic id from the long extra in the id scene and from the parcelable topic otherwise.
            if (roomID != newRoomID || mainTopic.getTopicID() != newTopicID) {
                // The old room's cache is saved while roomID and mainTopic still hold the old
                // values; initExtras then replaces them.
                saveCaceh();
                initExtras();
                // In the entity scene mainTopic is already the new topic here; in the id scene the
                // old one stays bound until getTopicAsync's response rebinds the header.
                setHeaderViewValue();
                tabGroup.check(R.id.all_tab);
            }
        }catch (Exception e){
            // Any failure, such as missing extras, closes the screen and shows the error message
            // as a toast.
            finish();
            AppUtil.showTostMsg(this, ExceptionUtil.getMessage(e));
        }
    }

    @Override
    public void onClick(View v) {
        try{
            // send_btn and img_btn clicks come from the listener set on quickLayout; leave_text
            // comes from the header.
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.send_btn) {
                onSendClick();
            } else if (v.getId() == R.id.img_btn) {
                onSendImageBtnClick();
            } else if (v.getId() == R.id.leave_text) {
                CommonUtil.showKeyboardForce(this, etInput);
            }
        }catch(Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 打开发帖界面，回复主帖
     */
    private void onSendImageBtnClick() {
        // A reply draft with PID set to the main topic's id and the current user as author, handed
        // to the full send screen.
        Topic bean = new Topic();
        bean.setRoomID(mainTopic.getRoomID());
        bean.setUID(AppDataManager.instance().getUID());
        bean.setPID(mainTopic.getTopicID());
        bean.setUName(AppDataManager.instance().getUser().getName());
        IntentUtil.runSendCircleActy(this, bean);
    }
    private void onSendClick() {

        // Only the text is checked, so a reply with images but no text is refused with a prompt.
        if (quickLayout.getInputEditText().getText().length() <= 0) {
            AppUtil.showTostMsg(this, "请输入内容");
        } else {

            AppUtil.showTostMsg(this, "正在发送，请稍后...");
            // prepareInfo must run before clearContent further down, which empties the panel it
            // reads from.
            InfoContent infoContent = quickLayout.prepareInfo();

            Topic topicBean = FBlogBiz.createPostTopic(mainTopic);
            topicBean.setCont(FastJsonUtil.toJson(infoContent));
            topicBean.setContType(ContentType.Info.getValue());
            IntentUtil.sendTopic(this, topicBean);
            quickLayout.clearContent();
            CommonUtil.closeKeyboard(this);
        }
    }

    /**
     * Posts a text-only reply straight to the server as a POST of the serialized topic; on success
     * the input is cleared, and on failure the dialog closes and a toast is shown.
     */
    private void addTextTopic() {
        InfoContent infoContent = new InfoContent();
        infoContent.setDesc(etInput.getText().toString());

        Topic topicBean = FBlogBiz.createPostTopic(mainTopic);
        topicBean.setCont(FastJsonUtil.toJson(infoContent));
        topicBean.setContType(ContentType.Info.getValue());

        String url = FBlogBiz.getAddTopicUrl();
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在发送...");
        Request<?> request = new APITRequest<Topic>(
                Request.Method.POST, url, FastJsonUtil.toJson(topicBean), Topic.class,
                new Response.Listener<Topic>() {
                    @Override
                    public void onResponse(Topic response) {
                        try {
                            dialog.dismiss();
                            etInput.setText("");
                            AppUtil.showTostMsg(CircleListDetailActivity.this, "发送成功");

                        } catch (Exception e) {
                            AppUtil.showTostMsg(CircleListDetailActivity.this, "发送失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError er) {
                dialog.dismiss();
                AppUtil.showTostMsg(CircleListDetailActivity.this, "发送失败");
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Numeric sort modes; getValue and the int overload of valueOf convert both ways.
     */
    public static enum TopicSortType{
        ALL(1), REVERSE(2), FloorHost(3);
        private int value;
        public int getValue() { return value; }

        private TopicSortType(int value){
            this.value = value;
        }
        /**
         * Maps 1, 2 and 3 to their constants; any other number falls back to ALL rather than
         * throwing.
         */
        public static TopicSortType valueOf(int value) {
            TopicSortType type = ALL;
            switch(value){
                case(1):
                    type = ALL;
                    break;
                case(2):
                    type = REVERSE;
                    break;
                case(3):
                    type = FloorHost;
                    break;
            }
            return type;
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try{
            SubTopicListFragment frag;
            switch (checkedId) {
                case(R.id.all_tab): {
                    frag = seqFrag;
                    switchFragment(frag);
                    break;
                }
                case(R.id.reverse_tab): {
                    frag = reversFrag;
                    switchFragment(frag);
                    break;
                }
                case(R.id.sender_tab): {
                    frag = floorFrag;
                    switchFragment(frag);
                    break;
                }
            }
        }catch(Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
    /**
     * Each switch replaces the frame's fragment and then passes the current room, topic and owner
     * ids, so after onNewIntent the list reloads for the new topic.
     */
    private void switchFragment(SubTopicListFragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_content, fragment);
        ft.commit();
        fragment.refreshData(roomID, mainTopic.getTopicID(), mainTopic.getUID());
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left to the base class; only the two codes checked below reach
        // the input panel.
        super.onActivityResult(requestCode, resultCode, data);
        // 图库 / 相机的选图结果交给输入面板处理
        if (resultCode == RESULT_OK && (requestCode == 65041 || requestCode == 65042))
            quickLayout.onActivityResult(requestCode, resultCode, data);
    }
}
