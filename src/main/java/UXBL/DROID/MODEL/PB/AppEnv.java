/*
 * Gives every part of the app its server addresses, app keys and storage name prefix for one
 * environment. AppEnvType names the environments with stable int values. instance creates one
 * AppEnv per type on first request and caches it, building an AppEnvDef for DEF. All address
 * getters go through host and page, so a subclass that overrides those two changes every address
 * at once.
 */
package UXBL.DROID.MODEL.PB;

import java.util.EnumMap;
import java.util.Map;

/**
 * Server addresses and app keys of one environment; one instance per type. The hosts here are
 * placeholders; the DEF environment (AppEnvDef) takes all its addresses from a web site set at
 * run time.
 */
public class AppEnv {

    public enum AppEnvType {
        DEV(1), TEST(2), PRD(3), DEF(4);

        private int value;

        /**
         * The int value is what callers store or compare; the enum's ordinal is not used, so
         * reordering constants is harmless.
         */
        private AppEnvType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown values give PRD.
         */
        public static AppEnvType valueOf(int v) {
            // This overloads the built-in valueOf(String), which looks up by name and throws on an
            // unknown one. This version searches by the int value instead.
            for (AppEnvType t : values()) {
                if (t.value == v)
                    return t;
            }
            // Example: valueOf(2) returns TEST, while valueOf(0) or valueOf(9) fall through to
            // PRD.
            return PRD;
        }
    }

    /**
     * EnumMap keyed by type; it is only read and written inside the synchronized instance method,
     * which keeps creation to one object per type.
     */
    private static final Map<AppEnvType, AppEnv> instances = new EnumMap<AppEnvType, AppEnv>(AppEnvType.class);

    public static synchronized AppEnv instance(AppEnvType type) {
        AppEnv env = instances.get(type);
        if (env == null) {
            // DEF gets the subclass so that its host and page overrides apply. The cached instance
            // is the same object later passed to setWEB_SITE by whoever casts it.
            env = type == AppEnvType.DEF ? new AppEnvDef() : new AppEnv(type);
            instances.put(type, env);
        }
        return env;
    }

    private final AppEnvType envType;

    protected AppEnv(AppEnvType envType) {
        this.envType = envType;
    }

    /**
     * Address of a service, without a trailing slash; the relative paths appended to it start
     * with "/".
     */
    protected String host(String service) {
        return "http://" + service + "." + envType.name().toLowerCase() + ".example";
    }

    protected String page(String name) {
        return host("h5") + "/d/" + name + ".html";
    }

    public AppEnvType getEnvType() {
        return envType;
    }

    /**
     * Suffix shown after the login button and version text; empty for production.
     */
    public String getDesc() {
        switch (envType) {
            case DEV:
                return "(开发)";
            case TEST:
                return "(测试)";
            case DEF:
                return "(自定义)";
            default:
                return "";
        }
    }

    public String getDbNamePre() {
        // Example: PRD gives "ux_prd_", so names built from this prefix differ between
        // environments on one device.
        return "ux_" + envType.name().toLowerCase() + "_";
    }

    public String getBasePreUrl() {
        return host("base");
    }

    public String getAuthPreUrl() {
        return host("auth");
    }

    public String getMpPreUrl() {
        return host("mp");
    }

    public String getSnsPreUrl() {
        return host("sns");
    }

    public String getInfoPreUrl() {
        return host("info");
    }

    public String getFBlogPreUrl() {
        return host("fblog");
    }

    public String getPublicPreUrl() {
        return host("public");
    }

    public String getPMPreUrl() {
        return host("pm");
    }

    public String getCommentPreUrl() {
        return host("comment");
    }

    public String getHelpPreUrl() {
        return host("help");
    }

    public String getFDPointUrl() {
        return page("fdpoint");
    }

    public String getHDUrl() {
        return page("hd");
    }

    public String getShuoUrl() {
        return page("shuo");
    }

    public String getQuestionnaire() {
        return page("questionnaire");
    }

    /**
     * The push and app keys below are the same for every environment type, because none of them
     * looks at envType.
     */
    public int getPushID() {
        return 1;
    }

    public String getPushKey() {
        return "push-key-placeholder";
    }

    public String getHXAppKey() {
        return "example#app";
    }

    public int getAppID() {
        return 1;
    }

    public String getAppSecret() {
        return "app-secret-placeholder";
    }
}
