/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package UCUX.APP;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}
