/*
 * Assigns each kind of contact data set a fixed integer code, which ContactScene writes to a
 * Parcel and restores with valueOf(int).
 */
package UCUX.APP.entity;

public enum ContactSceneDataType {

	All(1), AllAndFilter(2), UserFriend(3), NoUserFriend(4), UserFriendAndMemeber(32), 
	
	SendInfoInnerOrgan(40), SendInfoInnerOrganSubGroup(401), SendHomeWorkInnerOrganSubGroup(402),
	SendInfoInnerGroup(41), AddInnerOrgan(42), AddInnerGroup(43),AddInnerOrganButGroup(44),
	
	AllButGroup(51), OnlyGroup(61), PMGroup(105),PM(106),
	
	Customer(99);

	private int value;

	ContactSceneDataType(int v) {
		value = v;
	}

	/**
	 * This int overload sits beside the enum's built-in valueOf(String). Codes need not be
	 * contiguous: 401 and 402 map to their own constants, apart from 40. Every constant
	 * round-trips; 99 and any unlisted code, such as 5, yield Customer.
	 */
	public final static ContactSceneDataType valueOf(int value) {
		switch (value) {
		case 1:
			return All;
		case 2:
			return AllAndFilter;
		case 3:
			return UserFriend;
		case 4:
			return NoUserFriend;
		case 32:
			return UserFriendAndMemeber;
			
		case 40:
			return SendInfoInnerOrgan; //机构内允许所有人发送消息, 包含下级子群
		case 401:
			return SendInfoInnerOrganSubGroup;
		case 402:
			return SendHomeWorkInnerOrganSubGroup;
		case 41:
			return SendInfoInnerGroup; //群内允许所有人发送消息
		case 42:
			return AddInnerOrgan; //机构内允许所有人添加好友， 包含下级子群
		case 43:
			return AddInnerGroup; //群内允许所有人添加好友
		case 44:
			return AddInnerOrganButGroup;
			
		case 51:
			return AllButGroup;
		case 61:
			return OnlyGroup;
		case 105:
			return PMGroup;
		case 106:
			return PM;	
		default:
			return Customer;
		}		
	}

	public int getValue() {
		return value;
	}
}
