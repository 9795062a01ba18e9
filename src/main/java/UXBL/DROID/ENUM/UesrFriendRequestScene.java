/*
 * Maps the friend-request scene codes 0 to 3 to constants; getValue and toString both give the
 * code.
 */
package UXBL.DROID.ENUM;

/**
 * 加好友场景
 */
public enum UesrFriendRequestScene {
    Other(0), //其他,默认展示
    Apply(1), //我申请加别人
    Reject(2), //别人拒绝我-留言请求消息
    Aprrove(3); //对方同意我-自动发送消息

    private int value;

    public int getValue() {
        return value;
    }

    private UesrFriendRequestScene(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Reverses getValue for codes 1 to 3; any other int, such as 0 or 9, falls to Other.
     */
    public static UesrFriendRequestScene valueOf(int value) {
        switch (value) {
            case 1:
                return Apply;
            case 2:
                return Reject;
            case 3:
                return Aprrove;
            default:
                return Other;
        }
    }
}
