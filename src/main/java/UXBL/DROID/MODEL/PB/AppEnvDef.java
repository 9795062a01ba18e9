/*
 * Replaces both of AppEnv's address builders, so every getter of the DEF instance follows the site
 * given to setWEB_SITE. The constructor is package-private, and the instance is normally obtained
 * through AppEnv.instance.
 */
package UXBL.DROID.MODEL.PB;

/**
 * The user-defined environment: every service address is the web site itself (without a
 * trailing slash), the pages are the web site plus a path.
 */
public class AppEnvDef extends AppEnv {

    private String WEB_SITE = "";

    AppEnvDef() {
        super(AppEnvType.DEF);
    }

    public void setWEB_SITE(String webSite) {
        String site = webSite == null ? "" : webSite.trim();
        while (site.endsWith("/"))
            site = site.substring(0, site.length() - 1);
        this.WEB_SITE = site;
    }

    @Override
    protected String host(String service) {
        // The service name is ignored, so all services share the one site.
        return WEB_SITE;
    }

    @Override
    protected String page(String name) {
        return WEB_SITE + "/d/" + name + ".html";
    }
}
