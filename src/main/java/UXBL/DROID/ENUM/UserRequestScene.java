/*
 * Maps request scene codes to constants, grouped by hundreds: 100 to 105 for group entries, and
 * 201 to 203 and 301 to 303 each as an apply, reject and approve trio. getValue and toString
 * return the code.
 */
package UXBL.DROID.ENUM;

/**
 * 用户请求场景,未知值按JoinGroupNotify处理
 */
public enum UserRequestScene {
    JoinGroupNotify(100),
    JoinGroupInvite(101),
    RejectGroupInvite(102),
    JoinGroupRequest(103),
    RejectGroupRequest(104),
    ApproveGroupRequest(105),
    ApplyGrpPMS(201),
    RejectGrpPMSApply(202),
    ApproveGrpPMSApply(203),
    ApplyRoomFollow(301),
    RejectRoomFollowApply(302),
    ApproveRoomFollowApply(303);

    /**
     * Fixed per constant by the private constructor; it is never reassigned.
     */
    private int value;

    public int getValue() {
        return value;
    }

    private UserRequestScene(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Reverses getValue over the twelve listed codes; anything else, such as 106 or 0, becomes
     * JoinGroupNotify. A JoinGroupNotify result therefore does not prove the input was 100.
     */
    public static UserRequestScene valueOf(int value) {
        switch (value) {
            case 100:
                return JoinGroupNotify;
            case 101:
                return JoinGroupInvite;
            case 102:
                return RejectGroupInvite;
            case 103:
                return JoinGroupRequest;
            case 104:
                return RejectGroupRequest;
            case 105:
                return ApproveGroupRequest;
            case 201:
                return ApplyGrpPMS;
            case 202:
                return RejectGrpPMSApply;
            case 203:
                return ApproveGrpPMSApply;
            case 301:
                return ApplyRoomFollow;
            case 302:
                return RejectRoomFollowApply;
            case 303:
                return ApproveRoomFollowApply;
            default:
                return JoinGroupNotify;
        }
    }
}
