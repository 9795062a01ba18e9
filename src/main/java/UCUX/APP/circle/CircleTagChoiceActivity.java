/*
 * Lets the user choose room categories from the full tag list and returns the choice. initViews
 * loads every tag from FBlogBiz.getTags and marks those whose ID appears in the "EXTRA_DATA" list
 * passed in. Each row is a CheckBox whose changes are written straight into its Tag object. The
 * confirm button returns the selected tags under "EXTRA_DATA" with RESULT_OK, while back closes
 * without setting a result.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.INFO.Tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
圈子类别选择
 */
public class CircleTagChoiceActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_CIRCLE_TYPE = 0x1010;
    ListView listView;
    TagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_listview_right_loading);
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void initViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        ((TextView) findViewById(R.id.appTitle)).setText("圈子类别");
        TextView rightTv = (TextView) findViewById(R.id.headRightTxt);
        rightTv.setText("确定");
        rightTv.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // getParcelableArrayListExtra returns null when the extra is absent, which makes the loop
        // below throw into onCreate's catch.
        List<Tag> selects = getIntent().getParcelableArrayListExtra("EXTRA_DATA");
        List<Tag> sources = FBlogBiz.getTags();
        // Matches by ID with ==, stopping the inner loop at the first hit; passed-in tags missing
        // from the source list are dropped.
        for (Tag soruce : sources) {
            for (Tag select : selects) {
                if (soruce.getID() == select.getID()) {
                    soruce.setSelected(true);
                    break;
                }
            }
        }
        adapter = new TagAdapter(this, sources);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.headRightTxt) {
                onOkClick();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onOkClick() {
        Intent it = new Intent();
        // getSelects builds a new list in source order, so the returned order follows the full tag
        // list, not the order of selection.
        it.putParcelableArrayListExtra("EXTRA_DATA", adapter.getSelects());
        setResult(RESULT_OK, it);
        finish();
    }

    private class TagAdapter extends BaseAdapter implements CheckBox.OnCheckedChangeListener {
        Context context;
        List<Tag> sources;

        /**
         * Keeps the source list itself, so checking a box changes the Tag objects held there.
         */
        public TagAdapter(Context context, List<Tag> sources) {
            this.context = context;
            this.sources = sources;
        }

        public ArrayList<Tag> getSelects() {
            ArrayList<Tag> tmps = new ArrayList<Tag>();
            for (Tag tag : sources) {
                if (tag.isSelected()) {
                    tmps.add(tag);
                }
            }
            return tmps;
        }

        @Override
        public int getCount() {
            return sources.size();
        }

        @Override
        public Object getItem(int position) {
            return sources.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The row layout's root is cast to CheckBox below, so it must be a CheckBox.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_circle_tab, null);
            }
            CheckBox cbTag = (CheckBox) convertView;
            Tag tag = sources.get(position);
            cbTag.setText(tag.getName());
            // The listener is removed first because a recycled view still carries the old row's
            // position tag; setting the check state with it attached would write into the previous
            // row's Tag.
            cbTag.setOnCheckedChangeListener(null);
            cbTag.setChecked(tag.isSelected());
            cbTag.setOnCheckedChangeListener(this);
            // Stores the row position so onCheckedChanged can find its Tag.
            cbTag.setTag(position);
            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Goes through the activity's adapter field, which holds this same instance.
            int pos = (int) buttonView.getTag();
            Tag tag = (Tag) adapter.getItem(pos);
            tag.setSelected(isChecked);
        }
    }
}
