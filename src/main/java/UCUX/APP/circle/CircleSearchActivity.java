/*
 * Searches rooms by the keyword passed in the "EXTRA_DATA" extra and shows the matches in a list
 * titled with that keyword. The list's empty view doubles as a status line, showing searching, no
 * result or an error message. searchAsync tags its request with the activity's hash code, which
 * finish uses to cancel it. The activity is on the event bus from onCreate to onDestroy, so follow
 * and unfollow events replace the matching room in the adapter. Tapping a row opens either the
 * room's post list or its detail page.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.INFO.Room;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 圈子查询
 */
public class CircleSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView listView;
    TextView emptyView;
    RoomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview);
            initViews();
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    private void initViews() throws UnsupportedEncodingException {

        String keyWord = getIntent().getStringExtra("EXTRA_DATA");

        ((TextView) findViewById(R.id.appTitle)).setText(keyWord);
        findViewById(R.id.backRLot).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText("正在查找...");
        listView.setEmptyView(emptyView);
        // Starts with no data, so the empty view shows the "searching" text until results arrive.
        adapter = new RoomAdapter(this, null);
        listView.setAdapter(adapter);

        searchAsync(keyWord);
    }


    private void searchAsync(String keyWord) throws UnsupportedEncodingException {
        String url = FBlogBiz.getRoomsByKeywordUrl(keyWord);
        APIListTRequest<Room> request = new APIListTRequest<>(url, null, Room.class, new Response.Listener<List<Room>>() {
            @Override
            public void onResponse(List<Room> response) {
                handleResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                emptyView.setText(ExceptionUtil.getMessage(error));
            }
        });
        // The same hash-code string is used in finish to cancel this request if the screen closes
        // first.
        request.setTag(String.valueOf(hashCode()));
        VolleyUtil.start(this, request);
    }

    private void handleResult(List<Room> response) {
        try {
            // A null or empty result only changes the status text; the adapter keeps its empty
            // data.
            if (response == null || response.size() == 0) {
                emptyView.setText("未查找到相关数据。");
            } else {
                adapter.changeDatas(response);
            }
        } catch (Exception e) {
            emptyView.setText(ExceptionUtil.getMessage(e));
        }
    }

    /**
     * Follow and unfollow events are handled the same way, replacing the stored room with the
     * updated one; exceptions are dropped.
     */
    @Subscriber(tag = "EVENT_FOLLOWED_ROOM")
    public void followRoom(Room model) {
        try {
            adapter.replaceRoom(model);
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "EVENT_CANCEL_FOLLOW_ROOM")
    public void cancelFollowRoom(Room model) {
        try {
            adapter.replaceRoom(model);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        VolleyUtil.cancleRequest(this, String.valueOf(hashCode()));
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Subtracts header rows and ignores positions outside the data. Example: with one
            // header, position 1 maps to item 0 and position 0 is ignored.
            int realPos = position - listView.getHeaderViewsCount();
            if (realPos >= 0 && realPos <= adapter.getCount() - 1) {
                Room room = (Room) adapter.getItem(realPos);
                // Followed rooms and rooms with privacy value 2 open the post list; all others
                // open the detail page.
                if (room.getIsFollowed() || room.getPrivacy() == 2) {
                    IntentUtil.runCircleListActy(this, room);
                } else {  //圈子详情
                    IntentUtil.runRoomDetailActy(this, room);
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


}
