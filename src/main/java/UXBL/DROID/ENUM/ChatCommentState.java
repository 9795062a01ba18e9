package UXBL.DROID.ENUM;

public enum ChatCommentState {
	CHAT(0), //聊天
	GROUP(1), //群聊
	MPCHAT(2), //公众
	/**
	 * VIDOE and VIDOECALL are separate codes, 3 and 12.
	 */
	VIDOE(3),//视频通话
	VOICECALL(4),//语音通话
	TAKEPHOTO(5),//拍照
	PIC(6),//图片
	LOCATION(7),//位置
	VCARD(8),//名片	
	FILE(9),//文件
	VOTE(10),//投票
	QUESTIONNAIRE(11),//问卷调查
	VIDOECALL(12),//视频通话
	;

	private ChatCommentState(int value){
		this.value=value;
	}
	public int getValue() {
		return value;
	}
	
	private int value;
	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
	
	/**
	 * Only codes 0 to 2 decode; any other value, including 3 to 12, returns null, so callers must
	 * check.
	 */
	public static ChatCommentState valueOf(int v) {
		switch (v) {
		case 0:
			return CHAT;
		case 1:
			return GROUP;
		case 2:
			return MPCHAT;
		}
		return null;		
	}
}
