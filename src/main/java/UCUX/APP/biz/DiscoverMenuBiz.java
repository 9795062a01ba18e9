/*
 * Supplies the entries of the discover menu: a fixed set of static entries built in code, and
 * dynamic entries stored in the local DiscoverDynamicMenu table. Stored rows are read sorted by
 * group number and then order number. They are written either merged with the existing rows or
 * after the table is cleared. getDynamicMenuGetUrl builds the address used to request the dynamic
 * entries.
 */
package UCUX.APP.biz;

import UCUX.APP.R;
import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.DiscoverDynamicMenuDao;
import UXBL.DROID.MODEL.OTHER.DiscoverDynamicMenu;
import UXBL.DROID.MODEL.OTHER.DiscoverMenuBase;
import UXBL.DROID.MODEL.OTHER.DiscoverStaticMenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.utils.CommonUtil;

public class DiscoverMenuBiz {
	
	/**
	 * 获得所有静态发现菜单
	 * @return
	 */
	public static List<DiscoverMenuBase> getAllStaticMenuList(){
		List<DiscoverMenuBase> staticList = new ArrayList<>(1);
		DiscoverStaticMenu menu;
		// GNO groups the entries and SNO orders them within a group; the two entries under -403
		// are ordered 1 and 2.
		menu = buildDiscoverStaticMenu(DiscoverStaticMenu.MenuType.TwoDimonCode, "扫一扫", R.drawable.disc_qrcode, (short)-404, (short)1);
		staticList.add(menu);
		menu = buildDiscoverStaticMenu(DiscoverStaticMenu.MenuType.HDZone, "活动中心", R.drawable.disc_gift, (short)-403, (short)1);
		staticList.add(menu);
		menu = buildDiscoverStaticMenu(DiscoverStaticMenu.MenuType.FDShop, "福豆商城", R.drawable.disc_shop, (short)-403, (short)2);
		staticList.add(menu);
		menu = buildDiscoverStaticMenu(DiscoverStaticMenu.MenuType.SZYZone, "说之苑", R.drawable.disc_speak, (short)-402, (short)1);
		staticList.add(menu);
		return staticList;
	}
	
	private static DiscoverStaticMenu buildDiscoverStaticMenu(DiscoverStaticMenu.MenuType menuType, String menuName, int resId,
			short groupNo, short orderNo) {
		DiscoverStaticMenu menu = new DiscoverStaticMenu(resId, menuName, menuType);
		menu.setGNO(groupNo);
		menu.setSNO(orderNo);
		// The menu id is taken from the menu type's value, so each type maps to one id.
		menu.setMenuID(menuType.getValue());
		return menu;
	}
	
	/**
	 * 获得所有动态发现菜单
	 * @return
	 */
	public static List<DiscoverMenuBase> getAllDynamicMenuList(){
		List<DiscoverDynamicMenu> dynamicList = getDynamicMenuListLocal();
		// When no dynamic rows are stored, the result is null rather than an empty list, so
		// callers must check for null.
		List<DiscoverMenuBase> list = null;
		if(dynamicList!=null && dynamicList.size()>0){
			list = new ArrayList<>(dynamicList.size());
			list.addAll(dynamicList);
		}
		return list;
	}
	
	/**
	 * 动态菜单获取地址
	 * @return
	 */
	public static String getDynamicMenuGetUrl(Context context){
		// The app version name goes into the query as it is, without URL encoding.
		String url = String.format("/DiscoverMenu/GetDiscoverMenus?appVer=%s", CommonUtil.getAppVersionName(context));
		return PBBiz.getPublicCompleteUrl(url, true);
	}
	
	
	/** 
	 * 获取本地动态菜单 
	 * @return 
	 */  
	public static List<DiscoverDynamicMenu> getDynamicMenuListLocal(){
		DiscoverDynamicMenuDao dao = DBManager.instance().getDaoSession().getDiscoverDynamicMenuDao();
		// Sorted ascending by GNO, and by SNO where GNO is equal.
		List<DiscoverDynamicMenu> list = dao.queryBuilder().orderAsc(DiscoverDynamicMenuDao.Properties.GNO,
				DiscoverDynamicMenuDao.Properties.SNO).list();
		return list;
	}
	
	/**
	 * 保存动态菜单数据
	 * @param datas
	 */
	public static void saveDynamicMenus(DiscoverDynamicMenu... datas){
		DiscoverDynamicMenuDao dao = DBManager.instance().getDaoSession().getDiscoverDynamicMenuDao();
		// Rows with an existing key are replaced and other stored rows are kept, all in one
		// transaction.
		dao.insertOrReplaceInTx(datas);
	}
	
	/**
	 * 保存动态菜单数据
	 * @param datas
	 */
	public static void saveDynamicMenus(List<DiscoverDynamicMenu> datas){
		DiscoverDynamicMenuDao dao = DBManager.instance().getDaoSession().getDiscoverDynamicMenuDao();
		dao.insertOrReplaceInTx(datas);
	}
	
	/**
	 * 保存动态菜单数据，先清除旧的本地数据
	 * @param datas
	 */
	public static void saveDynamicMenusByClear(List<DiscoverDynamicMenu> datas){
		DiscoverDynamicMenuDao dao = DBManager.instance().getDaoSession().getDiscoverDynamicMenuDao();
		// Clearing first drops entries that are absent from the new data; a plain insert is enough
		// because the table has just been emptied.
		dao.deleteAll();
		dao.insertInTx(datas);
	}
}
