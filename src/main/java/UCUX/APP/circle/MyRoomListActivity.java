/*
 * Lists the user's followed rooms so one can be chosen as the target of a new post. EXTRA_TYPE
 * selects forwarding, which reads content JSON from "EXTRA_DATA", or plain sending, the default;
 * the title follows the mode. Tapping a room creates a main topic of ContentType.Info for that
 * room, carrying the forwarded JSON or empty content. It then opens the send screen and closes
 * this list.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.CircleHomeAdapter;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 我的圈子(发起群消息)
 */
public class MyRoomListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int TYPE_FOWORD = 1;
    public static final int TYPE_SEND = 2;

    CircleHomeAdapter adapter;
    int type;
    String infoContentJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            // A missing EXTRA_TYPE falls back to TYPE_SEND, so no forward content is read.
            type = getIntent().getIntExtra("EXTRA_TYPE", TYPE_SEND);
            if (type == TYPE_FOWORD) {
                infoContentJson = getIntent().getStringExtra("EXTRA_DATA");
            }
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void initViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.appTitle);
        if (type == TYPE_FOWORD) {
            title.setText("转发到圈子");
        } else {
            title.setText("发圈子");
        }
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText("未查找到可以发送消息的圈子。");
        ListView listView = (ListView) findViewById(R.id.listView);
        // Rooms come from FBlogBiz.getFollowedRooms; when there are none, the empty view explains
        // that no room can receive messages.
        List<Room> followeds = FBlogBiz.getFollowedRooms();
        adapter = new CircleHomeAdapter(this, followeds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position is used as-is because this list adds no header rows.
            Room room = (Room) adapter.getItem(position);
            Topic topicBean;
            // Forward mode with missing or empty JSON ends up here too and posts empty content,
            // the same as send mode.
            if (TextUtils.isEmpty(infoContentJson)) {
                topicBean = FBlogBiz.createPostMainTopic(room.getRoomID(), "", ContentType.Info);
            } else {
                topicBean = FBlogBiz.createPostMainTopic(room.getRoomID(), infoContentJson, ContentType.Info);
            }
            IntentUtil.runSendCircleActy(this, topicBean);
            finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
