package com.tordeno.capvui;

import static org.junit.Assert.assertEquals;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import capv.backend.Backend;

/**
 * The other account in a job: a second client of the replacement backend, signed in as a user
 * and sending the JSON of the app's own command classes over its socket (as WebSocketMesseger
 * does, with the client id added). What it receives is kept in order.
 */
public class Peer extends WebSocketClient {

    public interface Match {
        boolean matches(JSONObject message) throws JSONException;
    }

    private final List<JSONObject> received = new ArrayList<>();

    private Peer(URI uri) {
        super(uri);
    }

    /** Signs in as an account of the backend (user name as typed, e.g. "bob") and opens its socket. */
    public static Peer login(Backend backend, String userName, String password) throws Exception {
        JSONObject client = new JSONObject(http("GET", backend.umUrl() + "/user/getOAuthClientDetails?clientId=10048", null, null));
        String basic = "Basic " + android.util.Base64.encodeToString(
                (client.getString("oauthClientId") + ":" + client.getString("oauthClientSecret")).getBytes("UTF-8"),
                android.util.Base64.NO_WRAP);
        String token = new JSONObject(http("POST", backend.umUrl() + "/oauth/token", basic,
                "grant_type=password&username=" + URLEncoder.encode(userName.toLowerCase() + "_10048", "UTF-8")
                        + "&password=" + URLEncoder.encode(password, "UTF-8"))).getString("access_token");
        Peer peer = new Peer(new URI(backend.umUrl() + "/capv?token=" + token));
        assertEquals(true, peer.connectBlocking());
        return peer;
    }

    /** A guest of the try-it rooms (no account): opens a /tryit socket under this name, as the app does. */
    public static Peer guest(Backend backend, String name) throws Exception {
        Peer peer = new Peer(new URI(backend.url() + "/comtryit/tryit?userName=" + URLEncoder.encode(name, "UTF-8")));
        assertEquals(true, peer.connectBlocking());
        return peer;
    }

    /** Sends a command's JSON, e.g. {@code peer.command(new Ping().compile())}. */
    public void command(String command) throws JSONException {
        JSONObject message = new JSONObject(command);
        message.put("clientId", "10048");
        send(message.toString());
    }

    /** Runs the app until this peer has received a message that matches, and returns it. */
    public JSONObject await(Host host, final Match match) {
        final JSONObject[] found = new JSONObject[1];
        host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                synchronized (received) {
                    for (JSONObject message : received) {
                        try {
                            if (match.matches(message)) {
                                found[0] = message;
                                received.remove(message);
                                return true;
                            }
                        } catch (JSONException e) {
                            // not this one
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits for a message whose "capv_msg" (or, for call signalling, "id") is the given one. */
    public JSONObject await(Host host, final String type) {
        return await(host, new Match() {
            @Override
            public boolean matches(JSONObject message) {
                return type.equals(message.optString("capv_msg", message.optString("id")));
            }
        });
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        try {
            synchronized (received) {
                received.add(new JSONObject(message));
            }
        } catch (JSONException e) {
            // the backend sends JSON objects only
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception e) {
    }

    private static String http(String method, String url, String authorization, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
