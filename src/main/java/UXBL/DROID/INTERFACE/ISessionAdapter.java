/*
 * Describes one home-screen session row, chat or notification: name, last message, unread count,
 * time, tips with colour, avatar, key, SDType and sequence number.
 */
package UXBL.DROID.INTERFACE;

import UXBL.DROID.ENUM.SDType;

import java.util.Date;

/**
 * Desc:聊天用户和通知的接口定义,用于首页会话展示
 */
public interface ISessionAdapter {
    String getName();  //单人可以是真名或昵称，群的话返回群名
    String getDesc(); //消息, username：message
    int getUnreadCnt(); //未读数
    Date getDate(); //消息时间
    String getTips();
    String getTipsColor();
    int getDefaultHead(); //默认头像
    String getHeadUrl();
    String getKey();
    SDType getSdType();

    /***
     * 用于标记名称左边的内容类型
     */
    int getMarkType();
    int getSNO();
    String getDateString();
}
