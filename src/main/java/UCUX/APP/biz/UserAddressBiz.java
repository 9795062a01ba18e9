/*
 * Builds the address API URLs and manages the local UserAddress table, with reads, bulk saves,
 * deletes and updates going through the session's UserAddressDao. The ByClear savers empty the
 * whole table before writing. The plain savers insert or overwrite by key and keep all other rows.
 */
package UCUX.APP.biz;

import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.PolicyManger;

import UXBL.DROID.DAO.UserAddressDao;
import UXBL.DROID.MODEL.RELATION.UserAddress;

import java.util.List;

public class UserAddressBiz {
    public static String getAddressAddUrl(){
        return PBBiz.getBaseCompleteUrl("/User/AddUserAddress", true);
    }
    public static String getAddressUpdateUrl(){return  PBBiz.getBaseCompleteUrl("/User/UpdateUserAddress",true);}
    /**
     * addrID is placed in the query string through %d, so 42 gives
     * /User/DeleteUserAddress?addrID=42.
     */
    public static String getAddressDeleteUrl(long addrID){
        String url = "/User/DeleteUserAddress?addrID=%d";
        url = String.format(url,addrID);
        return PBBiz.getBaseCompleteUrl(url,true);
    }
    public static String getAddressListUrl(){
        return  PBBiz.getBaseCompleteUrl("/User/GetUserAddressList",true);
    }
    /**
     * Asks PolicyManger about address updates for the UID returned by AppDataManager.
     */
    public static boolean doPolicy(){
        return PolicyManger.isUpdateUserAddress(AppDataManager.instance().getUID());
    }

    /**
     * Returns every stored row, with no filter by user.
     */
    public static List<UserAddress> getAddressesListLocal(){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        return addressDao.loadAll();
    }

    public static void saveAddress(UserAddress... datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.insertOrReplaceInTx(datas);
    }
    public static void saveAddress(List<UserAddress> datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.insertOrReplaceInTx(datas);
    }
    /**
     * Always calls insertOrReplaceInTx after clearing, even when called with no arguments. The
     * List overload instead skips the write for null or empty input and uses plain insertInTx.
     */
    public static void saveAddressByClear(UserAddress... datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteAll();
        addressDao.insertOrReplaceInTx(datas);
    }
    public static void saveAddressByClear(List<UserAddress> datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteAll();
        if(datas != null && datas.size() > 0){
            addressDao.insertInTx(datas);
        }
    }
    public static void deleteAddress(UserAddress datas){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.delete(datas);
    }

    public static void deleteAddress(long key){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.deleteByKey(key);
    }

    /**
     * Updates by the entity's key; greenDAO's update changes only a row that already exists.
     */
    public static void updateAddress(UserAddress data){
        UserAddressDao addressDao = DBManager.instance().getDaoSession().getUserAddressDao();
        addressDao.update(data);
    }
}
