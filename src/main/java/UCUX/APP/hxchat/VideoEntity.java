/*
 * Holds one video's id, title, duration, size and file path as plain public fields.
 */
package UCUX.APP.hxchat;

public class VideoEntity {
    public int ID;
    /** 视频标题 */
    public String title;
    /** 视频时长 */
    public int duration;
    /** 视频大小 */
    public int size;
    /** 单个视频文件的路径地址 */
    public String filePath;
}
