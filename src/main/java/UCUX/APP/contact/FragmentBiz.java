/*
 * Static helpers for contact screens in two groups. One pushes contact data into a
 * `ContactAdapter` and rebuilds an `IndexBarView` from the section letters the adapter derives.
 * The other builds a horizontal `RadioGroup` with one tab per `MemberType`, optionally labelled
 * with member counts. `refreshDatas` runs the adapter step first because the index bar reads its
 * letters from the adapter.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.biz.MemberBiz;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.ui.widgets.IndexBarView;
import self.lucio.component.utils.CommonUtil;

public class FragmentBiz {
    /**
     * 刷新数据
     *
     * @param adapter
     * @param indexBar
     * @param datas
     */
    public static void refreshDatas(Context context, ContactAdapter adapter, IndexBarView indexBar, List<? extends IContactBook> datas) {
        // Order matters: the section letters read next come from the data just set.
        refreshAdapterData(context, adapter, datas);
        refreshIndexBar(adapter, indexBar);
    }

    public static void refreshAdapterData(Context context, ContactAdapter adapter, List<? extends IContactBook> datas) {
        // Null or empty input clears the adapter instead of reaching `setDatas`.
        if (datas == null || datas.size() == 0) {
            adapter.clear();
            return;
        }
        adapter.setDatas(datas);
    }

    public static void refreshIndexBar(ContactAdapter adapter, IndexBarView indexBar)
    {
        String[] characters = adapter.getmSectionLetters();
        // When the adapter has no section letters, the index bar keeps whatever it showed before.
        if (characters != null) {
            ArrayList<String> chaList = new ArrayList<>(characters.length);
            for (int i = 0; i < characters.length; i++) {
                // The elements are already strings; a null element becomes the text "null" through
                // `String.valueOf(Object)`.
                chaList.add(String.valueOf(characters[i]));
            }
            indexBar.setData(chaList);
        }
    }

    public static RadioGroup createGoupTabGroup(Context context){
        RadioGroup menuGroup =new RadioGroup(context);
        menuGroup.setOrientation(LinearLayout.HORIZONTAL);
        // `AbsListView.LayoutParams` is the kind a list view requires of its child views. Here it
        // gives full width and content height.
        AbsListView.LayoutParams lParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        menuGroup.setLayoutParams(lParams);
        // 15 dp sideways and 8 dp vertically, converted to pixels and truncated to int.
        int leftPadding= (int) CommonUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP,15);
        int topPadding= (int) CommonUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP,8);
        menuGroup.setPadding(leftPadding,topPadding,leftPadding,topPadding);
        menuGroup.setBackgroundResource(android.R.color.white);
        return menuGroup;
    }

    public static void createGroupTabItems(Context context,RadioGroup menuGroup,List<MemberType> memberTypes,CompoundButton.OnCheckedChangeListener checkedChangeListener)
    {
        // Needs at least one type, or `get(0)` throws. With one type, the first and last tabs both
        // show item 0. With two, the middle loop does not run. With four, indices 1 and 2 become
        // centre tabs.
        MemberType first = memberTypes.get(0);
        RadioButton firstRb = createGroupTabItem(context, first);
        firstRb.setBackgroundResource(R.drawable.button_style_radio_left);
        firstRb.setOnCheckedChangeListener(checkedChangeListener);
        // The listener is attached before checking, so it is called for the first tab during
        // construction.
        firstRb.setChecked(true);
        menuGroup.addView(firstRb);

        // Covers only indices 1 to size-2; the ends get the rounded left and right backgrounds.
        for (int i = 1; i < memberTypes.size() - 1; i++) {
            RadioButton rb = createGroupTabItem(context,memberTypes.get(i));
            rb.setBackgroundResource(R.drawable.button_style_center);
            rb.setOnCheckedChangeListener(checkedChangeListener);
            menuGroup.addView(rb);
        }

        MemberType last = memberTypes.get(memberTypes.size() - 1);
        RadioButton lastRb = createGroupTabItem(context, last);
        lastRb.setBackgroundResource(R.drawable.button_style_radio_right);
        lastRb.setOnCheckedChangeListener(checkedChangeListener);
        menuGroup.addView(lastRb);
    }

    /**
     * Same layout as `createGroupTabItems`, with each tab label carrying its member count.
     */
    public static void createGroupTabItemsWithNumber(Context context,Groups groups,RadioGroup menuGroup,List<MemberType> memberTypes,CompoundButton.OnCheckedChangeListener checkedChangeListener)
    {
        MemberType first = memberTypes.get(0);
        RadioButton firstRb = createGroupTabItem(context,groups, first);
        firstRb.setBackgroundResource(R.drawable.button_style_radio_left);
        firstRb.setOnCheckedChangeListener(checkedChangeListener);
        firstRb.setChecked(true);
        menuGroup.addView(firstRb);

        for (int i = 1; i < memberTypes.size() - 1; i++) {
            RadioButton rb = createGroupTabItem(context,groups, memberTypes.get(i));
            rb.setBackgroundResource(R.drawable.button_style_center);
            rb.setOnCheckedChangeListener(checkedChangeListener);
            menuGroup.addView(rb);
        }

        MemberType last = memberTypes.get(memberTypes.size() - 1);
        RadioButton lastRb = createGroupTabItem(context,groups, last);
        lastRb.setBackgroundResource(R.drawable.button_style_radio_right);
        lastRb.setOnCheckedChangeListener(checkedChangeListener);
        menuGroup.addView(lastRb);
    }

    private static RadioButton createGroupTabItem(Context context,MemberType data) {
        RadioButton rb = new RadioButton(context);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every tab splits the group's width equally.
        lp.weight = 1.0f;
        rb.setLayoutParams(lp);
        rb.setTextColor(context.getResources().getColorStateList(R.drawable.tab_text_checker_white_to_theme));
        rb.setGravity(Gravity.CENTER);
        // A transparent button drawable hides the radio circle, so only the text and background
        // drawable show.
        rb.setButtonDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // `RadioGroup` tells tabs apart by id, so `MemberType` hash codes must differ. The tag
        // lets the checked-change listener get the type back.
        rb.setId(data.hashCode());
        rb.setTag(data);
        rb.setText(data.getName());
        return rb;
    }

    private static RadioButton createGroupTabItem(Context context,Groups groups,MemberType data) {
        RadioButton rb = createGroupTabItem(context, data);
        // Replaces the plain name with the name and its count. For example, a type named "Staff"
        // with 12 members reads "Staff(12)"; `%d` needs the count to be an integer type.
        rb.setText(String.format("%s(%d)", data.getName(), MemberBiz.getMembersCount(groups,data.getMTypeID())));
        return rb;
    }
}
