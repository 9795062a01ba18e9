/*
 * Shows the entry screen for creating a class, a teacher group or a personal group, and sends each
 * tap to the matching creation screen. initViews wires the back button and the three option rows
 * to onClick, and colours a tag phrase inside two option labels. For class and teacher rows,
 * onClick checks ContactsBiz.isInSchoolGroup, and isSchoolManager for teacher groups, to show an
 * alert, open a school search or call createDirectory. createDirectory starts the class or teacher
 * creation screen with the scene in the extras. Exceptions from setup or a click go to AppUtil
 * instead of propagating.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.CreateGroupScene;
import UXBL.DROID.ENUM.SearchGroupScene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import self.lucio.tools.SpannableStringUtil;

public class CreateChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each TextString is a full option label and the TagString after it is the part handed to
     * getColorSpan, with the label and the orange_text colour, to be highlighted.
     */
    private final String classTextString = "我是班主任，我要创建班级";
    private final String classTagString = "班主任";
    private final String teacherTextString = "我是校管理员，我要创建教师组或学校部门";
    private final String teacherTagString = "校管理员";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup failures, such as a view id missing from the layout, go to AppUtil.screenLoadError
        // rather than crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_create_choose);
            initViews();
        } catch (Exception ex) {
            AppUtil.screenLoadError(this, ex);
        }
    }

    @Override
    public String getPageId() {
        return "2013";
    }

    @Override
    public void finish() {
        // The closing transition runs after super.finish, so every call to finish here, including
        // the back row, gets the same animation.
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void initViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        ((TextView) findViewById(R.id.appTitle)).setText("创建班级/群组");
        findViewById(R.id.create_class_layout).setOnClickListener(this);
        findViewById(R.id.create_teacher_layout).setOnClickListener(this);
        findViewById(R.id.create_group_layout).setOnClickListener(this);

        TextView classText = (TextView) findViewById(R.id.create_class_text);
        TextView teacherText = (TextView) findViewById(R.id.create_teacher_text);

        int color = getResources().getColor(R.color.orange_text);
        classText.setText(SpannableStringUtil.getColorSpan(classTextString, classTagString, color));
        teacherText.setText(SpannableStringUtil.getColorSpan(teacherTextString, teacherTagString, color));
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.backRLot:
                    finish();
                    break;
                case R.id.create_class_layout:
                    // In a school group no class screen opens; only an alert is shown.
                    if (ContactsBiz.isInSchoolGroup()) {
                        AppUtil.showAlertMsg(this, "认证学校的班级由管理员在后台添加。");
                    } else {
                        createDirectory(CreateGroupScene.Class);
                    }
                    break;
                case R.id.create_teacher_layout:
                    // In a school group only a school manager goes on, to a school search with the
                    // TeacherGroup scene, and other members get an alert; outside a school group
                    // the teacher group screen opens directly.
                    if (ContactsBiz.isInSchoolGroup()) {
                        if (ContactsBiz.isSchoolManager()) {
                            IntentUtil.runSearchSchoolByCreateActy(this, CreateGroupScene.TeacherGroup, SearchGroupScene.School);
                        } else {
                            AppUtil.showAlertMsg(this, "您的学校已经统一使用优课优信，请联系管理员老师在后台创建教师组。");
                        }
                    } else {
                        createDirectory(CreateGroupScene.TeacherGroup);
                    }
                    break;
                case R.id.create_group_layout:
                    // The personal group path does not depend on school membership.
                    Intent it2 = new Intent(this, CreateMineGroupActivity.class);
                    startActivity(it2);
                    AppUtil.startActivityAnim(this);
                    break;
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private void createDirectory(CreateGroupScene createType) {
        Intent it;
        // Any scene other than Class opens CreateTeacherGroupActivity, so a new scene value passed
        // here would take the teacher branch.
        if (createType == CreateGroupScene.Class) {
            it = new Intent(this, CreateClassGroupActivity.class);
        } else {
            it = new Intent(this, CreateTeacherGroupActivity.class);
        }
        // The scene travels as its integer value under EXTRA_INTEGER, next to a fixed EXTRA_TYPE
        // of 2 and an empty EXTRA_EXTRA.
        it.putExtra("EXTRA_INTEGER", createType.getValue());
        it.putExtra("EXTRA_TYPE", 2);
        it.putExtra("EXTRA_EXTRA", "");
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

}
