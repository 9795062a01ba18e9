package UXBL.DROID.MODEL.OTHER;

/**
 * API接口用的设备Model
 */
public class DeviceApiModel {
    //设备类型
    public int DevType;
    //设备名称
    public String DevName;
    //设备序列号
    public String DevSN;
    //设备型号
    public String DevModel;
    //操作系统版本
    public String DevOSVer;
    //应用版本
    public String AppVer;
    //推送消息ID
    public String PushUID;
}
