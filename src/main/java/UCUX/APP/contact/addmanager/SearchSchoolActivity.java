/*
 * Lets the user search for a school or organisation by keyword, narrowed by a region chosen
 * through three cascading text fields (shengText, shiText, quText). Depending on the scene, the
 * user then returns the chosen group to the caller, opens a creation screen tied to it, or creates
 * a group with no link to one. The intent's scene extras decide the title and the footer button
 * text. If the user's phone number is known, a request pre-fills the region, but only until the
 * user picks a region manually. RID holds the region id sent with each search. The region picker
 * results update it in onActivityResult, falling back to the parent level when "all" (id 0) is
 * picked. Results feed a ContactAdapter, and an empty result shows one placeholder row with item
 * clicks turned off.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.contact.ContactAdapter;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.widgets.SearchView;

import UXBL.DROID.ENUM.CreateGroupScene;
import UXBL.DROID.ENUM.SearchGroupScene;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.MODEL.OTHER.Region;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;

public class SearchSchoolActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private static final String TAG = "SearchSchoolActivity";
    /**
     * These three request codes tell onActivityResult which of the three region fields the picker
     * result belongs to.
     */
    public static final int REQUEST_CODE_REGION_SHENG = 0xff11;
    public static final int REQUEST_CODE_REGION_SHI = 0xff12;
    public static final int REQUEST_CODE_REGION_QU = 0xff13;
    private SearchGroupScene searchType;
    private CreateGroupScene createType;

    /**
     * Used inside the anonymous listeners below, where `this` would refer to the listener instead
     * of the activity.
     */
    SearchSchoolActivity mActivity=this;

    TextView titleText;
    ListView listView;
    SearchView searchView;
    ContactAdapter adapter;
    /**
     * Placeholder row, built on the first empty result and reused for later empty results.
     */
    private Groups noFindGroup;
    TextView shengText,shiText,quText;
    /**
     * Region id sent with each keyword search. setDefaultRegionValue resets it to 0, and the auto
     * lookup or the region pickers replace it.
     */
    private long RID=0L;
    /**
     * Cleared as soon as the user confirms any region in a picker, so a late auto-lookup response
     * can no longer overwrite the user's choice.
     */
    private boolean isAllowAuto=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_search_school);
            initExtras();
            findViews();
        }catch (Exception ex){
            AppUtil.screenLoadError(this,ex);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void initExtras() {
        // Missing extras fall back to the Other scene for both enums.
        createType=CreateGroupScene.valueOf(getIntent().getIntExtra("EXTRA_TYPE",CreateGroupScene.Other.getValue()));
        searchType=SearchGroupScene.valueOf(getIntent().getIntExtra("EXTRA_INTEGER",SearchGroupScene.Other.getValue()));
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        titleText= (TextView) findViewById(R.id.appTitle);
        listView = (ListView) findViewById(R.id.listView);
        // Company searches get no footer, so they have no "create without linking" option.
        if(searchType!=SearchGroupScene.Company){
            addListFooterView();
        }
        searchView= (SearchView) findViewById(R.id.search_view);
        searchView.setOnSearchClickListener(this);
        searchView.setHint("请输入学校名称");

        shengText= (TextView) findViewById(R.id.sheng_text);
        // Each region field's tag holds its region id, which onClick and onActivityResult read
        // back as a long.
        shengText.setTag(-1);
        shengText.setOnClickListener(this);

        shiText= (TextView) findViewById(R.id.shi_text);
        shiText.setOnClickListener(this);
        shiText.setTag(-1);

        quText= (TextView) findViewById(R.id.qu_text);
        quText.setOnClickListener(this);
        quText.setTag(-1);

        // Fills the fields with the all-regions value first, so they are populated even when the
        // phone is empty, the device is offline or the lookup fails.
        setDefaultRegionValue();

        String tel= AppDataManager.instance().getTel();
        if(!TextUtils.isEmpty(tel)) {
            getRegionAutoAsync(tel);
        }

        if(createType==CreateGroupScene.StaffGroup){
            titleText.setText("查找机构");
        }else {
            titleText.setText("查找学校");
        }
    }
    /**
     * Builds the footer in code: a centred button that onClick recognises by the hard-coded id 2,
     * because the button has no layout resource id.
     */
    private void addListFooterView(){
        AbsListView.LayoutParams lParams=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout layout=new RelativeLayout(this);
        layout.setLayoutParams(lParams);
        layout.setBackgroundResource(R.drawable.bg_line_top_divider);
        RelativeLayout.LayoutParams btnLp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLp.topMargin=25;
        btnLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Button createSchool=new Button(this);
        createSchool.setLayoutParams(btnLp);
        createSchool.setId(2);
        // For scenes other than these three the button keeps no text.
        if(createType== CreateGroupScene.Class){
            createSchool.setText("直接创建班级(不关联学校)");
        }
        else if(createType== CreateGroupScene.TeacherGroup){
            createSchool.setText("直接创建教师组(不关联学校)");
        }else if(createType== CreateGroupScene.StaffGroup){
            createSchool.setText("直接创建职员组(不关联机构)");
        }
        createSchool.setTextColor(Color.WHITE);
        createSchool.setPadding(CommonUtil.dip2Px(this, 20), CommonUtil.dip2Px(this, 10), CommonUtil.dip2Px(this, 20), CommonUtil.dip2Px(this, 10));
        createSchool.setTextSize(18.0f);
        createSchool.setOnClickListener(this);
        createSchool.setBackgroundResource(R.drawable.bg_conner_solid_button_orange);
        layout.addView(createSchool);
        listView.addFooterView(layout);
    }

    /**
     * Offline, this shows a toast and returns without a request, so the default region stays in
     * place.
     */
    private void getRegionAutoAsync(String mobileNo){
        if(!CommonUtil.isOnLine(this)){
            AppUtil.showTostMsg(this,"当前无网络连接，请检查您的网络设置。");
            return;
        }
        String url= PBBiz.getRegionByTelUrl(mobileNo);
        APITRequest<Region> regionRequest=new APITRequest<>(url, null, Region.class, new Response.Listener<Region>() {
            @Override
            public void onResponse(Region region) {
                try {
                    // The response is applied only while isAllowAuto is still true, i.e. before
                    // the user has picked a region by hand.
                    if(isAllowAuto){
                        RID=region.getRID();
                        setRegionValue(region);
                    }
                }catch (Exception ex){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "自动获取当前位置失败："+ExceptionUtil.getMessage(error));
            }
        });
        // Tagging with the instance hashCode lets onDestroy cancel only this screen's requests.
        regionRequest.setTag(TAG+hashCode());
        VolleyUtil.start(this, regionRequest);
    }

    private void setDefaultRegionValue(){
        RID=0;
        Region region=Region.createAllRegion();
        setRegionValue(region);
    }
    /**
     * Type 1 fills only the first field. Type 2 also fills the first field from the parent name
     * and id (PName, PRID). Any other type leaves the fields unchanged.
     */
    private void setRegionValue(Region region){
        if(region.getType()==1){//当前为省份
            setShengValue(region.getName(),region.getRID());
        }
        else if(region.getType()==2){
            shengText.setText(region.getPName());
            shengText.setTag(region.getPRID());
            setShiValue(region.getName(), region.getRID());
        }
    }
    /**
     * An id of 0 means "all", so the second field is cleared and hidden. Otherwise the second
     * field shows "全部" with tag 0, ready for a narrower pick. The third field is always reset and
     * hidden, because a new first-level choice invalidates it.
     */
    private void setShengValue(String sName,long sRid){
        shengText.setVisibility(View.VISIBLE);
        shengText.setText(sName);
        shengText.setTag(sRid);
        if(sRid==0L) {
            shiText.setText("");
            shiText.setTag(-1L);
            shiText.setVisibility(View.INVISIBLE);
        }
        else{
            shiText.setText("全部");
            shiText.setTag(0L);
            shiText.setVisibility(View.VISIBLE);
        }

        quText.setText("");
        quText.setTag(-1L);
        quText.setVisibility(View.INVISIBLE);
    }
    /**
     * Same cascade one level down: id 0 hides the third field, and any other id shows it as "全部"
     * with tag 0.
     */
    private void setShiValue(String shiName, long shiRID){
        shiText.setVisibility(View.VISIBLE);
        shiText.setText(shiName);
        shiText.setTag(shiRID);

        if(shiRID==0L){
            quText.setText("");
            quText.setTag(-1L);
            quText.setVisibility(View.INVISIBLE);
        }else {
            quText.setText("全部");
            quText.setTag(0L);
            quText.setVisibility(View.VISIBLE);
        }
    }

    private void setQuValue(String quName,long quRID){
        quText.setVisibility(View.VISIBLE);
        quText.setText(quName);
        quText.setTag(quRID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests from this instance so their callbacks do not run against a
        // destroyed screen.
        VolleyUtil.getInstance(this).getRequestQueue().cancelAll(TAG+hashCode());
    }

    @Override
    public void onClick(View v) {
        try {
            if(v.getId()==R.id.backRLot){
                finish();
            }
            else if(v.getId()==searchView.getSearchBtnId()){
                onSearchClick();
            }
            else if(v.getId()==2){//直接创建班级
                runCreateDirectActy();
            }
            else if(v.getId()==R.id.sheng_text){
                IntentUtil.runSelectRegionActy(this, REQUEST_CODE_REGION_SHENG, true);
            }
            else if(v.getId()==R.id.shi_text){
                // The second-level picker is scoped by the id and name currently held by
                // shengText, at level byte 2. The third-level picker does the same with shiText at
                // level 3.
                long regionId= (long) shengText.getTag();
                IntentUtil.runSelectRegionActy(this,REQUEST_CODE_REGION_SHI,shengText.getText().toString(),regionId,(byte)2,true);
            }
            else if(v.getId()==R.id.qu_text){
                long regionId= (long) shiText.getTag();
                IntentUtil.runSelectRegionActy(this,REQUEST_CODE_REGION_QU,shiText.getText().toString(),regionId,(byte)3,true);
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(this,ex);
        }
    }
    /**
     * Guards against starting a second search while one is in flight. Both response callbacks
     * reset it.
     */
    boolean isSearching=false;
    private synchronized void onSearchClick() throws UnsupportedEncodingException {
        if(!isSearching) {
            final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在搜索，请稍候...");
            // The search sends the scene, the typed keyword and the current RID, so results follow
            // whichever region level was last chosen.
            String url = GroupBiz.getGroupsByKeywordsUrl(searchType, searchView.getText(), RID);
            APIListTRequest<Groups> request = new APIListTRequest<>(url, null, Groups.class, new Response.Listener<List<Groups>>() {
                @Override
                public void onResponse(List<Groups> response) {
                    isSearching = false;
                    try {
                        dialog.dismiss();
                        handleSearchResult(response);
                    } catch (Exception ex) {
                        AppUtil.showExceptionMsg(mActivity, ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isSearching = false;
                    AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
            // Set only after the request is queued. Because the callbacks arrive asynchronously on
            // the main thread, they reset the flag after this line.
            isSearching = true;
        }
    }
    private void handleSearchResult(List<Groups> response){
        try {
            List<IContactBook> results;
            // A null or empty response shows the single placeholder row. The item listener is
            // removed so tapping the placeholder does nothing.
            if(response==null||response.size()==0){
                results=new ArrayList<>();
                if(noFindGroup==null){
                    creataNoFindGroup();
                }
                results.add(noFindGroup);

                listView.setOnItemClickListener(null);
            }else {
                // The groups are copied into an IContactBook list, the element type the adapter is
                // given here.
                results=new ArrayList<>(response);
                listView.setOnItemClickListener(mActivity);
            }
            // The adapter is created and attached once. Later searches only swap its data through
            // setDatas.
            if(adapter==null){
                adapter=new ContactAdapter(mActivity,results);
                listView.setAdapter(adapter);
            }else {
                adapter.setDatas(results);
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(this,ex);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Groups group= (Groups) adapter.getItem(position);
            // In the StaffGroup scene the chosen group is handed back to the caller as the result.
            // Other scenes go on to a creation step.
            if(createType==CreateGroupScene.StaffGroup){
                Intent it=new Intent();
                it.putExtra("EXTRA_DATA",group);
                setResult(RESULT_OK, it);
                finish();
            }else {
                runCreateWithSchoolActy(group);
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(this,ex);
        }
    }
    private void runCreateWithSchoolActy(Groups group){
        // In the Class scene a group-linked class is not created here. The user only sees a
        // dismissible notice with a single confirm button.
        if(createType== CreateGroupScene.Class){
            SweetAlertDialog dialog=new SweetAlertDialog(this);
            dialog.setContentText("该学校是认证机构，创建班级请通过电脑端访问。");
            dialog.showCancelButton(false);
            dialog.setConfirmText("确定");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }else {
            Intent it = new Intent(this, CreateTeacherGroupActivity.class);
            int value=createType.getValue();
            it.putExtra("EXTRA_INTEGER",value);
            // EXTRA_TYPE 1 marks creation tied to the chosen group. runCreateDirectActy passes 2
            // for the unlinked case.
            it.putExtra("EXTRA_TYPE",1);
            it.putExtra("EXTRA_DATA",group);
            startActivity(it);
            AppUtil.startActivityAnim(this);
        }
    }
    private void runCreateDirectActy(){
        // Asks for confirmation before creating an unlinked group. Only the confirm listener
        // navigates, while cancel or an outside touch just closes the dialog.
        final SweetAlertDialog dialog=new SweetAlertDialog(this, 3);
        String groupKey;
        // Every scene other than Class, StaffGroup included, uses the teacher-group wording and,
        // on confirm, CreateTeacherGroupActivity.
        if(createType== CreateGroupScene.Class) {
            groupKey="班级";
        }else {
            groupKey="教师组";
        }
        dialog.setContentText(String.format("创建不关联学校的"+"独立%s，只能接受本%s内的通知，无法接受学校的群发通知，是否继续?",groupKey,groupKey));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                try {
                    dialog.dismiss();
                    Intent it;
                    if(createType== CreateGroupScene.Class){
                        it=new Intent(mActivity,CreateClassGroupActivity.class);
                    }
                    else {
                        it=new Intent(mActivity,CreateTeacherGroupActivity.class);
                    }
                    it.putExtra("EXTRA_INTEGER",createType.getValue());
                    it.putExtra("EXTRA_TYPE",2);
                    // The typed keyword is passed on to the creation screen.
                    it.putExtra("EXTRA_EXTRA",searchView.getText());
                    startActivity(it);
                    AppUtil.startActivityAnim(mActivity);
                }catch (Exception ex){
                    AppUtil.showExceptionMsg(mActivity,ex);
                }
            }
        });
        dialog.show();
    }
    private void creataNoFindGroup(){
        noFindGroup=new Groups();
        noFindGroup.setPY("wucixuexiao");
        if(createType== CreateGroupScene.StaffGroup){
            noFindGroup.setName("小优没搜索到这个公司喔！");
        }
        else {
            noFindGroup.setName("小优没搜索到这个学校喔！");
        }
        // This style makes the adapter show a fixed "not found" main name with no remark and no
        // arrow, using the class icon.
        noFindGroup.setAdapterStyle(new IContactBookAdapterStyle() {
            @Override
            public String getMainName(Object entity) {
                if(createType==CreateGroupScene.StaffGroup) {
                    return "未查到此机构";
                }else {
                    return "未查到此学校";
                }
            }

            @Override
            public String getRemarkName(Object entity) {
                return "";
            }

            @Override
            public int getDefResId() {
                return R.drawable.my_relation_class;
            }

            @Override
            public void setOtherViewStyle(View tvOther) {

            }

            @Override
            public void setOtherView2Style(TextView tvOther2) {

            }

            @Override
            public boolean isShowArrow() {
                return false;//不显示右侧箭头
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled or failed picker leaves the region and RID unchanged.
            if(resultCode==RESULT_OK){
                if(requestCode==REQUEST_CODE_REGION_SHENG) {
                    isAllowAuto=false;
                    long rid=data.getLongExtra("EXTRA_DATA",0L);
                    byte type=data.getByteExtra("EXTRA_TYPE",(byte)1);

                    long sRID= (long) shengText.getTag();
                    // The update is skipped only when the same id comes back at level 1. For
                    // example, if the tag is 5 and the picker returns rid 5 with type 1, nothing
                    // changes and the lower fields keep their values.
                    if(rid!=sRID||type!=1) {//全部机构或选择具体省
                        RID=rid;
                        String sName=data.getStringExtra("EXTRA_STRING");
                        setShengValue(sName,rid);
                    }
                }
                else if(requestCode==REQUEST_CODE_REGION_SHI) {
                    isAllowAuto=false;
                    long rid=data.getLongExtra("EXTRA_DATA",0L);
                    byte type=data.getByteExtra("EXTRA_TYPE",(byte)2);

                    long sRID= (long) shiText.getTag();
                    if(rid!=sRID||type!=2) {
                        // Picking "all" (0) at this level makes the search use the parent id
                        // instead. For example, if shengText has tag 5 and the city choice is 0,
                        // RID becomes 5.
                        if(rid==0L){
                            RID= (long) shengText.getTag();
                        }else {
                            RID = rid;
                        }
                        String sName=data.getStringExtra("EXTRA_STRING");
                        setShiValue(sName, rid);
                    }
                }
                else if(requestCode==REQUEST_CODE_REGION_QU) {
                    isAllowAuto=false;
                    long rid=data.getLongExtra("EXTRA_DATA",0L);
                    byte type=data.getByteExtra("EXTRA_TYPE",(byte)3);

                    long qRID= (long) quText.getTag();
                    if(rid!=qRID||type!=3) {
                        // Same fallback one level down: an "all" district makes the search use the
                        // city id held by shiText.
                        if(rid==0L){
                            RID= (long) shiText.getTag();
                        }else {
                            RID = rid;
                        }
                        String sName=data.getStringExtra("EXTRA_STRING");
                        setQuValue(sName, rid);
                    }
                }
            }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(this,ex);
        }
    }
}
