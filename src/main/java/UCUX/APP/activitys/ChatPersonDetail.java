/*
 * Shows a contact's detail screen with call, chat and add-friend buttons and a header icon that
 * opens a pop-up menu. onCreate sets the layout, then initTitle wires the back area. When IsAdmin
 * is false, initTitle also puts an icon in the right header text and makes it open the menu.
 * requestNet and initContain run after that. Every click lands in this activity's onClick, which
 * acts on the back area and the header icon.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.views.alerts.YYIcsPopMenu;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChatPersonDetail extends Activity implements View.OnClickListener {
	private TextView headRightTxt;

	private boolean IsAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_person_deatil);
		initTitle();
		requestNet();
		initContain();
	}
		
	private void requestNet(){
		
	}

	private void notifyData() {
	}
	
	private void initContain(){
		Button bt_call = (Button) findViewById(R.id.bt_call);
		Button bt_chat = (Button) findViewById(R.id.bt_chat);
		Button bt_add_friend = (Button) findViewById(R.id.bt_add_friend);
		bt_call.setOnClickListener(this);
		bt_add_friend.setOnClickListener(this);
		bt_chat.setOnClickListener(this);
		
	}
	
	private void DisplayOtherInfo(){
		
	}

	@SuppressWarnings("deprecation")
	private void initTitle() {
		RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		TextView appTitle = (TextView) findViewById(R.id.appTitle);
		headRightTxt = (TextView) findViewById(R.id.headRightTxt);
		backRLot.setOnClickListener(this);
		appTitle.setText("详细资料");
		if (!IsAdmin) {
			// The img src holds the drawable's resource id as decimal text. The ImageGetter below
			// parses it back, so the src must stay numeric.
			String html = "<img src='" + R.drawable.contact_personal + "'/>";
			Html.ImageGetter imgGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					int drawableId = Integer.parseInt(source);
					Drawable drawable = getResources().getDrawable(drawableId);
					// Bounds are set to the drawable's own size; without bounds the image span has
					// no area to draw in.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					return drawable;
				}
			};
			CharSequence charSequence = Html.fromHtml(html, imgGetter, null);
			headRightTxt.setText(charSequence);

			headRightTxt.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headRightTxt:
			openMenu();
			break;
		case R.id.backRLot:
			finish();
			break;
		}
	}

	private void openMenu() {
		final YYIcsPopMenu popupWindow = new YYIcsPopMenu(ChatPersonDetail.this, true, -1, -1);
		// Icons and labels are parallel arrays matched by index, and the loop takes its length
		// from the icon array. Both arrays must therefore keep the same length and order.
		int[] lImgIdArray = new int[] {
				R.drawable.personal_more_edit,
				R.drawable.personal_more_delfriend,
				R.drawable.personal_more_blackname};
		
		String[] lContent = new String[] {
				"修改备注名",
				"删除好友",
				"加入黑名单",};
		YYIcsPopMenu.MenuSourceData[] lDatas = new YYIcsPopMenu.MenuSourceData[lImgIdArray.length];
		for(int i=0; i<lImgIdArray.length; i++) {
			// MenuSourceData is an inner class, so each item is created through the pop-up
			// instance.
			YYIcsPopMenu.MenuSourceData lData = popupWindow.new MenuSourceData();
			lData.setmHeadResourceID(lImgIdArray[i]);
			lData.setmContent(lContent[i]);
			lDatas[i] = lData;
		}
		popupWindow.addItems(lDatas);
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 only print their index, and position 2 falls to default. Every
				// click closes the menu afterwards.
				switch (position) {
				case 0:
					System.out.println("position:" + position);
					break;
				case 1:
					
					System.out.println("position:" + position);
					break;
				default:
					break;
				}
				popupWindow.dismiss();
			}
		});
		// The menu opens as a drop-down anchored to the header icon.
		popupWindow.showAsDropDown(headRightTxt);
	}

}
