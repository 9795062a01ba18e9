/*
 * Entry screen for joining a group or class, where each of four choice layouts opens the next
 * screen. The parent, student and teacher choices open JoinSchoolGroupActivity with a role id and
 * two SearchGroupScene values. Parents and students search school classes; teachers search school
 * groups. The remaining choice opens JoinOtherGroupActivity.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.ENUM.SearchGroupScene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class JoinGroupChooseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Role ids sent as EXTRA_DATA to JoinSchoolGroupActivity.
	 */
	public static final int STUDENT_JOIN = 1;
	public static final int TEACHER_JOIN = 2;
	public static final int PARENT_JOIN = 3;
	public static final int SOCIAL_JOIN = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_group_join_choose);

			initViews();

		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public String getPageId() {
		return "2014";
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	private void initViews() {

		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("加入群组/班级");
	}

	/**
	 * Nothing in this class registers this method as a listener; it takes the clicked layout and
	 * dispatches on its id.
	 */
	public void onLayoutClick(View v) {

		try {
			switch (v.getId()) {

				case R.id.parent_layout:
					joinSchoolGroup(PARENT_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolClasses);

					break;
				case R.id.student_layout:

					joinSchoolGroup(STUDENT_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolClasses);
					break;
				case R.id.teacher_layout:
					joinSchoolGroup(TEACHER_JOIN, SearchGroupScene.SchoolAndClass, SearchGroupScene.SchoolGroups);
					break;
				case R.id.other_layout:
					Intent it = new Intent(this, JoinOtherGroupActivity.class);
					startActivity(it);
					AppUtil.startActivityAnim(this);
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	private void joinSchoolGroup(int typeId, SearchGroupScene searchGroupScene, SearchGroupScene subScene) {
		Intent it = new Intent(this, JoinSchoolGroupActivity.class);
		it.putExtra("EXTRA_DATA", typeId);
		// Both scenes are passed as their int values, so the receiving screen has to map them
		// back.
		it.putExtra("EXTRA_INTEGER", searchGroupScene.getValue());
		it.putExtra("EXTRA_TYPE", subScene.getValue());
		startActivity(it);
		AppUtil.startActivityAnim(this);
	}

	/**
	 * Only the back button is registered with this listener, so any click that arrives here closes
	 * the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
