/*
 * Lists the member types for the id passed in the long extra EXTRA_DATA, where -1 means none was
 * given. The tapped MemberType is returned in result extra EXTRA_DATA with RESULT_OK, and the
 * screen then finishes. The back button finishes without setting a result.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.SingleLineAdapter;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.RELATION.MemberType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class ChoiceMTypeAcitivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * 默认的列表适配器，ListView 使用
     */
    SingleLineAdapter adapter;
    private static final int REQUEST_CODE_ADD=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_morebtn_loading);
            findViews();
            initDatas();
        }catch(Exception ex){
            AppUtil.screenLoadError(this, ex);
        }
    }

    private  void findViews(){
        findViewById(R.id.backRLot).setOnClickListener(this);
        TextView tvTitle=(TextView) findViewById(R.id.appTitle);
        tvTitle.setText("身份类型");

        // The right button is hidden, so only the back button is clickable in the title bar.
        findViewById(R.id.right_imgbtn).setVisibility(View.GONE);


    }

    /**
     * 界面数据加载
     */
    private void initDatas(){

        // Defaults to -1 when the caller supplied no id.
        long gypeId=getIntent().getLongExtra("EXTRA_DATA", -1);
        List<MemberType> memberTypes= OtherBiz.getMemberTypes(gypeId);

        ListView mListView=(ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        adapter=new SingleLineAdapter(this, memberTypes);

        mListView.setAdapter(adapter);



    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // The position is used directly as the adapter index because no header views are added
            // to this list.
            MemberType memberType=(MemberType) adapter.getItem(position);
            Intent it=new Intent();

            it.putExtra("EXTRA_DATA", memberType);

            // The caller receives the chosen type in onActivityResult under the same EXTRA_DATA
            // key used for the input.
            setResult(Activity.RESULT_OK, it);
            finish();
        }catch (Exception ex){
           AppUtil.showExceptionMsg(this,ex);
        }
    }

    @Override
    public void onClick(View v) {
       try{
           if(v.getId()==R.id.backRLot){
               finish();
           }
           if(v.getId()==R.id.right_imgbtn){
               IntentUtil.runGetStringActy(this, REQUEST_CODE_ADD, "新增关系", "与孩子的关系", "");
           }
        }catch (Exception ex){
            AppUtil.showExceptionMsg(this,ex);
        }
    }



}
