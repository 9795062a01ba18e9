/*
 * Loads the child groups under the group id passed in the intent and lets the user pick one, which
 * is returned to the caller with RESULT_OK. onCreate reads the extras, then initViews wires the
 * list and starts the request. Each successful response builds a new ContactAdapter. A failed
 * request shows an error dialog whose single exit button closes the screen.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.contact.ContactAdapter;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.ENUM.SearchGroupScene;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

public class SubGroupListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    ListView listView;
    ContactAdapter adapter;
    long gid;
    String title;
    SearchGroupScene searchGroupScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            initExtras();
            initViews();
        }catch (Exception ex){
            AppUtil.screenLoadError(this,ex);
        }
    }

    private void initExtras(){
        // -1 marks a missing id. The exception propagates to onCreate's catch, which reports a
        // load error, so initViews and the request never run.
        gid=getIntent().getLongExtra("EXTRA_DATA", -1);
        if(gid==-1){
            throw new IllegalArgumentException("参数错误：gid==-1");
        }
        title=getIntent().getStringExtra("EXTRA_TITLE");
        searchGroupScene=SearchGroupScene.valueOf(getIntent().getIntExtra("EXTRA_TYPE",SearchGroupScene.Other.getValue()));
    }
    private void initViews(){
        findViewById(R.id.backRLot).setOnClickListener(this);
        TextView titleText= (TextView) findViewById(R.id.appTitle);
        titleText.setText(title);

        listView= (ListView) findViewById(R.id.listView);
        TextView emptyView= (TextView) findViewById(R.id.empty_view);
        emptyView.setText("无任何班级和教师组信息。");
        // The empty view is shown whenever the adapter has no rows, including the case where the
        // response was null.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        getDataAsync();
    }
    private void getDataAsync(){
        final SweetAlertDialog dialog=AppUtil.showLoading(this, String.format("正在获取'%s'的班级等信息...", title));
        String url= GroupBiz.getSubGroupsUrl(gid,searchGroupScene);
        APIListTRequest<Groups> request=new APIListTRequest<>(url, null, Groups.class, new Response.Listener<List<Groups>>() {
            @Override
            public void onResponse(List<Groups> response) {
                try {
                    dialog.dismiss();
                    // A null response still gets an adapter with no data, so the list shows the
                    // empty view instead of staying blank.
                    if(response==null){
                        adapter=new ContactAdapter(SubGroupListActivity.this);
                    }else {
                        adapter=new ContactAdapter(SubGroupListActivity.this,response);
                    }
                    listView.setAdapter(adapter);
                }catch (Exception ex){
                    AppUtil.showExceptionMsg(SubGroupListActivity.this,ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog becomes an error dialog whose "退出" button dismisses it and
                // closes the screen, so the user cannot stay on a list that never loaded.
                AppUtil.toError(dialog, ExceptionUtil.getMessage(error), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                        finish();
                    }
                },"退出",false);
            }
        });
        VolleyUtil.start(this, request);
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    /**
     * Only the back area registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The tapped group goes back to the caller under EXTRA_DATA, and the screen closes.
            Groups groups=(Groups)adapter.getItem(position);
            Intent it=new Intent();
            it.putExtra("EXTRA_DATA",groups);
            setResult(RESULT_OK, it);
            finish();
        }catch (Exception ex){

        }
    }
}
