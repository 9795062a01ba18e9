/*
 * Binds a list of circle rooms to rows that show an image, a name, an optional description and a
 * follow/unfollow arrow, and it sends the follow and quit requests behind that arrow. Each bind
 * stores the row's follow flag and its Room on the arrow's tags, and onClick reads both to call
 * exitRoom or followRoom. followRoom picks a path from the room's privacy and follow policy, and
 * all three followRoomAsync overloads end in one Volley POST. The success handlers flip the arrow,
 * update the matching Room in the shared list, save it through FBlogBiz and post a circle refresh
 * event.
 */
package UCUX.APP.circle;

import UCUX.APP.R;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.ENUM.RoomFollowPolicyType;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RoundImageView;

public class RoomAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows and to show toasts in the success callbacks.
     */
    Context context;
    /**
     * Keeps the caller's list reference as given and is never null; setDataStatus changes follow
     * flags on its elements in place, so the caller's Room objects see the change too.
     */
    List<Room> rooms;

    public RoomAdapter(Context context, List<Room> rooms) {
        this.context = context;
        // A null list becomes an empty one, so getCount and the ID lookups need no null checks.
        this.rooms = rooms == null ? new ArrayList<Room>() : rooms;
    }

    /**
     * Swaps in the new list reference and redraws; null again becomes an empty list.
     */
    public void changeDatas(List<Room> rooms) {
        this.rooms = rooms == null ? new ArrayList<Room>() : rooms;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces only the first Room with the same ID and redraws; a null argument or an unknown ID
     * leaves the list and the views untouched.
     */
    public void replaceRoom(Room obj) {
        if (obj != null)
            for (int index = 0; index < rooms.size(); index++) {
                Room item = rooms.get(index);
                if (item.getRoomID() == obj.getRoomID()) {
                    rooms.set(index, obj);
                    this.notifyDataSetChanged();
                    break;
                }
            }
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The room ID serves as the row ID, so IDs follow the data rather than the position.
        return rooms.get(position).getRoomID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated once and reused; the holder on the view's tag caches the child
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_img_2text_arrow, null);
            holder.headImg = (RoundImageView) convertView
                    .findViewById(R.id.head_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.remarkText = (TextView) convertView
                    .findViewById(R.id.tv_remark);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            // One listener serves every arrow and is set only at inflation; this works because
            // each row's data lives on the arrow's tags, which setHolderValue rewrites on every
            // bind.
            holder.arrow.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for reused views as well, which keeps the tags and images in step with the
        // row at this position.
        setHolderValue(holder, rooms.get(position));
        return convertView;
    }

    /**
     * Resets the image to the room's default first, so a reused row never keeps the previous
     * room's picture while the remote one loads or when this room has none.
     */
    private void setHolderValue(ViewHolder holder, Room data) {
        holder.headImg
                .setImageResource(data.getDefaultPic());
        if (!TextUtils.isEmpty(data.getPic()))
            ImageLoader.getInstance().displayImage(data.getPic(),
                    holder.headImg);
        holder.nameText.setText(data.getName());
        // An empty description hides the remark line; the VISIBLE branch is needed because a
        // reused row may have been hidden earlier.
        if (TextUtils.isEmpty(data.getDesc())) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(data.getDesc());
        }
        // The plain tag carries the follow flag as a Boolean and the keyed tag carries the Room
        // itself; onClick needs both, and the success handlers overwrite the plain tag so it
        // matches the icon.
        holder.arrow.setTag(data.getIsFollowed());
        holder.arrow.setTag(R.id.view_holder, data);
        // A followed room shows the unfollow icon, so the arrow always shows the action a click
        // will take.
        if (data.getIsFollowed()) {
            holder.arrow.setImageResource(R.drawable.unfollow);
        } else {
            holder.arrow.setImageResource(R.drawable.follow);
        }
    }

    /**
     * Caches a row's child views; getView keeps it on the row's tag.
     */
    private static class ViewHolder {
        public ImageView arrow;
        public RoundImageView headImg;
        public TextView nameText;
        public TextView remarkText;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any failure here, such as a missing or wrongly typed tag, is caught and shown as a
            // message instead of escaping the click handler.
            boolean isFollowed = (Boolean) v.getTag();
            Room mRoom = (Room) v.getTag(R.id.view_holder);
            // Followed rows quit at once with no confirmation; unfollowed rows go through the
            // policy checks in followRoom.
            if (isFollowed) {
                exitRoom((ImageView) v, mRoom.getRoomID());
            } else {
                followRoom((ImageView) v, mRoom.getRoomID());
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(v.getContext(), ex);
        }
    }

    /**
     * Sets the follow flag in place on the first Room with this ID and returns it, or returns null
     * if none matches; callers save it only when it is non-null.
     */
    private Room setDataStatus(long roomId, boolean flag) {
        Room room = null;
        for (Room r : rooms) {
            if (r.getRoomID() == roomId) {
                r.setIsFollowed(flag);
                room = r;
                break;
            }
        }
        return room;
    }

    /**
     * Linear search by ID that returns the first match, or null.
     */
    private Room getRoom(long roomId) {
        Room room = null;
        for (Room r : rooms) {
            if (r.getRoomID() == roomId) {
                room = r;
                break;
            }
        }
        return room;
    }

    /**
     * Looks the room up again by ID in the list instead of using the clicked Room; if the room is
     * no longer in the list, the click does nothing.
     */
    private void followRoom(final ImageView ackor, final long roomId) {
        Room room = getRoom(roomId);
        if (room != null) {
            // Privacy value 2 skips the follow policy entirely and sends the request without a
            // code.
            if (room.getPrivacy() == 2)//直接关注
            {
                followRoomAsync(ackor, roomId, new PBBiz.OnBizSuccessListener<Room>() {
                            @Override
                            public void onBizSuccessBack(Room data) {
                                try {
                                    ackor.setImageResource(R.drawable.unfollow);
                                    ackor.setTag(true);
                                    Room mRoom = setDataStatus(roomId, true);
                                    if (mRoom != null) {
                                        FBlogBiz.saveRoom(mRoom);
                                    }
                                    AppUtil.showTostMsg(context, "关注成功。");
                                } catch (Exception ex) {
                                    AppUtil.showExceptionMsg(context, ex);
                                }
                            }
                        });
            } else
            {
                // The policies are checked one at a time, and a value that matches none of the
                // three branches does nothing. NeverAllowed sends no request and only shows a
                // dialog.
                if (room.getFollowPolicy() == RoomFollowPolicyType.NeverAllowed.getValue()) {
                    // 不允许申请添加
                    SweetAlertDialog sweet = new SweetAlertDialog(ackor.getContext(), 3);
                    sweet.setContentText("该圈子不允许申请加入,只能管理员手动添加。");
                    sweet.show();
                } else if (room.getFollowPolicy() == RoomFollowPolicyType.ByAdmPermit.getValue()) {
                    // 需要管理员授权
                    followRoomAsync(ackor, roomId, new PBBiz.OnBizSuccessListener<Room>() {
                                @Override
                                public void onBizSuccessBack(Room data) {
                                    // Success under admin approval only confirms that the request
                                    // was sent; the arrow, its tag and the list item stay in the
                                    // not-followed state.
                                    SweetAlertDialog sweet = new SweetAlertDialog(ackor.getContext(), 2);
                                    sweet.setContentText("成功发送请求，等待管理员审核。");
                                    sweet.show();
                                }
                            });
                } else if (room.getFollowPolicy() == RoomFollowPolicyType.ByInvCode.getValue()) {
                    // The invitation code path sends nothing until the dialog's confirm passes the
                    // checks below.
                    InputAlertDialog sweet = FBlogBiz.getInputAlertDialog(ackor.getContext());
                    sweet.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                        @Override
                        public void onClick(InputAlertDialog sDialog) {
                            try {
                                String input = sDialog.getEditText();
                                // Empty or wrong-length input keeps the dialog open and shows a
                                // toast so the user can correct it; only exactly four characters
                                // pass, so "ab1" is rejected and "ab12" is sent.
                                if (TextUtils.isEmpty(input)) {
                                    AppUtil.showTostMsg(ackor.getContext(), "请输入验证码");
                                    return;
                                }
                                if (input.length() != 4) {
                                    AppUtil.showTostMsg(ackor.getContext(), "验证码格式不正确");
                                    return;
                                }
                                // The dialog closes before the request starts, so a failed request
                                // needs a fresh click to retry.
                                sDialog.dismiss();
                                followRoomAsync(ackor, roomId,input, new PBBiz.OnBizSuccessListener<Room>() {
                                            @Override
                                            public void onBizSuccessBack(Room data) {
                                                // Makes the same updates as the direct follow path,
                                                // but any exception here is ignored without a
                                                // message.
                                                try {
                                                    ackor.setImageResource(R.drawable.unfollow);
                                                    ackor.setTag(true);
                                                    Room mRoom = setDataStatus(roomId, true);
                                                    if (mRoom != null) {
                                                        FBlogBiz.saveRoom(mRoom);
                                                    }
                                                    AppUtil.showTostMsg(context, "关注成功。");
                                                } catch (Exception ex) {
                                                }
                                            }
                                        });
                            } catch (Exception ex) {
                                AppUtil.showExceptionMsg(ackor.getContext(), ex);
                            }
                        }
                    });
                    sweet.show();
                }
            }
        }
    }


    //根据验证码方式关注
    private void followRoomAsync(final ImageView ackor, long roomId, String invCode,final PBBiz.OnBizSuccessListener<Room> successListener) {
        // Builds the apply URL from the room ID and the code, then hands off to the shared request
        // method.
        String url = FBlogBiz.getApplyFollowUrl(roomId, invCode);
        followRoomAsync(ackor,url,successListener);
    }

    /**
     * Variant without a code, used by the direct and admin-approval paths.
     */
    private void followRoomAsync(final ImageView ackor, long roomId, final PBBiz.OnBizSuccessListener<Room> successListener) {
        String url = FBlogBiz.getApplyFollowUrl(roomId);
        followRoomAsync(ackor,url,successListener);
    }

    /**
     * Shows a loading dialog, then POSTs to url with null request parameters and parses the reply
     * into a Room.
     */
    private void followRoomAsync(final ImageView ackor,String url,final PBBiz.OnBizSuccessListener<Room> successListener) {
        final SweetAlertDialog loading = AppUtil.showLoading(ackor.getContext(),
                "正在处理，请稍后...");
        final Class c = Room.class;
        APITRequest<Room> request = new APITRequest<Room>(Request.Method.POST,
                url, null, c, new Response.Listener<Room>() {

            @Override
            public void onResponse(Room response) {
                try {
                    // The returned Room is saved before the caller's listener runs. If saving
                    // throws, the listener and the refresh event are skipped and the error is
                    // shown, while finally still closes the loading dialog.
                    FBlogBiz.saveRoom(response);
                    successListener.onBizSuccessBack(response);
                    EventCenter.CircleEvent.postRefreshListEvent();
                } catch (Exception ex) {
                    AppUtil.showExceptionMsg(ackor.getContext(), ex);
                } finally {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // toError receives the loading dialog along with the error text; this handler
                    // dismisses the dialog itself only when toError throws.
                    AppUtil.toError(loading, ExceptionUtil.getMessage(error));
                } catch (Exception ex) {
                    AppUtil.showExceptionMsg(ackor.getContext(), ex);
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            }
        });
        // Queues the request; the result arrives later through the listeners, so nothing after
        // this call waits for it.
        VolleyUtil.start(ackor.getContext(), request);
    }

    /**
     * Quits the room with no confirmation step. The reply is read as a generic APIResult, so the
     * local Room is updated from the list and not from the server.
     */
    private void exitRoom(final ImageView ackor,final long roomId) {
        final SweetAlertDialog loading = AppUtil.showLoading(ackor.getContext(),
                "正在处理，请稍后...");
        String url = FBlogBiz.getQuitFollowUrl(roomId);
        APIRequest request = new APIRequest(Request.Method.POST, url, null,
                new Response.Listener<APIResult>() {
                    @Override
                    public void onResponse(APIResult response) {
                        try {
                            // The arrow icon and tag return to the not-followed state before the
                            // list item is changed, so the next click goes to followRoom even if
                            // the save below fails.
                            ackor.setImageResource(R.drawable.follow);
                            ackor.setTag(false);
                            Room mRoom = setDataStatus(roomId, false);
                            if (mRoom != null) {
                                FBlogBiz.saveRoom(mRoom);
                            }
                            //未读提醒数置空
                            UnreadManager.instance().clearFblogMainTopicNotify(roomId);
                            // 推送刷新指令
                            EventCenter.CircleEvent.postRefreshListEvent();
                        } catch (Exception ex) {
                            AppUtil.showExceptionMsg(ackor.getContext(), ex);
                        } finally {
                            if (loading != null && loading.isShowing()) {
                                loading.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    AppUtil.toError(loading,
                            ExceptionUtil.getMessage(error));
                } catch (Exception ex) {
                    AppUtil.showExceptionMsg(ackor.getContext(), ex);
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            }
        });
        VolleyUtil.start(ackor.getContext(), request);
    }
}
