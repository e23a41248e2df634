package capv.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.java_websocket.WebSocket;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the replacement of the app's backend, for tests and the start command: everything the
 * backend knows (accounts, tokens, friends, groups, messages, files, calls, recordings, try-it rooms,
 * mails it "sent"), held in memory, and the JSON shapes the app reads them in. Callers lock on the
 * store.
 */
final class Store {

    static final String CLIENT_ID = "10048";
    static final String SERVICE = "capv.local";
    static final String EXT = "@" + SERVICE;
    static final String ROOM_EXT = "@conference." + SERVICE;
    static final int HISTORY_PAGE = 20;
    static final Gson GSON = new Gson();
    /** Each user's settings: name, type, first value. */
    private static final String[][] SETTINGS = {{"audio", "calling", "true"}, {"video", "calling", "true"},
            {"notifications", "notifications", "true"}, {"privacy_last_seen", "privacy", "true"},
            {"privacy_status", "privacy", "true"}, {"privacy_profile_photo", "privacy", "true"},
            {"chathistory", "chat", "30"}, {"chatbackup", "chat", "false"}};

    final String oauthClientId = "capv-android";
    final String oauthClientSecret = UUID.randomUUID().toString();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<Chat> chats = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, Call> calls = new LinkedHashMap<>();
    final Map<String, Call> tryIts = new HashMap<>();
    final List<Recording> recordings = new ArrayList<>();
    final Map<String, byte[]> videos = new HashMap<>();
    final List<TryItRoom> tryItRooms = new ArrayList<>();
    final List<String> mails = new ArrayList<>();
    private int sequence = 1000;

    int next() {
        return ++sequence;
    }

    // ---- accounts ----

    /** The login name of a typed or social name: lower case plus "_10048". */
    static String login(String name) {
        String login = bare(name).toLowerCase();
        return login.endsWith("_" + CLIENT_ID) ? login : login + "_" + CLIENT_ID;
    }

    /** A user or room name without anything from its first '@'. */
    static String bare(String name) {
        if (name == null) {
            return "";
        }
        int at = name.indexOf('@');
        return (at < 0 ? name : name.substring(0, at)).trim();
    }

    User user(String name) {
        return name == null ? null : users.get(bare(name).toLowerCase());
    }

    User byToken(String token) {
        return token == null ? null : users.get(tokens.get(token.trim()));
    }

    /** Registers from the app's register body; answers as the app reads it. */
    JsonObject register(JsonObject body) {
        String userName = str(body, "userName");
        String source = str(body, "registrationSource") == null ? "manual" : str(body, "registrationSource");
        String password = source.equals("manual") ? str(body, "password") : userName + "@" + source;
        if (userName == null || userName.isBlank() || password == null || password.isEmpty()) {
            return obj("status", "Bad Request", "message", "userName and password are required");
        }
        String login = login(userName);
        if (users.containsKey(login)) {
            return obj("status", "fail", "message", "User already exist");
        }
        User user = new User(next(), login, source);
        user.password = password;
        user.firstName = nz(str(body, "firstName"));
        user.lastName = nz(str(body, "lastName"));
        user.email = nz(str(body, "email"));
        user.mobile = nz(str(body, "mobile"));
        for (int i = 0; i < SETTINGS.length; i++) {
            user.settings.add(obj("id", next(), "propValue", SETTINGS[i][2], "userId", String.valueOf(user.id),
                    "configProperty", obj("id", i + 1, "name", SETTINGS[i][0], "configType", SETTINGS[i][1])));
        }
        users.put(login, user);
        return obj("status", "success", "message", "User registered successfully", "userName", login);
    }

    String issueToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.login);
        return token;
    }

    void mail(String to, String subject, String text) {
        mails.add("To: " + to + "\nSubject: " + subject + "\n\n" + text);
    }

    List<User> pendingRequestsTo(User user) {
        List<User> from = new ArrayList<>();
        for (User other : users.values()) {
            if (other.requested.contains(user.login)) {
                from.add(other);
            }
        }
        return from;
    }

    // ---- groups, chat ----

    Group group(String name) {
        return name == null ? null : groups.get(bare(name).toLowerCase());
    }

    List<Group> groupsOf(String login) {
        List<Group> list = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.contains(login)) {
                list.add(group);
            }
        }
        return list;
    }

    Call activeCall(Group group) {
        for (Call call : calls.values()) {
            if (call.end == 0 && group.name.equals(call.group)) {
                return call;
            }
        }
        return null;
    }

    JsonObject roomDetails(Group group) {
        Call call = activeCall(group);
        JsonObject occupants = new JsonObject();
        for (String member : group.members) {
            occupants.add(member + EXT, obj("affiliation", member.equals(group.owner) ? "owner" : "member"));
        }
        return obj("name", group.name, "occupants", occupants, "isProgress", call != null,
                "isVideoEnable", call == null || call.mode.equals("video"));
    }

    Chat chat(String from, String to, boolean group, String body) {
        Chat chat = new Chat(next(), from, to, group, body, System.currentTimeMillis());
        chats.add(chat);
        return chat;
    }

    /**
     * A page of history, oldest first: the newest HISTORY_PAGE messages before the cursor
     * ("lastFetched" of the previous page, or none), and whether older ones are left.
     */
    JsonObject history(Predicate<Chat> filter, String fromDate) {
        long before = Long.MAX_VALUE;
        try {
            before = Long.parseLong(fromDate);
        } catch (NumberFormatException | NullPointerException e) {
            // first page
        }
        List<Chat> matching = new ArrayList<>();
        for (Chat chat : chats) {
            if (chat.id < before && filter.test(chat)) {
                matching.add(chat);
            }
        }
        int from = Math.max(0, matching.size() - HISTORY_PAGE);
        JsonArray history = new JsonArray();
        for (Chat chat : matching.subList(from, matching.size())) {
            JsonObject row = obj("fromJID", chat.from + EXT, "toJID", chat.to + (chat.group ? ROOM_EXT : EXT),
                    "body", chat.body, "sentDate", chat.sentDate);
            if (chat.group) {
                // A room message's resource is its sender, as live group messages carry it.
                row.addProperty("toJIDResource", chat.from);
            }
            history.add(row);
        }
        return obj("history", history, "lastFetched", matching.isEmpty() ? "" : String.valueOf(matching.get(from).id),
                "maxFetch", from == 0);
    }

    /** Keeps a sent file for download. */
    StoredFile keep(String name, String sender, byte[] bytes) {
        String mimeType = java.net.URLConnection.guessContentTypeFromName(name);
        StoredFile file = new StoredFile(String.valueOf(next()), name,
                mimeType == null ? "application/octet-stream" : mimeType, sender, bytes);
        files.put(file.id, file);
        return file;
    }

    /** The file message the app reads: fileSenderUsername, filename, fileId, mimetype and url. */
    static JsonObject descriptor(StoredFile file, boolean group) {
        JsonObject descriptor = obj("fileSenderUsername", file.sender, "filename", file.name, "fileId", file.id,
                "mimetype", file.mimeType, "url", "/files/download?fileId");
        if (group) {
            descriptor.addProperty("type", "group_file_request");
        }
        return descriptor;
    }

    // ---- JSON ----

    static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    /** A string member, or null when absent or JSON null. Numbers and booleans come as text. */
    static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    static int num(JsonObject object, String key, int otherwise) {
        try {
            return Integer.parseInt(str(object, key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String nz(String text) {
        return text == null ? "" : text;
    }

    static String date(long time) {
        return time == 0 ? "" : new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(time));
    }

    // ---- model ----

    static final class User {
        final int id;
        final String login;
        final String source;
        String password;
        String firstName;
        String lastName;
        String email;
        String mobile;
        String picture;
        final Set<String> friends = new LinkedHashSet<>();
        /** Friend requests this user sent that are not answered yet. */
        final Set<String> requested = new LinkedHashSet<>();
        final List<JsonObject> settings = new ArrayList<>();
        /** Messages that came while no socket of the user was open. */
        final List<JsonObject> offline = new ArrayList<>();

        User(int id, String login, String source) {
            this.id = id;
            this.login = login;
            this.source = source;
        }

        String fullName() {
            String name = (nz(firstName) + " " + nz(lastName)).trim();
            return name.isEmpty() ? login : name;
        }

        String jid() {
            return login + EXT;
        }
    }

    static final class Group {
        final String name;
        final String owner;
        final Set<String> members = new LinkedHashSet<>();
        /** Invited user -> who invited them. */
        final Map<String, String> invited = new LinkedHashMap<>();

        Group(String name, String owner) {
            this.name = name;
            this.owner = owner;
            members.add(owner);
        }
    }

    static final class Chat {
        final int id;
        final String from;
        final String to;
        final boolean group;
        final String body;
        final long sentDate;

        Chat(int id, String from, String to, boolean group, String body, long sentDate) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.group = group;
            this.body = body;
            this.sentDate = sentDate;
        }
    }

    /** A chunked upload in progress, by its qquuid. */
    static final class Upload {
        final Map<Integer, byte[]> parts = new HashMap<>();
        String name, sender, occupants, type, checkSum;
        int totalParts;
        long totalSize;
    }

    static final class StoredFile {
        final String id, name, mimeType, sender;
        final byte[] data;

        StoredFile(String id, String name, String mimeType, String sender, byte[] data) {
            this.id = id;
            this.name = name;
            this.mimeType = mimeType;
            this.sender = sender;
            this.data = data;
        }
    }

    /** A connected socket: a signed-in user on /capv, or a guest name on /tryit. */
    static final class Session {
        final WebSocket socket;
        final String name;
        final boolean tryIt;
        final String id = UUID.randomUUID().toString();
        String key, iv, status = "idle";
        Call call;
        /** Chunks of a file sent over the socket, by file name. */
        final Map<String, java.io.ByteArrayOutputStream> incoming = new HashMap<>();

        Session(WebSocket socket, String name, boolean tryIt) {
            this.socket = socket;
            this.name = name;
            this.tryIt = tryIt;
        }
    }

    /** A call room: one-one, group or try-it. */
    static final class Call {
        final String no, type, mode, caller, group;
        final long start = System.currentTimeMillis();
        long end;
        final Map<String, Session> members = new LinkedHashMap<>();
        final Map<String, String> modes = new HashMap<>();
        /** Publisher -> the call mode it published with. */
        final Map<String, String> published = new LinkedHashMap<>();
        final Map<String, String> offers = new HashMap<>();
        final Set<String> invited = new LinkedHashSet<>(), ringing = new LinkedHashSet<>(),
                joined = new LinkedHashSet<>(), rejected = new LinkedHashSet<>();
        Recording recording;

        Call(String no, String type, String mode, String caller, String group) {
            this.no = no;
            this.type = type;
            this.mode = mode;
            this.caller = caller;
            this.group = group;
        }

        /** The call-log / recorded-video row the app reads (RecordedVideos). */
        JsonObject row(long from, long to, String status) {
            Set<String> everyone = new LinkedHashSet<>();
            everyone.add(caller);
            everyone.addAll(invited);
            everyone.addAll(joined);
            return obj("roomNo", no, "callMode", mode.equals("audio") ? 0 : 1, "calleeList", String.join(",", everyone),
                    "startTime", date(from), "endTime", date(to), "callType", type,
                    "jid", group != null ? group + ROOM_EXT : caller + EXT, "callerName", caller, "callStatus", status);
        }

        String statusFor(String login) {
            if (joined.contains(login)) {
                return end == 0 ? "ongoing" : "completed";
            }
            if (rejected.contains(login)) {
                return "rejected";
            }
            return login.equals(caller) ? "unanswered" : "missed";
        }
    }

    static final class Recording {
        final Call call;
        final String startedBy;
        final long start = System.currentTimeMillis();
        long end;
        final Set<String> users = new LinkedHashSet<>();
        final Map<String, List<String>> files = new LinkedHashMap<>();
        final Set<String> hiddenFor = new LinkedHashSet<>();

        Recording(Call call, String startedBy) {
            this.call = call;
            this.startedBy = startedBy;
        }
    }

    static final class TryItRoom {
        final String no, name, owner;
        final long created = System.currentTimeMillis();
        final int validityDays = 30;

        TryItRoom(String no, String name, String owner) {
            this.no = no;
            this.name = name;
            this.owner = owner;
        }
    }
}
