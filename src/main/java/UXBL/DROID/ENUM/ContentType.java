/*
 * Lists message content kinds by numeric code, from text and media through web pages and app data
 * up to the event, info and notification codes of 99 and above. Each constant has a matching int
 * field, and valueOf(int) switches on those fields to recover the constant, while toString and
 * getValue yield the code.
 */
package UXBL.DROID.ENUM;

public enum ContentType {

	Unknow(0),

	Text(1),

	Image(2),

	Voice(3),

	Music(4),

	Video(5),

	Location(6),

	Webpage(7),

	MultiWebpage(8),

	File(9),

	Emoji(10),

	VCard(11),

	SingleWebPage(12),

	ADPage(13),
	
	WebHtml(14),
	
	AppData(20),
	
	Event(99),
	
	Info(101),
	InfoCmt(102),
	PMNOTIFY(103)

	;

	/**
	 * These fields repeat each constant's code as compile-time constants so they can serve as case
	 * labels in valueOf; a code changed in one place must be changed in the other.
	 */
	public static final int UNKNOW = 0;

	public static final int TEXT = 1;

	public static final int IAMGE = 2;

	public static final int VOICE = 3;

	public static final int MUSIC = 4;

	public static final int VIDEO = 5;

	public static final int LOCATION = 6;

	public static final int WEB_PAGE = 7;

	public static final int MULTI_WEB_PAGE = 8;

	public static final int PM_NOTIFY = 103;

	public static final int FILE = 9;

	public static final int EMOJI = 10;

	public static final int VCARD = 11;

	public static final int SINGLE_WEB_PAGE = 12;

	public static final int AD_PAGE = 13;
	
	public static final int WEB_HTML = 14;
	
	public static final int APP_DATA = 20;
	
	
	public static final int EVENT = 99;
	
	public static final int INFO = 101;	
	public static final int INFO_CMT = 102;	
	
	

	private int value;

	private ContentType(int i) {
		this.value = i;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Code 0 and any unlisted code, such as 15, reach default and return Unknow; PM_NOTIFY is
	 * declared out of order but still matches 103.
	 */
	public static ContentType valueOf(int v) {
		switch (v) {
		case TEXT:
			return Text;
		case IAMGE:
			return Image;
		case VOICE:
			return Voice;
		case MUSIC:
			return Music;
		case VIDEO:
			return Video;
		case LOCATION:
			return Location;
		case WEB_PAGE:
			return Webpage;
		case MULTI_WEB_PAGE:
			return MultiWebpage;
		case FILE:
			return File;
		case EMOJI:
			return Emoji;
		case VCARD:
			return VCard;
		case SINGLE_WEB_PAGE:
			return SingleWebPage;
		case AD_PAGE:
			return ADPage;
		case WEB_HTML:
			return WebHtml;	
		case APP_DATA:
			return AppData;	
		case EVENT:
			return Event;
		case INFO:
			return Info;
		case INFO_CMT:
			return InfoCmt;
		case PM_NOTIFY:
			return PMNOTIFY;	
		default:
			return Unknow;
		}

	}
}
