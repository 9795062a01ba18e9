// Part of the backend stand-in (stands in for the app's web server): the /Common/... service.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CommonApi {

    /** Registers this service's paths: b.route("/Common/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
        registerLogin(b);
        registerRegions(b);
        registerUpload(b);
    }

    // ---- Uploads (AttachmentManager's multipart POST; the token comes as AccessToken): the file's
    // bytes are kept in "Attachments" and served back at /Common/GetAttachment?id=.

    private static void registerUpload(final Backend b) {
        b.open("/Common/UploadAttachment", new Backend.Handler() {
            public Object handle(Call c) {
                if (b.store().uidOfToken(c.query("AccessToken")) == 0) {
                    throw new ApiError(3, 0, "凭证失效，请重新登陆。");
                }
                byte[] file = filePart(c.bytes());
                JSONObject a = new JSONObject(true);
                a.put("ID", b.store().nextId());
                a.put("Bytes", file);
                b.store().<JSONObject>list("Attachments").add(a);
                String url = b.url() + "/Common/GetAttachment?id=" + a.getLongValue("ID");
                JSONObject r = new JSONObject(true);
                r.put("Url", url);
                r.put("ThumbUrl", url);
                try {
                    java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
                    r.put("SWidth", img.getWidth());
                    r.put("SHeight", img.getHeight());
                } catch (Exception e) {
                    // not an image: no size
                }
                return r;
            }
        });
        b.open("/Common/GetAttachment", new Backend.Handler() {
            public Object handle(Call c) {
                for (JSONObject a : b.store().<JSONObject>list("Attachments")) {
                    if (a.getLongValue("ID") == c.queryLong("id", 0)) {
                        return a.getBytes("Bytes");
                    }
                }
                throw new ApiError("附件不存在");
            }
        });
    }

    /** The content of the first part of a multipart body: after its headers, up to the next boundary. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        String boundary = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        int from = text.indexOf("\r\n\r\n") + 4;
        return java.util.Arrays.copyOfRange(body, from, text.indexOf(boundary, from));
    }

    // ---- Regions (registration and the region picker): data.json "Regions" (RID, Name, Type 1-3,
    // PRID) and "RegionByTel" (the first seven digits of a mobile number -> the RID of its city).

    private static void registerRegions(final Backend b) {
        b.open("/Common/GetRegionList", new Backend.Handler() {
            public Object handle(Call c) {
                long prid = c.queryLong("rid", 0);
                JSONArray list = new JSONArray();
                for (Object o : b.store().data.getJSONArray("Regions")) {
                    if (((JSONObject) o).getLongValue("PRID") == prid) {
                        list.add(region(b, ((JSONObject) o).getLongValue("RID")));
                    }
                }
                return list;
            }
        });
        b.open("/Common/GetRegionByTel", new Backend.Handler() {
            public Object handle(Call c) {
                String tel = c.query("tel");
                Long rid = tel == null || tel.length() < 7 ? null
                        : b.store().data.getJSONObject("RegionByTel").getLong(tel.substring(0, 7));
                if (rid == null) {
                    throw new ApiError("无法识别手机号码归属地");
                }
                return region(b, rid);
            }
        });
    }

    /** A copy of the region with its parent's name (PName) and the names from the top down (FName). */
    static JSONObject region(Backend b, long rid) {
        JSONObject found = null;
        for (Object o : b.store().data.getJSONArray("Regions")) {
            if (((JSONObject) o).getLongValue("RID") == rid) {
                found = (JSONObject) o;
            }
        }
        if (found == null) {
            return null;
        }
        JSONObject r = (JSONObject) found.clone();
        JSONObject parent = region(b, found.getLongValue("PRID"));
        r.put("PName", parent == null ? "" : parent.getString("Name"));
        r.put("FName", parent == null ? found.getString("Name") : parent.getString("FName") + " " + found.getString("Name"));
        return r;
    }

    // ---- Loaded at login: the value lists of data.json "ValueLists", paged.

    private static void registerLogin(final Backend b) {
        b.route("/Common/GetValueList", new Backend.Handler() {
            public Object handle(Call c) {
                return c.page(SnsApi.catalogue(b, "ValueLists"));
            }
        });
    }
}
