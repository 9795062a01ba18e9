/*
 * Screen for creating a school or class group. onCreate reads the scene and create type from the
 * intent, looks up the views, then picks a layout mode. Direct creation shows an editable
 * school-name row and a region picker. Creation under a parent group shows the parent's header
 * and, when a parent is present, an admin picker. Clicks go through onClick to other screens or to
 * the grade/class dialog, and their results come back through onActivityResult or the dialog
 * callbacks, which store phase, grade, class, region and admin picks in fields. Subclasses
 * implement onCreateClick to validate their input and call createAsync, which adds the region data
 * to the group and submits it behind a loading dialog.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.ENUM.CreateGroupScene;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.OTHER.ValueListApiModel;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ClearEditText;
import self.lucio.tools.CustomException;

/*
 * 创建学校+班级
 */
public abstract class CreateSchooleGroupBaseActivity extends
	BaseActivity implements View.OnClickListener,
	GradeAndClassDialog.OnSelectListener {

	/**
	 * Request codes for the screens this activity starts; onActivityResult tells the results apart
	 * by these values, plus the literal 65281 used for the region picker.
	 */
	private static final int REQUEST_CODE_JYJD = 1;
	private static final int REQUEST_CODE_GNAME = 2;
	private static final int REQUEST_CODE_SELECT_ADMIN = 3001;
	
	
	/**
	 * 创建群的方式之一：在上级群下创建
	 */
	public static final int TYPE_CREATE_WITH_SHCOOL = 1;
	 
	/**
	 * 创建群的方式之一：直接创建
	 */
	public static final int TYPE_CREATE_DIRECT = 2;

	protected CreateGroupScene createScene;
	
	/**
	 * TYPE_CREATE_DIRECT selects direct mode; every other value, including the default 1 from
	 * initExtras, takes the under-parent branch.
	 */
	protected int curType;
	
	protected EditText gNameET;
	protected TextView jyjdText;
	protected TextView classText;

	 protected TextView titleText;
	 
	
	RelativeLayout groupNameLayout;
	RelativeLayout jyjdLayout;
	RelativeLayout phaseLayout;
	

    RelativeLayout remarkLayout;
	RelativeLayout topLayout;
	
	protected TextView remarkLabel;
	protected ClearEditText cetRemark;
	
	
	RelativeLayout  tGroupNameLayout;
	protected ClearEditText   cetTGroupName;
	
	 RelativeLayout regionLayout;
	   protected TextView regionText;
	 
	/**
	 * Current picks, each null until chosen; they are joined in phase, grade, class order to build
	 * the automatic group name.
	 */
	ValueListApiModel phaseModel;
	ValueListApiModel gradeModel;
	ValueListApiModel classModel;
	
	/**
	 * True while the name field mirrors the picks. It becomes false when the user enters a name
	 * through the text screen, and true again when a pick finds the field blank.
	 */
	boolean flagAutoGName = true;

	RelativeLayout  adminLayout;      
	TextView  adminText;
	String adminName;
	/**
	 * Comma-joined member IDs of the chosen admins, passed by subclasses to createAsync; it is
	 * empty until admins are selected.
	 */
	String  adminStr="";
	
	/**
	 * 上级部门
	 */
	protected Groups parentGroup;
	
	/**
	 * Built on the first admin click and reused on later clicks.
	 */
	ContactScene  scene;
	
	/**
	 * A value of 0 means no region was chosen; createAsync rejects 0 only in direct mode.
	 */
	long regionId;   //所选择的区域（校区）id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_group_create_class);

			// Order matters: initExtras sets curType, which initViews reads, and findViews must
			// run first because the mode setup uses regionLayout, remarkLayout and topLayout.
			initExtras();
			findViews();
			initViews();
			
			
            // parentGroup is set only by initViewsByGroup, so the admin row appears only in
            // under-parent mode and only when the intent carried a group.
            if(parentGroup != null)
            {
            	/** 班级添加管理员 */
            	adminLayout=(RelativeLayout) findViewById(R.id.admin_layout);
    			adminText=(TextView) findViewById(R.id.admin_text);
    			adminLayout.setVisibility(View.VISIBLE);

    			adminLayout.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					try {
    						if (scene == null) {
    							scene = new ContactScene();
    							scene.setMultiSelection(true);
    							scene.setClearSelected(false);
    							scene.setCloneSelected(true);
    							scene.setActionType(ContactSceneActionType.Return);
    							scene.setSceneType(ContactSceneDataType.AddInnerOrganButGroup);
    							// The scene's PGID comes from the parent group at the first click
    							// and is not refreshed afterwards.
    							scene.setPGID(parentGroup.getGID());
    						}

    							// The picked contacts come back in onActivityResult under
    							// REQUEST_CODE_SELECT_ADMIN, where they are read from
    							// SelectManager rather than from the result intent.
    							PBIntentUtl.runSelectContact(
    									CreateSchooleGroupBaseActivity.this, scene,
    									REQUEST_CODE_SELECT_ADMIN);
    						
    					} catch (Exception e) {
    						AppUtil.showExceptionMsg(CreateSchooleGroupBaseActivity.this,
    								e);
    					}

    				}
    			});
            }
			/** 班级添加管理员结束 */
			
		} catch (Exception e) {
			// Any exception thrown during setup ends up here, including one from setGroupValue
			// when the parent parcel is absent.
			AppUtil.screenLoadError(this, e);
		}
	}

	private void initExtras() {
		// The scene falls back to CreateGroupScene.Other when the extra is missing.
		int sceneValue = getIntent().getIntExtra("EXTRA_INTEGER",
				CreateGroupScene.Other.getValue());
		createScene = CreateGroupScene.valueOf(sceneValue);
		curType=getIntent().getIntExtra("EXTRA_TYPE", 1);
	}

	private void findViews() {
		this.findViewById(R.id.backRLot).setOnClickListener(this);
		TextView rightText = (TextView) findViewById(R.id.headRightTxt);
		titleText = (TextView) findViewById(R.id.appTitle);
		
		/** 右上角完成按钮 */
		rightText.setText("完成");
		rightText.setOnClickListener(this);

		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		
		remarkLayout=(RelativeLayout) findViewById(R.id.lot_remark);
		jyjdLayout=(RelativeLayout) findViewById(R.id.jyjd_layout);
		phaseLayout=(RelativeLayout) findViewById(R.id.phase_layout);
		groupNameLayout=(RelativeLayout) findViewById(R.id.group_name_layout);
		
		tGroupNameLayout=(RelativeLayout) findViewById(R.id.lot_t_group_name_layout);
		
		remarkLabel=(TextView) findViewById(R.id.tv_remark_label);
		
		cetRemark=(ClearEditText) findViewById(R.id.cet_remark);
		cetTGroupName=(ClearEditText) findViewById(R.id.cet_t_group_name);
		
		regionLayout= (RelativeLayout) findViewById(R.id.r_lot_region);
        regionLayout.setOnClickListener(this);
        regionText = (TextView) findViewById(R.id.region_text); 
	
	}

	/**
	 * jyjdText, classText and gNameET are looked up only after the mode branch, so
	 * initViewsByDirect and initViewsByGroup overrides must not use them.
	 */
	protected void initViews(){
        if(curType==TYPE_CREATE_DIRECT)
        {
        	initViewsByDirect();
        }
        else
        {
        	  // The region picker is hidden here, so regionId stays 0 and createAsync sends 0 with
        	  // whatever regionText holds.
        	  regionLayout.setVisibility(View.GONE); 
        	
        	  initViewsByGroup();
        }
	
		
		jyjdText = (TextView) findViewById(R.id.jyjd_text);
		classText = (TextView) findViewById(R.id.class_text);
		gNameET = (EditText) findViewById(R.id.et_group_name);
	}
	
	protected void initViewsByDirect() {
		remarkLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.GONE);
		
		// The prefilled school name goes into cetRemark, whose text createAsync later copies into
		// the group's desc.
		String  name=getIntent().getStringExtra("EXTRA_EXTRA");
		
		remarkLabel.setText("学校名称");
		cetRemark.setText(name);
		cetRemark.setHint("请输入学校名称");
		 
	}
	
	protected void initViewsByGroup(){
		remarkLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
		
		parentGroup = getIntent().getParcelableExtra("EXTRA_DATA");
		setGroupValue(parentGroup);
	}

	private void setGroupValue(Groups group) {
		final ImageView headImg = (ImageView) findViewById(R.id.head_img);
		 TextView nameText = (TextView) findViewById(R.id.name_text);
		 TextView descText = (TextView) findViewById(R.id.desc_text);
		
		// The default resource shows at once and is replaced by the remote image only when the
		// head URL is non-empty.
		headImg.setImageResource(group.getDefResId());
		if (!TextUtils.isEmpty(group.getHead())){
			ImageLoader.getInstance().displayImage(group.getHead(), headImg);		
		}

		nameText.setText(group.getMainName());
		if (TextUtils.isEmpty(group.getRName())) {
			descText.setVisibility(View.GONE);
		} else {
			descText.setText(group.getRName());
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the exit animation applies to this closing activity.
		AppUtil.finishActivityAnim(this);
	}

	@Override
	public void onClick(View v) {
		// Exceptions from any handler, including CustomException validation messages thrown by
		// onCreateClick, are shown to the user instead of propagating.
		try {
			switch (v.getId()) {
			case R.id.backRLot:
				finish();
				break;
			case R.id.headRightTxt:
				onCreateClick();
				break;
			case R.id.jyjd_layout:
				onJYJDClick();
				break;
			case R.id.phase_layout:
				onClassClick();
				break;
			case R.id.group_name_layout:
				onGroupNameClick();
				break;
			
			case R.id.r_lot_region:
         		IntentUtil.runSelectRegionActy(this, 65281);
         		break;
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * Implementations validate their input, build the group and call createAsync; a
	 * CustomException thrown here is shown by onClick.
	 */
	protected abstract void onCreateClick() throws CustomException;

	private void onGroupNameClick() {
		// Opens a text-entry screen prefilled with the current name; its result turns off
		// automatic naming.
		IntentUtil.runGetStringActy(this, REQUEST_CODE_GNAME, titleText
				.getText().toString(), "班级名称", "请输入班级名称", gNameET.getText().toString(), true,
				"确定");
	}

	private void onClassClick() {
		// The dialog starts at the current grade and class, and each wheel move calls back into
		// onGradeSelected or onClassSelected here.
		GradeAndClassDialog dialog = new GradeAndClassDialog(this, this);
		dialog.setInitialGrade(gradeModel);
		dialog.setInitialClass(classModel);
		dialog.show();
	}

	private void onJYJDClick() {
		Intent it = new Intent(this, PhaseActivity.class);
		if(parentGroup!=null){
			// Passes the parent's phase so the phase screen can start from it.
			it.putExtra("EXTRA_DATA", parentGroup.getPhase());
		}
		startActivityForResult(it, REQUEST_CODE_JYJD);
		AppUtil.startActivityAnim(this);
	}

	@Override
	public void onGradeSelected(ValueListApiModel model) {
		gradeModel = model;
		

		// The parts are joined with no separator and a missing part adds nothing; for example, no
		// phase, grade "A" and class "B" give "AB".
		String  value=String.format("%s%s%s", (phaseModel==null ? "":phaseModel.getName())
				,gradeModel.getName(),(classModel==null ? "":classModel.getName()));
		
		classText.setText(value);
		// In auto mode the name always follows the picks. Once the user has typed a name, it is
		// overwritten only if blank, and auto mode is then turned back on.
		if (flagAutoGName) {
			gNameET.setText(value);
		} else {
			if (gNameET.getText().toString().trim().length() == 0) {
				gNameET.setText(value);
				flagAutoGName = true;
			}
		}
	}

	@Override
	public void onClassSelected(ValueListApiModel model) {
		classModel = model;
		
		// Same rule as onGradeSelected, except that here the grade may still be null and the class
		// is always set.
		String  value=String.format("%s%s%s", (phaseModel==null ? "":phaseModel.getName())
				,gradeModel==null ? "":gradeModel.getName(),classModel.getName());
		
		classText.setText(value);
		if (flagAutoGName) {
			gNameET.setText(value);
		} else {
			if (gNameET.getText().toString().trim().length() == 0) {
				gNameET.setText(value);
				flagAutoGName = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored entirely, so earlier picks stay unchanged.
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == REQUEST_CODE_JYJD) {
					phaseModel = (ValueListApiModel) data
							.getParcelableExtra("EXTRA_DATA");
					jyjdText.setText(phaseModel.getName());
					
					String  value=String.format("%s%s%s", phaseModel==null ? "" : phaseModel.getName(),
							gradeModel==null ? "" : gradeModel.getName(),classModel==null ? "" : classModel.getName());
					
					
					if (flagAutoGName) {
						gNameET.setText(value);
					} else {
						if (gNameET.getText().toString().trim().length() == 0) {
							gNameET.setText(value);
							flagAutoGName = true;
						}
					}

				} else if (requestCode == REQUEST_CODE_GNAME) {
					// A user-entered name stops later picks from overwriting the field until it is
					// cleared.
					flagAutoGName = false;
					gNameET.setText(data
							.getStringExtra("EXTRA_STRING"));
				}else if(requestCode==REQUEST_CODE_SELECT_ADMIN){
					List<IContactBook> books =  SelectManager.getInstance().getBooks();
					// Reset before rebuilding, so an empty selection clears both the earlier
					// admins and the label.
					adminStr="";
					adminName="";
					if ((books != null) && (books.size() > 0)) {
			            for(IContactBook contactBook : books) {
			            	// Each selected book is cast to Member to read its name and MID.
			            	Member member=(Member) contactBook;	
			            	adminName+=member.getName()+",";
			            	adminStr+=member.getMID()+",";
			            }

			            // Strips the trailing comma; for example, MIDs 5 and 9 build "5,9," and
			            // end as "5,9".
			            adminName=adminName.substring(0, adminName.length()-1);
			            adminStr=adminStr.substring(0, adminStr.length()-1);
					}

					adminText.setText(adminName);
				} 
				else if(requestCode == 65281)
	            {
	                 String  fullName= data.getStringExtra("EXTRA_STRING2");
	                // The id defaults to 0 when the extra is missing, which direct mode then
	                // rejects as no region chosen.
	                regionId=  data.getLongExtra("EXTRA_DATA", 0);
	                
	                regionText.setText(fullName);
	            }
					
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}

	}
	
	/**
	 * adminMids is the comma-joined ID list built in onActivityResult, or empty.
	 */
	protected void createAsync(Groups group, String adminMids) throws CustomException {

		  if(curType==TYPE_CREATE_DIRECT)
	         {
			  // In direct mode the typed school name becomes the group's desc, and a region must
			  // have been picked before anything is sent.
			  String  name=cetRemark.getText().toString();
			  group.setDesc(name);
			  if(regionId==0)
			  {
				  throw new CustomException("请选择所在区域");
			  }
	       }
		  
		  // Region id and name are set in both modes, so under-parent groups carry 0 and the
		  // region label's current text.
		  group.setRID(regionId);     //所在区域(校区)
		  group.setRName(regionText.getText().toString());
		  
		// The same dialog handle goes to both the success and the error callback, which report the
		// outcome on it.
		final SweetAlertDialog sad = AppUtil.showLoading(this, "正在提交信息，请稍后...");
		GroupBiz.addGroupAsync(this, createScene, group,
				adminMids, new PBBiz.OnBizSuccessNotify() {

					@Override
					public void OnSuccessNotify() {
						AppUtil.toSuccessAndFinish(CreateSchooleGroupBaseActivity.this, sad, "创建成功！");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(sad, ExceptionUtil.getMessage(error));
					}
				});
	}
	
}
