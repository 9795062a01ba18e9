/*
 * Names the dictionary categories 1 to 4, plus Other at -1; getValue and toString return the code.
 */
package UXBL.DROID.ENUM;

/**
 * Desc:字典分类 [1=年级,2=班级,3=学段,4=邀请短信后缀]
 */
public enum ValueListType {
    Other(-1),
    Grade(1),
    ClassNO(2),
    Phase(3),
    InviteSmsSuffix(4);

    private int value;

    private ValueListType(int value) {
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
     * Reverses getValue for 1 to 4; any other input, including -1 itself or 5, maps to Other, so
     * Other still round-trips.
     */
    public static ValueListType valueOf(int value) {
        switch (value) {
            case 1:
                return Grade;
            case 2:
                return ClassNO;
            case 3:
                return Phase;
            case 4:
                return InviteSmsSuffix;
            default:
                return Other;
        }
    }
}
