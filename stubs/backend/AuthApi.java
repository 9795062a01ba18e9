// Part of the backend stand-in (stands in for the app's web server): the /Auth/... service.
// Users are held with "Pwd", the MD5 hex of their password as the app sends it; they log in with
// their phone ("Tel") or account ("Code") and get a token that later requests carry.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class AuthApi {

    /** Registers this service's paths: b.route("/Auth/Name", handler), b.open(...) before login. */
    static void register(final Backend b) {
        b.open("/Auth/GetAppToken", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject device = JSON.parseObject(c.query("deviceApiModelStr"));
                return withUrl(b, login(b.store(), c.query("uxcode"), c.query("md5pwd"),
                        device == null ? null : device.getString("DevSN"), device == null ? null : device.getString("AppVer")));
            }
        });
        // The older token request of LoginService.
        b.open("/Auth/GetAccessToken", new Backend.Handler() {
            public Object handle(Call c) {
                return withUrl(b, login(b.store(), c.query("code"), c.query("pwd"), c.query("devSN"), c.query("appVer")));
            }
        });
        b.route("/Auth/LogoutToken", new Backend.Handler() {
            public Object handle(Call c) {
                b.store().revokeToken(c.token());
                return null;
            }
        });
        registerSignup(b);
        registerCalls(b);
        registerMine(b);
        registerUpdate(b);
    }

    // ---- Version check (the update screen and the GetUpdateVers push command): data.json
    // "UpdateVer", as login answers it; both with the address of the package (Url) on this server,
    // from which the update screen downloads it.

    private static void registerUpdate(final Backend b) {
        b.route("/Auth/GetUpdateVers", new Backend.Handler() {
            public Object handle(Call c) {
                return packageUrl(b, b.store().data.getJSONObject("UpdateVer"));
            }
        });
    }

    /** A copy of the version with the address of its package, unless it names one. */
    private static JSONObject packageUrl(Backend b, JSONObject ver) {
        JSONObject v = (JSONObject) ver.clone();
        if (v.getString("Url") == null) {
            v.put("Url", b.url() + "/d/ucux-" + v.getString("CurAppVer") + ".apk");
        }
        return v;
    }

    /** The login answer with its version's package address (packageUrl). */
    private static JSONObject withUrl(Backend b, JSONObject token) {
        token.put("Ver", packageUrl(b, token.getJSONObject("Ver")));
        return token;
    }

    /** The user whose phone or account is the given one, or null. */
    static JSONObject findUser(Store store, String account) {
        for (JSONObject u : store.users()) {
            if (account != null && (account.equals(u.getString("Tel")) || account.equalsIgnoreCase(u.getString("Code")))) {
                return u;
            }
        }
        return null;
    }

    /**
     * AccessToken: Token, UID, Ver (the version check: data.json "UpdateVer", else the app's own
     * version as current and minimum) and LastDevSN (the device of the previous login).
     */
    private static JSONObject login(Store store, String account, String md5Pwd, String devSN, String appVer) {
        JSONObject user = findUser(store, account);
        if (user == null || md5Pwd == null || !md5Pwd.equalsIgnoreCase(user.getString("Pwd"))) {
            throw new ApiError("账号或密码错误");
        }
        JSONObject ver = store.data.getJSONObject("UpdateVer");
        if (ver == null) {
            ver = new JSONObject();
            ver.put("DevType", 3);
            ver.put("CurAppVer", appVer);
            ver.put("MinAppVer", appVer);
        }
        JSONObject token = new JSONObject(true);
        token.put("Token", store.issueToken(user.getLongValue("UID")));
        token.put("UID", user.getLongValue("UID"));
        token.put("Ver", ver);
        token.put("LastDevSN", user.getString("LastDevSN"));
        user.put("LastDevSN", devSN);
        user.put("AppVer", appVer);
        return token;
    }

    // ---- Registration and password reset. The SMS gateway is not there: the code issued for a
    // phone number is kept in store().list("SmsCodes") ({Tel, Code}, one a number) and printed.

    private static void registerSignup(final Backend b) {
        // verifyCodeType 2: registration or a phone change (a number no one has yet); 3: reset.
        b.open("/Auth/GetVerifyCode", new Backend.Handler() {
            public Object handle(Call c) {
                String tel = c.query("tel");
                boolean known = findUser(b.store(), tel) != null;
                if (c.queryLong("verifyCodeType", 0) == 3 ? !known : known) {
                    throw new ApiError(known ? "该手机号已注册" : "该手机号未注册");
                }
                issueCode(b.store(), tel);
                return null;
            }
        });
        b.open("/Auth/ValidateVerifyCode", new Backend.Handler() {
            public Object handle(Call c) {
                checkCode(b.store(), c.query("tel"), c.query("verifyCode"), false);
                return null;
            }
        });
        b.open("/Auth/RegisterUser", new Backend.Handler() {
            public Object handle(Call c) {
                String tel = c.query("tel");
                checkCode(b.store(), tel, c.query("verifyCode"), true);
                if (findUser(b.store(), tel) != null) {
                    throw new ApiError("该手机号已注册");
                }
                JSONObject region = CommonApi.region(b, c.queryLong("rid", 0));
                JSONObject user = new JSONObject(true);
                user.put("Tel", tel);
                user.put("Name", c.query("name"));
                user.put("Gender", c.queryLong("gender", -1));
                user.put("Pwd", c.query("pwd"));
                user.put("RID", c.queryLong("rid", 0));
                user.put("RName", region == null ? "" : region.getString("FName"));
                b.store().addUser(user);
                return UserApi.info(user);
            }
        });
        b.open("/Auth/ResetPassword", new Backend.Handler() {
            public Object handle(Call c) {
                String tel = c.query("tel");
                checkCode(b.store(), tel, c.query("verifyCode"), true);
                JSONObject user = findUser(b.store(), tel);
                if (user == null) {
                    throw new ApiError("该手机号未注册");
                }
                user.put("Pwd", c.query("newPwd"));
                return null;
            }
        });
    }

    /** A new six-digit code for the number, replacing any earlier one. */
    private static void issueCode(Store store, String tel) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        synchronized (store) {
            List<JSONObject> codes = store.list("SmsCodes");
            codes.remove(codeOf(store, tel));
            JSONObject sms = new JSONObject(true);
            sms.put("Tel", tel);
            sms.put("Code", code);
            codes.add(sms);
        }
        System.out.println("backend: SMS code " + code + " to " + tel);
    }

    private static JSONObject codeOf(Store store, String tel) {
        synchronized (store) {
            for (JSONObject o : store.<JSONObject>list("SmsCodes")) {
                if (o.getString("Tel").equals(tel)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Accepts only the code last issued for the number; a used one (use) is gone afterwards. */
    static void checkCode(Store store, String tel, String code, boolean use) {
        synchronized (store) {
            JSONObject sms = codeOf(store, tel);
            if (sms == null || !sms.getString("Code").equals(code)) {
                throw new ApiError("验证码错误");
            }
            if (use) {
                store.list("SmsCodes").remove(sms);
            }
        }
    }

    // ---- Mine (profile and settings): the logged-in user changes the password (the old one
    // checked; both MD5 hex) or the phone number (with the code sent to the new number).

    private static void registerMine(final Backend b) {
        b.route("/Auth/ChangePassword", new Backend.Handler() {
            public Object handle(Call c) {
                if (!c.user().getString("Pwd").equalsIgnoreCase(c.query("oldPwd"))) {
                    throw new ApiError("原密码输入不正确");
                }
                c.user().put("Pwd", c.query("newPwd"));
                return null;
            }
        });
        b.route("/Auth/ChangeTel", new Backend.Handler() {
            public Object handle(Call c) {
                String tel = c.query("tel");
                checkCode(b.store(), tel, c.query("verifyCode"), true);
                if (findUser(b.store(), tel) != null) {
                    throw new ApiError("该手机号已注册");
                }
                c.user().put("Tel", tel);
                return null;
            }
        });
    }

    // ---- Voice and video calls (messages and chat): whether the other user's app can take the
    // call asked (funcKey 1 voice, 2 video): the version of the app that user last logged in with
    // ("AppVer" of the user) is at least data.json "AppFuncVers" of that key.

    private static void registerCalls(final Backend b) {
        b.route("/Auth/IsAppVerSupport", new Backend.Handler() {
            public Object handle(Call c) {
                JSONObject user = b.store().user(c.queryLong("tUID", 0));
                if (user == null) {
                    throw new ApiError("查询不到此用户");
                }
                String min = b.store().data.getJSONObject("AppFuncVers").getString(c.query("funcKey"));
                return min != null && user.getString("AppVer") != null && compareVer(user.getString("AppVer"), min) >= 0;
            }
        });
    }

    private static int compareVer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
