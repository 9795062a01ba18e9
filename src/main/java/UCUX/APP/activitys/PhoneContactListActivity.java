/*
 * Lists the phone contacts loaded by ContactBookBiz.getUserBooks() and returns a choice to the
 * caller. With EXTRA_BOOLEAN false, tapping a row returns that UserBook in EXTRA_DATA and closes
 * the screen. With it true, rows toggle checkboxes, the adapter keeps the checked entries in
 * selectBooks, and the "完成" button returns them as a JSON string in EXTRA_DATA.
 * MobileContactCursorAdapter is a separate cursor-backed adapter over the system phone table that
 * filters by name or number.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.ContactBookBiz;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.RELATION.UserBook;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import self.lucio.tools.CustomException;

/**
 * 本地手机通讯录
 *
 */
public class PhoneContactListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView emptyView;
    ListView mListView;
    TextView rightTextView;
    FrameLayout contentLayout;
    MobileContactsAdapter adapter;

    /**
     * Read from the intent in findViews. It decides both the button visibility and whether rows
     * get checkbox listeners.
     */
    boolean multyChoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_right_loading);
            findViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void findViews() {

        multyChoice = getIntent().getBooleanExtra("EXTRA_BOOLEAN", false);

        findViewById(R.id.backRLot).setOnClickListener(this);

        ((TextView) findViewById(R.id.appTitle)).setText("手机通讯录");

        mListView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty_view);

        rightTextView = (TextView) findViewById(R.id.headRightTxt);
        rightTextView.setText("完成");
        rightTextView.setOnClickListener(this);

        // The adapter reads multyChoice when it builds rows, so this has to come after the flag is
        // read from the intent.
        adapter = new MobileContactsAdapter(this, ContactBookBiz.getUserBooks());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // The commit button is only needed when several contacts can be picked.
        if (multyChoice)
            rightTextView.setVisibility(View.VISIBLE);
        else
            rightTextView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // The back area and the right header text share this listener and are told apart by
            // view id.
            if (v.getId() == R.id.backRLot)
                finish();
            else if (v.getId() == R.id.headRightTxt)
                onCommitClick();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 提交多选监听
     */
    private void onCommitClick() {
        // An empty selection shows a toast and keeps the screen open. A null list, possible
        // through setSelectBooks, is treated the same way.
        if (adapter.getSelectBooks() == null || adapter.getSelectBooks().size() == 0) {
            AppUtil.showTostMsg(this, "请选择你要邀请的人");
            return;
        } else {
            Intent it = new Intent();
            // The selection leaves as JSON text, so the caller must parse a list of UserBook from
            // EXTRA_DATA.
            it.putExtra("EXTRA_DATA", JSON.toJSONString(adapter.getSelectBooks()));
            setResult(RESULT_OK, it);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Positions include list headers. Subtracting them gives the adapter index, and
            // out-of-range values are ignored.
            int index = position - mListView.getHeaderViewsCount();
            if (index >= 0 && index <= adapter.getCount() - 1) {

                if (this.multyChoice) {

                    MobileContactsAdapter.ViewHolder holder = (MobileContactsAdapter.ViewHolder) view.getTag();
                    // Toggling the checkbox fires onCheckedChanged, since the listener is attached
                    // in this mode, and that adds or removes the entry in selectBooks. The flag
                    // set next lets bindValue restore the state when the row is recycled.
                    holder.cbCheck.setChecked(!holder.cbCheck.isChecked());

                    UserBook userBook = (UserBook) adapter.getItem(index);
                    userBook.setIsSelected(holder.cbCheck.isChecked());

                } else {
                    UserBook userBook = (UserBook) adapter.getItem(index);
                    Intent it = new Intent();
                    // The chosen UserBook itself goes into the result under EXTRA_DATA.
                    it.putExtra("EXTRA_DATA", userBook);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * 手机通讯录绑定器
     */
    public class MobileContactCursorAdapter extends CursorAdapter implements View.OnClickListener {

        Context context;
        Cursor _cursor;
        /**
         * Column positions are looked up again on every bindView and kept here.
         */
        int numberIndex;
        int nameIndex;

        public MobileContactCursorAdapter(Context context, Cursor c) {
            super(context, c);

            this.context = context;
            this._cursor = c;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each row is a single TextView, which bindView and onClick rely on when they cast.
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_single_text, null);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            try {
                TextView tv = (TextView) view;

                // In the phone table "data1" holds the number and "display_name" the contact's
                // name.
                numberIndex = cursor.getColumnIndexOrThrow("data1");
                nameIndex = cursor.getColumnIndexOrThrow("display_name");

                String name = cursor.getString(nameIndex);
                String pho = cursor.getString(numberIndex);
                // With a number, the text becomes name and number in upper case, because %S
                // upper-cases: "li" with "138" gives "LI(138)". Without a number, only the raw
                // name is shown.
                if (!TextUtils.isEmpty(pho))
                    name = String.format("%S(%S)", name, pho);
                tv.setText(name);

                // The number is stored on the view so onClick can read it without the cursor.
                tv.setTag(R.id.tag_data, pho);
            } catch (Exception e) {

            }
        }


        @Override
        public void onClick(View v) {

            try {
                // Each failed check throws CustomException, and the catch below shows its message
                // as a toast.
                if (!(v instanceof TextView))
                    throw new CustomException("UI 错误");

                Object data = v.getTag(R.id.tag_data);
                if (data == null)
                    throw new CustomException("该联系人还无电话号码");

                String phoNum = (String) data;
                if (TextUtils.isEmpty(phoNum))
                    throw new CustomException("该联系人还无电话号码");

            } catch (Exception e) {
                AppUtil.showTostMsg(v.getContext(), e);
            }
        }

        /**
         * 列表过滤方法
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            Cursor _cursor = null;
            try {
                // A null constraint queries every phone row using the projection from
                // ContactBookBiz.
                if (constraint == null) {
                    _cursor = UXApp.instance().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactBookBiz.getPhoContactPros(), null,
                            null, null);
                } else {
                    // Dashes and spaces are stripped from the stored number and the name is
                    // upper-cased, so matching ignores case and number formatting.
                    String phoCondition = "REPLACE(REPLACE(data1,'-',''),' ','')"
                            + " LIKE ?"
                            + "OR UPPER(display_name) LIKE ?";
                    // The constraint is upper-cased and wrapped in wildcards. "ab" becomes "%AB%"
                    // and matches a name such as "Abby"; "1380" matches a stored "138-0 000" once
                    // that number is stripped.
                    String pattern = "%" + constraint.toString().toUpperCase() + "%";
                    // one value for each placeholder
                    String[] phoConditionValue = new String[]{pattern, pattern};

                    _cursor = UXApp.instance().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactBookBiz.getPhoContactPros(),
                            phoCondition, phoConditionValue, null);
                }
            } catch (Exception e) {

            }
            return _cursor;
        }
    }

    /**
     * 手机通讯录绑定器
     */
    public class MobileContactsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        Context context;
        int numberIndex;
        int nameIndex;
        /**
         * Rows shown in list order; getItem and getItemId index into this list.
         */
        List<UserBook> userBooks;

        /**
         * Entries checked in multi-choice mode, in the order they were checked; starts empty.
         */
        List<UserBook> selectBooks;

        public MobileContactsAdapter(Context context, List<UserBook> userAddressBooks) {
            this.context = context;

            this.userBooks = userAddressBooks;
            this.selectBooks = new ArrayList<>();
        }


        public List<UserBook> getSelectBooks() {
            return selectBooks;
        }

        public void setSelectBooks(List<UserBook> selectBooks) {
            this.selectBooks = selectBooks;
        }

        @Override
        public int getCount() {
            return userBooks.size();
        }

        @Override
        public Object getItem(int position) {
            return userBooks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_phone_contact_list, null);
                holder.bindViews(convertView);

                // Single-choice rows hide the checkbox and get no listener, so selectBooks stays
                // empty in that mode.
                if (multyChoice) {
                    holder.cbCheck.setOnCheckedChangeListener(this);
                    holder.cbCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.cbCheck.setVisibility(View.GONE);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // bindValue restores the checked state with the listener detached, so a recycled row
            // does not change the selection.
            holder.bindValue(userBooks.get(position));
            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // The tag is the UserBook that bindValue attached to this checkbox.
                UserBook userBook = (UserBook) buttonView.getTag();
                if (isChecked) {
                    // The listener fires only on a real state change and is detached while
                    // bindValue restores state, so restoring a row does not add it again. remove
                    // does nothing if the entry is absent.
                    selectBooks.add(userBook);
                } else {
                    selectBooks.remove(userBook);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Holds a row's child views, so getView finds them once per inflated row and reuses them
         * when the row is recycled.
         */
        private class ViewHolder {

            public void bindViews(View view) {

                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvTel = (TextView) view.findViewById(R.id.tv_tel);
                cbCheck = (CheckBox) view.findViewById(R.id.rb_check);
            }

            public void bindValue(UserBook userBook) {
                tvName.setText(userBook.getName());
                tvTel.setText(userBook.getTel());

                cbCheck.setOnCheckedChangeListener(null);
                cbCheck.setChecked(userBook.isIsSelected());
                // The tag lets onCheckedChanged find which UserBook this checkbox belongs to.
                cbCheck.setTag(userBook);
                // The listener is re-attached only in multi-choice mode, matching getView.
                if (multyChoice)
                    cbCheck.setOnCheckedChangeListener(MobileContactsAdapter.this);
            }

            public TextView tvName;
            public TextView tvTel;
            public CheckBox cbCheck;
        }
    }

}
