/*
 * Lets a user find and join school-organised groups. initViews reads a join type and two search
 * scenes from the launching intent, and search results are styled as schools or classes by their
 * level. Tapping an organisation-level result opens SubGroupListActivity for a result; the group
 * it returns, like any other tapped group, goes through runJoinActy. There the join mode decides
 * between an error, an invite-code dialog or opening the commit screen, and runJoinActivity picks
 * the commit type from joinType.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.JoinGroupMode;
import UXBL.DROID.ENUM.SearchGroupScene;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.INTERFACE.IStickHeader;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.tools.CustomException;

/**
 * 添加组织群（加入班级/加入教师团）
 */
public class JoinSchoolGroupActivity extends JoinSearchBaseActivity implements AdapterView.OnItemClickListener{

    private static final int REQEUEST_CODE_SUB_GROUPS=1;

    /**
     * Read once in initViews from EXTRA_DATA, defaulting to 2; it picks the title and, in
     * runJoinActivity, the type passed to the commit screen.
     */
    private int joinType;
    /**
     * searchType drives this screen's own searches, while subScene is only forwarded to
     * SubGroupListActivity; both default to SearchGroupScene.Other when the intent carries no
     * value.
     */
    private SearchGroupScene searchType;
    private SearchGroupScene subScene;

    /**
     * Shared styles built by initialStyle at the end of initViews and applied to each search
     * result according to its level.
     */
    TempStyle schoolStyle;
    TempStyle classStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void initViews() {
        joinType=getIntent().getIntExtra("EXTRA_DATA",2);
        searchType= SearchGroupScene.valueOf(getIntent().getIntExtra("EXTRA_INTEGER", SearchGroupScene.Other.getValue()));
        subScene=SearchGroupScene.valueOf(getIntent().getIntExtra("EXTRA_TYPE", SearchGroupScene.Other.getValue()));
        // Only joinType 2 gets the class/teacher-group title; every other value, including 3,
        // shows the class-only title with the same hint.
        if(joinType==2){
            titleView.setText("加入班级/教师组");
            searchView.setHint("请输入群号/班主任或群主手机号");
        } else {
            titleView.setText("加入班级");
            searchView.setHint("请输入群号/班主任或群主手机号");
        }
        rightView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        initialStyle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The cast assumes each adapter item is a Groups, which handleSearchResult provides; a
            // failed cast or a forbidden group from runJoinActy ends in the catch below as a
            // message.
            Groups book = (Groups) adapter.getItem(position);
            if (GroupBiz.isOrganGroups(book)) {
                runGetSubGroupsActy(book);
            } else {
                runJoinActy(book);
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this,e);
        }
    }

    @Override
    protected void onSearchClick() throws Exception{
        listView.setEmptyView(null);
        onSearch(searchType,searchView.getText().toString().trim());
    }

    @Override
    protected void handleSearchResult(List<Groups> response) {
        try {
            emptyView.setText(String.format("小优没查到与“%s”相关的学校/班级",searchView.getText()));
            List<IContactBook> tjList = new ArrayList<>();
            if (response != null && response.size() > 0) {
                for (Groups groups : response) {
                    // Level 1 groups are styled as schools and every other level as classes; for
                    // example, a level 2 group gets classStyle and so shows its Name as the main
                    // line.
                    if (groups.getLevel() == 1) {
                        groups.setAdapterStyle(schoolStyle);
                        groups.setStickHeaderStyle(schoolStyle);
                    } else {
                        groups.setAdapterStyle(classStyle);
                        groups.setStickHeaderStyle(classStyle);
                    }
                }
                tjList.addAll(response);
            }
            setAdapterData(tjList);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this,e);
        }
    }

    private void runGetSubGroupsActy(Groups groups) {
        Intent it=new Intent(this,SubGroupListActivity.class);
        // The sub-group screen gets the forwarded scene, the parent's main name as its title and
        // the parent's GID; the group chosen there comes back through onActivityResult.
        it.putExtra("EXTRA_TYPE",subScene.getValue());
        it.putExtra("EXTRA_TITLE",groups.getMainName());
        it.putExtra("EXTRA_DATA",groups.getGID());
        startActivityForResult(it, REQEUEST_CODE_SUB_GROUPS);
        AppUtil.startActivityAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, skip both the base handler and
        // the join flow.
        if(resultCode== Activity.RESULT_OK){
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode){
                case REQEUEST_CODE_SUB_GROUPS:
                    try {
                        // A missing group extra is ignored; a null data intent throws inside the
                        // try and is reported as a message.
                        Groups datas=data.getParcelableExtra("EXTRA_DATA");
                        if(datas!=null)
                           runJoinActy(datas);
                    } catch (Exception e) {
                        AppUtil.showExceptionMsg(this,e);
                    }
                    break;
            }
        }
    }

    /**
     * Throws CustomException for forbidden groups and leaves the message to the caller's catch;
     * for invite-code groups it shows a numeric dialog and opens the commit screen only from the
     * checkInCodeAsync callback, then dismisses the dialog.
     */
    private void runJoinActy(final Groups book) throws CustomException{
        if (book.getJMode() == JoinGroupMode.Forbid.getValue()) { //禁止加入
            throw new CustomException("已设置禁止加入。");
        } else if (book.getJMode() == JoinGroupMode.InviteCode.getValue()) {//验证码
            final InputAlertDialog dialog = new InputAlertDialog(JoinSchoolGroupActivity.this);
            dialog.setContentText("验证码");
            dialog.setHintText("请输入加群验证码");
            dialog.setConfirmText("确认");
            dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    try {
                        String incode = dialog.getEditText().toString();
                        checkInCodeAsync(book, incode, () -> {
                            runJoinActivity(book);
                            dialog.dismiss();
                        });
                    } catch (Exception e) {
                        AppUtil.showExceptionMsg(JoinSchoolGroupActivity.this, e);
                    }
                }
            });
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.setCancelable(true);
            dialog.setCancelText("取消");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            runJoinActivity(book);
        }
    }

    private void runJoinActivity(Groups book){
        // Maps joinType 2 to commit type 2, 3 to 3 and any other value to 1; with the intent
        // default of 2, the commit type is 2.
        if(joinType==2)
            IntentUtil.runJoinGroupCommitActivity(this,2,book);
        else if(joinType==3)
            IntentUtil.runJoinGroupCommitActivity(this,3,book);
        else
            IntentUtil.runJoinGroupCommitActivity(this,1,book);
    }

    private void initialStyle(){
        // Both styles share the placeholder drawable and differ in their pinyin, first-char and
        // header values, so schools get the header 学校 and classes get 班级.
        schoolStyle = new TempStyle(R.drawable.placeholder_company, "a","a","学校", TempStyle.SCHOOL);
        classStyle = new TempStyle(R.drawable.placeholder_company, "b","b","班级", TempStyle.CLASS);
    }

    /**
     * Fixed display style for Groups rows: the type chosen at construction decides which Groups
     * fields become the main and remark lines, and every row shows an arrow.
     */
    private static class TempStyle implements IContactBookAdapterStyle,IStickHeader{
        private static final int SCHOOL=1;
        private static final int CLASS=2;

        private int defaultId;
        private String py,firstChar,headerStr;
        private int type;
        public TempStyle(int defaultId,String py,String firstChar,String headerStr, int type){
            this.defaultId=defaultId;
            this.py=py;
            this.firstChar=firstChar;
            this.type = type;
            this.headerStr = headerStr;
        }

        @Override
        public int getDefResId() {
            return defaultId;
        }

        @Override
        public String getPYCode() {
            return py;
        }

        @Override
        public String getFirstChar() {
            return firstChar;
        }

        @Override
        public String getHeaderString() {
            return headerStr;
        }

        @Override
        public String getMainName(Object object) {
            // A school shows FName as its main line and RName as its remark, and a class shows
            // Name and FName; any object that is not a Groups gets an empty string.
            if (object instanceof Groups) {
                return type == SCHOOL ? ((Groups) object).getFName():((Groups)object).getName();
            }
            return "";
        }

        @Override
        public String getRemarkName(Object object) {
            if (object instanceof Groups) {
                return type == SCHOOL ? ((Groups) object).getRName():((Groups)object).getFName();
            }
            return "";
        }

        @Override
        public boolean isShowArrow() {
            return true;
        }

        @Override
        public void setOtherViewStyle(View view) {

        }

        @Override
        public void setOtherView2Style(TextView view) {

        }
    }
}
