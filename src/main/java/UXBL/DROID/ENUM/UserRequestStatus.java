/*
 * Encodes an application status as 0, 1 or -1, with getValue and toString returning that number.
 */
package UXBL.DROID.ENUM;

/**
 * 用户申请状态
 */
public enum UserRequestStatus {
    Normal(0),
    Agree(1),
    Reject(-1);
    private int value;

    public int getValue() {
        return value;
    }

    private UserRequestStatus(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Only -1 and 1 are matched; 0 and every other int give Normal.
     */
    public static UserRequestStatus valueOf(int value) {
        switch (value) {
            case -1:
                return Reject;
            case  1:
                return Agree;
            default:
                return Normal;
        }
    }
}
