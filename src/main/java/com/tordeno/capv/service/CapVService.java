/*
 * onStartCommand takes the login details from the start Intent or LoginPreferences and calls
 * connect. connect fetches an OAuth token on a worker thread, then posts back to serviceHandler to
 * open the socket or report the failure. WebSocketMesseger reports what it receives as Messages to
 * that same serviceHandler, keyed by CapVTasks names under CapV.MESSAGE_TYPE. ServiceHandler
 * dispatches them to the received* methods, the ping loop, reconnects and the offline upload. The
 * CONNECTING flag in LoginPreferences is the shared guard against two logins at once. Screens
 * reach the service through broadcasts on ACTION_CAPV_SERVICE_MESSAGE and set the static chat
 * names that suppress notifications.
 */
package com.tordeno.capv.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tordeno.capv.R;
import com.tordeno.capv.db.daos.GroupChatDataSource;
import com.tordeno.capv.db.daos.GroupChatOffLineDataSource;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.daos.OneToOneChatDataSource;
import com.tordeno.capv.db.daos.OneToOneChatOffLIneDataSource;
import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.webrtc.commands.Ping;
import com.tordeno.capv.webrtc.commands.SendGroupMessage;
import com.tordeno.capv.webrtc.commands.SendOneToOneMessage;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capv.wrapper.CapV.CapVTasks;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Background service that holds the client's WebSocket to the CapV server. It gets the access
 * token, opens the socket through WebSocketMesseger, keeps the ping loop during calls, reconnects,
 * uploads the chat written offline, and turns incoming chat and requests into stored
 * notifications, system notifications and "Action.ReceiveMessage" broadcasts for the screens.
 */
public class CapVService extends Service {

    public static final String TAG = "CapVService";
    /**
     * Screens broadcast on this action with a CapVTasks under TASKS. ServiceMessageReceiver
     * listens for it from onCreate to onDestroy.
     */
    public static final String ACTION_CAPV_SERVICE_MESSAGE = "com.capv.action.capvservicemessage";
    public static final String TASKS = "Tasks";
    /**
     * Set as an explicit component class name, so the tap broadcast goes to that receiver class
     * only.
     */
    private static final String NOTIFY_RECEIVER = "com.tordeno.capvui.receivers.NotifyBroadCastReceiver";
    // Same pace as the try-it ping loop in WebSocketMesseger.
    private static final int PING_INTERVAL = 5000;
    // System notification ids, as the screens cancel them.
    private static final int ONE_TO_ONE_NOTIFICATION_ID = 1;
    /**
     * Each kind has one fixed id, so a new notification of a kind replaces the shown one instead
     * of stacking.
     */
    private static final int GROUP_NOTIFICATION_ID = 2;
    private static final int FRIEND_REQUEST_NOTIFICATION_ID = 3;
    private static final int GROUP_REQUEST_NOTIFICATION_ID = 4;

    /**
     * Sender JID of the last one-to-one notification and group of the last group notification;
     * opening that chat cancels the system notification.
     */
    public static String userNameOfNotification;
    public static String groupNameOfNotification;
    /**
     * The chat open on screen (user JID or group name); its messages raise no notification.
     */
    public static String userNameOfChat;
    public static String groupNameOfChat;

    /**
     * Static so setUiHandler can set it before the service exists. It is read when a socket opens
     * or a login fails, and while it is null nobody is told.
     */
    private static Handler uiHandler;

    /**
     * Created on the first successful token and reused on every reconnect. It is null until then,
     * which is why sendPing and uploadOfflineData check it.
     */
    public WebSocketMesseger webSocketForVideoCall;

    private final IBinder mBinder = new LocalBinder<CapVService>(this);
    /**
     * Created in onCreate on the main thread. The pings, WebSocketMesseger's messages and the
     * token callbacks therefore all run on that thread, one at a time.
     */
    private Handler serviceHandler;
    private SharedPreferences loginPreferences;
    private SharedPreferences settingPreference;
    /**
     * True only between startPingService and stopPingService; a pong that arrives outside that
     * window schedules no further ping.
     */
    private boolean pingRunning = false;
    private BroadcastReceiver serviceMessageReceiver;

    /**
     * Emoticons offered in chat. Each constant is also the name of its drawable.
     */
    public enum Emotions {
        smile, laugh, wink, sad, cry, angry, love, surprised, cool, tongue, kiss, confused;

        /**
         * Wraps the constant's name in colons, e.g. smile gives ":smile:".
         */
        public String getString() {
            return ":" + name() + ":";
        }
    }

    /**
     * Compared with NetworkUtils.getSignalStrengthLevel; only EXCELLENT leads to anything in this
     * file.
     */
    public enum RSSI_Level {
        AVERAGE, GOOD, EXCELLENT
    }

    /**
     * Drawable of an emoticon given as ":smile:" or "smile"; 0 when it names none.
     */
    public static int getEmotion(String emotion) {
        // Null gives 0, the same as an unknown name.
        if (emotion == null) {
            return 0;
        }
        // Strips every colon, so ":smile:", "smile" and even "sm:ile" all match smile.
        String name = emotion.replace(":", "");
        for (Emotions e : Emotions.values()) {
            // The switch maps the matched constant to its drawable. A constant without a case here
            // falls through to the end of the loop and gives 0.
            if (e.name().equalsIgnoreCase(name)) {
                switch (e) {
                    case smile: return R.drawable.smile;
                    case laugh: return R.drawable.laugh;
                    case wink: return R.drawable.wink;
                    case sad: return R.drawable.sad;
                    case cry: return R.drawable.cry;
                    case angry: return R.drawable.angry;
                    case love: return R.drawable.love;
                    case surprised: return R.drawable.surprised;
                    case cool: return R.drawable.cool;
                    case tongue: return R.drawable.tongue;
                    case kiss: return R.drawable.kiss;
                    case confused: return R.drawable.confused;
                }
            }
        }
        return 0;
    }

    /**
     * Whether the text is an emoticon's name, ignoring case (the chat adapters pass the pieces of
     * a message split on ':').
     */
    public static boolean containsEmotions(String test) {
        // Unlike getEmotion, colons are not stripped: "smile" gives true, ":smile:" false. Null
        // gives false because equalsIgnoreCase(null) is false.
        for (Emotions emotion : Emotions.values()) {
            if (emotion.name().equalsIgnoreCase(test)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The handler that hears whether the socket opened ("Service Started"); set before the
     * service starts.
     */
    public static void setUiHandler(Handler handler) {
        uiHandler = handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loginPreferences = getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        settingPreference = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        // No connection is under way in a new service.
        loginPreferences.edit().putBoolean(CapV.CONNECTING, false).commit();
        serviceHandler = new ServiceHandler();
        serviceMessageReceiver = new ServiceMessageReceiver();
        // Paired with the unregister in onDestroy, so screen tasks reach the service for its whole
        // life.
        registerReceiver(serviceMessageReceiver, new IntentFilter(ACTION_CAPV_SERVICE_MESSAGE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Logs in with the "bundle" extra CapV.initialization sends, or with the saved login when
     * started bare (CapV.startCapV).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent, or one without a "bundle" extra, falls back to the credentials saved in
        // LoginPreferences.
        Bundle bundle = intent != null ? intent.getBundleExtra("bundle") : null;
        if (bundle != null) {
            connect(bundle.getString(CapV.USER_NAME), bundle.getString(CapV.PASSWORD),
                    bundle.getString(CapV.CLIENTID), bundle.getString(CapV.SECRET_KEY), false);
        } else {
            connectWithSavedLogin(false);
        }
        // If the process is killed, the system does not recreate the service until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the ping loop before the receiver is unregistered.
        stopPingService();
        unregisterReceiver(serviceMessageReceiver);
        super.onDestroy();
    }

    public WebSocketMesseger getWebSocketForVideoCall() {
        return webSocketForVideoCall;
    }

    /**
     * Starts the ping loop of a call: a ping now, and another one PING_INTERVAL after each pong.
     */
    public void startPingService() {
        // The flag is set before the first ping, so that ping's pong, handled in ServiceHandler,
        // schedules the next one.
        pingRunning = true;
        // Drops any ping already scheduled, so calling this twice never runs two loops side by
        // side.
        serviceHandler.removeCallbacks(sendPing);
        // The first ping runs on the caller's thread; later ones run from serviceHandler.
        sendPing.run();
    }

    public void stopPingService() {
        pingRunning = false;
        // Only a scheduled ping is removed. A ping already sent may still get a pong, and with
        // pingRunning false that pong schedules nothing.
        serviceHandler.removeCallbacks(sendPing);
    }

    /**
     * Called at logout: nothing scheduled may run for the user who left.
     */
    public void removeBackGroundTasks() {
        stopPingService();
        // A null token removes every pending callback and message of serviceHandler, including a
        // token result that has not been handled yet.
        serviceHandler.removeCallbacksAndMessages(null);
    }

    private final Runnable sendPing = new Runnable() {
        @Override
        public void run() {
            // With no WebSocketMesseger yet the ping is skipped, and with no pong coming back the
            // loop ends.
            if (webSocketForVideoCall != null) {
                try {
                    webSocketForVideoCall.sendMessage(new Ping().compile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void connectWithSavedLogin(boolean reconnect) {
        // Missing saved values come back as null and are passed to connect as they are.
        connect(loginPreferences.getString(CapV.USER_NAME, null), loginPreferences.getString(CapV.PASSWORD, null),
                loginPreferences.getString(CapV.CLIENTID, null), loginPreferences.getString(CapV.SECRET_KEY, null),
                reconnect);
    }

    /**
     * Gets an access token on a worker thread, then opens the socket with it. A connection
     * already under way ("Connecting") is not started twice.
     */
    private void connect(final String userName, final String password, final String clientId,
                         final String secretKey, final boolean reconnect) {
        // In this file the flag is cleared only in onCreate and loginFailed. After a successful
        // token it stays true here, and later connect calls return early until it is cleared.
        if (loginPreferences.getBoolean(CapV.CONNECTING, false)) {
            Log.i(TAG, "connection under way");
            return;
        }
        // commit writes synchronously, so the flag is stored before the worker thread starts.
        loginPreferences.edit().putBoolean(CapV.CONNECTING, true).commit();
        // Read on the calling thread and captured as finals for the worker.
        final String umUrl = settingPreference.getString("um_url", null);
        final String basicAuth = loginPreferences.getString(CapV.BASIC_AUTH, null);
        // The token request is network I/O, which Android forbids on the main thread; the worker
        // only fetches the token and hands it back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String accessToken = getAccessToken(umUrl, basicAuth, userName, password);
                // Posting back puts openWebSocket and loginFailed on serviceHandler's thread, the
                // same thread as every other message handled here.
                serviceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accessToken != null) {
                            openWebSocket(accessToken, userName, password, clientId, secretKey, reconnect);
                        } else {
                            loginFailed(reconnect);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * POST {um_url}/oauth/token with the password grant; the "access_token" of a 200 answer, else
     * null.
     */
    private String getAccessToken(String umUrl, String basicAuth, String userName, String password) {
        HttpURLConnection connection = null;
        try {
            // Both values are form-encoded, e.g. user "a b" with password "p&q" becomes
            // username=a+b&password=p%26q. A null user name or password makes encode throw, and
            // the catch then returns null.
            String body = "grant_type=password&username=" + URLEncoder.encode(userName, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
            connection = (HttpURLConnection) new URL(umUrl + "/oauth/token").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Without a saved BASIC_AUTH value the request carries no Authorization header.
            if (basicAuth != null) {
                connection.setRequestProperty("Authorization", basicAuth);
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.close();
            // Any status other than 200, including other 2xx codes, counts as a refusal and gives
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "access token refused: " + connection.getResponseCode());
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            // A body without "access_token" throws JSONException, which the catch also turns into
            // null.
            return new JSONObject(response.toString()).getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void openWebSocket(String accessToken, String userName, String password, String clientId,
                               String secretKey, boolean reconnect) {
        // Saved with commit before the socket is opened, so the stored ACCESS_TOKEN is already the
        // new one when connectToWebSocket runs.
        loginPreferences.edit().putString(CapV.ACCESS_TOKEN, accessToken).commit();
        if (webSocketForVideoCall == null) {
            // Kept across reconnects; only the handlers and credentials passed below change.
            webSocketForVideoCall = new WebSocketMesseger(this);
        }
        webSocketForVideoCall.setServiceHandler(serviceHandler);
        webSocketForVideoCall.setloginHandler(uiHandler);
        webSocketForVideoCall.connectToWebSocket(false, accessToken, clientId, secretKey, reconnect, userName, password);
    }

    /**
     * Told to the UI handler the way WebSocketMesseger tells a failed connection; a first login
     * that fails leaves the user logged out.
     */
    private void loginFailed(boolean reconnect) {
        SharedPreferences.Editor editor = loginPreferences.edit();
        // Clears the guard so a later connect can try again.
        editor.putBoolean(CapV.CONNECTING, false);
        if (!reconnect) {
            // A failed reconnect keeps the user logged in, so a later reconnect can still use the
            // saved login.
            editor.putBoolean("Logout", true);
        }
        editor.commit();
        // With no UI handler set, the failure is recorded only in the preferences.
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            Bundle serviceBundle = new Bundle();
            serviceBundle.putBoolean("Service Started", false);
            message.setData(serviceBundle);
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Closing an open socket makes WebSocketMesseger ask for RECONNECT_WEBSOCKET, which logs in
     * again with the saved login; without one the login starts here.
     */
    private void reconnect() {
        WebSocketClient webSocketClient = WebSocketMesseger.getWebSocket();
        // Only an open socket is closed. A missing or closed one leads straight to a new login
        // with reconnect true, so a failure there does not log the user out.
        if (webSocketClient != null && webSocketClient.getConnection().isOpen()) {
            webSocketClient.close();
        } else {
            connectWithSavedLogin(true);
        }
    }

    private class ServiceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getData returns an empty Bundle when none was set, so only a missing type needs a
            // check.
            Bundle data = msg.getData();
            String messageType = data.getString(CapV.MESSAGE_TYPE);
            if (messageType == null) {
                return;
            }
            // A string that names no CapVTasks constant makes valueOf throw
            // IllegalArgumentException here; it does not reach default.
            switch (CapVTasks.valueOf(messageType)) {
                case NORMAL_PONG:
                    if (pingRunning) {
                        // Only the EXCELLENT level is reported; weaker levels send nothing.
                        if (NetworkUtils.getSignalStrengthLevel(CapVService.this) == RSSI_Level.EXCELLENT) {
                            sendToScreens(CapVTasks.SIGNAL_STRENGTH_HIGH, new Bundle());
                        }
                        // The next ping waits for this pong, so a lost pong ends the loop rather
                        // than piling up pings.
                        serviceHandler.postDelayed(sendPing, PING_INTERVAL);
                    }
                    break;
                case RECONNECT_WEBSOCKET:
                    connectWithSavedLogin(true);
                    break;
                case RECONNECT_WITH_NEW_PASSOWRD:
                    // The new password is saved first, because the reconnect reads the saved
                    // login.
                    loginPreferences.edit().putString(CapV.PASSWORD, data.getString(CapV.PASSWORD)).commit();
                    reconnect();
                    break;
                case UPLOAD_OFFLINE_DATA:
                    uploadOfflineData();
                    break;
                case GET_PROFILE_PICTURE:
                    // Relies on webSocketForVideoCall having been set by openWebSocket.
                    webSocketForVideoCall.saveProfileImage(data.getString(CapV.FROM_USER), data.getString(CapV.MESSAGE), true);
                    // The screens read the saved file; the picture itself is too big for a broadcast.
                    data.remove(CapV.MESSAGE);
                    sendToScreens(CapVTasks.GET_PROFILE_PICTURE, data);
                    break;
                case ONE_TO_ONE_MESSAGE:
                    receivedOneToOneMessage(data);
                    break;
                case GROUP_MESSAGE:
                    receivedGroupMessage(data);
                    break;
                case FRIEND_REQUEST:
                    receivedFriendRequest(data);
                    break;
                case GROUP_REQUEST:
                    receivedGroupRequest(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * "From User" comes as sender + SERVICE_EXT; the screens take the bare name. A file saved
     * on receipt ("fileReceived", its path as the message) is a notification that opens the file.
     */
    private void receivedOneToOneMessage(Bundle data) {
        String fromJid = data.getString(CapV.FROM_USER);
        // fromJid keeps the full JID for the open-chat check and userNameOfNotification, while
        // data carries the bare name, e.g. "ann" + SERVICE_EXT becomes "ann".
        String fromUser = bareName(fromJid);
        String message = data.getString(CapV.RECEIVED_MESSAGE);
        data.putString(CapV.FROM_USER, fromUser);
        // Compared ignoring case. A null sender raises no notification but still reaches the
        // screens.
        if (fromJid != null && !fromJid.equalsIgnoreCase(userNameOfChat)) {
            String fullName = getFullNameOfFriend(fromUser);
            storeNotification(fromUser, "dummy", fullName, CapVTasks.ONE_TO_ONE_MESSAGE, message);
            userNameOfNotification = fromJid;
            // For a file, e.g. message "/x/report.pdf", RECEIVED_FILE_NAME "report.pdf" is added
            // to data, so both the tap Intent and the screen broadcast carry it. The stored
            // notification keeps the full path.
            boolean file = data.getBoolean(CapV.FILE_RECEIVED);
            if (file) {
                data.putString(CapV.RECEIVED_FILE_NAME, new File(message).getName());
            }
            postNotification(ONE_TO_ONE_NOTIFICATION_ID, fullName, message,
                    file ? CapVTasks.FILE_RECEIVED_FOR_USER : CapVTasks.ONE_TO_ONE_MESSAGE, data);
        }
        // Screens hear every message, notified or not, so an open chat still updates.
        sendToScreens(CapVTasks.ONE_TO_ONE_MESSAGE, data);
    }

    /**
     * The server echoes the user's own group messages; those raise no notification.
     */
    private void receivedGroupMessage(Bundle data) {
        String group = data.getString(CapV.FROM_GROUP);
        String sender = data.getString(CapV.FROM_USER);
        String message = data.getString(CapV.RECEIVED_MESSAGE);
        boolean ownMessage = sender != null && sender.equalsIgnoreCase(loginPreferences.getString(CapV.USER_NAME, ""));
        // A null group, the user's own echo or the open group each skip both the stored and the
        // system notification.
        if (group != null && !ownMessage && !group.equalsIgnoreCase(groupNameOfChat)) {
            storeNotification(sender, group, getFullNameOfFriend(sender), CapVTasks.GROUP_MESSAGE, message);
            groupNameOfNotification = group;
            // The group name is the notification's title.
            postNotification(GROUP_NOTIFICATION_ID, group, message, CapVTasks.GROUP_MESSAGE, data);
        }
        sendToScreens(CapVTasks.GROUP_MESSAGE, data);
    }

    /**
     * A request only becomes a notification; the screens accept it (FRIEND_REQUEST) when the
     * user does.
     */
    private void receivedFriendRequest(Bundle data) {
        String fromUser = bareName(data.getString(CapV.FROM_USER));
        String fullName = data.getString(CapV.FULL_NAME);
        data.putString(CapV.FROM_USER, fromUser);
        // Unlike chat messages, requests are stored and posted whatever chat is on screen.
        storeNotification(fromUser, "dummy", fullName, CapVTasks.FRIEND_REQUEST, "dummy");
        postNotification(FRIEND_REQUEST_NOTIFICATION_ID, fullName, "Has send you friend request",
                CapVTasks.FRIEND_REQUEST, data);
        // Screens get FRIEND_REQUEST_NOTIFICATION here, not FRIEND_REQUEST.
        sendToScreens(CapVTasks.FRIEND_REQUEST_NOTIFICATION, data);
    }

    /**
     * The inviter comes bare or with SERVICE_EXT (pending requests); it is stored bare.
     */
    private void receivedGroupRequest(Bundle data) {
        String inviter = bareName(data.getString(CapV.FROM_USER));
        String group = data.getString(CapV.FROM_GROUP);
        String fullName = getFullNameOfFriend(inviter);
        data.putString(CapV.FROM_USER, inviter);
        storeNotification(inviter, group, fullName, CapVTasks.GROUP_REQUEST, "dummy");
        postNotification(GROUP_REQUEST_NOTIFICATION_ID, fullName, "Has send you join request from Group " + group,
                CapVTasks.GROUP_REQUEST, data);
        sendToScreens(CapVTasks.GROUP_REQUEST_NOTIFICATION, data);
    }

    private static String bareName(String name) {
        // Cuts at the first '@', e.g. "room" + GROUP_NAME_EXTENSION gives "room". A null name, or
        // one with no '@', comes back unchanged.
        if (name != null && name.indexOf('@') != -1) {
            return name.substring(0, name.indexOf('@'));
        }
        return name;
    }

    private String getFullNameOfFriend(String userName) {
        String fullName = AdapterAssembler.getConnection(null).getFriendsAdapter(this).getFriend(userName).getFullName();
        // A null or empty full name falls back to the user name, e.g. friend "ann" with no full
        // name shows as "ann".
        return fullName != null && fullName.length() > 0 ? fullName : userName;
    }

    private void storeNotification(String userName, String groupName, String fullName, CapVTasks task, String message) {
        Notification notification = new Notification();
        notification.setUserName(userName);
        notification.setGroupName(groupName);
        notification.setFullName(fullName);
        notification.setTask(task.toString());
        // Stamped with the user name saved in LoginPreferences, or "" when none is saved.
        notification.setLoggedInUserName(loginPreferences.getString(CapV.USER_NAME, ""));
        notification.setMessage(message);
        NotificationDataSource notificationDataSource = AdapterAssembler.getConnection(null).getNotificationDataSource(this);
        notificationDataSource.insertData(notification);
    }

    /**
     * A tap hands the message, with its task as "MessageType", to NotifyBroadCastReceiver. Off
     * while the "notifications" setting is off.
     */
    private void postNotification(int id, String title, String text, CapVTasks task, Bundle data) {
        // The setting defaults to on. With it off, the callers still store the notification and
        // broadcast to the screens, since those steps run outside this method.
        if (!settingPreference.getBoolean("notifications", true)) {
            return;
        }
        Intent tapIntent = new Intent();
        tapIntent.setComponent(new ComponentName(this, NOTIFY_RECEIVER));
        tapIntent.putExtras(data);
        // Adds the task as a Serializable, replacing the string MESSAGE_TYPE the received bundle
        // already held.
        tapIntent.putExtra(CapV.MESSAGE_TYPE, task);
        // The notification id doubles as the request code. With FLAG_UPDATE_CURRENT, a later
        // notification of the same kind replaces the extras of the pending tap.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.app.Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }

    private void sendToScreens(CapVTasks task, Bundle data) {
        Intent intent = new Intent(CapV.ACTION_RECEIVE_MESSAGE);
        intent.putExtras(data);
        // The enum replaces, under the same key, the string the handler dispatched on.
        intent.putExtra(CapV.MESSAGE_TYPE, task);
        sendBroadcast(intent);
    }

    /**
     * Sends the chat written while offline and moves it to the chat history, stamped now.
     */
    private void uploadOfflineData() {
        WebSocketClient webSocketClient = WebSocketMesseger.getWebSocket();
        // Nothing is read or dropped unless the socket is open, so offline lines wait for the next
        // UPLOAD_OFFLINE_DATA.
        if (webSocketForVideoCall == null || webSocketClient == null || !webSocketClient.getConnection().isOpen()) {
            return;
        }
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        OneToOneChatOffLIneDataSource oneToOneChatOffLIneDataSource = iAdapterFactory.getOneToOneChatOffLineDataSource(this);
        List<UserChat> oneToOneChats = oneToOneChatOffLIneDataSource.getAllChatListList();
        if (oneToOneChats.size() > 0) {
            OneToOneChatDataSource oneToOneChatDataSource = iAdapterFactory.getOneToOneChatAdapter(this);
            for (UserChat userChat : oneToOneChats) {
                try {
                    // A line whose message fails to compile is still moved to history and then
                    // dropped with the table; it is not retried.
                    webSocketForVideoCall.sendMessage(new SendOneToOneMessage(bareName(userChat.getToJID()), userChat.getBody()).compile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Lines are stamped with the upload time, not the time they were written;
                // one-to-one stamps include the date.
                userChat.setSentDate(System.currentTimeMillis());
                userChat.setTimeStamp(new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(new Date()));
                oneToOneChatDataSource.insertData(userChat);
            }
            // The offline table is emptied by dropping and recreating it, only after every line
            // has been inserted into history.
            oneToOneChatOffLIneDataSource.dropTableAndCreate();
        }
        GroupChatOffLineDataSource groupChatOffLineDataSource = iAdapterFactory.getGroupChatOffLineDataSource(this);
        List<UserChat> groupChats = groupChatOffLineDataSource.getAllChatListList();
        if (groupChats.size() > 0) {
            GroupChatDataSource groupChatDataSource = iAdapterFactory.getGroupChatDataSource(this);
            for (UserChat groupChat : groupChats) {
                try {
                    // Group lines are sent to the part of toJID before the first '@', i.e. the
                    // room name.
                    webSocketForVideoCall.sendMessage(new SendGroupMessage(bareName(groupChat.getToJID()), groupChat.getBody()).compile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                groupChat.setSentDate(System.currentTimeMillis());
                // Group stamps carry only the time of day.
                groupChat.setTimeStamp(new SimpleDateFormat("HH:mm:ss").format(new Date()));
                groupChatDataSource.insertData(groupChat);
            }
            groupChatOffLineDataSource.dropTableAndCreate();
        }
    }

    /**
     * The tasks screens send on "com.capv.action.capvservicemessage" under "Tasks".
     */
    private class ServiceMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            CapVTasks task = (CapVTasks) intent.getSerializableExtra(TASKS);
            // A broadcast without a TASKS extra gives null here and is ignored.
            if (task == null) {
                return;
            }
            switch (task) {
                case CLOSE_WEBSOCKET_IN_METTING:
                    // "TryIt" is already set, so the close asks for no reconnect.
                    stopPingService();
                    if (WebSocketMesseger.getWebSocket() != null) {
                        WebSocketMesseger.getWebSocket().close();
                    }
                    break;
                case INAVLID_TOKEN_RECONNECT:
                    // Goes through reconnect, so an open socket is closed and a missing or closed
                    // one triggers a fresh login.
                    reconnect();
                    break;
                default:
                    break;
            }
        }
    }
}
