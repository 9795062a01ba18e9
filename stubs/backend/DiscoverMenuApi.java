// Part of the backend stand-in (stands in for the app's web server): the /DiscoverMenu/... service.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Filters the data.json discover menus for each user. A menu whose two type ids are both 0 passes
 * for everyone. Any other menu needs a "Members" entry of that user matching each nonzero type id.
 */
final class DiscoverMenuApi {

    /** Registers this service's paths: b.route("/DiscoverMenu/Name", handler), b.open(...) before login. */
    static void register(final Backend b) {
        // The dynamic discover menus of data.json "DiscoverMenus" that the user gets: those for
        // everyone (GTypeID and MTypeID 0) and those for the types of the user's groups and
        // memberships.
        b.route("/DiscoverMenu/GetDiscoverMenus", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray out = new JSONArray();
                for (Object o : SnsApi.catalogue(b, "DiscoverMenus")) {
                    JSONObject menu = (JSONObject) o;
                    if (has(b, c.uid(), menu.getLongValue("GTypeID"), menu.getLongValue("MTypeID"))) {
                        out.add(menu);
                    }
                }
                return out;
            }
        });
    }

    /** Whether the user is a member of a group of that type with that member type (0: any). */
    private static boolean has(Backend b, long uid, long gtype, long mtype) {
        if (gtype == 0 && mtype == 0) {
            return true;
        }
        synchronized (b.store()) {
            for (JSONObject m : b.store().<JSONObject>list("Members")) {
                if (m.getLongValue("UID") == uid && (mtype == 0 || m.getLongValue("MTypeID") == mtype)
                        && (gtype == 0 || SnsApi.group(b.store(), m.getLongValue("GID")).getLongValue("GTypeID") == gtype)) {
                    return true;
                }
            }
        }
        return false;
    }
}
