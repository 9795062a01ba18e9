/*
 * Pairs three match actions with the codes 1 to 3. getValue and toString expose the code, and
 * valueOf(int) parses it back.
 */
package UXBL.DROID.ENUM;

public enum UserMatchAct {
    InviteFriend(1),
    Invite(2),
    AddFriend(3);

    private int value;

    private UserMatchAct(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes, such as 0 or 4, give Invite rather than null.
     */
    public static UserMatchAct valueOf(int value) {
        switch (value) {
            case 1:
                return InviteFriend;
            case 2:
                return Invite;
            case 3:
                return AddFriend;
            default:
                return Invite;
        }
    }
}
