package UXBL.DROID.MODEL.OTHER;

/**
 * 老令牌
 */
public class OldToken {

    //用户代码
    public String UserCode;
    //密码
    public String Password;
}
