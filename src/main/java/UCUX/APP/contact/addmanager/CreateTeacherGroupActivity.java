/*
 * Creates a teacher group on the base screen. It shows only the teacher-group name field, requires
 * a trimmed name of 1 to 20 characters, and submits a group under the parent's GID, or 0 with no
 * parent, together with the admin IDs picked in the base screen. On finish it also clears
 * SelectManager's shared selection.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.biz.GroupBiz;
import UCUX.APP.contact.SelectManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import self.lucio.tools.CustomException;

public class CreateTeacherGroupActivity extends CreateSchooleGroupBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	
	@Override
	public void finish() {
		super.finish();
		// Clears the singleton selection so admin picks do not carry over to the next screen that
		// uses SelectManager.
		SelectManager.getInstance().clearAll();
	}


	
	@Override
	protected void initViews() {
		super.initViews();
		
		// Runs after super.initViews so these visibility changes override the rows set up by the
		// base mode.
		tGroupNameLayout.setVisibility(View.VISIBLE);
		jyjdLayout.setVisibility(View.GONE);
		phaseLayout.setVisibility(View.GONE);
		groupNameLayout.setVisibility(View.GONE);
		
		titleText.setText("创建教师组");
		cetTGroupName.setHint("请输入部门/教师组名称");
	}
	
	@Override
	protected void initViewsByGroup() {
		super.initViewsByGroup();
	}
	
	@Override
	protected void onCreateClick() throws CustomException {
		String  gNameStr=cetTGroupName.getText().toString().trim();
		if (TextUtils.isEmpty(gNameStr)) {
			throw new CustomException("请输入教师组名称");
		}

		// The limit applies to the trimmed length; 21 characters are rejected, 20 are accepted.
		if (gNameStr.length() > 20) {
			throw new CustomException("教师组/部门名字不能超过20个字符。");
		}

		// Stays 0 when there is no parent, as in direct mode.
		long PGID = 0;
		if (parentGroup != null) {
			PGID = parentGroup.getGID();
		}

		this.createAsync(GroupBiz.createPostTeacherGroup(PGID, gNameStr),adminStr);
	}
}
