/*
 * Shows the member identities returned by the SNS "GetMyMembers?status=0" request in a list,
 * sorted by their ST value, and lets the user link one of them. The fragment's empty view doubles
 * as a status line through loading, empty and failure. Pressing a row's button opens a confirm
 * dialog. Confirming sends a RelateMember request, then reloads that member's group through
 * GroupReloadHelper. After that it marks the member's ST as 1 in the shared list, refreshes the
 * rows and posts a contact update event. The dialog object is passed along this chain so each
 * stage can update it.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.contact.addmanager.GroupReloadHelper;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.OTHER.MemberRelateApiModel;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RoundImageView;

public class NewMemberFragment extends Fragment {

    View mView;
    ListView listView;
    TextView mEmptyView;
    NewMemberAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation: only the first call inflates it and
        // starts loading. Later calls detach it from its old parent first, because Android refuses
        // to add a view that still has a parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_listview, null);
            initViews();
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    private void initViews() {
        listView = (ListView) mView.findViewById(R.id.listView);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
        // The list shows this text view whenever the adapter is empty, so its text serves as the
        // loading, empty or error message.
        listView.setEmptyView(mEmptyView);
        mEmptyView.setText("没有相关群组信息");
        mAdapter = new NewMemberAdapter(getActivity());
        listView.setAdapter(mAdapter);

        initDataAsync();
    }

    private void initDataAsync() {
        // On success the text changes to the "no related identity" message, which is visible only
        // if the returned list is empty. On failure the error text is shown and the adapter keeps
        // its current data.
        mEmptyView.setText("正在获取身份信息");
        String url = PBBiz.getSnsCompleteUrl("/Sns/GetMyMembers?status=0",true);
        APIListTRequest<MemberRelateApiModel> request = new APIListTRequest<MemberRelateApiModel>(url, null,
                MemberRelateApiModel.class,
                new Response.Listener<List<MemberRelateApiModel>>() {
                    @Override
                    public void onResponse(List<MemberRelateApiModel> response) {
                        mEmptyView.setText("无关联身份信息。");
                        mAdapter.changeDatas(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mEmptyView.setText("获取关联身份信息失败："+ExceptionUtil.getMessage(error));
                    }
                });

        VolleyUtil.addToQueue(getActivity(), request);
    }


    /**
     * Also acts as the click listener for every row's button, and finds the clicked member through
     * the position stored in the button's tag.
     */
    static class NewMemberAdapter extends BaseAdapter implements View.OnClickListener{

        LayoutInflater mInflater;
        List<MemberRelateApiModel> members;

        Context context;

        public NewMemberAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            members = new ArrayList<MemberRelateApiModel>();
        }

        public void changeDatas(List<MemberRelateApiModel> list) {
            // A null list becomes an empty one. Any other list is kept as the adapter's data and
            // sorted in place, not copied.
            this.members = list == null ? new ArrayList<MemberRelateApiModel>() : list;
            if(this.members.size()>1) {
                // Ascending by ST: a member with ST 0 sorts before one with ST 1, so members not
                // yet linked come first.
                Collections.sort(this.members, comparator);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_group_notify_item, null);
                holder.bindView(convertView);
                holder.btAgree.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindValue(holder, members.get(position), position);
            holder.btAgree.setOnClickListener(this);
            return convertView;
        }

        private void bindValue(ViewHolder holder, MemberRelateApiModel member,int positon) {
            ImageLoader.getInstance().displayImage(member.GPic, holder.head_img,
                    ImageLoadManager.instance().getHeadOptions());

            holder.tvTitle.setText(member.GName);

            // The text is cleared as well as hidden because rows are recycled, and a reused row
            // must not keep another member's name.
            if(TextUtils.isEmpty(member.MName)) {
                holder.tvThird.setVisibility(View.GONE);
                holder.tvThird.setText("");
            } else {
                holder.tvThird.setVisibility(View.VISIBLE);
                holder.tvThird.setText(member.MName);
            }

            holder.tvSecond.setVisibility(View.GONE);
            // Rewritten on every bind so a recycled button always points at the member currently
            // shown in its row.
            holder.btAgree.setTag(positon);
            // ST 1 means linked, so the row shows the label instead of the button. Both branches
            // set both views' visibility because a recycled row may carry the opposite state.
            if(member.ST==1) {
                holder.btAgree.setVisibility(View.GONE);
                holder.tvAgreed.setVisibility(View.VISIBLE);
                holder.tvAgreed.setText("已关联");
            } else {
                holder.tvAgreed.setVisibility(View.GONE);
                holder.btAgree.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_agree:
                    // The Integer tag set in bindValue is unboxed here. The position indexes the
                    // current members list, which is assumed unchanged since the row was bound.
                    int position = (int) v.getTag();
                    relateMember(members.get(position));
                    break;
            }
        }

        private void relateMember(final MemberRelateApiModel member) {
            // The confirm callback receives this same dialog and reuses it for the progress,
            // success or error display of the whole request chain.
            final SweetAlertDialog dialog = new SweetAlertDialog(context, 3);
            dialog.setContentText("确认关联身份？").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    relateMemberAsync(sweetAlertDialog,member);
                }
            }).setConfirmText("确认").setCancelText("取消");
            dialog.show();
        }


        /**
         * Changes the dialog's type and shows progress text, then requests RelateMember for
         * member.MID. Success moves on to reloading the group, and a failure is shown on the
         * dialog through AppUtil.toError.
         */
        final void relateMemberAsync(final SweetAlertDialog dialog, final MemberRelateApiModel member) {
            dialog.changeAlertType(5);
            dialog.setContentText("正在关联身份...");
            String url = PBBiz.getSnsCompleteUrl("/Sns/RelateMember?mid="+member.MID,true);
            APIRequest request = new APIRequest(url,"", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {

                    reloadGroupAndMemberDatas(dialog,member);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog,error);
                }
            });
            VolleyUtil.addToQueue(context,request);
        }

        /**
         * Reloads data for member.GID. The loading callbacks put progress text on the dialog's
         * confirm text, success reports on the dialog and updates the row, and any error ends on
         * the dialog.
         */
        final void reloadGroupAndMemberDatas(final SweetAlertDialog dialog, final MemberRelateApiModel member) {
            GroupReloadHelper reloadHelper = new GroupReloadHelper(member.GID);
            reloadHelper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {

                @Override
                public void onSuccess() {
                    AppUtil.toSuccess(dialog, "成功关联身份。");
                    onRelateSuccess(member);
                }

                @Override
                public void onMembersLoading() {
                    dialog.setConfirmText("正在获取群组成员信息...");
                }
                @Override
                public void onGroupsLoading() {
                    dialog.setConfirmText("正在获取群组信息...");
                }

                @Override
                public void onError(Exception e) {
                    AppUtil.toError(dialog, e);
                }
            });
            reloadHelper.reload();
        }

        /**
         * Mutates the member object held in the list, so the next bind shows it as linked. The
         * list is not re-sorted here, because only changeDatas sorts.
         */
        protected void onRelateSuccess(MemberRelateApiModel member) {
            member.ST = 1;
            notifyDataSetChanged();
            EventCenter.ContactEvent.updateContactEvent();
        }

        private class ViewHolder {
            private RoundImageView head_img;
            private TextView tvTitle;
            private TextView tvAgreed;
            private TextView tvSecond;
            private TextView tvThird;
            private Button btAgree;

            public void bindView(View convertView) {
                head_img = (RoundImageView) convertView.findViewById(R.id.head_img);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvAgreed = (TextView) convertView.findViewById(R.id.tv_agree);
                tvSecond = (TextView) convertView.findViewById(R.id.tv_second);
                tvThird = (TextView) convertView.findViewById(R.id.tv_third);
                btAgree = (Button) convertView.findViewById(R.id.bt_agree);
                // Set once per inflated row, since bindView runs only when a new row view is
                // created.
                btAgree.setText("加入");
            }
        }

        private Comparator<MemberRelateApiModel> comparator = new Comparator<MemberRelateApiModel>() {
            @Override
            public int compare(MemberRelateApiModel lhs, MemberRelateApiModel rhs) {
                // Example: lhs.ST 1 and rhs.ST 0 give 1, so the linked member is placed after the
                // unlinked one.
                return lhs.ST - rhs.ST;
            }
        };
    }
}
