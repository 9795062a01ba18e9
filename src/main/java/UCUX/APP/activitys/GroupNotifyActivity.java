/*
 * Shows group notifications in two tabs, group requests and new members. Each tab is backed by a
 * fragment that is created once and swapped into the content area when the tab changes. Picking a
 * tab also changes the state of the matching push messages through BasePushMsgBiz, and the
 * new-member tab hides its marker image once visited. The screen registers with the event bus in
 * onCreate and unregisters in onDestroy, and finish updates the group-request session before
 * closing.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.BasePushMsgBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.fragments.GroupRequestFragment;
import UCUX.APP.fragments.NewMemberFragment;
import UCUX.APP.utils.AppUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 功能：群组相关关通知
 *
 */
public class GroupNotifyActivity extends  BaseFragmentActivity  implements
	View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	
	private static final String TAG = "GroupNotifyActivity";
   
	ImageView unrelateImgTag;
	GroupRequestFragment grFrag;
	NewMemberFragment nmfFrag;
	  
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	   try{
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.activity_group_request);
	        
	        this.findViews();
	        
	        AppUtil.registEventBus(this);
	   }
       catch(Exception e){	
    	   AppUtil.screenLoadError(this,TAG + "->onCreate:",e);
       }
    }
	
	@Override
	public String getPageId(){
		// Fixed page id string returned for this screen.
		return "2012";
	}
	
	/**
	 * 
	 *找控件 
	 */
	private void findViews() { 
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("群组通知");
		
		 RadioGroup rg = (RadioGroup) findViewById(R.id.rg_tag);
		 // The listener is set before check, so check fires onCheckedChanged and shows the
		 // group-request fragment at start. Because this runs before unrelateImgTag is assigned,
		 // that first call relies on the group-request branch not touching the image.
		 rg.setOnCheckedChangeListener(this); 
		 rg.check(R.id.rb_grp_request);
		 
		 this.unrelateImgTag = (ImageView)findViewById(R.id.img_un_relate);
		 
		 // The marker image is shown only when BasePushMsgBiz reports new-member push messages not
		 // yet handled.
		 if(BasePushMsgBiz.instance().hasUnExcuteNewMemberPushMsgs()){
			 this.unrelateImgTag.setVisibility(View.VISIBLE);
		 }
		 else
			 this.unrelateImgTag.setVisibility(View.GONE);
	}
	
   @Override
   protected void onDestroy() {
	   super.onDestroy();
	   AppUtil.unregistEventBus(this);
    }

	/**
	 *
	 * 回退
	 */
	@Override
	public void finish() {
	    try {
	    	 // Exceptions here are ignored so a failed session update never stops the screen from
	    	 // closing.
	    	 SessionBiz.instance().updateGroupRequestSessionUR();
	    } catch (Exception e) {
	    } 
			
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	
	@Override
    public void onClick(View v) {
	   finish();
    }
	
	 @Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
		   try
		   {
			  if(checkedId == R.id.rb_grp_request)
			  {	BasePushMsgBiz.instance().changeGroupRequestPushMsgsState();
				
				 if (grFrag == null)
					 grFrag = new GroupRequestFragment();
				
				 this.showFragment(grFrag);					
			  }
			  else if(checkedId == R.id.rb_un_join)
			  {
				 // The visible marker doubles as a flag, so changeNewMemberPushMsgState runs only
				 // on the first visit while messages are pending.
				 if(this.unrelateImgTag.getVisibility() == View.VISIBLE){
					 BasePushMsgBiz.instance().changeNewMemberPushMsgState();
					 
					 this.unrelateImgTag.setVisibility(View.GONE);
				 }
				 
				 if (nmfFrag == null)
					 nmfFrag = new NewMemberFragment();
			
				 this.showFragment(nmfFrag);				
			  }
		   }
	       catch(Exception e){
	    	   AppUtil.showExceptionMsg(this, e);
	       }   
	    }
	   
	   private void showFragment(Fragment fragment) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fs = fm.beginTransaction();
			// replace removes whatever fragment is in lot_content, so only one tab's fragment is
			// attached at a time.
			fs.replace(R.id.lot_content, fragment);
			fs.commit();
		}
}
