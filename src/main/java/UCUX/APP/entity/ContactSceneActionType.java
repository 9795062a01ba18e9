/*
 * Gives each contact-scene action a fixed integer code, which is used when a ContactScene is
 * parcelled, and maps codes back to constants.
 */
package UCUX.APP.entity;

public enum ContactSceneActionType {

	Return(1), PMGroupInvite(2), PMGroupCreate(3), AddUserFriend(10), RoomAddManager(50), RoomAddFollow(51), GroupAddMemeber(61),
	ForwordToPM(101), GetContactVCard(102);

	private int value;

	ContactSceneActionType(int v) {
		value = v;
	}

	/**
	 * Every constant round-trips through getValue and this method; code 1 and any unlisted code,
	 * such as 7, both yield Return.
	 */
	public final static ContactSceneActionType valueOf(int value) {
		switch (value) {

		case 2:
			return PMGroupInvite;
		case 3:
			return PMGroupCreate;

		case 10:
			return AddUserFriend;

		case 50:
			return RoomAddManager;

		case 51:
			return RoomAddFollow;

		case 61:
			return GroupAddMemeber;

		case 101:
			return ForwordToPM; // 消息转发到人

		case 102:
			return GetContactVCard;

		default:
			return Return;
		}
	}

	public int getValue() {
		return value;
	}
}
