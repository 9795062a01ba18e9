package UXBL.DROID;

public final class R {
    public static final class drawable {
        public static final int default_dingyue=0x7f0200c7;
        public static final int contact_groupchat=0x7f0200be;
        public static final int home_notice_friend=0x7f020136;
        public static final int home_notice_group=0x7f020137;
		public static final int placeholder_company =0x7f0201d9;
		public static final int placeholder_group = 0x7f0201da;
		public static final int placeholder_head = 0x7f0201db;
		public static final int placeholder_icon = 0x7f0201dc;
		public static final int placeholder_img = 0x7f0201dd;
		public static final int placeholder_room = 0x7f0201de;
    }
}
