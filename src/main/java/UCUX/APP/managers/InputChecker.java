/*
 * Static checks for login and registration input, each paired with the message shown when the
 * check fails.
 */
package UCUX.APP.managers;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import self.lucio.tools.ValidUtil;

public class InputChecker {
    public static String getInvalidMoblieNoTip() {
        return "手机号码输入不正确，快快检查！";
    }

    public static boolean isValidUserCode(String userCode) {
        // One ASCII letter followed by 5 to 16 word characters (letters, digits, underscore), so 6
        // to 17 in total: "a12345" passes and "1abcde" fails.
        Pattern p = Pattern.compile("^[a-zA-Z]\\w{5,16}$");
        Matcher m = p.matcher(userCode);
        return m.matches();
    }

    public static String getInValidUserCodeTipStr() {
        return String.format("请输入正确的%s\n(字母开头，6-16位\n字母或数值组合。\n建议姓名拼音缩写。", "优信号");
    }

    /**
     * Accepts either a mobile number as judged by ValidUtil or a valid user code.
     */
    public static boolean isValidAccount(String account) {
        return ValidUtil.isMobileNo(account) || isValidUserCode(account);
    }

    public static String getInValidAccountTipStr() {
        return String.format("请输入正确的登录账号(%s或手机号)", "优信号");
    }

    /**
     * Checks length only, 6 to 16 or exactly 32, and not which characters are used: "aaaaaa"
     * passes, a 20-character value fails.
     */
    public static boolean isValidPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) return false;
        if ((pwd.length() >= 6 && pwd.length() <= 16) || pwd.length() == 32)
            return true;
        else
            return false;
    }

    public static String getInvalidPsdTipStr() {
        return "密码必须是6-16位字母和数字组合";
    }
}
