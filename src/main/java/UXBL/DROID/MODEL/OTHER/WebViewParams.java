package UXBL.DROID.MODEL.OTHER;

/**
 * Values handed to web pages; all are strings except DevType.
 */
public class WebViewParams {

    //设备类型
    public byte DevType;
    //令牌
    public String Token;
    //新令牌
    public String AccessToken;
    //用户ID
    public String UserID;
    //用户代码
    public String UserCode;
    //系统分类代码
    public String AppEName;
    //系统分类名称
    public String AppName;
    //当前版本号
    public String CurAppVer;
    //服务器环境
    public String AppEnv;
}
