package capv.backend;

import static capv.backend.Store.num;
import static capv.backend.Store.obj;
import static capv.backend.Store.str;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import capv.backend.Store.Recording;
import capv.backend.Store.StoredFile;
import capv.backend.Store.TryItRoom;
import capv.backend.Store.Upload;
import capv.backend.Store.User;

/**
 * Part of the replacement of the app's backend, for tests and the start command: its HTTP side.
 * Routes (um_url = /common; try-it uses /comtryit):
 * GET /global/configuration/service/10048/,/ (global config), GET /common/user/getOAuthClientDetails,
 * POST /common/oauth/token, POST /common/user/register, GET /common/user/resetPassword/{name},
 * POST /common/profileFetch/getRosterUsersProfilePictures|getTotalUsers|searchUser,
 * GET /common/client/getArchiveHistory/{me}/{other}/10048, GET /common/client/getArchiveGroupHistory/{group}/10048,
 * GET /common/video/getRecVideo/{room}, GET /videos/{file}, POST /common|/comtryit/uploads,
 * GET /common|/comtryit/files/download?fileId={id}/{name}, GET /common/getTryItRoom/10048/{user},
 * POST /common/createTryItRoom/, POST /common|/comtryit/sendInvite.
 */
final class HttpApi implements HttpHandler {

    private final Backend backend;
    private final Store store;

    HttpApi(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    /** An HTTP answer. */
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (store) {
                reply = route(exchange, body);
            }
        } catch (RuntimeException e) {
            reply = Reply.json(500, obj("status", "fail", "message", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/global/configuration/service/")) {
            return config(path.split("/")[4]);
        }
        if (path.startsWith("/videos/")) {
            byte[] video = store.videos.get(path.substring(8));
            return video == null ? notFound() : new Reply(200, "application/json", video);
        }
        boolean tryIt = path.startsWith("/comtryit/");
        if (!tryIt && !path.startsWith("/common/")) {
            return notFound();
        }
        String rest = path.substring(tryIt ? 9 : 7);
        if (rest.endsWith("/sendInvite")) {
            return invite(json(body));
        }
        if (tryIt) {
            if (rest.equals("/uploads")) {
                return upload(exchange, body, null);
            }
            return rest.equals("/files/download") ? download(query.get("fileId")) : notFound();
        }
        if (rest.equals("/user/getOAuthClientDetails")) {
            return Store.CLIENT_ID.equals(query.get("clientId"))
                    ? Reply.json(200, obj("oauthClientId", store.oauthClientId, "oauthClientSecret", store.oauthClientSecret))
                    : Reply.json(400, obj("error", "invalid_client", "error_description", "Unknown client"));
        }
        if (rest.equals("/oauth/token")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            form.putAll(query);
            return token(exchange.getRequestHeaders().getFirst("Authorization"), form);
        }
        if (rest.equals("/user/register")) {
            JsonObject request = json(body);
            return Reply.json(200, request == null ? obj("status", "Bad Request", "message", "No JSON body")
                    : store.register(request));
        }
        if (rest.startsWith("/user/resetPassword/")) {
            return resetPassword(rest.substring(20));
        }
        // everything below needs the access token
        String token = query.containsKey("token") ? query.get("token") : bearer(exchange);
        User me = store.byToken(token);
        if (me == null) {
            return Reply.json(401, obj("error", "invalid_token", "error_description", "Invalid access token: " + token));
        }
        String[] parts = rest.split("/");
        switch (parts.length > 2 ? "/" + parts[1] + "/" + parts[2] : rest) {
            case "/profileFetch/getRosterUsersProfilePictures":
                return pictures(me);
            case "/profileFetch/getTotalUsers":
                return users(me, json(body), "get_total_users");
            case "/profileFetch/searchUser":
                return users(me, json(body), "get_search_users");
            case "/client/getArchiveHistory": {
                String other = Store.login(parts[4]);
                return Reply.json(200, store.history(chat -> !chat.group
                        && (chat.from.equals(me.login) && chat.to.equals(other) || chat.from.equals(other) && chat.to.equals(me.login)),
                        query.get("fromDate")));
            }
            case "/client/getArchiveGroupHistory": {
                Store.Group group = store.group(parts[3]);
                if (group == null || !group.members.contains(me.login)) {
                    return Reply.json(200, obj("history", new JsonArray(), "lastFetched", "", "maxFetch", true));
                }
                return Reply.json(200, store.history(chat -> chat.group && chat.to.equals(group.name), query.get("fromDate")));
            }
            case "/video/getRecVideo":
                return recordedStreams(parts[3]);
            case "/getTryItRoom/" + Store.CLIENT_ID:
                return tryItRooms(Store.login(parts[3]));
            default:
                break;
        }
        switch (rest) {
            case "/uploads":
                return upload(exchange, body, me);
            case "/files/download":
                return download(query.get("fileId"));
            case "/createTryItRoom/":
            case "/createTryItRoom": {
                TryItRoom room = new TryItRoom(String.valueOf(store.next()), str(json(body), "room_name"), me.login);
                store.tryItRooms.add(room);
                return Reply.json(200, obj("status", "success", "result", obj("room", room.no, "room_name", room.name)));
            }
            default:
                return notFound();
        }
    }

    private Reply config(String clientId) {
        JsonArray result = new JsonArray();
        if (clientId.equals(Store.CLIENT_ID)) {
            String[][] properties = {{"um_url", backend.umUrl()}, {"capv.chatserver.service", Store.SERVICE},
                    {"capv.encryption", backend.isEncryption() ? "enabled" : "disabled"}, {"capv.scheduler", String.valueOf(backend.isScheduler())},
                    {"capv.chathistory.max", "100"}, {"capv.chathistory.maxrecords", String.valueOf(Store.HISTORY_PAGE)},
                    {"capv.chatserver.host", "127.0.0.1"}, {"capv.chatserver.port", String.valueOf(backend.getPort())}};
            for (int i = 0; i < properties.length; i++) {
                result.add(obj("clientId", Integer.parseInt(Store.CLIENT_ID), "propValue", properties[i][1],
                        "configProperty", obj("id", i + 1, "name", properties[i][0])));
            }
        }
        return Reply.json(200, obj("result", result));
    }

    private Reply token(String authorization, Map<String, String> form) {
        String client = "";
        try {
            client = new String(Base64.getMimeDecoder().decode(authorization.trim().substring(6)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            // no or broken Basic header
        }
        if (!client.equals(store.oauthClientId + ":" + store.oauthClientSecret)) {
            return Reply.json(401, obj("error", "unauthorized", "error_description", "Bad client credentials"));
        }
        if (!"password".equals(form.get("grant_type"))) {
            return Reply.json(400, obj("error", "unsupported_grant_type", "error_description",
                    "Unsupported grant type: " + form.get("grant_type")));
        }
        User user = form.get("username") == null ? null : store.user(Store.login(form.get("username")));
        if (user == null || !user.password.equals(form.get("password"))) {
            return Reply.json(400, obj("error", "invalid_grant", "error_description", "Bad credentials"));
        }
        return Reply.json(200, obj("access_token", store.issueToken(user), "token_type", "bearer", "expires_in", 86400));
    }

    /** A new password is made and mailed to the account's address. */
    private Reply resetPassword(String name) {
        User user = store.user(Store.login(URLDecoder.decode(name, StandardCharsets.UTF_8)));
        if (user == null) {
            return Reply.json(200, obj("status", "fail", "message", "User does not exist"));
        }
        if (user.email.isEmpty()) {
            return Reply.json(200, obj("status", "fail", "message", "No email address for this user"));
        }
        if (!user.source.equals("manual")) {
            return Reply.json(200, obj("status", "fail", "message", "Sign in with " + user.source));
        }
        user.password = Crypto.random(10);
        store.mail(user.email, "CapV password reset", "Your new password for " + user.login + " is " + user.password);
        return Reply.json(200, obj("status", "success", "message", "Password sent to your mail"));
    }

    private Reply pictures(User me) {
        JsonObject pictures = new JsonObject();
        List<String> names = new ArrayList<>(me.friends);
        names.add(me.login);
        for (String name : names) {
            User user = store.user(name);
            if (user != null && user.picture != null) {
                pictures.add(name, obj("profilePic", user.picture));
            }
        }
        return Reply.json(200, pictures);
    }

    /** A page of users after "lastFetchUserId", matching the search text if any. */
    private Reply users(User me, JsonObject request, String key) {
        int max = Math.max(1, num(request, "maxResults", 20));
        int last = num(request, "lastFetchUserId", 0);
        String text = str(request, "user") != null ? str(request, "user") : str(request, "searchText");
        text = text == null ? "" : text.trim().toLowerCase();
        List<User> matching = new ArrayList<>();
        for (User user : store.users.values()) {
            if (user != me && user.id > last && (user.login.contains(text) || user.fullName().toLowerCase().contains(text)
                    || user.email.toLowerCase().contains(text))) {
                matching.add(user);
            }
        }
        JsonArray list = new JsonArray();
        for (User user : matching.subList(0, Math.min(max, matching.size()))) {
            JsonObject row = obj("user", user.login, "fullName", user.fullName(), "email", user.email);
            if (user.picture != null) {
                row.add("profilePicture", obj("profilePic", user.picture, "profilePicType", "jpeg"));
            }
            list.add(row);
        }
        JsonObject page = obj("userList", list);
        if (matching.size() > max) {
            page.addProperty("lastFetchUserId", matching.get(max - 1).id);
        } else {
            page.addProperty("maxFetchReached", true);
        }
        return Reply.json(200, obj(key, page.toString()));
    }

    private Reply recordedStreams(String roomNo) {
        Map<String, JsonArray> byUser = new java.util.LinkedHashMap<>();
        for (Recording recording : store.recordings) {
            if (recording.call.no.equals(roomNo)) {
                recording.files.forEach((user, files) -> {
                    JsonArray list = byUser.computeIfAbsent(user, u -> new JsonArray());
                    files.forEach(list::add);
                });
            }
        }
        JsonArray result = new JsonArray();
        byUser.forEach((user, files) -> result.add(obj("status", user, "result", files)));
        return Reply.json(200, obj("result", result));
    }

    private Reply tryItRooms(String owner) {
        JsonArray result = new JsonArray();
        long now = System.currentTimeMillis();
        for (TryItRoom room : store.tryItRooms) {
            if (room.owner.equals(owner) && room.created + room.validityDays * 86400000L > now) {
                result.add(obj("room_no", room.no, "createdTimestamp", room.created, "validity", room.validityDays,
                        "room_name", room.name));
            }
        }
        return Reply.json(200, obj("result", result));
    }

    private Reply invite(JsonObject request) {
        List<String> sent = new ArrayList<>();
        for (String address : Store.nz(str(request, "email")).split("[,;\\s]+")) {
            if (address.contains("@")) {
                store.mail(address, Store.nz(str(request, "messageToSend")), Store.nz(str(request, "senderName"))
                        + " invites you to a video call: " + Store.nz(str(request, "inviteURL")));
                sent.add(address);
            }
        }
        return Reply.json(200, sent.isEmpty() ? obj("status", "fail", "message", "No email address to invite")
                : obj("status", "success", "message", "Invitation sent to " + String.join(", ", sent)));
    }

    /**
     * One part of a chunked upload (the app's multipart text fields; qqfile is the Base64 chunk).
     * When the last part is in, the file is checked against its size and MD5, kept, and announced
     * to the receivers as a file message.
     */
    private Reply upload(HttpExchange exchange, byte[] body, User me) {
        Map<String, String> fields = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String uuid = fields.get("qquuid");
        if (uuid == null || fields.get("qqfile") == null || fields.get("qqfilename") == null) {
            return Reply.json(400, obj("status", "fail", "message", "Not an upload"));
        }
        Upload upload = store.uploads.computeIfAbsent(uuid, id -> new Upload());
        upload.name = fields.get("qqfilename");
        upload.sender = me != null ? me.login : fields.get("userName");
        upload.occupants = fields.get("occupants");
        upload.type = fields.get("type");
        upload.checkSum = fields.get("checkSum");
        upload.totalParts = Math.max(1, Integer.parseInt(fields.getOrDefault("qqtotalparts", "1")));
        upload.totalSize = Long.parseLong(fields.getOrDefault("qqtotalfilesize", "-1"));
        upload.parts.put(Integer.parseInt(fields.getOrDefault("qqpartindex", "1")),
                Base64.getMimeDecoder().decode(fields.get("qqfile")));
        if (upload.parts.size() < upload.totalParts) {
            // only the whole file is "Successfully Uploaded": the app marks its message Sent then
            return Reply.json(200, obj("status", "Part Uploaded", "part", String.valueOf(upload.parts.size())));
        }
        store.uploads.remove(uuid);
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        for (int i = 1; i <= upload.totalParts; i++) {
            byte[] part = upload.parts.get(i);
            if (part == null) {
                return Reply.json(200, obj("status", "fail", "message", "Part " + i + " is missing"));
            }
            data.writeBytes(part);
        }
        byte[] bytes = data.toByteArray();
        if (upload.totalSize >= 0 && bytes.length != upload.totalSize
                || upload.checkSum != null && !upload.checkSum.equalsIgnoreCase(md5(bytes))) {
            return Reply.json(200, obj("status", "fail", "message", "Checksum mismatch"));
        }
        StoredFile file = store.keep(upload.name, upload.sender, bytes);
        backend.sockets().fileSent(file, upload.type, upload.occupants);
        return Reply.json(200, obj("status", "Successfully Uploaded", "fileId", file.id));
    }

    /** fileId is "{id}/{name}". */
    private Reply download(String fileId) {
        StoredFile file = fileId == null ? null : store.files.get(fileId.split("/")[0]);
        return file == null ? notFound() : new Reply(200, file.mimeType, file.data);
    }

    private static Reply notFound() {
        return Reply.json(404, obj("status", "fail", "message", "Not found"));
    }

    private static String bearer(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** The text fields of a multipart/form-data body (ISO-8859-1, as the app's parts are). */
    private static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String value = part.substring(split + 4);
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return fields;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
