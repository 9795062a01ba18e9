/*
 * Names push commands by numeric code, grouped in ranges: 1 to 16 for friend, update,
 * cache-clearing, login and contact commands; 1001 to 1008 for groups and members; 2001 to 2006
 * for apps; 2101 and 2102 for ads; 5001 to 5004 for info and comments; 6001 to 6004 for rooms;
 * 7001 to 7005 for private message sessions; and 8001 and 8002 for public accounts. valueOf(int)
 * decodes a code and getValue encodes it.
 */
package UXBL.DROID.ENUM;

public enum PushCmd {
	None(0),
	NewFriendNotify(1),
	GetUserFriend( 2),
	FriendRequestNotify( 3),
	FriendRejectNotify( 4),
	BeFriend( 5),
	GetUserRequests( 6),
	
	LogOff( 7),
	
	GetUpdateVers( 8),
	ShowTips( 9),
	ClearPM( 10),
	ClearMP( 11),			
	ClearImg( 12),			
	ClearAll( 13),
	
	GotoUpdate( 14),			
	ReLogin( 15),
	RefreshContact( 16),


	GetGroup( 1001),
	GetGroups( 1002),
	GetMember( 1003),
	GetMembers( 1004),
	UserMemberChg( 1005),
	NewMemberNotify( 1006),
	UserInfoPerChg( 1007),
	GrpRequestPass( 1008),

	GetUserSubApps( 2001), // App管理有变化
	GetGrpSubApps( 2002), // Grp中的App，有变化
	GetFoundSubApps( 2003), // “发现”中的App，有变化
	GetExtPlugins( 2004), // 需要加载插件
	FoundPushNew( 2005), // “发现”列表红点提醒
	GetGrpSubAppsByGID( 2006), //根据Gid刷新Grp中的App

		
	RefreshAD( 2101), // 刷新广告
	GetAD( 2102), // 取得广告				
	

	GetInfo( 5001), // 通知，获取资讯
	DelInfo( 5002), // 通知，删除资讯
	AddComm( 5003), // 通知，有新评论生成
	DelComm( 5004), // 通知，删除评论		
		

	GetRoom( 6001), // 获取动态
	GetFBlogComment( 6002),  //获取动态评论
	RoomApplyPass( 6003), // 动态申请通过
	GetRoomMainTopic( 6004),  //获取动态主题
	

	GetPMSession( 7001), // 获取私信对话
	GetPMSMembers( 7002), // 获取私信对话的参与人
	RemovePMSMembers( 7003), // 删除对话参与人
	RemovePMSession( 7004), // 删除私信对话
	PMSApplyPass( 7005), // 申请通过的通知			

	GetMP( 8001), // 公众
	GetMPAccount( 8002), // 更新公众列表		
	
	
	;	
	
	/**
	 * toString is not overridden here, so it gives the constant's name rather than its code as in
	 * the sibling enums; use getValue for the number.
	 */
	public int getValue() {
		return value;
	}
	private PushCmd(int value) {
		this.value = value;
	}
	private int value;
	
	
	
	/**
	 * A new constant also needs a case here, or its code decodes to None. Code 0 and any unmatched
	 * code, such as 17, leave the switch and return None.
	 */
	public static PushCmd valueOf(int t) {
		switch (t) {
		
		case 1:
			return NewFriendNotify;
		case 2:
			return GetUserFriend;
		case 3:
			return FriendRequestNotify;
		case 4:
			return FriendRejectNotify;
		case 5:
			return BeFriend;
		case 6:
			return GetUserRequests;
		case 7:
			return LogOff;
		case 8:
			return GetUpdateVers;
		case 9:
			return ShowTips;
		case 10:
			return ClearPM;
		case 11:
			return ClearMP;
		case 12:
			return ClearImg;
		case 13:
			return ClearAll;
		case 14:
			return GotoUpdate;
		case 15:
			return ReLogin;
		case 16:
			return RefreshContact;
		case 1001:
			return GetGroup;
		case 1002:
			return GetGroups;
		case 1003:
			return GetMember;
		case 1004:
			return GetMembers;
		case 1005:
			return UserMemberChg;
		case 1006:
			return NewMemberNotify;
		case 1007:
			return UserInfoPerChg;
		case 1008:
			return GrpRequestPass;	
		case 2001:
			return GetUserSubApps;
		case 2002:
			return GetGrpSubApps;
		case 2003:
			return GetFoundSubApps;
		case 2004:
			return GetExtPlugins;
		case 2005:
			return FoundPushNew;
		case 2006:
			return GetGrpSubAppsByGID;	
		case 2101:
			return RefreshAD;
		case 2102:
			return GetAD;
		case 5001:
			return GetInfo;
		case 5002:
			return DelInfo;
		case 5003:
			return AddComm;
		case 5004:
			return DelComm;
		case 6001:
			return GetRoom;
		case 6002:
			return GetFBlogComment;
		case 6003:
			return RoomApplyPass;
		case 6004:
			return GetRoomMainTopic;	
		case 7001:
			return GetPMSession;
		case 7002:
			return GetPMSMembers;
		case 7003:
			return RemovePMSMembers;
		case 7004:
			return RemovePMSession;
		case 7005:
			return PMSApplyPass;
		case 8001:
			return GetMP;
		case 8002:
			return GetMPAccount;
			
		}
		return None;
	}
}
