/*
 * Lets a contact convert itself into a GroupPermission model.
 */
package UXBL.DROID.INTERFACE;

import UXBL.DROID.MODEL.RELATION.GroupPermission;

/**Desc:联系人转群权限接口*/
public interface IContactToGroupPermission {
    GroupPermission toGroupPermissionModel();
}
