/*
 * Holds shared constants: string keys for event-bus data and UI notices, and integer codes for
 * field edits, network state, failed messages and ads.
 */
package UCUX.APP.managers;

public class EventTag {

    public static class Key {

        /*event*/
        public static final String DATA = "EVENT_BUS_DATA";
        public static final String IMAGE_DELETE = "IMAGE_DELETE";
        public static final String NOTIFY_CHAT_VIEW = "NOTIFY_CHAT_VIEW";
        /**
         * These two keys are lowercase while the others are uppercase, and they are compared as
         * exact strings.
         */
        public static final String UX_HEADER_HIDE = "ux_header_hide";
        public static final String UX_HEADER_SHOW = "ux_header_show";

        public static final String GROUP_SUBAPP_CHANGED = "GROUP_SUBAPP_CHANGED";
    }

    public static class Value {
        public static final int MODIFY_NAME = 101;
        public static final int MODIFY_PHONO = 102;
        public static final int TEMP = 0x44;

        /**
         * net
         */
        public static final int UX_EVENT_VALUE_NET_BREAK = 0x101;
        /**
         * The hex codes 0x101 and 0x102 equal 257 and 258 in decimal, so they do not clash with
         * MODIFY_NAME 101 or MODIFY_PHONO 102 despite the similar digits.
         */
        public static final int UX_EVENT_VALUE_NET_CONECTION = 0x102;

        public static final int UX_EVENT_VALUE_MSG_FAIELD = 0x103;
        public static final int UX_EVENT_VALUE_MSG_FAIELD_CLOSE = 0x104;

        public static final int UX_EVENT_VALUE_ADS_SHOW = 0x105;
        public static final int UX_EVENT_VALUE_ADS_CLOSE = 0x106;
    }


}
