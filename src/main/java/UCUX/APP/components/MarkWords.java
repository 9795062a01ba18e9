package UCUX.APP.components;

/**
 * app主要通知标签统一管理
 */
public class MarkWords {
    //已发送好友请求，等待对方确认。
    public static final String ADD_FRIEND_REQUESTED="已发送好友请求，等待对方确认。";
    //添加成功。
    public static final String ADD_FRIEND_SUCCESSED="添加成功。";
}
