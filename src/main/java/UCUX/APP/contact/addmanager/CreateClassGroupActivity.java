/*
 * Turns the shared school-group creation screen into a class creator. It hides tGroupNameLayout,
 * sets the title and makes the phase, group name and jyjd rows clickable with this activity as
 * handler. onCreateClick validates the selections, builds the class group through
 * GroupBiz.createPostClassGroup and hands it to createAsync.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.biz.GroupBiz;

import UXBL.DROID.MODEL.RELATION.Groups;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import self.lucio.tools.CustomException;

public class CreateClassGroupActivity extends CreateSchooleGroupBaseActivity implements View.OnClickListener, GradeAndClassDialog.OnSelectListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();

        tGroupNameLayout.setVisibility(View.GONE);

        titleText.setText("创建班级");

        phaseLayout.setOnClickListener(this);
        groupNameLayout.setOnClickListener(this);
        jyjdLayout.setOnClickListener(this);
    }

    @Override
    protected void initViewsByGroup() {
        super.initViewsByGroup();
    }

    @Override
    protected void onCreateClick() throws CustomException {
        // Checks run in order: phase, then class and grade, then name, so only the first gap is
        // reported. The name is trimmed, so a spaces-only entry also fails.
        if (phaseModel == null) {
            throw new CustomException("请选择教育阶段！");
        }
        if (classModel == null || gradeModel == null) {
            throw new CustomException("请选择班级！");
        }

        String gNameStr = gNameET.getText().toString().trim();
        if (TextUtils.isEmpty(gNameStr)) {
            throw new CustomException("请输入班级名");
        }

        // PGID stays 0 when parentGroup is null and is otherwise the parent's GID.
        long PGID = 0;
        if (parentGroup != null) {
            PGID = parentGroup.getGID();
        }
        Groups group = GroupBiz.createPostClassGroup(PGID, gradeModel.getVal(),
                classModel.getVal(), phaseModel.getVal(), gNameStr);
        createAsync(group, adminStr);
    }
}
