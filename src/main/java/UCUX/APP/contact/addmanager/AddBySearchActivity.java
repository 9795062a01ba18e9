/*
 * Searches the server for one user by keyword, then either opens that user's detail screen or
 * hands a name and phone pair back to the caller, depending on the launch mode. initViews reads
 * the title, mode and pre-filled text from the intent and attaches a one-row adapter.
 * onSearchClick sends a Volley request whose listener fills the adapter and then decides what
 * follows, based on whether a user came back and whether the keyword is a mobile number. The
 * loading dialog opened before the request is passed into the invite helpers, which reuse it as
 * their prompt. Results reach the caller through setResult, as a JSON-serialized UserBook under
 * "EXTRA_DATA".
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.R;
import UCUX.APP.activitys.SearchListActivity;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.MODEL.RELATION.UserBook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.ValidUtil;

public class AddBySearchActivity extends SearchListActivity implements AdapterView.OnItemClickListener {
	/**
	 * Held so the anonymous listeners below can reach the activity, since `this` inside them is
	 * the listener.
	 */
	AddBySearchActivity mActivity = this;
	TempAdapter adapter;
	//---------------data type------------------------
	public final static int TYPE_ADD_FRIEND = 1;
	public final static int TYPE_GET_USER = 2;
	/**
	 * Defaults to TYPE_GET_USER when EXTRA_TYPE is absent; every value other than TYPE_ADD_FRIEND
	 * takes the get-user path.
	 */
	private int type;
	//-------------method------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// A failure in the base setup goes to AppUtil.screenLoadError instead of propagating out
		// of onCreate.
		try {
			super.onCreate(savedInstanceState);
		}catch(Exception e){
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
    protected void initViews(){
		String title=getIntent().getStringExtra("EXTRA_TITLE");
		type=getIntent().getIntExtra("EXTRA_TYPE", TYPE_GET_USER);
		if(TextUtils.isEmpty(title)){
            mTvTitle.setText("搜索");
		}else{
            mTvTitle.setText(title);
		}
		// Optional pre-filled search text; the cursor is put after its last character so typing
		// continues from the end.
		String extra=getIntent().getStringExtra("EXTRA_EXTRA");
		if(!TextUtils.isEmpty(extra)){
            mSearchView.setText(extra);
            mSearchView.getEditText().setSelection(extra.length());
		}
        mSearchView.setHint("请输入优信号/手机号进行搜索");
		adapter=new TempAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	
	
	@Override
	public void onBackClick() {
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// List positions count header rows, so the header count is subtracted first. With one
			// header, position 1 becomes index 0, and a tap on the header gives -1, which the
			// range check ignores.
			int index = position - mListView.getHeaderViewsCount();
			if(index>=0&&index<=adapter.getCount()-1){
				User user = (User) adapter.getItem(index);
				if(type == TYPE_ADD_FRIEND){
					ContactDetailUtil.runUserDetailActy(mActivity, user);
				}else{
					// Get-user mode returns the tapped user's name and phone to the caller and
					// closes the screen.
					inviteUserToGroupBack(user.getName(),user.getTel());
				}
            }
		}catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
	@Override
	public void onSearchClick() {
		if(!CommonUtil.isOnLine(mActivity)){
			AppUtil.showTostMsg(mActivity, "当前无网络连接，请检查您的网络设置。");
		}else{
            mLoading.setVisibility(View.VISIBLE);
            // Cleared while the request runs so the empty message does not appear before a
            // response arrives.
            mListView.setEmptyView(null);
			final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在查找联系人...");
            // Final because the response listener reads it later to decide whether an invite can
            // be offered.
            final String keyWord = mSearchView.getText().toString().trim();
            String url = UserBiz.getUserByKeywordUrl(keyWord);
	        APITRequest<User> request = new APITRequest<User>(
	        		url, 
	        		null, 
	        		User.class, 
	        		new Response.Listener<User>() {
						@Override
						public void onResponse(User response) {
                            try{
                                // Called before the null check so that a null response also clears
                                // any previous result row.
                                adapter.changeData(response);
                                mListView.setEmptyView(mEmptyView);
                                mEmptyView.setText("小优没有搜索到该用户喔！");
                                mLoading.setVisibility(View.GONE);
                                // A null response means no user matched. An invite is offered only
                                // when the keyword is a mobile number; any other keyword just
                                // closes the loading dialog.
                                if(response == null){

                                    if(ValidUtil.isMobileNo(keyWord)){
                                        if(type == TYPE_ADD_FRIEND){
                                            inviteUserToFriend(dialog, keyWord);
                                        }else{
                                            inviteUserToGroup(dialog, keyWord);
                                        }
                                    }else{
                                        dialog.dismiss();
                                    }
                                }else{
                                    dialog.dismiss();
                                    // In get-user mode a found user stays in the list and is
                                    // picked by tapping it, which goes through onItemClick.
                                    if(type == TYPE_ADD_FRIEND){
                                        ContactDetailUtil.runUserDetailActy(mActivity, response);
                                    }
                                }
                            }catch(Exception e){
								dialog.dismiss();
							}
						}
	        		}, 
	        		new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
	        				try{
                                // On failure the empty view is restored with its own message and
                                // the spinner hidden before the dialog is handed on.
                                mListView.setEmptyView(mEmptyView);
                                mEmptyView.setText("未查找到用户信息");
                                mLoading.setVisibility(View.GONE);
                                AppUtil.toError(dialog, error);
                            }catch(Exception e){}
	        			}
					}
				);
	        
			VolleyUtil.start(mActivity, request);
		}
	}

    private void inviteUserToGroup(SweetAlertDialog dialog, final String phoNumber) {
        // Reuses the loading dialog from onSearchClick as the invite prompt instead of opening a
        // second dialog.
        dialog.changeAlertType(3);
        dialog.setContentText("未查到此用户，是否直接邀请？");
        dialog.setConfirmText("邀请").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // No user record exists, so the phone number serves as both the name and the tel
                // in the returned UserBook.
                inviteUserToGroupBack(phoNumber,phoNumber);
            }
        }).setCancelText("取消").setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Serializes a UserBook with fastjson, returns it with RESULT_OK and closes the screen; the
     * overridden finish also plays the exit animation.
     */
    private void inviteUserToGroupBack(String name,String tel) {
        UserBook userBook = new UserBook();
        userBook.setTel(tel);
        userBook.setName(name);

        Intent it = new Intent();
        it.putExtra("EXTRA_DATA", JSON.toJSONString(userBook));
        setResult(RESULT_OK, it);
        finish();
    }

    private void inviteUserToFriend(final SweetAlertDialog sDialog, final String phoNumber) {
        sDialog.changeAlertType(3);
        sDialog.setContentText("未查到此用户，是否邀请并添加为好友");
        sDialog.setConfirmText("邀请注册").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Closes the prompt before InviteToRegistHelper starts, so the invite flow is not
                // shown under it.
                sDialog.dismiss();
                InviteToRegistHelper helper = new InviteToRegistHelper(mActivity,phoNumber,false);
                helper.invite();
            }
        }).setCancelText("取消").setCancelable(true);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.show();
    }

    //-------------inner class-----------------------
	private class TempAdapter extends BaseAdapter{
		/**
		 * Holds at most one user, because the search endpoint yields a single User; changeData
		 * replaces rather than appends.
		 */
		public TempAdapter(){
            this.users=new ArrayList<>();
		}
		List<User> users;
		public void changeData(User user) {
			users.clear();
			if(user!=null){
                users.add(user);
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Inflated only when no recycled row is supplied; recycled rows are refilled
				// below.
				convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_img_2text_arrow,null);
			}
			ImageView headImg=(ImageView) convertView.findViewById(R.id.head_img);
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_remark=(TextView) convertView.findViewById(R.id.tv_remark);
			ImageView arrow=(ImageView) convertView.findViewById(R.id.arrow);
			
			arrow.setVisibility(View.GONE);
            User user = users.get(position);
			// Set before the optional image load so that a recycled row never keeps the previous
			// user's picture, whether or not this user has one.
			headImg.setImageResource(R.drawable.placeholder_head);
			if(!TextUtils.isEmpty(user.getPic()))
				ImageLoader.getInstance().displayImage(user.getPic(), headImg);
			tv_name.setText(user.getName());
			// The remark row's visibility follows whether the user has a remark name.
			if(TextUtils.isEmpty(user.getRemarkName())){
				tv_remark.setVisibility(View.GONE);
			}else{
				tv_remark.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
	}
}
