// Part of the backend stand-in (stands in for the app's web server): the /Favorite/... service.
// The user's favourites are the "Favorites" rows that /Info/SetInfoFav stores (see InfoApi).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FavoriteApi {

    /** Registers this service's paths: b.route("/Favorite/Name", handler), b.open(...) before login. */
    static void register(final Backend b) {
        // Newest first, those with a FavID below minID (0: from the newest), rcdCnt of them.
        b.route("/Favorite/GetUserFavorites", new Backend.Handler() {
            public Object handle(Call c) {
                long minId = c.queryLong("minID", 0);
                List<JSONObject> out = new ArrayList<>();
                synchronized (b.store()) {
                    List<JSONObject> favs = b.store().list("Favorites");
                    for (int i = favs.size() - 1; i >= 0; i--) {
                        JSONObject f = favs.get(i);
                        if (f.getLongValue("UID") == c.uid() && (minId <= 0 || f.getLongValue("FavID") < minId)
                                && out.size() < c.queryLong("rcdCnt", 20)) {
                            out.add(f);
                        }
                    }
                }
                return out;
            }
        });
    }
}
