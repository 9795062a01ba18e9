package UXBL.DROID.INTERFACE;

/**选中联系人实现此接口*/
public interface IContactSelect {
    String getSelectName(); //选择后展示名称接口
    /**
     * Key under which the selection is stored in a map; it should be unique per contact.
     */
    String getMapKey(); //map中主值接口
}
