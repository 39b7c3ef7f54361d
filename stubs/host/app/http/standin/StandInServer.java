/*
 * Serves an in-memory imitation of the app's HTTP back end. Each exchange is parsed by read into a
 * Request carrying the query, form, multipart or JSON body and the bearer-token user. The Request
 * is then dispatched under the server's lock through route, then account or documents, and
 * answered with a Reply that a handler either returns or throws. All ids for users, items,
 * versions, favourites and uploads come from the one shared counter nextId.
 */
package app.http.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.PDFJNI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST servers (ApiConfig.baseUrl and ApiUrls.link point at one address):
 * the document server under /archives/dm/api/ (cloud folders and files with versions, favourites,
 * recent history, read pages, copy and move, search, and the secure distribution with its rights
 * and read records), the user server (sign-in, profile, avatar, password, phone and e-mail binding,
 * QR sign-in), the file service and feedback, the update check and ads. Everything lives in memory
 * and is answered from what clients sent. Sign-in is a plain stand-in: any credential gets a
 * token, which the other endpoints then require (401 without it). Format conversion runs the
 * stand-in engine's conversion between PDF and OFD. Ads, app versions and distributed files
 * come from the operator side, here the methods addAdvert, publishVersion and distribute.
 * Listens on 127.0.0.1; port 0 takes a free port.
 */
public class StandInServer {
    static final String API = "/archives/dm/api/";
    static final String NOT_FOUND = "文件不存在";

    final HttpServer http;
    int nextId = 1;
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<Integer, Item> items = new LinkedHashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    final Map<Integer, SafeDoc> safeDocs = new LinkedHashMap<>();
    final Map<String, String> qrCodes = new HashMap<>();
    final List<String> uploadTokens = new ArrayList<>();
    final Map<String, byte[]> storedFiles = new LinkedHashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> adverts = new ArrayList<>();
    final List<byte[]> advertImages = new ArrayList<>();
    JsonObject version;

    static class User {
        int id;
        String login, nameCn = "", email = "", tel = "";
        boolean passwordSet;
        byte[] avatar;
        final Map<Integer, Integer> collections = new LinkedHashMap<>();
        final Map<Integer, String> history = new LinkedHashMap<>();
    }

    static class Item {
        int id, owner, type, parentId, readPage;
        String name, filetype, mobileFolderType, createTime, updateTime;
        final List<String[]> versions = new ArrayList<>();
    }

    static class SafeDoc {
        int id, userId, version = 1, readTimes;
        String fileName, fileType, uploadTime, uuid = UUID.randomUUID().toString();
        byte[] data;
        JsonObject right;
    }

    /** An answer; thrown to leave a handler early. */
    static class Reply extends RuntimeException {
        final int code;
        final byte[] body;
        final String type;
        String fileName;

        Reply(int code, byte[] body, String type) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    static class Request {
        String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonElement json;
        User user;
    }

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Operator side: an ad of this type and platform, with its image. */
    public synchronized void addAdvert(String type, String platform, String title, String link, byte[] image) {
        JsonObject ad = new JsonObject();
        ad.addProperty("type", type);
        ad.addProperty("platform", platform);
        ad.addProperty("title", title);
        ad.addProperty("advertisingLinks", link);
        ad.addProperty("image", "http://127.0.0.1:" + getPort() + "/advertising/image/" + advertImages.size());
        advertImages.add(image);
        adverts.add(ad);
    }

    /** Operator side: the newest release of an app (newVersionCode, availableVersionCode...). */
    public synchronized void publishVersion(JsonObject data) {
        version = data;
    }

    /** Operator side: a document distributed to a user with the given rights; returns its id. */
    public synchronized int distribute(String login, String fileName, String fileType, byte[] data, JsonObject right) {
        SafeDoc doc = new SafeDoc();
        doc.id = nextId++;
        doc.userId = user(login).id;
        doc.fileName = fileName;
        doc.fileType = fileType;
        doc.data = data;
        doc.right = right;
        doc.uploadTime = now();
        safeDocs.put(doc.id, doc);
        return doc.id;
    }

    public synchronized byte[] storedFile(String path) {
        return storedFiles.get(path);
    }

    void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(read(ex));
            }
        } catch (Reply r) {
            reply = r;
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.fileName != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment;filename=" + reply.fileName);
        }
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (body.length > 0) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            r.user = tokens.get(auth.substring(7));
        }
        return r;
    }

    Reply route(Request r) {
        String p = r.path;
        switch (p) {
            case "/oauth/token":
                return signIn("password".equals(r.params.get("grant_type")) ? r.params.get("username")
                        : "third:" + r.params.get("openId"), r.params.get("phoneNum"));
            case "/oauth/sms-code/register_or_login":
                return signIn(str(obj(r), "phone"), str(obj(r), "phone"));
            case "/oauth/pwd-error-count":
                return ok("{\"code\":0,\"data\":{\"status\":\"0\",\"pwdErrorVerifyCode\":\"\"}}");
            case "/oauth/getthirduserinfo4openid":
            case "/oauth/getthirduserinfo": {
                String openId = r.params.containsKey("openId") ? r.params.get("openId") : r.params.get("thirdToken");
                JsonObject info = new JsonObject();
                info.addProperty("openId", openId);
                info.addProperty("unionId", openId);
                info.addProperty("confId", r.params.get("confId"));
                JsonObject o = new JsonObject();
                o.addProperty("firstLogin", !users.containsKey("third:" + openId));
                o.add("userInfo", info);
                return ok(o);
            }
            case "/oauth/sms-code/send/v2":
            case "/oauth/email-code/send":
                // Nothing is delivered here. Every send request gets the same success reply,
                // unlike a real SMS or e-mail code service, which sends a code.
                return ok("{\"code\":0,\"msg\":\"ok\"}");
            case "/oauth/usr/sms-code/check":
            case "/oauth/email-code/check":
                // Any non-empty code passes, since no code was ever issued. The returned id is
                // just the next counter value.
                return ok("{\"checkResult\":" + !empty(r.params.get("code")) + ",\"id\":\"" + (nextId++) + "\"}");
            case "/oauth/pwd/findPwd/phone": {
                User u = users.get(str(obj(r), "phone"));
                if (u == null) throw error(404, "用户不存在");
                u.passwordSet = true;
                return ok("{\"code\":0}");
            }
            case "/advertising/get":
                for (int i = adverts.size() - 1; i >= 0; i--) {
                    JsonObject ad = adverts.get(i);
                    if (str(ad, "type").equals(r.params.get("type")) && str(ad, "platform").equals(r.params.get("platform"))) {
                        return ok("{\"code\":200,\"data\":" + ad + "}");
                    }
                }
                return ok("{\"code\":200,\"data\":null}");
            case "/version/check":
                return ok("{\"code\":200,\"message\":\"ok\",\"data\":"
                        + (version != null && str(version, "app").equals(r.params.get("app")) ? version : null) + "}");
            case "/agreement/user.html":
            case "/agreement/privacy.html":
                return new Reply(200, ("<html><body><h2>" + (p.contains("user") ? "User agreement" : "Privacy policy")
                        + "</h2></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            case "/api/fs/v1/token/up": {
                String token = UUID.randomUUID().toString();
                uploadTokens.add(token);
                return ok("{\"token\":\"" + token + "\"}");
            }
            case API + "online/address":
                return ok("{\"options\":{\"path\":\"\",\"selected\":false}}");
        }
        if (p.startsWith("/advertising/image/")) {
            return new Reply(200, advertImages.get(Integer.parseInt(p.substring(19))), "image/png");
        }
        if (r.user == null) {
            throw error(401, "未登录");
        }
        return p.startsWith(API) ? documents(r, p.substring(API.length())) : account(r, p);
    }

    Reply account(Request r, String p) {
        User u = r.user;
        switch (p) {
            case "/user-profile/profile": {
                JsonObject o = new JsonObject();
                o.addProperty("userName", u.login);
                o.addProperty("nameCn", u.nameCn);
                o.addProperty("email", u.email);
                o.addProperty("tel", u.tel);
                o.addProperty("passwordSetState", u.passwordSet);
                return ok(o);
            }
            case "/user-profile/update":
                u.nameCn = str(obj(r), "nameCn");
                return ok("{\"code\":0}");
            case "/user-profile/avatar/local": {
                byte[] image = r.files.values().iterator().next();
                if (!md5(image).equalsIgnoreCase(String.valueOf(r.params.get("md5")))) throw error(400, "md5 mismatch");
                u.avatar = image;
                return ok("{\"code\":0}");
            }
            case "/user-profile/avatar/local/base64":
                return new Reply(200, u.avatar == null ? new byte[0] : Base64.getEncoder().encode(u.avatar), "text/plain");
            case "/user-profile/bind-email":
                u.email = r.params.get("email");
                return ok("{\"code\":0}");
            case "/user-profile/update-email":
                u.email = r.params.get("newEmail");
                return ok("{\"code\":0}");
            case "/user-profile/updatePhone":
                u.tel = str(obj(r), "phoneNumber");
                users.put(u.tel, u);
                return ok("{\"code\":0}");
            case "/user-profile/pwd/changePwd":
                // No old password is checked and no new one is kept. The call only marks the
                // account as having a password.
                u.passwordSet = true;
                return ok("{\"code\":0}");
            case "/user-profile/oauth/qrCode":
                // Any uuid is recorded as scanned, even one this server never issued.
                qrCodes.put(r.params.get("uuid"), "scanned");
                return ok("{\"code\":0}");
            case "/user-profile/oauth/qrCodeGrant":
                if (!qrCodes.containsKey(r.params.get("uuid"))) throw error(404, "二维码不存在");
                qrCodes.put(r.params.get("uuid"), "true".equals(r.params.get("grantFlag")) ? "granted:" + u.id : "refused");
                return ok("{\"code\":0}");
            case "/logout":
                tokens.values().remove(u);
                return ok("{\"code\":0}");
            case "/usr/user/delete":
                tokens.values().remove(u);
                users.values().remove(u);
                items.values().removeIf(i -> i.owner == u.id);
                return ok("{\"code\":0}");
            case "/api/fs/v1/file/upload": {
                if (!uploadTokens.remove(r.params.get("token"))) throw error(403, "token invalid");
                Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
                String path = "/fs/" + (nextId++) + "/" + file.getKey();
                storedFiles.put(path, file.getValue());
                return ok("{\"path\":\"" + path + "\"}");
            }
            case "/feedback/add":
                feedback.add(obj(r));
                return ok("{\"code\":200,\"message\":\"ok\"}");
        }
        throw error(404, "not found");
    }

    Reply documents(Request r, String p) {
        User u = r.user;
        JsonObject in = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
        switch (p) {
            case "folder/list": {
                JsonObject record = in.getAsJsonArray("records").get(0).getAsJsonObject();
                String name = !empty(str(record, "fileName")) ? str(record, "fileName") : str(record, "mobileFile");
                List<Item> found = new ArrayList<>();
                for (Item i : items.values()) {
                    if (i.owner == u.id && (!record.has("parentId") || i.parentId == record.get("parentId").getAsInt())
                            && (!record.has("type") || String.valueOf(i.type).equals(str(record, "type")))
                            && (empty(name) || i.name.contains(name))) {
                        found.add(i);
                    }
                }
                String sort = str(record, "sortCon");
                Comparator<Item> order = "0".equals(sort) ? Comparator.comparing(i -> i.name)
                        : "1".equals(sort) ? Comparator.comparingLong(this::length) : Comparator.comparing(i -> i.updateTime);
                found.sort("1".equals(str(record, "sortType")) ? order.reversed() : order);
                return ok(page(in, toJson(u, found)));
            }
            case "folder/create":
                return ok(json(u, newItem(u, 0, in.get("parentId").getAsInt(), str(in, "name"), null, str(in, "mobileFolderType"))));
            case "file/info":
                // A deleted file's info is empty, as the app reads it (DocFileFragment.saveFileToCloud).
                if (!items.containsKey(in.get("id").getAsInt())) return ok("");
            case "folder/info":
                return ok(json(u, item(u, in.get("id").getAsInt())));
            case "folder/rename": {
                Item i = item(u, in.get("id").getAsInt());
                i.name = str(in, "name");
                i.updateTime = now();
                return ok(json(u, i));
            }
            case "folder/delete":
                for (int id : ids(in)) {
                    remove(item(u, id));
                }
                return ok("{\"code\":0}");
            case "folder/copy": {
                int target = in.get("folderId").getAsInt();
                for (int id : ids(in)) {
                    copy(u, item(u, id), target);
                }
                return ok("{\"code\":0}");
            }
            case "folder/move": {
                int target = in.get("parentId").getAsInt();
                for (int id : ids(in)) {
                    for (int a = target; a != 0; a = item(u, a).parentId) {
                        if (a == id) throw error(400, "不能移动到自身或其子文件夹");
                    }
                    item(u, id).parentId = target;
                }
                return ok("{\"code\":0}");
            }
            case "file/upload":
            case "file/batchUpload": {
                JsonArray done = new JsonArray();
                for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                    done.add(upload(u, r.params, f.getKey(), f.getValue()));
                }
                return ok(p.equals("file/upload") ? done.get(0) : done);
            }
            case "file/readPage/get":
                return ok("{\"readPage\":" + item(u, in.get("id").getAsInt()).readPage + "}");
            case "file/readPage/set": {
                Item i = item(u, in.get("id").getAsInt());
                i.readPage = in.get("readPage").getAsInt();
                return ok("{\"readPage\":" + i.readPage + "}");
            }
            case "file/convert": {
                JsonArray made = new JsonArray();
                for (JsonElement id : in.getAsJsonArray("ids")) {
                    Item source = item(u, id.getAsInt());
                    String type = str(in, "convertType");
                    byte[] converted = convert(blobs.get(last(source)[0]), type);
                    if (converted == null) throw error(400, "文件转换失败");
                    Item copy = newItem(u, 1, in.get("folderId").getAsInt(), source.name, type, null);
                    addVersion(u, copy, converted);
                    made.add(json(u, copy));
                }
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.add("data", made);
                return ok(o);
            }
            case "collection/add": {
                Item i = item(u, in.get("id").getAsInt());
                int id = nextId++;
                u.collections.put(id, i.id);
                return ok("{\"id\":" + id + "}");
            }
            case "collection/remove":
                if (u.collections.remove(in.get("id").getAsInt()) == null) throw error(404, "收藏不存在");
                return ok("{\"code\":0}");
            case "collection/list": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Integer> c : u.collections.entrySet()) {
                    JsonObject o = json(u, items.get(c.getValue()));
                    o.addProperty("fileFolderId", String.valueOf(c.getValue()));
                    o.addProperty("id", c.getKey());
                    list.add(o);
                }
                return ok(list);
            }
            case "history/add": {
                Item i = item(u, in.get("id").getAsInt());
                u.history.remove(i.id);
                u.history.put(i.id, in.has("endReadTime") ? str(in, "endReadTime") : now());
                return ok("{\"code\":0}");
            }
            case "history/delete":
                u.history.remove(in.get("id").getAsInt());
                return ok("{\"code\":0}");
            case "history/list": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, String> h : u.history.entrySet()) {
                    JsonObject o = json(u, items.get(h.getKey()));
                    o.addProperty("readStime", time(h.getValue()));
                    list.add(o);
                }
                return ok(list);
            }
            case "autoToMe":
            case "autoToMe/page": {
                JsonObject record = p.endsWith("page") ? in.getAsJsonArray("records").get(0).getAsJsonObject() : in;
                JsonArray list = new JsonArray();
                for (SafeDoc d : safeDocs.values()) {
                    if (d.userId == u.id && (empty(str(record, "fileName")) || d.fileName.contains(str(record, "fileName")))) {
                        list.add(json(d));
                    }
                }
                return ok(p.endsWith("page") ? page(in, list) : list);
            }
            case "right/permissionData": {
                SafeDoc d = safe(u, r.params.get("fileId"));
                JsonObject record = new JsonObject();
                record.addProperty("fileId", String.valueOf(d.id));
                record.addProperty("userId", String.valueOf(u.id));
                record.addProperty("rightUuid", d.uuid);
                record.addProperty("readTimes", d.readTimes);
                JsonObject data = new JsonObject();
                data.addProperty("file_id", String.valueOf(d.id));
                data.addProperty("file_link", "http://127.0.0.1:" + getPort() + API + "safe/download/" + d.id);
                data.addProperty("version_no", String.valueOf(d.version));
                data.addProperty("uuid", d.uuid);
                data.addProperty("current_time", now());
                data.add("right", d.right);
                data.add("userRightRecord", record);
                JsonObject o = new JsonObject();
                o.addProperty("code", 1000);
                o.addProperty("msg", "ok");
                o.add("data", data);
                return ok(o);
            }
            case "right/setReadRecord": {
                SafeDoc d = safe(u, r.params.get("fileId"));
                if (!d.uuid.equals(r.params.get("rightUuid"))) throw error(400, "权限记录不匹配");
                d.readTimes++;
                return ok("true");
            }
        }
        if (p.startsWith("safe/download/")) {
            SafeDoc d = safe(u, p.substring(14));
            return file(d.data, d.fileName + "." + d.fileType);
        }
        if (p.startsWith("file/download/")) {
            String fileId = p.substring(14);
            for (Item i : items.values()) {
                for (String[] v : i.versions) {
                    if (i.owner == u.id && v[0].equals(fileId)) return file(blobs.get(fileId), i.name + "." + i.filetype);
                }
            }
            throw error(404, NOT_FOUND);
        }
        if (p.startsWith("file/editions/")) {
            Item i = item(u, Integer.parseInt(p.substring(14)));
            JsonArray list = new JsonArray();
            for (int n = i.versions.size() - 1; n >= 0; n--) {
                String[] v = i.versions.get(n);
                JsonObject o = new JsonObject();
                o.addProperty("fileId", v[0]);
                o.addProperty("uploadTime", v[1]);
                o.addProperty("uploadUser", v[2]);
                o.addProperty("fileSize", String.valueOf(blobs.get(v[0]).length));
                list.add(o);
            }
            return ok(list);
        }
        if (p.startsWith("doc/init/")) {
            String[] part = p.substring(9).split("/");
            String type = new String[]{"", "docx", "xlsx", "pptx"}[Integer.parseInt(part[0])];
            Item i = newItem(u, 1, Integer.parseInt(part[1]), "新建文档", type, null);
            addVersion(u, i, new byte[0]);
            return ok(json(u, i));
        }
        throw error(404, "not found");
    }

    Reply signIn(String login, String phone) {
        if (empty(login) || login.equals("third:null")) throw error(400, "账号为空");
        User u = users.containsKey(login) || empty(phone) ? user(login) : user(phone);
        users.put(login, u);
        if (!empty(phone)) u.tel = phone;
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        // The refresh token is random and never recorded, so no endpoint here accepts it back.
        o.addProperty("refresh_token", UUID.randomUUID().toString());
        o.addProperty("token_type", "bearer");
        o.addProperty("user_id", String.valueOf(u.id));
        o.addProperty("enterprise_id", "1");
        return ok(o);
    }

    User user(String login) {
        User u = users.get(login);
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.login = login;
            users.put(login, u);
        }
        return u;
    }

    JsonObject upload(User u, Map<String, String> params, String name, byte[] data) {
        Item i = params.containsKey("id") && items.containsKey(Integer.parseInt(params.get("id")))
                ? item(u, Integer.parseInt(params.get("id"))) : null;
        if (params.containsKey("id") && i == null) {
            SafeDoc d = safe(u, params.get("id"));
            d.data = data;
            d.version++;
            return json(d);
        }
        if (i == null) {
            int dot = name.lastIndexOf('.');
            i = newItem(u, 1, Integer.parseInt(params.get("folderId")), dot > 0 ? name.substring(0, dot) : name,
                    dot > 0 ? name.substring(dot + 1) : "", null);
        }
        addVersion(u, i, data);
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("fileId", last(i)[0]);
        return o;
    }

    Item newItem(User u, int type, int parentId, String name, String filetype, String mobileFolderType) {
        if (parentId != 0) item(u, parentId);
        Item i = new Item();
        i.id = nextId++;
        i.owner = u.id;
        i.type = type;
        i.parentId = parentId;
        i.name = name;
        i.filetype = filetype;
        i.mobileFolderType = mobileFolderType;
        i.createTime = i.updateTime = now();
        items.put(i.id, i);
        return i;
    }

    void addVersion(User u, Item i, byte[] data) {
        String fileId = "f" + (nextId++);
        blobs.put(fileId, data);
        i.versions.add(new String[]{fileId, now(), empty(u.nameCn) ? u.login : u.nameCn});
        i.updateTime = now();
    }

    /** The engine's own conversion (as DocConvert runs it); null when the source is not of the other format. */
    static byte[] convert(byte[] data, String type) {
        try {
            return "ofd".equalsIgnoreCase(type) ? PDFJNI.PdfToOfdStream(data) : PDFJNI.OfdToPdfStream(data);
        } catch (OFDException e) {
            return null;
        }
    }

    void copy(User u, Item source, int parentId) {
        Item c = newItem(u, source.type, parentId, source.name, source.filetype, source.mobileFolderType);
        c.versions.addAll(source.versions);
        for (Item child : new ArrayList<>(items.values())) {
            if (child.parentId == source.id && child.owner == u.id && child != c) copy(u, child, c.id);
        }
    }

    void remove(Item i) {
        for (Item child : new ArrayList<>(items.values())) {
            if (child.parentId == i.id && child.owner == i.owner) remove(child);
        }
        items.remove(i.id);
        for (User u : users.values()) {
            u.collections.values().remove(i.id);
            u.history.remove(i.id);
        }
    }

    Item item(User u, int id) {
        Item i = items.get(id);
        if (i == null || i.owner != u.id) throw error(404, NOT_FOUND);
        return i;
    }

    SafeDoc safe(User u, String id) {
        SafeDoc d = safeDocs.get(Integer.parseInt(id));
        if (d == null || d.userId != u.id) throw error(404, NOT_FOUND);
        return d;
    }

    static String[] last(Item i) {
        return i.versions.get(i.versions.size() - 1);
    }

    long length(Item i) {
        return i.versions.isEmpty() ? 0 : blobs.get(last(i)[0]).length;
    }

    JsonArray toJson(User u, List<Item> list) {
        JsonArray a = new JsonArray();
        for (Item i : list) a.add(json(u, i));
        return a;
    }

    JsonObject json(User u, Item i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("name", i.name);
        o.addProperty("fileName", i.name);
        o.addProperty("filetype", i.filetype);
        o.addProperty("type", i.type);
        o.addProperty("parentId", i.parentId);
        o.addProperty("mobileFolderType", i.mobileFolderType);
        o.addProperty("createTime", i.createTime);
        o.addProperty("updateTime", i.updateTime);
        o.addProperty("uploadTime", i.updateTime);
        o.addProperty("size", length(i));
        if (i.type == 1 && !i.versions.isEmpty()) {
            o.addProperty("fileSize", String.valueOf(length(i)));
            o.addProperty("fileId", last(i)[0]);
            o.addProperty("folderId", String.valueOf(i.parentId));
            o.addProperty("uploadUserName", last(i)[2]);
        }
        for (Map.Entry<Integer, Integer> c : u.collections.entrySet()) {
            if (c.getValue() == i.id) {
                o.addProperty("ifcollection", 1);
                o.addProperty("collectionId", c.getKey());
            }
        }
        return o;
    }

    static JsonObject json(SafeDoc d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("fileName", d.fileName);
        o.addProperty("fileType", d.fileType);
        o.addProperty("fileSize", String.valueOf(d.data.length));
        o.addProperty("uploadTime", d.uploadTime);
        o.addProperty("updateTime", d.uploadTime);
        o.addProperty("rightUserId", String.valueOf(d.userId));
        return o;
    }

    /** One page of list as {current, size, total, records}, paged as the request's current/size ask. */
    static JsonObject page(JsonObject request, JsonArray list) {
        int current = request.has("current") ? request.get("current").getAsInt() : 1;
        int size = request.has("size") ? request.get("size").getAsInt() : 20;
        JsonArray records = new JsonArray();
        for (int n = (current - 1) * size; n < Math.min(list.size(), current * size); n++) records.add(list.get(n));
        JsonObject o = new JsonObject();
        o.addProperty("current", current);
        o.addProperty("size", size);
        o.addProperty("total", list.size());
        o.add("records", records);
        return o;
    }

    static List<Integer> ids(JsonObject in) {
        List<Integer> ids = new ArrayList<>();
        for (String key : new String[]{"ids", "fds"}) {
            if (in.has(key)) for (JsonElement e : in.getAsJsonArray(key)) ids.add(e.getAsInt());
        }
        return ids;
    }

    static JsonObject obj(Request r) {
        return r.json.getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply ok(Object body) {
        return new Reply(200, String.valueOf(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Reply error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return new Reply(code, o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Reply file(byte[] data, String name) {
        Reply r = new Reply(200, data, "application/octet-stream");
        r.fileName = name;
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (empty(form)) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into params, file parts into files under their file name. */
    static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(data, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(data, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, headerEnd + 4, next);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                r.files.put(fileName, content);
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        return i < 0 ? null : headers.substring(i + key.length() + 4, headers.indexOf('"', i + key.length() + 4));
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
