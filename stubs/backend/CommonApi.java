// Part of the backend stand-in (stands in for the app's web server): the /Common/... service.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Registers the /Common handlers on a Backend. Push bindings and queued push commands are kept in
 * Store lists and edited under the Store's lock. Configured web pages are served, and a
 * page-summary call pulls a page's title, description and first image by regex. Multipart uploads
 * are kept as raw bytes in "Attachments" and served back by id. Regions come from a data.json tree
 * whose names are joined from the root down. Value lists are returned through Call.page.
 */
final class CommonApi {

    /** Registers this service's paths: b.route("/Common/Name", handler), b.open(...) before login. */
    static void register(Backend b) {
        registerLogin(b);
        registerRegions(b);
        registerUpload(b);
        registerWebPages(b);
        registerPush(b);
        // Mine's "recommend to friends": the page to share, data.json "RcmdWebPage".
        b.route("/Common/GetRcmdWebPageContent", new Backend.Handler() {
            public Object handle(Call c) {
                return b.store().data.getJSONObject("RcmdWebPage");
            }
        });
    }

    // ---- Push: a device binds its push token to the user (list("PushBinds"): {UID, PushUID}) and
    // unbinds it at logout (by the token alone: the login may already be gone); the commands that
    // other paths queue for a user (Store.push, list("PushCmds")) are fetched after the highest PID
    // the device has seen, oldest first, at most cnt.

    private static void registerPush(final Backend b) {
        final Store s = b.store();
        b.open("/Common/PushBind", new Backend.Handler() {
            public Object handle(Call c) {
                String pushUid = c.query("pushUID");
                boolean bind = Boolean.parseBoolean(c.query("isBind"));
                if (bind && c.uid() == 0) {
                    throw new ApiError(3, 0, "凭证失效，请重新登陆。");
                }
                if (pushUid == null || pushUid.isEmpty() || "null".equals(pushUid)) {
                    throw new ApiError("推送标识为空");
                }
                synchronized (s) {
                    for (JSONObject p : new java.util.ArrayList<>(s.<JSONObject>list("PushBinds"))) {
                        if (pushUid.equals(p.getString("PushUID"))) {
                            s.list("PushBinds").remove(p);
                        }
                    }
                    if (bind) {
                        JSONObject p = new JSONObject(true);
                        p.put("UID", c.uid());
                        p.put("PushUID", pushUid);
                        s.list("PushBinds").add(p);
                    }
                }
                return null;
            }
        });
        b.route("/Common/GetPushConfirmList", new Backend.Handler() {
            public Object handle(Call c) {
                long after = c.queryLong("lastMaxID", 0), cnt = c.queryLong("cnt", 200);
                JSONArray out = new JSONArray();
                synchronized (s) {
                    for (JSONObject p : s.<JSONObject>list("PushCmds")) {
                        if (p.getLongValue("UID") == c.uid() && p.getLongValue("PID") > after && out.size() < cnt) {
                            out.add(p);
                        }
                    }
                }
                return out;
            }
        });
    }

    // ---- Web pages (the in-app browser): the pages of data.json "WebPages" (Path, Html; "{site}" in
    // the Html becomes the stand-in's address) are served as they are; /Common/GetUrlWebPage fetches
    // a page and answers what a share shows of it: Title (<title>), Desc (the description meta),
    // ThumbImg (the first <img>, made absolute) and Url.

    private static void registerWebPages(final Backend b) {
        for (Object o : b.store().data.getJSONArray("WebPages")) {
            final JSONObject page = (JSONObject) o;
            b.open(page.getString("Path"), new Backend.Handler() {
                public Object handle(Call c) {
                    return page.containsKey("Base64") ? java.util.Base64.getDecoder().decode(page.getString("Base64"))
                            : page.getString("Html").replace("{site}", b.url()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                }
            });
        }
        b.route("/Common/GetUrlWebPage", new Backend.Handler() {
            public Object handle(Call c) throws Exception {
                java.net.URL url = new java.net.URL(c.query("url"));
                // the stand-in's own pages are read (it answers one call at a time), others fetched
                String html = url.toString().startsWith(b.url()) ? ownPage(b, url.getPath()) : fetch(url);
                if (html == null) {
                    throw new ApiError("网页无法访问。");
                }
                JSONObject r = new JSONObject(true);
                r.put("Type", 7);
                r.put("Title", find(html, "<title>(.*?)</title>"));
                r.put("Desc", find(html, "<meta name=\"description\" content=\"(.*?)\""));
                String img = find(html, "<img[^>]* src=\"(.*?)\"");
                r.put("ThumbImg", img == null ? null : new java.net.URL(url, img).toString());
                r.put("Url", url.toString());
                return r;
            }
        });
    }

    private static String ownPage(Backend b, String path) {
        for (Object o : b.store().data.getJSONArray("WebPages")) {
            if (((JSONObject) o).getString("Path").equals(path) && ((JSONObject) o).containsKey("Html")) {
                return ((JSONObject) o).getString("Html").replace("{site}", b.url());
            }
        }
        return null;
    }

    private static String fetch(java.net.URL url) {
        try {
            java.net.URLConnection conn = url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            try (java.io.InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static String find(String html, String regex) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(html);
        return m.find() ? m.group(1).trim() : null;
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
