/*
 * Lists groups a user can join outside the school structure, using search and recommendation
 * support inherited from JoinSearchBaseActivity. initViews sets the labels and asks for
 * recommended groups. handleSearchResult styles the groups found and shows them after the
 * recommended ones. onTJGroupClick checks a group's join mode before opening the join-commit
 * screen.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.JoinGroupMode;
import UXBL.DROID.ENUM.SearchGroupScene;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.tools.CustomException;

/**
 * 添加非组织群界面。
 */
public class JoinOtherGroupActivity extends JoinSearchBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from the base class setup is reported through AppUtil.screenLoadError
        // instead of propagating out of onCreate.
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
        titleView.setText("加入群组");
        searchView.setHint("请输入群号/班主任或群主手机号");
        rightView.setVisibility(View.GONE);

        listView.setOnItemClickListener(this);
        getRecommentListAsyc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onSearchClick() throws Exception {
        onSearch(SearchGroupScene.StaffGroup,searchView.getText().toString().trim());
    }

    @Override
    protected void handleSearchResult(List<Groups> response) {
        try {
            // Recommended groups are prepended only when the search returned at least one group; a
            // null or empty response leaves the list empty, so only the empty message is left to
            // show.
            List<IContactBook> results= new ArrayList<>();
            if(response!=null&&response.size()>0){
                for(Groups groups:response){
                    groups.setAdapterStyle(resultStyle);
                    groups.setStickHeaderStyle(resultStyle);
                }
                if(tjGroups!=null&&tjGroups.size()>0)
                    results.addAll(tjGroups);
                results.addAll(response);
            }
            setAdapterData(results);
            // This uses the untrimmed search box text, so a query typed as " 123 " keeps its
            // spaces in the message.
            emptyView.setText(String.format("未查到到与'%s'相关的群组。", searchView.getText()));
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this,e);
        }
    }

    @Override
    protected void onTJGroupClick(final Groups book) {
        try {
            // A forbidden group throws CustomException, which the outer catch turns into a user
            // message, so nothing is opened.
            if (book.getJMode() == JoinGroupMode.Forbid.getValue()) { //禁止加入
                throw new CustomException("已设置禁止加入。");
            } else if (book.getJMode() == JoinGroupMode.InviteCode.getValue()) {//验证码
                final InputAlertDialog dialog = new InputAlertDialog(this);
                dialog.setContentText("验证码");
                dialog.setHintText("请输入加群验证码");
                dialog.setConfirmText("确认");
                dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                    @Override
                    public void onClick(InputAlertDialog dialog) {
                        try {
                            String incode = dialog.getEditText().toString();
                            // The dialog is dismissed only inside the callback given to
                            // checkInCodeAsync, after the commit screen is launched, so it stays
                            // open until that callback runs.
                            checkInCodeAsync(book, incode, () -> {
                                // This screen always passes 4 as the commit type, while the school
                                // screen passes 1, 2 or 3.
                                IntentUtil.runJoinGroupCommitActivity(JoinOtherGroupActivity.this,4,book);
                                dialog.dismiss();
                            });
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(JoinOtherGroupActivity.this, e);
                        }
                    }
                });
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog.setCancelable(true);
                dialog.setCancelText("取消");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                IntentUtil.runJoinGroupCommitActivity(this,4,book);
            }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this,e);
        }
    }
}
