/*
 * Keeps the app-wide selection of contacts, groups and organizations in one lazily created
 * singleton, keyed by each item's getMapKey, so all select screens share it. A second map holds a
 * snapshot: cloneData copies the current selection into it, and restoreBooks copies it back and
 * empties it, which lets a screen undo changes. Lists call updateDataStatus before display to mark
 * the rows already chosen. Also defines the bottom-bar item holder and the interface that host
 * activities implement.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.managers.DBManager;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactSelect;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectManager {

    private SelectManager() {
        books = new HashMap<>();
        cloneBooks = new HashMap<>();
    }

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call, and
     * class initialization runs only once.
     */
    public static SelectManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static SelectManager instance = new SelectManager();
    }

    /**
     * Selected items by map key; adding an item with an existing key replaces the earlier one, so
     * each key appears at most once.
     */
    private HashMap<String, IContactSelect> books;
    /**
     * Snapshot taken by cloneData; emptied by restoreBooks, clearClone and clearAll.
     */
    private HashMap<String, IContactSelect> cloneBooks;

    public void cloneData() throws CloneNotSupportedException {
        // HashMap.clone is shallow: the map is new, but the item objects are shared, so only added
        // or removed keys are undone by restoreBooks, not changes to item fields.
        this.cloneBooks = (HashMap) this.books.clone();
    }

    public void restoreBooks() {
        // The snapshot is cleared after restoring, so a second restoreBooks without a new
        // cloneData leaves the selection empty.
        this.books = (HashMap) this.cloneBooks.clone();
        this.cloneBooks.clear();
    }

    /**
     * Every flag is reset first and then set only for keys present in books, so no row keeps a
     * stale check. Each item must implement IContactSelect or the cast throws; a null list does
     * nothing.
     */
    public void updateDataStatus(List<? extends IContactBook> memberInfos) {
        if (memberInfos != null) {
            for (IContactBook data : memberInfos) {
                data.setSelected(false);
                String key = ((IContactSelect) data).getMapKey();
                if (books.containsKey(key)) {
                    data.setSelected(true);
                }
            }
        }
    }

    public boolean hasData() {
        return books != null && books.size() > 0;
    }

    /**
     * 取得已经选中的联系人，群组或公司/支部等的列表
     */
    public List<IContactBook> getBooks() {
        List<IContactBook> datas = new ArrayList<>();
        if (books.values().size() != 0) {
            for (IContactSelect item : books.values()) {
                datas.add((IContactBook) item);
            }
            return datas;
        } else {
            return datas;
        }
    }

    /**
     * Replaces the whole selection; a null list leaves it as it was, while an empty list clears
     * it.
     */
    public void setBooks(List<IContactBook> items) {
        if (items != null) {
            this.books.clear();
            for (IContactBook item :
                    items) {
                addData((IContactSelect) item);
            }
        }
    }

    public void addData(IContactSelect item) {
        this.books.put(item.getMapKey(), item);
    }

    /**
     * Matches by key, so a different object with the same key is removed too; the return value
     * tells whether anything was removed.
     */
    public boolean removeData(IContactSelect item) {
        String key = item.getMapKey();
        if (books.containsKey(key)) {
            books.remove(key);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化选择数据：按需清空已选数据，并按需备份当前已选数据
     */
    public void init(boolean clearData, boolean clone) throws CloneNotSupportedException {
        if (clearData) {
            clearAll();
            //全部清空数据库identityScope，释放内存
            DBManager.instance().clearIdentityScope();
        }
        // When both flags are true, the snapshot is taken after clearing and is therefore empty.
        if (clone)
            cloneData();

    }

    public void clearClone() {
        cloneBooks.clear();
    }

    public void clearData() {
        books.clear();
    }

    public void clearAll() {
        books.clear();
        cloneBooks.clear();
    }

    /**
     * 底部图标操作，里面包含头像
     */
    public static class ContactBottomHolder {
        public IContactBook infoReceive;
        public ImageView imageV;
        public TextView label;
        public View view;

        /**
         * Stores this holder as the inflated view's tag so the holder can be recovered from the
         * view.
         */
        public ContactBottomHolder(Context context, IContactBook infoReceive) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_contact_select_bottom_item, null);

            imageV = (ImageView) view.findViewById(R.id.thumImg);
            label = (TextView) view.findViewById(R.id.thumName);
            SetValue(infoReceive);
            view.setTag(this);
        }

        public void SetValue(IContactBook infoReceive) {
            label.setText(infoReceive.getMainName());
            imageV.setImageResource(infoReceive.getDefResId());
            // The default icon set above stays when there is no head URL; otherwise ImageLoader
            // replaces it once the image has loaded.
            if (!TextUtils.isEmpty(infoReceive.getHead())) {
                ImageLoader.getInstance().displayImage(infoReceive.getHead(), imageV);
            }
            this.infoReceive = infoReceive;
        }
    }

    /**
     * 联系人获取和组织层级
     */
    public static interface ISelectInterAction {
        /**
         * @return 返回不同的联系人数据
         */
        List<IContactBook> getOrganBooks();

        List<IContactBook> getGroupBooks();

        void onOrganClick(IContactBook organ);

        void onGroupClick(Groups groupChild);

        void onMemeberClick(Member member);

        void setTitle(String title);

        boolean isSingleChoice();

        ContactSceneDataType getSceneDataType();
    }
}
