/*
 * Builds server URLs for friend and address-book requests, and answers contact-list and permission
 * questions from the local greenDAO database. The list builders merge home groups from GroupBiz
 * with the stored UserFriend rows into one IContactBook list, with groups first. The permission
 * checks read the current user's Member rows (UID from AppDataManager), GroupPermission rows and
 * the group tree linked through PGID. canSendInfoInGroup combines isGroupManager,
 * canSendAllTeacherInGroup and direct member queries depending on the group's level and type. The
 * class holds no state; every method reads or writes through DBManager's DAO session.
 */
package UCUX.APP.biz;

import UCUX.APP.R;
import UCUX.APP.entity.ContactLocalModel;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.GroupPermissionDao;
import UXBL.DROID.DAO.GroupsDao;
import UXBL.DROID.DAO.MemberDao;
import UXBL.DROID.DAO.UserFriendDao;
import UXBL.DROID.ENUM.AdminLevel;
import UXBL.DROID.ENUM.GroupPer;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsBiz {
	
	/** 获得设置好友备注名url **/
	public static String getSetRemarkNameUrl(long uid, String remark) throws UnsupportedEncodingException{
		// The remark is URL-encoded as UTF-8 before it goes into the query, so "a b" is sent as
		// "a+b" and a character such as & cannot split the query; the checked exception from
		// encode passes to the caller.
		String relateUrl = String.format("/User/SetRemarkName?fuid=%d&remark=%s", uid, URLEncoder.encode(remark, "utf-8"));
		return PBBiz.getBaseCompleteUrl(relateUrl, true);
	}
	
	/** 获得所有好友url **/
	public static String getAllFriendsUrl(boolean addToken){
		// addToken is handed straight to PBBiz; the other URL builders here pass true.
		return PBBiz.getBaseCompleteUrl("/User/GetAllUserFriends", addToken);
	}
	
	/** 获得好友详情url **/
	public static String getUserFriendUrl(long fuid){
		String relateUrl = String.format("/User/GetUserFriend?fuid=%d", fuid);
		return PBBiz.getBaseCompleteUrl(relateUrl, true);
	}
	
	/**
	 * 获得用户通讯录
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */
	public static String GetUserAddressBookUrl(int pageSize,int pageIndex){
		String relateUrl = String.format("/Sns/GetUserAddressBook?pageSize=%d&pageIndex=%d",pageSize,pageIndex);
		// Unlike the other URLs here, this one is built by PBBiz.getSnsCompleteUrl.
		return PBBiz.getSnsCompleteUrl(relateUrl, true);
	}
	
	/**
	 * 获得 联系人 第1 级数据
	 * @return
	 */
	public static List<IContactBook> getLevel1List(){
		// Home groups come first, then friends; either part is skipped when its source is null or
		// empty, so the result may be empty but is never null.
		List<IContactBook> datas = new ArrayList<>();
		List<Groups> groups = GroupBiz.getHomeGroups();
		if(groups!=null && groups.size()>0){
			datas.addAll(groups);
		}
		List<UserFriend> users = getMyUserFriends();
		if(users!=null && users.size()>0){
			datas.addAll(users);
		}
		return datas;
	}
	/**
	 * 获得 联系人 第1 级数据
	 * @return
	 */
	public static List<IContactBook> getLevel1ListWithLocal(){
		List<IContactBook> datas = new ArrayList<>();
		List<Groups> groups = GroupBiz.getHomeGroups();
		if(groups!=null && groups.size()>0){
			datas.addAll(groups);
		}
		//新朋友消息
		ContactLocalModel newFriend = new ContactLocalModel(1L, "新好友", R.drawable.contact_newfriend_icon);
		boolean hasNewFriend = BasePushMsgBiz.hasNewFriendNotifyMsg();
		if(hasNewFriend){
			// Only when a new-friend push message exists does this entry get an unread count of 1
			// and tip level 0; otherwise it keeps the values set by its constructor.
			newFriend.setUnreadCnt(1);
			newFriend.setTipLevel(0);
		}
		//群聊
		ContactLocalModel groupChat = new ContactLocalModel(2L, "群聊", R.drawable.contact_groupchat);
		//订阅号
		ContactLocalModel groupMP = new ContactLocalModel(3L, "订阅号", R.drawable.home_def_subscribe);
		datas.add(newFriend);
		datas.add(groupChat);
		datas.add(groupMP);
		List<UserFriend> users = getMyUserFriends();
		if(users!=null && users.size()>0){
			datas.addAll(users);
		}
		return datas;
	}
	
	/**
	 * 获得 联系人 第1 级数据
	 * @param filterGids
	 * @return
	 */
	public static List<IContactBook> getLeve1List(List<Long> filterGids){
		List<IContactBook> datas = new ArrayList<>();
		List<Groups> groups = GroupBiz.getHomeGroups();
		if(groups!=null && groups.size()>0){
			// Removes, through the iterator, every home group whose GID equals any id in
			// filterGids; GIDs 5, 7, 9 with filter [7] leave 5 and 9. This removes from the list
			// object GroupBiz returned.
			Iterator<Groups> iterator = groups.iterator();
			while(iterator.hasNext()){
				Groups item = iterator.next();
				for (long gid : filterGids) {
					if(item.getGID()==gid){
						iterator.remove();
						// Stops at the first match; calling remove a second time for the same
						// element would throw IllegalStateException.
						break;
					}
				}
			}
			if(groups!=null && groups.size()>0){
				datas.addAll(groups);
			}
		}
		List<UserFriend> users = getMyUserFriends();
		if(users!=null && users.size()>0){
			datas.addAll(users);
		}
		return datas;
	}
	
	/**
	 * 获得群组第2级数据
	 * @param PGID
	 * @return
	 */
	public static List<IContactBook> getLevel2List(long PGID){
		// A null or empty sub-group result becomes an empty list.
		List<Groups> groups = GroupBiz.getSubGroups(PGID);
		if(groups!=null && groups.size()>0){
			return new ArrayList<IContactBook>(groups);
		}
		return new ArrayList<IContactBook>();
	}
	
	/**
	 * 获得我的所有好友列表
	 * @return
	 */
	public static List<UserFriend> getMyUserFriends(){
		UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
		return dao.loadAll();
	}
	
	/**
	 * 保存用户好友 
	 * @param userFriend
	 */
	public static void saveUserFriend(UserFriend userFriend){
		UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
		// insertOrReplace overwrites a row with the same key, so saving a friend that is already
		// stored updates it instead of failing.
		dao.insertOrReplace(userFriend);
	}
	
	/**
	 * 删除用户好友
	 * @param userFriend
	 */
	public static void deleteUserFriend(UserFriend userFriend){
		UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
		dao.delete(userFriend);
	}
	
	/**
	 * 获得某个用户好友
	 * @param fid
	 * @return
	 */
	public static UserFriend getUserFriend(long fid){
		UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
		// Matches on FUID; when several rows match, only the first is returned, and no match gives
		// null.
		List<UserFriend> userFriends = dao.queryBuilder().where(UserFriendDao.Properties.FUID.eq(fid)
				).list();
		if(userFriends==null || userFriends.size()==0){
			return null;
		}
		return userFriends.get(0);
	}
	
	/**
	 * 是否是用户好友
	 * @param uid
	 * @return
	 */
	public static boolean isUserFriend(long uid){
		UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
		// Counts matching rows instead of loading them; any row with this FUID makes the user a
		// friend.
		long count = dao.queryBuilder().where(UserFriendDao.Properties.FUID.eq(uid)).count();
		return count>0;
	}
	
	/**
	 * 获得用户好友名字
	 * @param uid
	 * @param defName
	 * @return
	 */
	public static String getUserFriendName(long uid, String defName){
		String name = defName;
		// The name is chosen in this order: a non-empty remark, then the stored FName, then
		// defName when no friend row exists; remark "" with FName "Li" gives "Li".
		UserFriend userFriend = getUserFriendByUid(uid);
		if(userFriend!=null){
			if(TextUtils.isEmpty(userFriend.getRemark())){
				name = userFriend.getFName();
			}else{
				name = userFriend.getRemark();
			}
		}
		return name;
	}
	
	/**
	 * 获得某个用户关系 信息
	 * @param uid
	 * @return
	 */
	public static UserFriend getUserFriendByUid(long uid){
		UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
		// Same FUID lookup as getUserFriend: first match or null.
		List<UserFriend> userFriends = dao.queryBuilder().where(UserFriendDao.Properties.FUID.eq(uid)
				).list();
		if(userFriends==null || userFriends.size()==0){
			return null;
		}
		return userFriends.get(0);
	}
	
	/**
	 * 该用户能否在此群给 所有老师 发通知
	 * @param groupGid
	 * @return
	 */
	public static boolean canSendAllTeacherInGroup(long groupGid){
		GroupPermissionDao dao = DBManager.instance().getDaoSession().getGroupPermissionDao();
		// All three conditions are ANDed: a permission row for this group with type 11 and the
		// GroupStaff permission value.
		long count = dao.queryBuilder().where(
				GroupPermissionDao.Properties.GID.eq(groupGid),
				GroupPermissionDao.Properties.MTypeID.eq(11),
				GroupPermissionDao.Properties.Per.eq(GroupPer.GroupStaff.getValue())).count();
		return count>0;
	}
	
	/**
	 * 是否能在群组 发送通知消息
	 * @param groupGid 选中的群组id
	 * @param infoTypeId 通知类型
	 * @return
	 */
	public static boolean canSendInfoInGroup(long groupGid,int infoTypeId){
		// An unknown group id is refused.
		Groups groups = GroupBiz.getGroups(groupGid);
		if (groups==null) {
			return false;
		}
		// Level-1 group: type 11 is refused outright. Other types pass for a group manager, for
		// the staff permission, or for a Manager, ClassManager, Master or AllowSendInfo member row
		// in at least one direct sub-group.
		if(groups.getLevel()==1){
			if(infoTypeId==11){
				//不能以学校群组发通知消息
				return false;
			}else{
				if(isGroupManager(groups)){
					return true;
				}else if(canSendAllTeacherInGroup(groups.getGID())){
					return true;
				}
			}
			GroupsDao dao = DBManager.instance().getDaoSession().getGroupsDao();
			List<Groups> ngGroups = dao.queryBuilder().where(GroupsDao.Properties.PGID.eq(groups.getGID())
					).list();
			// A level-1 group with no sub-groups, and no rights on the group itself, cannot be
			// sent to.
			if(ngGroups==null || ngGroups.size()==0){
				return false;
			}
			ArrayList<Long> gids = new ArrayList<>(ngGroups.size());
			for(int i=0;i<ngGroups.size();i++){
				gids.add(ngGroups.get(i).getGID());
			}
			MemberDao mdao = DBManager.instance().getDaoSession().getMemberDao();
			// greenDAO ANDs the where conditions with the single OR group from whereOr. The row
			// must belong to the current user, sit in one of the sub-group ids, and have one of
			// the listed admin levels or the AllowSendInfo flag.
			List<Member> lst = mdao.queryBuilder().where(MemberDao.Properties.UID.eq(AppDataManager.instance().getUID()),
					MemberDao.Properties.GID.in(gids) //当前群是一级群组（对应通讯录第一层级），那么只需要判断所有下级二级群，只要其中的一个班主任或班级管理员就可以
					).whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
							MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
							MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue()),
							MemberDao.Properties.AllowSendInfo.eq(true) //有发送权限标记
							).list();
			if(lst!=null && lst.size()>0){
				return true;
			}
			return false;
		}else if (groups.getPGID()>0) { // 二级群组
			if(groups.getGTypeID()==112L|| infoTypeId!=11){
				// 群组类型 112 只按成员权限判断
				if(groups.getGTypeID()==112L){
					MemberDao mdao = DBManager.instance().getDaoSession().getMemberDao();
					List<Member> lst = mdao.queryBuilder().where(MemberDao.Properties.UID.eq(AppDataManager.instance().getUID()),
							MemberDao.Properties.GID.eq(groups.getGID())
							).whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
									MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
									MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue()),
									MemberDao.Properties.AllowSendInfo.eq(true) //有发送权限标记
									).list();
					if(lst!=null && lst.size()>0){
						return true;
					}
					return false;
				}else{
					if(canSendAllTeacherInGroup(groups.getPGID())){
						return true;
					}
					MemberDao mdao = DBManager.instance().getDaoSession().getMemberDao();
					List<Member> lst = mdao.queryBuilder().where(MemberDao.Properties.UID.eq(AppDataManager.instance().getUID()),
							MemberDao.Properties.GID.eq(groups.getGID())
					).whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
							MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
							MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue()),
							MemberDao.Properties.AllowSendInfo.eq(true) //有发送权限标记
					).list();
					if(lst!=null && lst.size()>0){
						return true;
					}
					// Falls back to isGroupManager, which also accepts an admin-level row in the
					// parent group.
					return isGroupManager(groups.getGID());
				}
			}else{
				return false;
			}
		}else{
			// Neither level 1 nor a sub-group: only an admin-level member row counts and
			// AllowSendInfo is not checked; isGroupManager is tried after that.
			MemberDao mdao = DBManager.instance().getDaoSession().getMemberDao();
			List<Member> lst = mdao.queryBuilder().where(MemberDao.Properties.UID.eq(AppDataManager.instance().getUID()),
					MemberDao.Properties.GID.eq(groups.getGID())
					).whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
							MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
							MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue())
							).list();
			if(lst!=null && lst.size()>0){
				return true;
			}
			return isGroupManager(groups.getGID());
		}
	}
	
	/**
	 * 是否在学校群组中（群组类型 11 的一级群组）
	 * @return
	 */
	public static boolean isInSchoolGroup(){
		GroupsDao gdao = DBManager.instance().getDaoSession().getGroupsDao();
		// Counts the level-1 groups of type 11 held locally; the user's role in them is not
		// checked.
		long count = gdao.queryBuilder()
				.where(GroupsDao.Properties.GTypeID.eq(11), GroupsDao.Properties.Level.eq(1)).count();
		return count>0;
	}
	
	/**
	 * 该用户是否在此群有管理员权限
	 * @param groupGid
	 * @return
	 */
	public static boolean isOrganManager(long groupGid){
		Groups groups = GroupBiz.getGroups(groupGid);
		if(groups!=null){
			long gid = groups.getGID();
			// For a sub-group, the admin check looks only at the parent group's member rows, not
			// the sub-group's.
			if(groups.getPGID()>0){
				gid = groups.getPGID();
			}
			MemberDao dao2 = DBManager.instance().getDaoSession().getMemberDao();
			List<Member> list = dao2.queryBuilder().where(
					MemberDao.Properties.UID.eq(AppDataManager.instance().getUID()),
					MemberDao.Properties.GID.eq(gid)
					).whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
							MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
							MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue())
							).list();
			if(list!=null && list.size()>0){
				return true;
			}
		}
		return false;
	}

	/**
	 * 查询该用户在此群是否拥有， 权限管理员、班级管理员、 班主任
	 * @return
	 */
	public static boolean isGroupManager(long groupGid){
		Groups groups = GroupBiz.getGroups(groupGid);
		if(groups==null){
			return false;
		}else{
			return isGroupManager(groups);
		}
	}
	public static boolean isGroupManager(Groups groups){
		// Uses the parent GID when there is one; for a group with no parent, both GID conditions
		// below name the same id.
		long gid = groups.getGID();
		if(groups.getPGID()>0){
			gid = groups.getPGID();
		}
		MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
		// The query is current user AND (GID is this group or its parent) AND (level is Manager,
		// ClassManager or Master). A class manager of parent 10 therefore passes for its sub-group
		// 12.
		List<Member> list = dao.queryBuilder().where(MemberDao.Properties.UID.eq(AppDataManager.instance().getUID())
				).whereOr(MemberDao.Properties.GID.eq(groups.getGID()),
						MemberDao.Properties.GID.eq(gid)).whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
						MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
						MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue())).list();
		if(list!=null && list.size()>0){
			return true;
		}
		return false;
	}

	
	/**
	 * 是否拥有学校群组的管理员权限
	 * @return
	 */
	public static boolean isSchoolManager(){
		GroupsDao gdao = DBManager.instance().getDaoSession().getGroupsDao();
		// Collects every level-1 group of type 11, then checks for an admin level in any of them;
		// when there are no such groups, the result is false and the member query is skipped.
		List<Groups> groups = gdao.queryBuilder()
				.where(GroupsDao.Properties.GTypeID.eq(11), GroupsDao.Properties.Level.eq(1)).list();
		if(groups==null || groups.size()==0){
			return false;
		}
		ArrayList<Long> gids = new ArrayList<>(groups.size());
		for (Groups grp : groups) {
			gids.add(grp.getGID());
		}
		MemberDao dao = DBManager.instance().getDaoSession().getMemberDao();
		List<Member> list = dao.queryBuilder().where(
				MemberDao.Properties.UID.eq(AppDataManager.instance().getUID()),
				MemberDao.Properties.GID.in(gids))
				.whereOr(MemberDao.Properties.AdmLevel.eq(AdminLevel.Manager.getValue()),
						MemberDao.Properties.AdmLevel.eq(AdminLevel.ClassManager.getValue()),
						MemberDao.Properties.AdmLevel.eq(AdminLevel.Master.getValue())
						).list();
		if(list==null || list.size()==0){
			return false; 
		}
		return true;
	}
	
	
	/**
	 * 退出社群
	 * @param groupGid
	 */
	public static void exitSocialGroup(long groupGid){
		// Deletes the group locally, then deletes the session info under the same id.
		GroupBiz.deleteGroups(groupGid,true);
		SessionBiz.deleteInfoSd(groupGid,true);
	}
	
}
