// Part of the backend stand-in (stands in for the app's web server): the /AD/... service.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSONArray;

final class ADApi {

    /** Registers this service's paths: b.route("/AD/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
        registerLogin(b);
    }

    // ---- Loaded at login: the ads of data.json "ADs" (ID, TypeID, Title, Thumb, Url, SNO, Start, End) of a type.

    private static void registerLogin(final Backend b) {
        b.route("/AD/GetADListByType", new Backend.Handler() {
            public Object handle(Call c) {
                JSONArray ads = new JSONArray();
                for (Object ad : SnsApi.catalogue(b, "ADs")) {
                    if (((JSONObject) ad).getLongValue("TypeID") == c.queryLong("typeID", 0) && ads.size() < c.queryLong("cnt", 10)) {
                        ads.add(JSON.parseObject(((JSONObject) ad).toJSONString().replace("{site}", b.url())));
                    }
                }
                return ads;
            }
        });
    }
}
