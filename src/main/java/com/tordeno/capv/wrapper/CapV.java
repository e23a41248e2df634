package com.tordeno.capv.wrapper;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordeno.capv.R;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.listener.ChatListener;
import com.tordeno.capv.listener.GeneralListener;
import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.network.GeneralGetTask;
import com.tordeno.capv.pojo.RemaingUserForGroup;
import com.tordeno.capv.pojo.UserProfile;
import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.receiver.RssiSignalReceiver;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.FetchGlobalConfigDetails;
import com.tordeno.capv.service.LocalBinder;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.settings.UpdateSettings;
import com.tordeno.capv.thread.SearchThreadPool;
import com.tordeno.capv.utilities.FileUtils;
import com.tordeno.capv.utilities.MD5;
import com.tordeno.capv.webrtc.NBMMediaConfiguration;
import com.tordeno.capv.webrtc.NBMWebRTCPeer;
import com.tordeno.capv.webrtc.RtcListener;
import com.tordeno.capv.webrtc.WebRtcClient;
import com.tordeno.capv.webrtc.commands.AcceptFriendRequest;
import com.tordeno.capv.webrtc.commands.AcceptGroupRequest;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.AddUserToGroup;
import com.tordeno.capv.webrtc.commands.AudioMute;
import com.tordeno.capv.webrtc.commands.CallExit;
import com.tordeno.capv.webrtc.commands.CallIdle;
import com.tordeno.capv.webrtc.commands.CallLogs;
import com.tordeno.capv.webrtc.commands.CreateGroup;
import com.tordeno.capv.webrtc.commands.DeclineGroupRequest;
import com.tordeno.capv.webrtc.commands.DeleteGroups;
import com.tordeno.capv.webrtc.commands.DeleteRecordedVideo;
import com.tordeno.capv.webrtc.commands.DeleteUsers;
import com.tordeno.capv.webrtc.commands.FetchAllUsers;
import com.tordeno.capv.webrtc.commands.GetFriends;
import com.tordeno.capv.webrtc.commands.GetGroups;
import com.tordeno.capv.webrtc.commands.GetPendingUsers;
import com.tordeno.capv.webrtc.commands.GetRoomDetails;
import com.tordeno.capv.webrtc.commands.GetTryItRoom;
import com.tordeno.capv.webrtc.commands.GetUserFullName;
import com.tordeno.capv.webrtc.commands.GetVideoAndMicStatus;
import com.tordeno.capv.webrtc.commands.GroupCall;
import com.tordeno.capv.webrtc.commands.InCall;
import com.tordeno.capv.webrtc.commands.InitiateScreenShare;
import com.tordeno.capv.webrtc.commands.JoinGroupOrOneToOne;
import com.tordeno.capv.webrtc.commands.Logout;
import com.tordeno.capv.webrtc.commands.OneToOneAddPartcicipant;
import com.tordeno.capv.webrtc.commands.OneToOneCall;
import com.tordeno.capv.webrtc.commands.ParticipantUnpublished;
import com.tordeno.capv.webrtc.commands.RecordedVideos;
import com.tordeno.capv.webrtc.commands.RejectCall;
import com.tordeno.capv.webrtc.commands.RejectFriendRequest;
import com.tordeno.capv.webrtc.commands.SendGroupMessage;
import com.tordeno.capv.webrtc.commands.SendIceCandidate;
import com.tordeno.capv.webrtc.commands.SendOneToOneMessage;
import com.tordeno.capv.webrtc.commands.SendTryIt;
import com.tordeno.capv.webrtc.commands.StartVideoRecodring;
import com.tordeno.capv.webrtc.commands.StopVideoRecording;
import com.tordeno.capv.webrtc.commands.UpdateProfile;
import com.tordeno.capv.webrtc.commands.UpdateProfilePicture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

/**
 * Receives the WebRTC callbacks for the local stream, remote streams and ICE candidates through
 * RtcListener, and holds all session and call state; the static mCapVManager is the single
 * instance that the methods, the inner handler classes and the static dialog reach back to.
 */
public class CapV extends RtcListener {

    public static final String TAG = CapV.class.getSimpleName();

    public final static String CALL_MODE = "callMode";
    public static final int SEARCH_ID = 9;
    public static final String SEARCH_THREAD = "SearchThread";
    /**
     * Preference key in the VideoPreference file naming the peer whose connection is being
     * negotiated; onAddRemoteStream and onIceCandidateReceived read it to decide whose stream or
     * candidate they are handling, onLocalStream sets it to the own name, and teardown sets it to
     * an empty string.
     */
    public static final String CURRENT_ID = "CurrentId";
    public static final String SECRET_KEY = "Secretkey";
    public static final String CLIENTID = "ClientId";
    public static final String PASSWORD = "Password";
    public static final String USER_NAME = "UserName";
    public static final String USER_DATA = "userData";
    public static final String FROM_USER = "From User";
    public static final String TO_USER = "To User";
    /**
     * Action of the broadcasts that sendFile emits per chunk with FILE_TIME_STAMP and a
     * FILE_STATUS of Sent or Retry, so a receiving screen can match the status to the message it
     * belongs to by its timestamp.
     */
    public static final String COM_CAPV_MAINFRAGMENT_RECIEVER = "com.capv.mainfragment.reciever";
    private static final String VIDEO_CODEC_VP9 = "VP8";
    private static final String AUDIO_CODEC_OPUS = "opus";
    public static final String TIME = "Time";
    public static final String VIDEO_CALL = "videoCall";
    public static final String FROM_GROUP = "From Group";
    public static final String MEDIA_TYPE = "mediaType";
    public static final String STATUS = "Status";
    public static final String PRESENCE = "presence";
    public static final String INCOMMING_CALL = "IncommingCall";
    public static final String CONNECTING = "Connecting";
    public static final String GROUP_CALL = "GroupCall";
    public static final String LOGIN_ID = "LoginId";
    public static final String CALLE_ID = "CalleId";
    private static final int LOCAL_HEIGHT_CONNECTING = 100;
    private static final int LOCAL_WIDTH_CONNECTING = 100;
    private static final int LOCAL_X_CONNECTING = 0;
    private static final int LOCAL_Y_CONNECTING = 0;
    public static final String FULL_NAME = "fullName";
    public static final String VIDEO_PREFERENCE = "VideoPreference";
    public static final String LOCAL_VIDEO = "LOCAL_VIDEO";
    public static final String SCREEN_SHARE = "SCREEN_SHARE";
    public static final String FILE_RECEIVED = "fileReceived";
    public static final String RECEIVED_FILE_NAME = "Received File Name";
    public static final String IMAGE_RECEIVED = "imageReceived";
    public static final String FILE_TIME_STAMP = "fileTimeStamp";
    public static final String VIDEO = "Video";
    public static final String CALL_TASK_TYPE = "VideoTaskType";
    public static final String FILE_STATUS = "FileStatus";
    public final static String ACCESS_TOKEN = "AccessToken";
    public final static String BASIC_AUTH = "BasicAuth";
    /**
     * Action that MessagesReceiver is registered for; every such broadcast carries a CapVTasks
     * value in the MESSAGE_TYPE extra that selects the handling, and onLocalStream also sends one
     * itself for the try-it flow.
     */
    public final static String ACTION_RECEIVE_MESSAGE = "Action.ReceiveMessage";

    public final static String RECEIVED_MESSAGE = "Received Message";
    public final static String MESSAGE = "Message";
    public final static String MESSAGE_TYPE = "MessageType";
    public final static String GROUP_ID = "GroupId";
    public final static String ROOM_NUMBER = "RoomNumber";
    public final static String HISTORY = "History";
    public final static String NOTIFICATION_LIST = "Notification List";

    /**
     * Static so the static NetworkDialogAlert, UiHandler and the anonymous network tasks can reach
     * it; initialization and setUiListener both overwrite it, and it receives every broadcast
     * MessagesReceiver gets before the receiver does its own handling.
     */
    public static CapVListener uiListener;
    /**
     * Set true by doVideoCall and recomputed for each joined participant in
     * generateOfferForParticipantJoined, where a running audio call always forces it to false.
     */
    public static boolean videoMode = true;
    /**
     * Guest name of a try-it session; while non-null it overrides the saved login name in
     * getNameOfCurrentUserName, and exitVideoCall clears it.
     */
    private String tryItName;
    /**
     * Callee name or group id chosen in doVideoCall or doAudioCall; onLocalStream later uses it to
     * send the outgoing one-to-one call or the room-details request for a group.
     */
    private String userIdOrGroupId;
    private SearchThreadPool mSearchHandler;
    private WebSocketMesseger webSocketMesseger;
    /**
     * True only for an instance built by the try-it constructor; it suppresses the idle message on
     * exit and adds the LOGIN_ID write in onLocalStream.
     */
    private boolean tryit = false;
    /**
     * Static and overwritten by every constructor, activate and activateTryIt, so the most recent
     * caller's context wins; call setup casts it to Activity and the offline dialog casts it to
     * AppCompatActivity, so it must be such an activity during calls.
     */
    private static Context mContext;
    private static CapV mCapVManager;
    private boolean isReceiverRegistered = false;
    private CapVService mCapVService;
    private Handler mHandler;
    /**
     * Inflated video layouts keyed by user name, including the own name for the local preview;
     * cleared completely when a call is torn down.
     */
    private HashMap<String, View> videoViews;
    /**
     * Users taking part in the video exchange; onLocalStream adds the own name,
     * generatingOfferForExistedUsers offers to the first entry, and teardown clears the list.
     */
    private ArrayList<String> videoUsers;
    private ArrayList<VideoRenderer.Callbacks> remoteRendersList;
    private SharedPreferences videoCallSharedPreferences;
    private SharedPreferences loginPreferences;
    private SharedPreferences settingPreference;
    private NBMWebRTCPeer nbmWebRTCPeer;
    private ArrayList<SurfaceViewRenderer> surfaceViewRendererArrayList;
    /**
     * Peers for which an offer has been generated; removeRemoteUsers closes the connection of each
     * entry, and EndCallTask compares its size with totalremoteViewsList.
     */
    private ArrayList<String> remotesUsers;
    /**
     * Marks that an offer is in progress; the delayed offer runnable only acts while it is false,
     * doVideoCall and doAudioCall set it, and a stream arriving after isCallEnded clears it.
     */
    private boolean creatingOffer = false;
    private SurfaceViewRenderer localSurfaceView;
    /**
     * Names whose remote stream has been attached to a view or reported to the UI; EndCallTask
     * waits until it has as many entries as remotesUsers.
     */
    private ArrayList<String> totalremoteViewsList;
    private WebRtcClient webRtcClient;
    private SharedPreferences localSyncPreference;
    private boolean mBounded = false;
    /**
     * Set by every exit path before EndCallTask is started and cleared again inside the close
     * methods, so late remote streams can tell the call is ending.
     */
    private boolean isCallEnded = false;
    /**
     * Static call state that the running-call predicates, the exit routing, the stream callbacks
     * and EndCallTask switch on; NONE means no call, and PLAY_RECORDING_VIDEO marks recorded
     * playback, which the predicates do not count as a call.
     */
    private static VideoOrAudioCallTasks videoOrAudioCallTasks = VideoOrAudioCallTasks.NONE;
    /**
     * Only reset during audio teardown; nothing in this class reads it.
     */
    private boolean audioRemoteStreamAdded = false;

    /**
     * Created anew by doVideoCall and doAudioCall and shared by the local and every remote
     * SurfaceViewRenderer; it must exist before any renderer init runs, and teardown releases it.
     */
    private EglBase rootEglBase;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    /**
     * Held so unRegisterRssiReceiver can unregister exactly the receiver that registerRssiReciever
     * registered.
     */
    private RssiSignalReceiver rssiSignalReceiver;

    HandlerThread mSearchThread;
    private MessagesReceiver messagesReceiver;

    /**
     * Kind and direction of the current call or activity; besides the predicates, the same value
     * picks the view size in the stream callbacks and the signalling command sent from
     * onLocalStream.
     */
    public enum VideoOrAudioCallTasks {
        VIDEO_ONE_ON_ONE_OUT_GOING,
        VIDEO_GROUP_CALL_OUT_GOING,
        VIDEO_ONE_ON_ONE_INCOMMING,
        VIDEO_GROUP_CALL_INCOMMING,
        AUDIO_ONE_ON_ONE_OUT_GOING,
        AUDIO_GROUP_CALL_OUT_GOING,
        AUDIO_ONE_ON_ONE_INCOMMING,
        AUDIO_GROUP_CALL_INCOMMING,
        PLAY_RECORDING_VIDEO,
        VIDEO_CALL_TRY_IT_OUT_GOING,
        VIDEO_CALL_TRY_IT_INCOMMING,
        VideoOrAudioCallTasks,
        AUDIO_GROUP_CALL_AT_LOW_SIGNAL,
        NONE, LOG_OUT, DELETE_VIDEO, JOIN_ROOMS_EXIT,
    }

    /**
     * Message types carried in the MESSAGE_TYPE extra of broadcasts and of intents handed to
     * CapVListener.performCapVtasks; MessagesReceiver acts itself on only a handful of them and
     * passes all of them on to the listener.
     */
    public enum CapVTasks {
        SHOW_CONTACTS,
        SHOW_RECENT_CALLS,
        SHOW_GROUPS,
        ONE_TO_ONE_MESSAGE,
        ROOM_DETAILS,
        CLOSE_WEBSOCKET,
        DELETE_ROOM,
        GROUP_MESSAGE,
        GROUP_RECEIVED_MESSAGE_ONRESUME,
        ONE_TO_ONE_RECEIVED_MESSAGE_ONRESUME,
        FRIEND_REQUEST,
        GROUP_REQUEST,
        FRIEND_STATUS,
        SHOW_CALL_LOGS,
        FRIENDS_LIST,
        GROUPS_LIST,
        GET_PROFILE_PICTURE,
        GET_ALL_PROFILE_PIC,
        FRIEND_SUBSCRIBED,
        SHOW_NOTIFICATIONS,
        SHOW_SETTINGS,
        SEARCH_FRIEND,
        FETCH_FRIENDS_LIST,
        CLEAR_SEARCH,
        DELETE_GROUP_LISTS,
        ADD_FRIEND_TO_GROUPSlIST,
        ADD_USERS_LIST,
        DELETE_USERS_LIST,
        ADD_GROUPS_LIST,
        INCOMMING_CALL_ONE_TO_ONE,
        INCOMMING_GROUP_CALL,
        ADD_USERS_TO_GROUP_LIST,
        FRIEND_REQUEST_NOTIFICATION,
        GROUP_REQUEST_NOTIFICATION,
        INITIALIZE,
        PARTICIPANT_JOINED,
        PARTICIPANT_UNPUBLISHED,
        ONE_ON_ONE_INCOMMING,
        GROUP_CALL_INCOMMING,
        BUDDY_STATUS,
        ROOM_CREATED,
        INITIALIZED,
        LOGGED_IN_USER_IS_IN_CALL,
        DISPLAY_SEARCH_FRIEND_LIST,
        DISABLE_SEARCH_FRIEND_lIST,
        PARTICIPANT_LEFT,
        CALL_ENDED,
        USER_NOT_LOGGED_IN,
        USER_IS_BUSY,
        CALL_DROP,
        RECORDED_VIDEOS,
        CALL_EXIT,
        USER_FULL_NAME,
        PENDING_USERS,
        LOGIN,
        FRIEND_UNSUBSCRIBED,
        SEARCH_RESULT,
        ADD_GROUP,
        CALL_LOGS,
        HIGHLIGHT_CONTACTS,
        HIGHLIGHT_GROUPS,
        HIGHLIGHT_RECENTCALLS,
        CALL_REJECT,
        FILE_RECEIVED_FOR_USER,
        FILE_RECEIVED_FOR_GROUP,
        GET_USER_DETAILS,
        TOTAL_USERS,
        UPDATE_USER_DATA,
        INAVLID_TOKEN_RECONNECT,
        CLOSE_WEBSOCKET_IN_METTING,
        RECONNECT,
        END_THE_CALL,
        SIGNAL_STRENGTH_LOW,
        SIGNAL_STRENGTH_HIGH,
        TRY_IT_RECEIVE_MESSAGE,
        VC_PARTICIPANT_TOGGLE_MEDIA,
        GOT_ROOM_NO,
        POPULATED_USERS_TO_DB,
        ROOM_OVER_FLOW,
        RECONNECT_WITH_NEW_PASSOWRD,
        POPULATED_GROUP_TO_DB,
        POPULATED_FRIENDS_TO_DB,
        END_GROUP_CALL,
        POPULATED_FRIENDS_IMAGES,
        POPULATE_USERS_IMAGES,
        ONE_ON_ONE_MISSED_CALL,
        GROUP_MISSED_CALL, UPLOAD_OFFLINE_DATA,
        SCREEN_SHARE_ON, RECONNECT_WEBSOCKET,
        SETTINGS_ARE_UPDATED,
        RECONNECTED,
        SCREEN_SHARE, PING, CHANGE_PASSWORD, NORMAL_PING, NORMAL_PONG;

    }

    /**
     * Presence values for users.
     */
    public enum Status {

        AVAILABLE, UNAVAILABLE, AWAY, SUBSCRIBE, UNSUBSCRIBE, SUBSCRIBED, UNSUBSCRIBED, ERROR, PENDING, CHAT,
        XA, DND, PROBE, ONLINE, DONOTDISTURB
    }

    /**
     * Bare instance that getInstance creates when no initialization ran; its preferences,
     * collections and handler stay null until activate is called.
     */
    private CapV() {

    }

    /**
     * Try-it instance: stores the guest name, which then overrides the login name in
     * getNameOfCurrentUserName, and connects its own web socket instead of starting the background
     * service.
     */
    private CapV(Context context, String tryItName) {
        mContext = context;
        this.tryItName = tryItName;
        tryit = true;
        initializeTryItWebSocket(tryItName);
    }

    /**
     * Logged-in instance: normalises the user name, saves the credentials so later reconnects can
     * use them, installs the handler the service reports to, then starts the service and the
     * search thread.
     */
    private CapV(Context context, String userName, String password, String clientId, String secretKey) {

        mContext = context;

        userName = userName.toLowerCase();

        // Lowercasing happens first, then the fixed suffix is appended; for example Alice becomes
        // alice_10048, the name stored and handed to the service, which
        // getUserFullNameOfLoggedInUser cuts back to alice at the underscore.
        userName = userName + "_10048";

        loginPreferences = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor loginEditor = loginPreferences.edit();

        loginEditor.putString(USER_NAME, userName);
        loginEditor.putString(PASSWORD, password);
        // Clears the logout flag that logout sets to true, so a fresh login is not treated as
        // logged out.
        loginEditor.putBoolean("Logout", false);
        loginEditor.putBoolean(CONNECTING, false).commit();
        loginEditor.commit();

        // Must be installed before startCapVservice so the service has a handler to report its
        // start result to; a Handler made with no arguments binds to the looper of the calling
        // thread, so that thread needs one.
        CapVService.setUiHandler(new UiHandler());

        tryit = false;
        tryItName = null;

        // Credentials go to the service before the search thread starts; the search thread is only
        // needed later by searchUsers.
        startCapVservice(userName, password, clientId, secretKey);

        startSearchThread();

    }

    /**
     * Starts a dedicated handler thread for user searches only when none exists or the previous
     * one has died, so repeated calls from the constructor, startCapV and searchUsers reuse one
     * thread and one SearchThreadPool handler bound to its looper.
     */
    private void startSearchThread() {

        if (mSearchThread == null || !mSearchThread.isAlive()) {
            mSearchThread = new HandlerThread(SEARCH_THREAD, 10);
            mSearchThread.start();
            Looper mServiceLooper = mSearchThread.getLooper();
            mSearchHandler = new SearchThreadPool(mContext, mServiceLooper);
        }
    }

    /**
     * @return CapV instance
     */
    public static CapV initialization(Context context, String userName, String password, String clientId, String secretKey, CapVListener capvUiListener) {

        // The listener is stored before the constructor runs because the constructor starts the
        // service, and UiHandler reports the service result through uiListener.
        uiListener = capvUiListener;

        // Replaces any earlier instance, so getInstance returns this one from now on.
        mCapVManager = new CapV(context, userName, password, clientId, secretKey);

        return mCapVManager;

    }

    /**
     * @return CapV instance
     */
    public static CapV initializationTryIt(Context context, String tryItName) {

        // Also replaces the shared instance, so a later getInstance returns the try-it instance
        // until initialization runs again.
        mCapVManager = new CapV(context, tryItName);

        return mCapVManager;

    }

    /**
     * Lazily creates a bare instance when none exists; such an instance has no preferences or
     * collections until activate runs on it.
     */
    public static CapV getInstance() {

        if (mCapVManager == null) {
            mCapVManager = new CapV();
        }

        return mCapVManager;

    }

    /**
     * sets CapVlistener to get tasks from service
     *
     * @param uiListener
     */
    public void setUiListener(CapVListener uiListener) {
        // Writes the static field, so the new listener is shared by every user of the class,
        // including the static dialog.
        this.uiListener = uiListener;
    }

    /**
     * Restarts the service without the credential bundle and reinstalls the UI handler, so the
     * service has to rely on what it kept from the first start; nothing happens if no context was
     * ever set.
     */
    public void startCapV() {
        Log.i(CapVService.TAG, "Before startCapV");
        if (mContext != null) {
            startSearchThread();
            Log.i(CapVService.TAG, "startCapV");
            CapVService.setUiHandler(new UiHandler());
            Intent intent = new Intent(mContext, CapVService.class);
            mContext.startService(intent);
        }

    }

    /**
     * initializes CapV
     *
     * @param context
     */
    public void activate(Context context) {

        // Registers the message receiver, binds the service and loads the preferences; it must run
        // before calls, messaging or lookups because it creates the collections and the handler
        // that those use.
        mContext = context;

        messagesReceiver = new MessagesReceiver();

        IntentFilter recieverIf = new IntentFilter();

        recieverIf.addAction(ACTION_RECEIVE_MESSAGE);

        isReceiverRegistered = true;

        mContext.registerReceiver(messagesReceiver, recieverIf);

        // Binding completes asynchronously: webSocketMesseger is assigned only in
        // onServiceConnected, so callers should wait for onStarted before sending commands.
        doBindService();

        videoCallSharedPreferences = mContext.getSharedPreferences(
                VIDEO_PREFERENCE, Context.MODE_PRIVATE);

        // Loaded before the LOGIN_ID write below, because getNameOfCurrentUserName reads it and
        // would otherwise return null for a logged-in user.
        loginPreferences = mContext.getSharedPreferences(
                "LoginPreferences", Context.MODE_PRIVATE);

        settingPreference = mContext.getSharedPreferences(
                "SettingPreference", Context.MODE_PRIVATE);

        localSyncPreference = context
                .getSharedPreferences("LocalSyncPreference",
                        Context.MODE_PRIVATE);

        // Stores the login name under LOGIN_ID so the video preferences hold the own identity
        // alongside CURRENT_ID.
        videoCallSharedPreferences.edit().putString(CapV.LOGIN_ID, getNameOfCurrentUserName()).commit();

        // Handler on the calling thread's looper; it runs the delayed mute, offer and end-call
        // runnables.
        mHandler = new Handler();
        videoViews = new HashMap<String, View>();
        videoUsers = new ArrayList<String>();
        remoteRendersList = new ArrayList<VideoRenderer.Callbacks>();
        surfaceViewRendererArrayList = new ArrayList<SurfaceViewRenderer>();
        remotesUsers = new ArrayList<String>();
        totalremoteViewsList = new ArrayList<String>();

    }

    /**
     * Try-it counterpart of activate: the same preferences and collections and the same receiver,
     * but no service binding, and it returns the messenger the try-it constructor connected.
     */
    public WebSocketMesseger activateTryIt(Context context) {

        mContext = context;

        videoCallSharedPreferences = mContext.getSharedPreferences(
                VIDEO_PREFERENCE, Context.MODE_PRIVATE);

        loginPreferences = mContext.getSharedPreferences(
                "LoginPreferences", Context.MODE_PRIVATE);

        settingPreference = mContext.getSharedPreferences(
                "SettingPreference", Context.MODE_PRIVATE);

        mHandler = new Handler();
        videoViews = new HashMap<String, View>();
        videoUsers = new ArrayList<String>();
        remoteRendersList = new ArrayList<VideoRenderer.Callbacks>();
        surfaceViewRendererArrayList = new ArrayList<SurfaceViewRenderer>();
        remotesUsers = new ArrayList<String>();
        totalremoteViewsList = new ArrayList<String>();

        messagesReceiver = new MessagesReceiver();

        IntentFilter recieverIf = new IntentFilter();

        recieverIf.addAction(ACTION_RECEIVE_MESSAGE);

        mContext.registerReceiver(messagesReceiver, recieverIf);

        return webSocketMesseger;
    }

    /**
     * Closes the shared static socket when this instance created a messenger, then drops the
     * receiver that activateTryIt registered.
     */
    public void deactivateTryIt() {

        if (webSocketMesseger != null) {
            WebSocketMesseger.getWebSocket().close();
        }

        mContext.unregisterReceiver(messagesReceiver);

    }

    /**
     * Pairs with activate; the service is only unbound once its connection had been established.
     */
    public void deactivate() {

        mContext.unregisterReceiver(messagesReceiver);

        doUnbindService();

    }

    /**
     * A set guest name wins; otherwise the saved login name is returned, an empty string if none
     * is saved, or null while the login preferences have not been loaded.
     */
    public String getNameOfCurrentUserName() {

        String userName = null;

        if (tryItName == null) {

            if (loginPreferences != null) {
                userName = loginPreferences.getString(USER_NAME, "");
            }

        } else {

            userName = tryItName;

        }

        return userName;

    }

    /**
     * start CapV service to login user login to CapV with given credentials
     * user name,password,clientid and secret key
     *
     * @param userName
     * @param password
     * @param clientId
     * @param secretKey
     */
    private void startCapVservice(String userName, String password,
                                  String clientId, String secretKey) {

        // Credentials travel in a nested bundle under the bundle extra, so the service must read
        // them from that bundle rather than from top-level extras.
        Intent intent = new Intent(mContext, CapVService.class);

        Bundle bundle = new Bundle();

        bundle.putString(USER_NAME, userName);
        bundle.putString(PASSWORD, password);
        bundle.putString(CLIENTID, clientId);
        bundle.putString(SECRET_KEY, secretKey);

        intent.putExtra("bundle", bundle);

        System.out.println("intent.getStringExtra(USER_NAME) = " + intent.getStringExtra(USER_NAME));
        System.out.println("intent.getStringExtra(CLIENTID) = " + intent.getStringExtra(CLIENTID));
        mContext.startService(intent);

    }

    public void sendStatus(String status, String presence) {
    }

    /**
     * Any exception from building or sending the command is printed and not rethrown, so the
     * caller gets no signal either way; the same holds for the other command senders below.
     */
    public void sendOneToOneMessage(String userName, String message) {

        SendOneToOneMessage oneToOneMessage;
        try {
            oneToOneMessage = new SendOneToOneMessage(userName, message);
            sendMessageonWebSocket(oneToOneMessage.compile());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendGroupMessage(String room, String message) {
        SendGroupMessage sendGroupMessage = new SendGroupMessage(room, message);
        try {
            sendMessageonWebSocket(sendGroupMessage.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * sends request to server to add a new user in CapV
     */
    public void addBuddy(String user) {

        // Sends a request for the given user name.
        AddFriend add = new AddFriend(user);
        try {
            sendMessageonWebSocket(add.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param loginUserName
     * @param callee
     * @param callMode
     */
    public void addFeierneInOneToONe(String loginUserName, String callee, String callMode) {

        // Adds a participant to the running one-to-one call; the command carries the login name,
        // the callee and the call mode.
        OneToOneAddPartcicipant oneToOneAddPartcicipant = new OneToOneAddPartcicipant(loginUserName, callee, callMode);
        try {
            sendMessageonWebSocket(oneToOneAddPartcicipant.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * sends request to server to remove a user from CapV
     */
    public void removeBuddy(ArrayList<String> deleteUsers) {

        // All names in the list go out in one command.
        DeleteUsers deleteUsersList = new DeleteUsers(deleteUsers);
        try {
            sendMessageonWebSocket(deleteUsersList.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void deleteRecordedVideo(String roomNo) {

        // Identifies the recording by its room number.
        DeleteRecordedVideo deleteRecordedVideo = new DeleteRecordedVideo(roomNo);
        try {
            sendMessageonWebSocket(deleteRecordedVideo.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<String> getMembersOfRoom(String roomName) {

        return null;

    }

    /**
     * Uses the messenger directly; the group-call flow in onLocalStream sends this same command
     * and continues in the ROOM_DETAILS case of MessagesReceiver.
     */
    public void getRoomDetails(String fromGroup) {

        GetRoomDetails getRoomDetails = new GetRoomDetails(fromGroup);
        try {
            webSocketMesseger.sendMessage(getRoomDetails.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<RemaingUserForGroup> getRemainaingUsersList(String roomName) {

        return null;

    }

    /**
     * sends request to server to add a create a particular room
     *
     * @param roomname
     */
    public boolean createroom(String roomname, ArrayList<String> friendsList) {

        // isCreated is never changed, so the return value is always false and says nothing about
        // whether the group was created.
        boolean isCreated = false;

        CreateGroup createGroup = new CreateGroup(roomname, friendsList);
        try {
            sendMessageonWebSocket(createGroup.compile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCreated;

    }

    /**
     * @return user details of logged in user
     */
    public UserProfile getUserDetails() {

        // Reads the profile fields cached in the settings preferences; a missing key leaves that
        // field null, and if activate has not run the exception is caught and the empty profile is
        // returned.
        UserProfile userProfile = null;

        try {

            userProfile = new UserProfile();

            userProfile.setFirstName(settingPreference.getString(
                    "firstName", null));

            userProfile.setLastName(settingPreference.getString(
                    "lastName", null));

            userProfile.setEmail(settingPreference.getString(
                    "email", null));

            userProfile.setPhoneNo(settingPreference.getString(
                    "mobile", null));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userProfile;
    }

    public ArrayList<User> getAllUsers(int maxResults, int lastFetchId, String type) {
        // Always returns null; this method only sends the paged request over the socket.
        ArrayList<User> allUsers = null;
        try {

            FetchAllUsers fetchAllUsers = new FetchAllUsers(maxResults, lastFetchId, type, "10001");
            sendMessageonWebSocket(fetchAllUsers.compile());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allUsers;
    }

    /**
     * Reduces the picker entries to their user names and hands them to addFriendToGroup.
     */
    public void addUserToGroup(String roomname, ArrayList<RemaingUserForGroup> friendsList) {

        ArrayList<String> userNames = new ArrayList<>();
        for (RemaingUserForGroup remaingUserForGroup : friendsList) {
            userNames.add(remaingUserForGroup.getUser());
        }
        addFriendToGroup(roomname, userNames);

    }

    public void addFriendToGroup(String roomname, ArrayList<String> friendsList) {

        AddUserToGroup addUserToGroup = new AddUserToGroup(roomname, friendsList);
        try {
            sendMessageonWebSocket(addUserToGroup.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * sends request to server to delete the given rooms
     *
     * @param roomsList
     */
    public void leaveRoom(ArrayList<String> roomsList) {

        // One command removes all listed rooms.
        DeleteGroups deleteGroups = new DeleteGroups(roomsList);
        try {
            sendMessageonWebSocket(deleteGroups.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void joinRoom(String room, String inviter) {


        // Accepts a group invitation from the inviter.
        AcceptGroupRequest acceptGroupRequest = new AcceptGroupRequest(room, inviter);
        try {
            sendMessageonWebSocket(acceptGroupRequest.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public ArrayList<String> joinedRooms() {

        return null;

    }

    public ArrayList<User> getRosterUsers() {

        return null;

    }

    public ArrayList<User> getUsers() {

        return null;

    }

    public ArrayList<User> getPendingUsersList() {
        return null;
    }

    /**
     * @return full name of logged in user
     */
    public String getUserFullNameOfLoggedInUser() {

        // Prefers the stored full name and falls back to the login name; at least one of the two
        // keys must be stored.
        String fullname = loginPreferences.getString(FULL_NAME, null);

        if (fullname == null)
            fullname = loginPreferences.getString(USER_NAME, null);

        // Cuts at the first underscore: alice_10048 gives alice, and a full name such as mary_ann
        // would also give mary.
        if (fullname.indexOf('_') != -1)
            fullname = fullname.substring(0, fullname.indexOf('_'));

        return fullname;
    }

    public void getUserFullNameByUserName(String userName) {

        GetUserFullName getUserFullName = new GetUserFullName(userName);
        try {
            sendMessageonWebSocket(getUserFullName.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void acceptFreindRequest(String name) {

        // Accepts the pending request from the given user.
        AcceptFriendRequest addAcceptFriendRequest = new AcceptFriendRequest(name);
        try {
            sendMessageonWebSocket(addAcceptFriendRequest.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void declineFriendRequest(String name) {
    }

    public void transferFile(File file, String userName) {

    }

    /**
     * Central send used by most commands; it needs webSocketMesseger, which onServiceConnected,
     * UiHandler or the try-it constructor set.
     */
    public void sendMessageonWebSocket(String message) {

        webSocketMesseger.sendMessage(message);

    }

    public String getRoomId() {
        // The room id lives as a static in WebSocketMesseger and is shared by the exit, reject and
        // join commands.
        return WebSocketMesseger.roomId;

    }

    private void doBindService() {
        Intent intent = new Intent(mContext, CapVService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnbindService() {
        // Unbinding only happens when the connection completed and the service reference is still
        // held; otherwise nothing is done.
        if (mConnection != null && mBounded) {
            if (mCapVService != null) {
                mContext.unbindService(mConnection);
                mBounded = false;
            }
        }
    }

    /**
     * Receives the bound service, takes its web socket for commands, and reports onStarted or
     * onError to the listener depending on whether that socket is already open.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(CapVService.TAG, "onServiceConnected");
            mCapVService = (CapVService) ((LocalBinder) service).getService();
            mBounded = true;
            // The messenger comes from the service, so commands from this class go out on the
            // service's socket.
            webSocketMesseger = mCapVService.getWebSocketForVideoCall();
            if (isWebSocketConnected()) {
                uiListener.onStarted();
            } else {
                uiListener.onError();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the reference so doUnbindService does nothing after the service has gone.
            mCapVService = null;
            mBounded = false;
            Log.i(CapVService.TAG, "onServiceDisconnected");
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Checks only the static socket in WebSocketMesseger, so it can report true even before this
     * instance has its own messenger reference.
     */
    public boolean getWebSocketConnectionStatus() {

        boolean status = false;

        WebSocketClient webSocketClient = WebSocketMesseger.getWebSocket();

        if (webSocketClient != null && webSocketClient.getConnection() != null) {
            status = webSocketClient.getConnection().isOpen();
        }

        return status;

    }

    /**
     * Same check as getWebSocketConnectionStatus, but additionally requires this instance to hold
     * a messenger; the call commands use this one.
     */
    public boolean isWebSocketConnected() {
        boolean status = false;
        if (webSocketMesseger != null && WebSocketMesseger.getWebSocket() != null
                && WebSocketMesseger.getWebSocket().getConnection() != null) {
            status = WebSocketMesseger.getWebSocket().getConnection().isOpen();
        }

        return status;
    }

    public void getRecordedStreams(List<String> calleList, String roomNo) {
        // Marks recorded playback so isVideoOrAudioCallRunning stays false for it;
        // exitRecordedVideos resets the state.
        videoOrAudioCallTasks = VideoOrAudioCallTasks.PLAY_RECORDING_VIDEO;

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + loginPreferences.getString(ACCESS_TOKEN, null));

        // GeneralGetTask performs the GET with the bearer header against the room's recording
        // endpoint and hands the body to getResponse, which reports each entry.
        new GeneralGetTask(headers, mContext) {

            @Override
            public void getResponse(String response) {

                ArrayList<VideoDetails> pl = null;

                try {
                    JSONObject result = new JSONObject(response);
                    JSONArray playList = result.getJSONArray("result");
                    // Serialises the result array and parses it back twice, giving an equivalent
                    // JSONArray each time.
                    JSONArray parse = (JSONArray) new JSONTokener(playList.toString()).nextValue();
                    JSONArray p = (JSONArray) new JSONTokener(parse.toString()).nextValue();
                    pl = new ArrayList<VideoDetails>();
                    for (int i = 0; i < p.length(); i++) {

                        // Each element is read as a string and parsed into an object whose status
                        // and result fields fill one VideoDetails.
                        String jsonObject1 = p.getString(i);
                        JSONObject parse1 = (JSONObject) new JSONTokener(jsonObject1.toString()).nextValue();
                        JSONObject p1 = (JSONObject) new JSONTokener(parse1.toString()).nextValue();

                        VideoDetails videoDetails = new VideoDetails();

                        videoDetails.setStatus(p1.getString("status"));
                        videoDetails.setResult(p1.getJSONArray("result"));
                        pl.add(videoDetails);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A response that cannot be parsed before the list exists, or an empty result
                // array, gives one callback with null; if parsing fails mid-way, the entries
                // parsed so far are still reported.
                if (pl != null && pl.size() > 0) {
                    for (VideoDetails videoDetails : pl) {
                        CapV.uiListener.onRecordedStreamAdded(videoDetails);
                    }
                } else {
                    CapV.uiListener.onRecordedStreamAdded(null);
                }

            }
        }.execute(settingPreference.getString("um_url", null) + "/video/getRecVideo/" + roomNo);
    }

    public void toggleAudioMute() {
        // Needs webRtcClient, which only doVideoCall or doAudioCall create.
        webRtcClient.toggleAudioMute();
    }

    /**
     * Both branches toggle the video track; status true waits 500 ms through mHandler before
     * toggling, false toggles at once.
     */
    public void videoMute(boolean status) {
        if (status) {
            mHandler.postDelayed(videoMuteDelay, 500);
        } else {
            webRtcClient.toggleVideoMute();
        }
    }

    private Runnable videoMuteDelay = new Runnable() {

        @Override
        public void run() {
            webRtcClient.toggleVideoMute();
        }
    };

    /**
     * checks if call running or not
     *
     * @return boolean
     */
    public static boolean isVideoOrAudioCallRunning() {
        // True for the eight audio and video one-to-one and group states, both try-it states and
        // the low-signal audio group state; false for NONE, playback and the other housekeeping
        // values.
        boolean result = false;

        if ((videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING)
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_OUT_GOING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_INCOMMING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL) {
            result = true;
        }
        return result;
    }

    /**
     * True for the four audio states and AUDIO_GROUP_CALL_AT_LOW_SIGNAL.
     */
    public boolean isAudioCallRunning() {
        boolean result = false;

        if ((videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL)) {
            result = true;
        }
        return result;
    }

    /**
     * True for the four video states and both try-it states.
     */
    public boolean isVideoCallRunning() {
        boolean result = false;

        if ((videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING)
                || (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING)
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_OUT_GOING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_INCOMMING) {
            result = true;
        }
        return result;
    }

    /**
     * Try-it calls count as group calls here, alongside the video and audio group states and the
     * low-signal state.
     */
    public boolean isGroupCallRunning() {
        boolean result = false;

        if (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_OUT_GOING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_INCOMMING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING
                || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL) {
            result = true;
        }
        return result;
    }

    public void setCallTaskNone() {
        videoOrAudioCallTasks = VideoOrAudioCallTasks.NONE;
    }

    /**
     * Drops the peer currently named in CURRENT_ID from videoUsers, then either waits 3000 ms and
     * offers only if new users appeared meanwhile, or marks an offer in progress and offers to the
     * next user after 3000 ms.
     */
    private void checkForOtherUsers() {
        videoUsers.remove(videoCallSharedPreferences.getString(CURRENT_ID, ""));
        if (!areVideoUsersAvailable()) {
            Log.i("WebSocketMesseger", "areVideoUsersAvailable() false");
            creatingOffer = false;
            mHandler.postDelayed(offerGeneratingDelayed, 3000);
        } else {
            Log.i("WebSocketMesseger", "areVideoUsersAvailable() true");
            creatingOffer = true;
        }
        if (creatingOffer)
            mHandler.postDelayed(OfferGeneratingDelayedOnTwoSec, 3000);
    }

    private Runnable offerGeneratingThreeSeconds = new Runnable() {

        @Override
        public void run() {
        }
    };

    /**
     * Offers unconditionally to the first remaining video user.
     */
    private Runnable OfferGeneratingDelayedOnTwoSec = new Runnable() {

        @Override
        public void run() {
            generatingOfferForExistedUsers();
        }
    };

    private Runnable offerGeneratingDelayed = new Runnable() {

        @Override
        public void run() {
            // Acts only if no offer started in the meantime and someone is left to call.
            if (!creatingOffer && areVideoUsersAvailable()) {
                generatingOfferForExistedUsers();
            }
        }
    };


    /**
     * Offers to the first queued video user; CURRENT_ID is written before generateOffer so the
     * stream and ICE callbacks that follow attribute their data to this peer.
     */
    private void generatingOfferForExistedUsers() {
        System.out.println("generatingOfferForExistedUsers()");
        if (videoUsers.size() > 0) {
            creatingOffer = true;
            String remoteUser = videoUsers.get(0);
            remotesUsers.add(remoteUser);
            videoCallSharedPreferences.edit()
                    .putString(CURRENT_ID, remoteUser).commit();
            if (nbmWebRTCPeer != null) {
                nbmWebRTCPeer.generateOffer(remoteUser, false);
            }

        }
    }

    /**
     * @param newUser
     * @param callMode
     */
    private void generateOfferForParticipantJoined(String newUser, String callMode) {
        // Registers the joined user in both lists and in CURRENT_ID before the offer, so the
        // following callbacks are attributed to the joined user.
        Log.i("WebSocketMesseger", "generateOfferForParticipantJoined()");
        videoUsers.add(newUser);
        remotesUsers.add(newUser);
        videoCallSharedPreferences.edit().putString(CURRENT_ID, newUser).commit();

        // An audio call keeps videoMode false whatever mode the participant joined with; otherwise
        // only a mode of video, ignoring case, enables it, so screen_share in a video call gives
        // false.
        if (isAudioCallRunning()) {
            videoMode = false;
        } else {
            if (callMode.equalsIgnoreCase("video")) {
                videoMode = true;
            } else {
                videoMode = false;
            }
        }

        if (nbmWebRTCPeer != null) {
            nbmWebRTCPeer.generateOffer(newUser, false);
        }

    }

    /**
     * Logs every queued name; the result is false only when the list exists and is empty.
     */
    private boolean areVideoUsersAvailable() {
        boolean result = true;
        for (String v : videoUsers) {
            Log.i("WebSocketMesseger", "UserName :" + v);
        }
        if (videoUsers != null && videoUsers.size() == 0) {
            result = false;
        }
        return result;
    }

    /**
     * @param calleeName
     * @param callType
     * @param isGroupCalling
     */
    public void startRecordingVideo(String calleeName, String callType, boolean isGroupCalling) {
        // The recording request is dropped without notice when the socket is not open.
        if (isWebSocketConnected()) {
            StartVideoRecodring startVideoRecodring = new StartVideoRecodring(calleeName, callType, isGroupCalling);
            try {
                webSocketMesseger.sendMessage(startVideoRecodring.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param calleeName
     * @param callType
     * @param isGroupCalling
     */
    public void stopRecordingVideo(String calleeName, String callType, boolean isGroupCalling) {
        // Mirrors startRecordingVideo with the stop command.
        if (isWebSocketConnected()) {
            StopVideoRecording stopVideoRecording = new StopVideoRecording(calleeName, callType, isGroupCalling);
            try {
                webSocketMesseger.sendMessage(stopVideoRecording.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Chooses the exit flavour from the call state: the one-to-one states send CallExit with true,
     * the group, try-it and low-signal states send it with false, and any other state sends
     * nothing.
     */
    private void sendExitMessage() {
        Log.i(TAG, "sendExitMessage()");
        if (isWebSocketConnected()) {
            CallExit callExitCommand = null;
            if (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING) {
                callExitCommand = new CallExit(WebSocketMesseger.roomId, true);
            } else if (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_INCOMMING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_OUT_GOING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL) {
                callExitCommand = new CallExit(WebSocketMesseger.roomId, false);
            }
            if (callExitCommand != null) {
                try {
                    webSocketMesseger.sendMessage(callExitCommand.compile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The call command needs an open socket, while sendInCallMessage runs anyway and makes its own
     * connection check.
     */
    private void sendOneToOneCallMessage(String calleId, boolean videoCall) {

        OneToOneCall oneToOneCallCommand = new OneToOneCall(videoCall, calleId);

        if (isWebSocketConnected()) {
            try {
                webSocketMesseger.sendMessage(oneToOneCallCommand.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        sendInCallMessage();


    }

    /**
     * Joins the room whose id WebSocketMesseger holds, with true marking one-to-one, then
     * announces the in-call status.
     */
    private void joinOneToOneCallMessage(boolean videoCall) {
        if (isWebSocketConnected()) {

            String nameOfCurrentUserName = mCapVManager.getNameOfCurrentUserName();
            String roomId = WebSocketMesseger.roomId;
            JoinGroupOrOneToOne joinOneToOneCommand = new JoinGroupOrOneToOne(nameOfCurrentUserName, roomId, videoCall, true);
            try {
                webSocketMesseger.sendMessage(joinOneToOneCommand.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendInCallMessage();
        }
    }

    /**
     * Asks the server for a try-it room when connected.
     */
    private void sendTryItMessage() {
        if (isWebSocketConnected()) {
            GetTryItRoom getTryItRoom = new GetTryItRoom();
            try {
                webSocketMesseger.sendMessage(getTryItRoom.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as joinOneToOneCallMessage but with false for a group room.
     */
    private void joinGroupMessage(boolean videoCall) {
        if (isWebSocketConnected()) {
            String nameOfCurrentUserName = mCapVManager.getNameOfCurrentUserName();
            String roomId = WebSocketMesseger.roomId;
            JoinGroupOrOneToOne joinGroupCommand = new JoinGroupOrOneToOne(nameOfCurrentUserName, roomId, videoCall, false);
            try {
                webSocketMesseger.sendMessage(joinGroupCommand.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendInCallMessage();
        }
    }

    /**
     * occupantsList is the MESSAGE text from the ROOM_DETAILS broadcast, passed through as
     * received; the in-call status follows even if the socket is closed.
     */
    private void sendGroupCallingMessage(String groupId, String occupantsList, boolean videoCall) {

        GroupCall groupCallCommand = new GroupCall(occupantsList, groupId, videoCall);
        if (isWebSocketConnected()) {
            try {
                webSocketMesseger.sendMessage(groupCallCommand.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendInCallMessage();

    }

    /**
     * Paged by offset and page size; dropped when the socket is not open.
     */
    public void fetchRecordedVideos(int offSet, int maxResults) {
        RecordedVideos recordedVideos = new RecordedVideos(offSet, maxResults);
        if (isWebSocketConnected()) {
            try {
                webSocketMesseger.sendMessage(recordedVideos.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the paged fetches, these list requests do not check the connection before sending.
     */
    public void fetchPendingUsers() {
        GetPendingUsers getPendingUsers = new GetPendingUsers();
        try {
            webSocketMesseger.sendMessage(getPendingUsers.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fetchFriendsList() {
        GetFriends getFriends = new GetFriends();
        try {
            webSocketMesseger.sendMessage(getFriends.compile());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchGroupsList() {
        GetGroups getGroups = new GetGroups();
        try {
            webSocketMesseger.sendMessage(getGroups.compile());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged call-log request; dropped when the socket is not open.
     */
    public void fetchCallLogs(int offSet, int maxResults) {

        CallLogs callLogs = new CallLogs(offSet, maxResults);
        if (isWebSocketConnected()) {
            try {
                webSocketMesseger.sendMessage(callLogs.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Announces the own user as busy; the idle message below undoes it when a call ends.
     */
    private void sendInCallMessage() {

        InCall inCallCommand = new InCall(mCapVManager.getNameOfCurrentUserName());

        if (isWebSocketConnected()) {
            try {
                webSocketMesseger.sendMessage(inCallCommand.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Announces the own user as idle again.
     */
    private void sendIdleMessage() {
        CallIdle idleCommand;
        idleCommand = new CallIdle(mCapVManager.getNameOfCurrentUserName());
        if (isWebSocketConnected()) {
            try {
                webSocketMesseger.sendMessage(idleCommand.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendUnPublishedMessage(String userName) {
        // Pre-increments the shared static message id even if nothing is sent; with id 5 this
        // message carries 6, and ICE candidates draw from the same counter.
        ParticipantUnpublished participantUnpublished = new ParticipantUnpublished(userName, ++WebSocketMesseger.id);
        if (isWebSocketConnected()) {
            try {
                webSocketMesseger.sendMessage(participantUnpublished.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only the four incoming states produce a reject command, with true for one-to-one and false
     * for group; other states send nothing.
     */
    public void rejectIncommingCall(VideoOrAudioCallTasks videoOrAudioCallTasks) {

        if (isWebSocketConnected()) {

            RejectCall rejectCallCommand = null;

            switch (videoOrAudioCallTasks) {

                case VIDEO_ONE_ON_ONE_INCOMMING:
                case AUDIO_ONE_ON_ONE_INCOMMING:
                    String roomId = WebSocketMesseger.roomId;
                    rejectCallCommand = new RejectCall(roomId, true);
                    break;
                case VIDEO_GROUP_CALL_INCOMMING:
                case AUDIO_GROUP_CALL_INCOMMING:
                    roomId = WebSocketMesseger.roomId;
                    rejectCallCommand = new RejectCall(roomId, false);
                    break;

            }

            if (rejectCallCommand != null) {

                try {
                    webSocketMesseger.sendMessage(rejectCallCommand.compile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // The parameter hides the field, so this qualified name is the static call state; it is
        // reset to NONE even when nothing could be sent.
        this.videoOrAudioCallTasks = VideoOrAudioCallTasks.NONE;

    }

    /**
     * Closes each remote peer by name and then forgets them; requires nbmWebRTCPeer whenever the
     * list is not empty.
     */
    public void removeRemoteUsers() {

        for (String remoteUser : remotesUsers) {
            nbmWebRTCPeer.closeConnection(remoteUser);
        }

        remotesUsers.clear();

    }

    @Override
    public void onCallReceived(String from) {

    }

    @Override
    public void onCallReady(String callId) {

    }

    @Override
    public void onStatusChanged(String newStatus) {

    }

    /**
     * Called once the local stream exists: shows it for video calls, records the own name as the
     * active peer, then checks the network and sends the signalling command that matches the call
     * state.
     */
    @Override
    public void onLocalStream(final MediaStream localStream, boolean videoCall) {
        Log.i("websocket", "onLocalStream");

        if (videoCall) {

            Intent intent = new Intent();
            // The UI receives the call state and own name together with the local renderer.
            intent.putExtra(CALL_TASK_TYPE, videoOrAudioCallTasks);
            intent.putExtra(USER_NAME, getNameOfCurrentUserName());
            uiListener.onLocalVideoAdded(intent, localSurfaceView);

            Log.i("websocket", "onLocalVideoAdded ended");

            // With screen sharing on, the camera track is not attached to the local preview.
            if (!settingPreference.getBoolean("screenShare", false)) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        localStream.videoTracks.get(0).addRenderer(new VideoRenderer(localSurfaceView));
                    }
                });
            }

            // The own name joins videoUsers only for video calls.
            videoUsers.add(mCapVManager.getNameOfCurrentUserName());
        }

        // Sets CURRENT_ID to the own name, so onAddRemoteStream skips streams arriving while it is
        // set and ICE candidates go out under the own name.
        videoCallSharedPreferences.edit().putString(CapV.CURRENT_ID, mCapVManager.getNameOfCurrentUserName()).commit();

        if (tryit) {
            videoCallSharedPreferences.edit().putString(CapV.LOGIN_ID, mCapVManager.getNameOfCurrentUserName()).commit();
        }

        // The signalling commands are sent only after the connectivity check reports success in
        // getResponse.
        new CheckNetWorkConnectionTask(mContext) {

            @Override
            public void getResponse(boolean connectionStatus) {

                if (connectionStatus) {


                    // Incoming calls join the existing room, outgoing one-to-one calls invite the
                    // callee, and outgoing group calls first ask for room details, finishing in
                    // the ROOM_DETAILS case of MessagesReceiver.
                    switch (videoOrAudioCallTasks) {

                        case VIDEO_ONE_ON_ONE_INCOMMING:
                            joinOneToOneCallMessage(true);
                            break;
                        case AUDIO_ONE_ON_ONE_INCOMMING:
                            joinOneToOneCallMessage(false);
                            break;
                        case VIDEO_GROUP_CALL_INCOMMING:
                            joinGroupMessage(true);
                            break;
                        case AUDIO_GROUP_CALL_INCOMMING:
                            joinGroupMessage(false);
                            break;
                        case VIDEO_ONE_ON_ONE_OUT_GOING:
                            sendOneToOneCallMessage(userIdOrGroupId, true);
                            break;
                        case VIDEO_GROUP_CALL_OUT_GOING:
                        case AUDIO_GROUP_CALL_OUT_GOING:
                        case AUDIO_GROUP_CALL_AT_LOW_SIGNAL:
                            GetRoomDetails getRoomDetails = new GetRoomDetails(userIdOrGroupId);
                            try {
                                sendMessageonWebSocket(getRoomDetails.compile());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case VIDEO_CALL_TRY_IT_OUT_GOING:
                            SendTryIt sendTryItoutgoing = new SendTryIt();
                            try {
                                webSocketMesseger.sendMessage(sendTryItoutgoing.compile());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Right after the try-it request, a local GOT_ROOM_NO broadcast makes
                            // MessagesReceiver generate the offer for the own stream.
                            Intent tryItIntent = new Intent(ACTION_RECEIVE_MESSAGE);
                            tryItIntent.putExtra(MESSAGE_TYPE, CapVTasks.GOT_ROOM_NO);
                            mContext.sendBroadcast(tryItIntent);
                            break;
                        case VIDEO_CALL_TRY_IT_INCOMMING:
                            SendTryIt sendTryIt = new SendTryIt();
                            try {
                                mCapVManager.sendMessageonWebSocket(sendTryIt.compile());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case AUDIO_ONE_ON_ONE_OUT_GOING:
                            sendOneToOneCallMessage(userIdOrGroupId, false);
                            break;

                    }


                } else {
                    // Without connectivity nothing is sent; the dialog's button asks the UI to
                    // exit the call.
                    NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                    networkDialogAlert.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "Please check internet connection");
                }

            }

        }.execute();


    }

    /**
     * Dialog shown when the connectivity check fails; its only button sends CALL_EXIT to the
     * listener and closes the dialog.
     */
    public static class NetworkDialogAlert extends DialogFragment {
        public NetworkDialogAlert() {

        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Network unavailable.please try again later")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Fresh intent whose only extra is the exit message type.
                            Intent intent = new Intent();
                            intent.putExtra(MESSAGE_TYPE, CapVTasks.CALL_EXIT);
                            if (uiListener != null) {
                                uiListener.performCapVtasks(intent, null);
                            }
                            NetworkDialogAlert.this.dismiss();
                        }
                    });
            return builder.create();
        }
    }

    @Override
    public void onLocalStreamAvailable(final MediaStream localStream, boolean videoCall) {

        // Audio calls skip this; video calls rebuild the local preview with a new renderer.
        if (!isAudioCallRunning()) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View localVideo = inflater.inflate(R.layout.wrapper_video_view, null);
            localSurfaceView = (SurfaceViewRenderer)
                    localVideo.findViewById(R.id.glView);

            // One-to-one calls use the one-to-one dimensions, group and try-it calls the group
            // dimensions; other states leave the layout parameters unset.
            switch (videoOrAudioCallTasks) {
                case VIDEO_ONE_ON_ONE_INCOMMING:
                case VIDEO_ONE_ON_ONE_OUT_GOING:
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams
                            ((int) mContext.getResources().getDimension(R.dimen.one_to_one_width)
                                    , (int) mContext.getResources().getDimension(R.dimen.one_to_one_height));

                    localSurfaceView.setLayoutParams(buttonLayoutParams);
                    break;
                case VIDEO_GROUP_CALL_INCOMMING:
                case VIDEO_GROUP_CALL_OUT_GOING:
                case VIDEO_CALL_TRY_IT_OUT_GOING:
                case VIDEO_CALL_TRY_IT_INCOMMING:
                    RelativeLayout.LayoutParams buttonLayoutParams1 = new RelativeLayout.LayoutParams
                            ((int) mContext.getResources().getDimension(R.dimen.video_dimen_width)
                                    , (int) mContext.getResources().getDimension(R.dimen.video_dimen_height));
                    localSurfaceView.setLayoutParams(buttonLayoutParams1);
                    break;
            }

            // Relies on rootEglBase created by doVideoCall or doAudioCall.
            localSurfaceView.init(rootEglBase.getEglBaseContext(), null);
            localSurfaceView.setZOrderMediaOverlay(true);
            localSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            localSurfaceView.requestLayout();

            // Replaces the own entry so videoViews keeps only the newest local layout.
            videoViews.remove(mCapVManager
                    .getNameOfCurrentUserName());
            videoViews.put(
                    mCapVManager
                            .getNameOfCurrentUserName(),
                    localVideo);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    localStream.videoTracks.get(0).addRenderer(new VideoRenderer(localSurfaceView));

                    uiListener.onLocalVideoAvailable(localSurfaceView);

                }
            });

        }

    }

    @Override
    public void onAddRemoteStream(final MediaStream remoteStream) {
        // Video calls render every remote stream; audio calls render one only while SCREEN_SHARE
        // is set and otherwise just report the remote user.
        if (mCapVManager.isVideoCallRunning()) {

            // Streams arriving while CURRENT_ID still names the own user are not attached
            // anywhere.
            if (!videoCallSharedPreferences.getString(CURRENT_ID, "").equals(mCapVManager.getNameOfCurrentUserName())) {
                final View view = videoViews.get(videoCallSharedPreferences.getString(CURRENT_ID, ""));
                // An existing renderer for this peer is reused, and the peer's video and
                // microphone state is then requested.
                if (view instanceof SurfaceViewRenderer) {
                    totalremoteViewsList.add(videoCallSharedPreferences.getString(CURRENT_ID, ""));
                    remoteStream.videoTracks.get(0).addRenderer(new VideoRenderer((SurfaceViewRenderer) view));
                    getVideoAndMicStatusOfRemoteUser(getNameOfCurrentUserName(), videoCallSharedPreferences.getString(CapV.CURRENT_ID, ""));

                } else {
                    // Inflation and renderer setup need the UI thread; CURRENT_ID is read again
                    // when the runnable runs.
                    final Activity activity = (Activity) mContext;
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            View view = inflater.inflate(R.layout.wrapper_video_view, null);
                            SurfaceViewRenderer remoteSurfaceView = (SurfaceViewRenderer)
                                    view.findViewById(R.id.glView);
                            switch (videoOrAudioCallTasks) {
                                case VIDEO_ONE_ON_ONE_INCOMMING:
                                case VIDEO_ONE_ON_ONE_OUT_GOING:
                                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams
                                            ((int) activity.getResources().getDimension(R.dimen.one_to_one_width)
                                                    , (int) activity.getResources().getDimension(R.dimen.one_to_one_height));

                                    remoteSurfaceView.setLayoutParams(buttonLayoutParams);
                                    break;
                                case VIDEO_GROUP_CALL_INCOMMING:
                                case VIDEO_GROUP_CALL_OUT_GOING:
                                case VIDEO_CALL_TRY_IT_OUT_GOING:
                                case VIDEO_CALL_TRY_IT_INCOMMING:
                                    RelativeLayout.LayoutParams buttonLayoutParams1 = new RelativeLayout.LayoutParams
                                            ((int) activity.getResources().getDimension(R.dimen.video_dimen_width)
                                                    , (int) activity.getResources().getDimension(R.dimen.video_dimen_height));
                                    remoteSurfaceView.setLayoutParams(buttonLayoutParams1);
                                    break;
                            }

                            // Stores the layout under the peer name, records the peer as shown and
                            // keeps the renderer so teardown can release it.
                            videoViews.put(
                                    videoCallSharedPreferences.getString(CURRENT_ID, ""),
                                    view);

                            totalremoteViewsList.add(videoCallSharedPreferences.getString(CURRENT_ID, ""));

                            remoteSurfaceView.init(rootEglBase.getEglBaseContext(), null);
                            remoteSurfaceView.setZOrderMediaOverlay(true);
                            remoteSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                            remoteSurfaceView.requestLayout();
                            remoteStream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteSurfaceView));


                            surfaceViewRendererArrayList.add(remoteSurfaceView);

                            Intent remoteViewintent = new Intent();
                            remoteViewintent.putExtra(USER_NAME, videoCallSharedPreferences.getString(CURRENT_ID, ""));
                            remoteViewintent.putExtra(CALL_TASK_TYPE, videoOrAudioCallTasks);
                            uiListener.onRemoteVideoAdded(remoteViewintent, remoteSurfaceView);


                            // Once an exit has started, the pending offer flag is cleared.
                            if (isCallEnded) {
                                creatingOffer = false;
                            }
                        }
                    });

                }

            } else {
                if (isCallEnded) {
                    creatingOffer = false;
                }
            }

        } else {

            // SCREEN_SHARE is set by makeVideoinAduioCall, which PARTICIPANT_JOINED calls when a
            // screen share arrives during an audio call.
            if (videoCallSharedPreferences.getBoolean(SCREEN_SHARE, false)) {

                final Activity activity = (Activity) mContext;

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (!videoCallSharedPreferences.getString(CURRENT_ID, "").equals(mCapVManager.getNameOfCurrentUserName())) {

                            LayoutInflater inflater = LayoutInflater.from(activity);

                            View view = inflater.inflate(R.layout.wrapper_video_view, null);

                            SurfaceViewRenderer remoteSurfaceView = (SurfaceViewRenderer)
                                    view.findViewById(R.id.glView);

                            // Screen shares in audio calls always use the one-to-one size.
                            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams
                                    ((int) activity.getResources().getDimension(R.dimen.one_to_one_width)
                                            , (int) activity.getResources().getDimension(R.dimen.one_to_one_height));

                            remoteSurfaceView.setLayoutParams(buttonLayoutParams);

                            videoViews.put(
                                    videoCallSharedPreferences.getString(CURRENT_ID, ""),
                                    view);

                            totalremoteViewsList.add(videoCallSharedPreferences.getString(CURRENT_ID, ""));
                            remoteSurfaceView.init(rootEglBase.getEglBaseContext(), null);
                            remoteSurfaceView.setZOrderMediaOverlay(true);
                            remoteSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                            remoteSurfaceView.requestLayout();
                            remoteStream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteSurfaceView));

                            surfaceViewRendererArrayList.add(remoteSurfaceView);

                            Intent remoteViewintent = new Intent();
                            remoteViewintent.putExtra(USER_NAME, videoCallSharedPreferences.getString(CURRENT_ID, ""));
                            remoteViewintent.putExtra(CALL_TASK_TYPE, videoOrAudioCallTasks);
                            uiListener.onRemoteVideoAdded(remoteViewintent, remoteSurfaceView);


                        }

                    }
                });

            } else {
                // Audio-only peers get no renderer; the UI receives their name under FROM_USER
                // with a null view, and they still count towards totalremoteViewsList.
                if (!videoCallSharedPreferences.getString(CURRENT_ID, "")
                        .equals(mCapVManager.getNameOfCurrentUserName())) {

                    Intent remoteViewintent = new Intent();
                    remoteViewintent.putExtra(CALL_TASK_TYPE, videoOrAudioCallTasks);
                    remoteViewintent.putExtra(FROM_USER, videoCallSharedPreferences.getString(CURRENT_ID, ""));
                    totalremoteViewsList.add(videoCallSharedPreferences.getString(CURRENT_ID, ""));
                    uiListener.onRemoteVideoAdded(remoteViewintent, null);

                }
            }
            if (isCallEnded) {
                creatingOffer = false;
            }
        }
    }

    @Override
    public void onRemoveRemoteStream(int endPoint) {

    }

    @Override
    public void onIceCandidateReceived(IceCandidate localIceCandidate) {
        // Candidates are tagged with the peer in CURRENT_ID and the next shared message id; they
        // are dropped when the socket is closed.
        if (isWebSocketConnected()) {
            ++WebSocketMesseger.id;
            SendIceCandidate iceCandidateCommand = new SendIceCandidate(localIceCandidate, videoCallSharedPreferences.getString(CURRENT_ID, ""), WebSocketMesseger.id);
            try {
                webSocketMesseger.sendMessage(iceCandidateCommand.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sends request to server to get initializes video call resources
     *
     * @param userIdOrGroupId
     * @param videoCallTasks
     */
    public void doVideoCall(String userIdOrGroupId, VideoOrAudioCallTasks videoCallTasks) {
        // Sets up a video call: starts signal monitoring and keep-alive pings, records the call
        // state and target, builds the local preview and the WebRTC objects, then starts the
        // camera.
        Log.i("websocket", "doVideoCall");
        registerRssiReciever();

        if (mCapVService != null) {
            mCapVService.startPingService();
        }
        this.videoOrAudioCallTasks = videoCallTasks;
        videoMode = true;
        this.userIdOrGroupId = userIdOrGroupId;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        View localVideo = inflater.inflate(R.layout.wrapper_video_view, null);

        localSurfaceView = (SurfaceViewRenderer)
                localVideo.findViewById(R.id.glView);

        switch (videoCallTasks) {
            case VIDEO_ONE_ON_ONE_INCOMMING:
            case VIDEO_ONE_ON_ONE_OUT_GOING:
                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams
                        ((int) mContext.getResources().getDimension(R.dimen.one_to_one_width)
                                , (int) mContext.getResources().getDimension(R.dimen.one_to_one_height));

                localSurfaceView.setLayoutParams(buttonLayoutParams);
                break;
            case VIDEO_GROUP_CALL_INCOMMING:
            case VIDEO_GROUP_CALL_OUT_GOING:
            case VIDEO_CALL_TRY_IT_OUT_GOING:
            case VIDEO_CALL_TRY_IT_INCOMMING:
                RelativeLayout.LayoutParams buttonLayoutParams1 = new RelativeLayout.LayoutParams
                        ((int) mContext.getResources().getDimension(R.dimen.video_dimen_width)
                                , (int) mContext.getResources().getDimension(R.dimen.video_dimen_height));
                localSurfaceView.setLayoutParams(buttonLayoutParams1);
                break;
        }

        videoViews.put(mCapVManager.getNameOfCurrentUserName(), localVideo);
        // The EGL context is created before the renderer init below, which needs it.
        rootEglBase = EglBase.create();
        localSurfaceView.init(rootEglBase.getEglBaseContext(), null);
        localSurfaceView.setZOrderMediaOverlay(true);
        localSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localSurfaceView.requestLayout();


        Point displaySize = new Point();

        Activity activity = (Activity) mContext;

        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);

        // Requests video at the display's pixel size, for example 1080 by 1920 on such a screen,
        // with the codec names held by the two constants.
        NBMWebRTCPeer.NBMPeerConnectionParameters params = new NBMWebRTCPeer.NBMPeerConnectionParameters(true,
                false, displaySize.x, displaySize.y, 30, 1,
                VIDEO_CODEC_VP9, true, 1, AUDIO_CODEC_OPUS, false, true);
        WebRtcClient mWebRtcClient = new WebRtcClient(mContext, this, params, true, rootEglBase);

        webRtcClient = mWebRtcClient;

        NBMMediaConfiguration eglBase = new NBMMediaConfiguration();

        nbmWebRTCPeer = new NBMWebRTCPeer(true, webRtcClient, webSocketMesseger
                , eglBase, mContext, this);

        nbmWebRTCPeer.initialize();

        // The peer is only attached to the messenger and the audio manager only started when the
        // socket is open; otherwise the user sees a toast and setup continues.
        if (isWebSocketConnected()) {
            webSocketMesseger.setNbmWebRTCPeer(nbmWebRTCPeer);
            webRtcClient.initializesAudioManager();
        } else {
            Toast.makeText(mContext, "WebSocket not connecteed", Toast.LENGTH_LONG).show();
        }

        // Marks an offer in progress so the delayed offer runnable does not start a second one.
        creatingOffer = true;

        // Camera startup comes last, after the peer and the audio manager are set up.
        webRtcClient.initializesCameraResources();

    }

    public void releaseCameraResouces() {

        webRtcClient.releaseCameraResouces();

    }

    public void initializeCameraResources() {
        webRtcClient.initializesCameraResources();
    }

    public void releaseVideoResources() {

        webRtcClient.releaseVideoResources();
    }

    /**
     * After switching the capture source, each remote peer receives InitiateScreenShare with the
     * negated flag, so true here sends false to every peer.
     */
    public void reinitializeCamResourceWithScreenShare(boolean screenShare, Intent intentData) {

        webRtcClient.reinitializeCamResourceWithScreenShare(screenShare, intentData);


        for (String userName : remotesUsers) {
            initiateScreenShare(!screenShare, userName);

        }

    }

    /**
     * Audio counterpart of doVideoCall without the local preview, signal receiver or videoMode
     * change; the false flag builds the client without video, and audio resources start last.
     */
    public void doAudioCall(String userIdOrGroupId, VideoOrAudioCallTasks videoCallTasks) {

        Log.i("websocket", "doAudioCall");

        if (mCapVService != null) {
            mCapVService.startPingService();
        }

        this.videoOrAudioCallTasks = videoCallTasks;
        this.userIdOrGroupId = userIdOrGroupId;

        Point displaySize = new Point();

        Activity activity = (Activity) mContext;

        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);

        rootEglBase = EglBase.create();

        NBMWebRTCPeer.NBMPeerConnectionParameters params = new NBMWebRTCPeer.NBMPeerConnectionParameters(true,
                false, displaySize.x, displaySize.y, 30, 1,
                VIDEO_CODEC_VP9, true, 1, AUDIO_CODEC_OPUS, false, true);

        WebRtcClient mWebRtcClient = new WebRtcClient(mContext, this, params, false, rootEglBase);

        webRtcClient = mWebRtcClient;

        NBMMediaConfiguration eglBase = new NBMMediaConfiguration();

        nbmWebRTCPeer = new NBMWebRTCPeer(false, webRtcClient, webSocketMesseger
                , eglBase, mContext, this);

        nbmWebRTCPeer.initialize();

        // When the socket is closed the peer is left unattached, without a toast.
        if (isWebSocketConnected()) {
            webSocketMesseger.setNbmWebRTCPeer(nbmWebRTCPeer);
            webRtcClient.initializesAudioManager();
        }

        creatingOffer = true;

        webRtcClient.initializesAudioResources();

    }

    /**
     * Ends a video call: drops the guest name so the login name applies again, sends exit and,
     * unless try-it, idle, restores the front camera setting, releases audio, then leaves teardown
     * to EndCallTask.
     */
    public void exitVideoCall() {
        Log.i(TAG, "exitVideoCall");
        tryItName = null;
        unRegisterRssiReceiver();
        isCallEnded = true;
        sendExitMessage();
        if (!tryit) {
            sendIdleMessage();
        }
        settingPreference.edit().putBoolean("frontCamera", true).commit();
        releaseAudioManager();
        new EndCallTask().execute();
    }

    /**
     * Leaves a ringing call that was never joined: only idle is sent, with no exit command and no
     * teardown.
     */
    public void exitIncomingCall() {
        sendIdleMessage();
        videoOrAudioCallTasks = VideoOrAudioCallTasks.NONE;
    }

    /**
     * Audio counterpart of exitVideoCall that always sends idle and leaves the guest name and
     * camera setting alone.
     */
    public void exitAudioCall() {
        isCallEnded = true;
        sendExitMessage();
        sendIdleMessage();
        releaseAudioManager();
        new EndCallTask().execute();
    }

    /**
     * Ends recorded playback by clearing the call state.
     */
    public void exitRecordedVideos() {
        videoOrAudioCallTasks = VideoOrAudioCallTasks.NONE;
    }

    /**
     * Waits in the background until every remote peer has a view or the wait runs out, then closes
     * the peer connections on the main thread according to the call state at that moment.
     */
    private class EndCallTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... uri) {
            Log.i("websocket", "EndCallTask doInBackground");
            int count = 0;

            // waits up to two rounds for the remote views to catch up with the remote users
            while (remotesUsers.size() != totalremoteViewsList.size()) {
                // count reaches 2 after two sleeps of 3000 ms, so teardown starts at most about
                // 6000 ms later even if the lists never match.
                if (count > 1) {
                    break;
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
            }

            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void feed) {
            super.onPostExecute(feed);

            // Video and try-it states close through the video path, audio states through the audio
            // path; if the state already became NONE during the wait, nothing is closed.
            if (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_OUT_GOING
                    || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_INCOMMING) {

                closePeerConnectionsVideoCall();

            } else {
                if (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL) {
                    closePeerConnectionForAudioCall();
                }
            }

        }

    }

    /**
     * Tears down an audio call; the running-call guard makes a second call a no-op because the
     * method ends by setting NONE.
     */
    private void closePeerConnectionForAudioCall() {
        Log.i("websocket", "closePeerConnectionForAudioCall");
        if (isVideoOrAudioCallRunning()) {
            if (mCapVService != null) {
                mCapVService.stopPingService();
            }
            audioRemoteStreamAdded = false;
            isCallEnded = false;
            videoUsers.clear();
            totalremoteViewsList.clear();
            if (nbmWebRTCPeer != null) {
                // The own connection is closed first, then every remote one, then the peer itself.
                nbmWebRTCPeer.closeConnection(mCapVManager.getNameOfCurrentUserName());
                removeRemoteUsers();
                nbmWebRTCPeer.close();
            }
            // Clearing CURRENT_ID means late callbacks no longer match any peer.
            videoCallSharedPreferences.edit().putString(
                    CURRENT_ID, "").commit();
            if (isWebSocketConnected()) {
                webSocketMesseger.setNbmWebRTCPeer(null);
            }

            if (webRtcClient != null) {
                webRtcClient.releaseAudioResouces();
            }

            // Every remote renderer and the local one release their EGL surfaces before the shared
            // EGL context itself is released.
            for (int i = 0; i < surfaceViewRendererArrayList.size(); i++) {
                surfaceViewRendererArrayList.get(i).release();
            }
            surfaceViewRendererArrayList.clear();
            remoteRendersList.clear();

            if (localSurfaceView != null && localSurfaceView.isEnabled()) {
                localSurfaceView.release();
            }
            videoViews.clear();
            if (rootEglBase != null) {
                rootEglBase.release();
            }
            // State goes back to NONE before the UI hears END_THE_CALL.
            videoOrAudioCallTasks = VideoOrAudioCallTasks.NONE;
            Intent intent = new Intent();
            intent.putExtra(MESSAGE_TYPE, CapVTasks.END_THE_CALL);
            uiListener.performCapVtasks(intent, null);
        }
    }

    /**
     * Video counterpart of the audio teardown that also unregisters the signal receiver and
     * releases the camera.
     */
    private void closePeerConnectionsVideoCall() {

        Log.i("websocket", "closePeerConnectionsVideoCall");
        if (isVideoOrAudioCallRunning()) {
            if (mCapVService != null) {
                mCapVService.stopPingService();
            }
            isCallEnded = false;

            // Unregistering twice is harmless because unRegisterRssiReceiver nulls the field after
            // the first time.
            unRegisterRssiReceiver();

            totalremoteViewsList.clear();

            if (nbmWebRTCPeer != null) {

                nbmWebRTCPeer.closeConnection(getNameOfCurrentUserName());

                removeRemoteUsers();

                nbmWebRTCPeer.close();
            }

            if (videoUsers != null) {
                videoUsers.clear();
            }

            videoCallSharedPreferences.edit().putString(
                    CURRENT_ID, "").commit();

            if (isWebSocketConnected()) {
                webSocketMesseger.setNbmWebRTCPeer(null);
            }

            for (int i = 0; i < surfaceViewRendererArrayList.size(); i++) {
                surfaceViewRendererArrayList.get(i).release();
            }

            surfaceViewRendererArrayList.clear();
            remoteRendersList.clear();

            if (localSurfaceView != null && localSurfaceView.isEnabled()) {
                localSurfaceView.release();
            }

            videoViews.clear();

            if (webRtcClient != null) {
                webRtcClient.releaseCameraResouces();
            }

            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The shared EGL context is released on the UI thread, after the renderers
                    // released their surfaces above.
                    if (rootEglBase != null) {
                        rootEglBase.release();
                    }
                }
            });

            videoOrAudioCallTasks = VideoOrAudioCallTasks.NONE;

            Intent intent = new Intent();
            intent.putExtra(MESSAGE_TYPE, CapVTasks.END_THE_CALL);
            uiListener.performCapVtasks(intent, null);
        }
    }

    /**
     * To log out CapV
     */
    public void logout() {

        // The logout command is sent before the socket closes, since it needs the open connection.
        try {
            mCapVManager.sendMessageonWebSocket((new Logout()).compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Closes the shared static socket; later commands need a new connection.
        WebSocketMesseger.getWebSocket().close();

        SharedPreferences.Editor editor = loginPreferences.edit();
        // Marks the saved session as logged out; the login constructor sets it back to false.
        editor.putBoolean("Logout", true);
        editor.commit();

        // Restores chat, notification, call and privacy settings to their default values so the
        // next user does not inherit them.
        SharedPreferences.Editor settingEditor = settingPreference.edit();
        settingEditor.putInt("chathistory", 0);
        settingEditor.putBoolean("chatbackup", false);
        settingEditor.putBoolean("notifications", true);
        settingEditor.putBoolean("video", true);
        settingEditor.putBoolean("audio", true);
        settingEditor.putBoolean("privacy_last_seen", false);
        settingEditor.putBoolean("privacy_status", false);
        settingEditor.putBoolean("privacy_profile_photo", false);

        settingEditor.commit();

        // Needs the bound service, so activate must have run and the connection must have
        // completed.
        mCapVService.removeBackGroundTasks();

        clearAllNotificationFromTaskBar();

    }

    /**
     * Routes a mid-call exit to the video or audio exit by call state; the try-it states are in
     * neither list, so no exit happens for them here.
     */
    public void exitOntheMiddleOfCall() {

        CapV mCapVManager = CapV.mCapVManager;

        if (isVideoOrAudioCallRunning()) {

            if (videoOrAudioCallTasks != VideoOrAudioCallTasks.NONE) {

                if (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING) {

                    exitVideoCall();

                } else if (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING
                        || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL) {

                    exitAudioCall();

                }

            }
        }
    }

    /**
     * Connects a guest web socket with only the guest name and reports the result through a
     * UiHandler created on the calling thread.
     */
    private void initializeTryItWebSocket(String userName) {
        final UiHandler uiHandler;

        uiHandler = new UiHandler();

        final String name = userName;

        try {

            webSocketMesseger = new WebSocketMesseger(mContext);

            webSocketMesseger.setloginHandler(uiHandler);

            if (webSocketMesseger != null) {

                webSocketMesseger.connectToWebSocket(true, name, "", "", true, null, null);
            }

        } catch (Exception e1) {

            e1.printStackTrace();

            // A failed connection is reported like a failed service start, so the listener
            // receives onError.
            Message initializeMessage = uiHandler.obtainMessage();
            Bundle serviceBundle = new Bundle();
            serviceBundle.putBoolean("Service Started", false);
            initializeMessage.setData(serviceBundle);
            uiHandler.sendMessage(initializeMessage);

        }

    }

    /**
     * Receives start results from the service or the try-it socket and turns them into
     * onInitialization or onError on the listener.
     */
    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Log.i(CapVService.TAG, "Got Handler Message");
            // Only a true Service Started flag counts as success; a message without the flag is
            // treated as an error.
            if (msg.getData().getBoolean("Service Started")) {
                Log.i(CapVService.TAG, "Got INITIALIZED Message");

                CapV.uiListener.onInitialization(msg.getData().getBoolean("TryIt"));

                // Refreshes the messenger from the service when bound, so it tracks the service's
                // current socket.
                if (mCapVService != null) {
                    webSocketMesseger = mCapVService.getWebSocketForVideoCall();
                }


            } else {
                Log.i(CapVService.TAG, "Got Error Message");
                CapV.uiListener.onError();
            }
        }

    }

    private void generateLocalOffer() {
    }

    /**
     * Handles in-app message broadcasts: each one first goes to the listener, then call-related
     * types update the call state, peers or signalling.
     */
    private class MessagesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            // The listener sees every broadcast before the call handling below runs.
            if (uiListener != null) {
                uiListener.performCapVtasks(intent, null);
            }

            // The MESSAGE_TYPE extra selects the case; types without a case are only forwarded.
            CapVTasks messageType = (CapVTasks) intent.getSerializableExtra(MESSAGE_TYPE);

            switch (messageType) {

                // An incoming call only sets the incoming state; the call starts when the app
                // calls doVideoCall or doAudioCall.
                case INCOMMING_CALL_ONE_TO_ONE:

                    boolean video = intent.getBooleanExtra(VIDEO, false);

                    if (video) {
                        videoOrAudioCallTasks = VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING;
                    } else {
                        videoOrAudioCallTasks = VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING;
                    }

                    break;

                case INCOMMING_GROUP_CALL:

                    video = intent.getBooleanExtra(VIDEO, false);

                    if (video) {
                        videoOrAudioCallTasks = VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING;
                    } else {
                        videoOrAudioCallTasks = VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING;
                    }

                    break;

                // A leaving participant loses its view, its queue entry and its peer connection.
                case PARTICIPANT_LEFT:

                    String participantName = intent.getStringExtra(FROM_USER);

                    videoViews.remove(participantName);
                    videoUsers.remove(participantName);
                    removePeerConnection(participantName);

                    break;

                // A rejection ends the call only when no remote peer was ever connected.
                case CALL_REJECT:

                    if (isVideoOrAudioCallRunning()) {
                        if (remotesUsers.size() <= 0) {
                            isCallEnded = true;
                            sendIdleMessage();
                            new EndCallTask().execute();
                        }
                    }

                    break;

                // With a call running it exits now; otherwise the same exit is retried once after
                // 1000 ms through endCallDelay.
                case CALL_ENDED:

                    if (isVideoOrAudioCallRunning()) {
                        isCallEnded = true;
                        sendExitMessage();
                        if (!tryit) {
                            sendIdleMessage();
                        }

                        new EndCallTask().execute();

                    } else {
                        mHandler.postDelayed(endCallDelay, 1000);
                    }

                    break;

                // Exits the call without sending idle.
                case LOGGED_IN_USER_IS_IN_CALL:

                    if (isVideoOrAudioCallRunning()) {

                        isCallEnded = true;
                        sendExitMessage();
                        new EndCallTask().execute();

                    }
                    break;

                // Prepares a joined participant, then offers to it 3000 ms later through
                // DelayTask.
                case PARTICIPANT_JOINED:

                    String joinedUser = intent.getStringExtra(FROM_USER);
                    String callMode = intent.getStringExtra(CALL_MODE);

                    if (isAudioCallRunning()) {
                        // A screen share arriving during an audio call turns on video so the share
                        // can be shown.
                        if (callMode.equals("screen_share")) {
                            makeVideoinAduioCall(true);
                        }
                    }

                    View view = videoViews.get(joinedUser);

                    // A stored layout that is not itself a renderer is dropped, so
                    // onAddRemoteStream builds a fresh view for this user.
                    if (view != null && !(view instanceof SurfaceViewRenderer)) {
                        videoViews.remove(joinedUser);
                    }

                    boolean userExits = checkUserOnRemoteUsersList(joinedUser);


                    // A user already connected rejoined: the old connection is closed and its
                    // webcam stream unpublished, for example bob is sent as bob_webcam.
                    if (userExits) {
                        removePeerConnection(joinedUser);
                        sendUnPublishedMessage(joinedUser + "_webcam");
                    }

                    // The user and mode travel as the task's two string arguments.
                    new DelayTask().execute(joinedUser, callMode);

                    break;

                case PARTICIPANT_UNPUBLISHED:

                    String unpublishedUser = intent
                            .getStringExtra(FROM_USER);

                    removePeerConnection(unpublishedUser);

                    break;

                // Answer to the room-details request from onLocalStream: for outgoing group calls
                // it sends the actual group call with the occupants; other states ignore it.
                case ROOM_DETAILS:

                    try {

                        String roomId = intent.getStringExtra(FROM_GROUP);
                        String occupantsList = intent.getStringExtra(MESSAGE);

                        if (videoOrAudioCallTasks == VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING) {
                            sendGroupCallingMessage(roomId, occupantsList, true);
                        } else if (videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING
                                || videoOrAudioCallTasks == VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL) {
                            sendGroupCallingMessage(roomId, occupantsList, false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;

                // Generates the offer for the own stream with true once a room number is
                // available.
                case GOT_ROOM_NO:

                    if (nbmWebRTCPeer != null) {
                        Log.i(TAG, "generating Offer()");
                        nbmWebRTCPeer.generateOffer(mCapVManager.getNameOfCurrentUserName(), true);
                    }

                    break;

                // The socket is only closed when no call is running.
                case CLOSE_WEBSOCKET:
                    if (!isVideoOrAudioCallRunning()) {
                        if (isWebSocketConnected()) {
                            webSocketMesseger.getWebSocket().close();
                        }
                    }

                    break;

                case CHANGE_PASSWORD:
                    // Once the server took the new password, the saved login uses it.
                    if ("success".equals(intent.getStringExtra(STATUS))) {
                        reconnectWithNewPassword(newPassword);
                    }

                    break;

            }

        }


    }

    /**
     * Waits 3000 ms in the background, then runs the participant offer on the main thread.
     */
    private class DelayTask extends AsyncTask<String, Void, Void> {
        String inviteUser;
        String callMode;

        @Override
        protected Void doInBackground(String... strings) {

            // The first argument is the user and the second the call mode, as passed by
            // PARTICIPANT_JOINED.
            inviteUser = strings[0];
            callMode = strings[1];

            try {
                Thread.sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            generateOfferForParticipantJoined(inviteUser, callMode);
        }

    }


    /**
     * Delayed form of the CALL_ENDED exit; it no longer checks whether a call is running.
     */
    private Runnable endCallDelay = new Runnable() {

        @Override
        public void run() {

            isCallEnded = true;
            sendExitMessage();
            if (!tryit) {
                sendIdleMessage();
            }
            new EndCallTask().execute();

        }
    };

    /**
     * Does nothing before a call created webRtcClient.
     */
    public void releaseAudioManager() {
        if (webRtcClient != null) {
            webRtcClient.releaseAudioManager();
        }
    }

    /**
     * Base64-encodes the raw image bytes and sends them as the new profile picture; the user name
     * argument is not used.
     */
    public void setProfileImage(String username, byte[] imagePath) {

        byte[] encodedbytes = Base64.encode(imagePath, Base64.DEFAULT); //converting bytes[] to encode bytes[]

        UpdateProfilePicture updateProfilePicture = new UpdateProfilePicture(new String(encodedbytes)); //converting bytes[] to string format

        try {
            mCapVManager.sendMessageonWebSocket(updateProfilePicture.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public byte[] getProfileImage(String userName) {

        return null;
    }

    /**
     * @param userName
     * @return byte array of given reqested user profile picture
     */
    public byte[] getProfileImagesFromMemory(String userName) {

        // Reads the cached picture file named after the user, or returns null when none exists.
        byte[] bytes = null;
        if (fileExistance(userName)) {

            File profileImageDir = mContext.getDir("profileImages", Context.MODE_PRIVATE);
            File profileImageFile = new File(profileImageDir, userName);
            bytes = FileUtils.convertFileToByteArray(profileImageFile);

        }

        return bytes;
    }

    /**
     * @param fname name of the image file
     * @return boolean value of requested profile image from memory
     */
    public boolean fileExistance(String fname) {

        // getDir creates the app-private profileImages directory when missing; the file name is
        // the user name as given.
        File profileImageDir = mContext.getDir("profileImages", Context.MODE_PRIVATE);
        File profileImageFile = new File(profileImageDir, fname);
        return profileImageFile.exists();

    }

    public void saveProfileImagesToMemory(String userName) {


    }

    /**
     * @param userProfile
     */
    public void setUserProfile(UserProfile userProfile) {
        // Sends the profile fields as one update command.
        UpdateProfile updateProfile = new UpdateProfile(userProfile);
        try {
            sendMessageonWebSocket(updateProfile.compile());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserProfile getUserProfile() {
        return null;
    }

    public void switchCamera() {
        webRtcClient.switchCamera();
    }

    /**
     * Starts the global config fetch with the given context.
     */
    public static void getGlobalConfig(Context context) {
        (new FetchGlobalConfigDetails(context)).getGlobalConfig();
    }

    /**
     * Matches ignoring case, so Bob finds bob; the first match ends the search.
     */
    public boolean checkUserOnRemoteUsersList(String userName) {

        boolean usersExist = false;

        for (String name : remotesUsers) {

            if (userName.equalsIgnoreCase(name)) {

                usersExist = true;

                break;

            }

        }

        return usersExist;
    }

    /**
     * Needs nbmWebRTCPeer to exist; the name is removed from both peer lists so EndCallTask's
     * comparison stays balanced.
     */
    private void removePeerConnection(String userName) {

        nbmWebRTCPeer.closeConnection(userName);
        remotesUsers.remove(userName);
        totalremoteViewsList.remove(userName);

    }

    /**
     * Does nothing without a messenger.
     */
    public void reconnectWithNewPassword(String password) {
        if (webSocketMesseger != null) {
            webSocketMesseger.reconnectWithNewPassword(password);
        }
    }

    /**
     * Each settings update delegates to a new UpdateSettings bound to the given context.
     */
    public void updateCallSettings(Context context, boolean updateVideo, boolean updateAudio) {
        (new UpdateSettings(context)).updateCallSettings(updateVideo, updateAudio);
    }

    public void upDateNotificationSettings(Context context, boolean updateNotification) {
        (new UpdateSettings(context)).upDateNotificationSettings(updateNotification);
    }

    public void updateLastSeen(Context context, boolean lastSeen) {
        (new UpdateSettings(context)).updateLastSeenSettings(lastSeen);
    }

    public void updateShowStatusSettings(Context context, boolean showstatus) {
        (new UpdateSettings(context)).updateShowStatusSetting(showstatus);
    }

    public void updateShowProfileImageSetting(Context context, boolean showProfilePhoto) {
        (new UpdateSettings(context)).updateShowProfilePhotoSettings(showProfilePhoto);
    }

    /**
     * Holds the requested password from changePassword until MessagesReceiver gets a successful
     * CHANGE_PASSWORD broadcast and reconnects with it.
     */
    private String newPassword;

    public void changePassword(Context context, String oldPassword, String newPassword) {
        // Stored before the request goes out, so it is present by the time the confirmation
        // arrives.
        this.newPassword = newPassword;
        (new UpdateSettings(context)).changePassWord(oldPassword, newPassword);
    }

    public void updateChatSetting(Context cntext, String chatdays, boolean chatbackup) {
        (new UpdateSettings(cntext)).updateChatSettings(chatdays, chatbackup);
    }

    /**
     * Tells the named user whether screen sharing is on.
     */
    public void initiateScreenShare(boolean screenShare, String userName) {

        InitiateScreenShare initiateScreenShare = new InitiateScreenShare(userName, screenShare);

        try {
            sendMessageonWebSocket(initiateScreenShare.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads the file in base64 encoded chunks of 64000 bytes.
     *
     * @param file
     * @param personName
     * @param group
     * @param currentDateTimeString
     * @param url room number for try-it uploads, null otherwise
     */
    public void sendFile(File file, String personName, boolean group, String currentDateTimeString, String url) {
        // Uploads the file in Base64 chunks, one multipart POST per chunk, with blocking network
        // I/O on the calling thread; the status is broadcast after each chunk.
        FileInputStream fis = null;
        int currentChucnk = 1;
        long totalChunks;
        byte[] chunk;
        int chunkSize = 64000;
        try {

            String uuid = UUID.randomUUID().toString();
            String md5 = MD5.checkSumApacheCommons(file.getAbsolutePath());
            Log.i(WebSocketMesseger.TAG, "CapV MD5 :" + md5);
            fis = new FileInputStream(file);
            chunk = new byte[chunkSize];
            // Remainder and whole chunk count from integer arithmetic: 150000 bytes gives 2 full
            // chunks and 22000 left over, so 3 parts; 128000 bytes gives exactly 2; an empty file
            // gives 0 and sends nothing.
            double mod = Math.ceil(file.length() % chunkSize);
            long cast = (long) Math.ceil(file.length() / chunkSize);
            totalChunks = cast;
            if (mod > 0) {
                totalChunks = totalChunks + 1;
            }

            HashMap<String, String> headers = null;

            // Only normal uploads carry the bearer token; try-it uploads go out without headers.
            if (url == null) {
                headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + loginPreferences.getString(ACCESS_TOKEN, null));
            }

            // The form values stay the same for every chunk except the file data and the part
            // index, which the loop overwrites.
            HashMap<String, String> formValues = new HashMap<>();
            formValues.put("qqchunksize", String.valueOf(64000));
            formValues.put("qqfilename", file.getName());
            formValues.put("qqpartbyteoffset", String.valueOf(2000000));
            formValues.put("qqtotalfilesize", String.valueOf(file.length()));
            formValues.put("qqtotalparts", String.valueOf(totalChunks));
            formValues.put("qquuid", uuid);
            formValues.put("checkSum", md5);
            formValues.put("occupants", personName);
            formValues.put("userName", getNameOfCurrentUserName());

            // A given room number becomes the type value; otherwise group or one-one.
            if (url != null) {
                formValues.put("type", url);
            } else if (group) {
                formValues.put("type", "group");
            } else {
                formValues.put("type", "one-one");
            }

            int chunkLen = 0;
            // read can return fewer bytes than the buffer, so only chunkLen bytes are copied and
            // encoded.
            while ((chunkLen = fis.read(chunk)) != -1) {

                byte[] correctChunk = new byte[chunkLen];
                for (int i = 0; i < chunkLen; i++) {
                    correctChunk[i] = chunk[i];
                }

                // Base64.DEFAULT wraps the output in lines, so the encoded chunk contains line
                // breaks.
                byte[] encodeTochunk = Base64.encode(correctChunk, Base64.DEFAULT);
                String s = new String(encodeTochunk);

                formValues.put("qqfile", s);
                formValues.put("qqpartindex", String.valueOf(currentChucnk));

                String uploadUrl;
                if (url != null) {
                    // Try-it uploads switch the base URL by replacing common with comtryit.
                    uploadUrl = settingPreference.getString("um_url", null).replace("common", "comtryit") + "/uploads";
                } else {
                    uploadUrl = settingPreference.getString("um_url", null) + "/uploads";
                }
                // An empty response from a failed request makes the JSON parse fail, which
                // broadcasts Retry; the loop still moves on to the next chunk.
                String response = sendFileRequest(uploadUrl, headers, formValues);
                Log.i(TAG, "response" + response + "");

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        // Every successfully uploaded chunk broadcasts Sent, so a multi-part file
                        // reports Sent several times.
                        if (status.equalsIgnoreCase("Successfully Uploaded")) {
                            Intent intent = new Intent(COM_CAPV_MAINFRAGMENT_RECIEVER);
                            intent.putExtra(FILE_TIME_STAMP, currentDateTimeString);
                            intent.putExtra(FILE_STATUS, "Sent");
                            mContext.sendBroadcast(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(COM_CAPV_MAINFRAGMENT_RECIEVER);
                    intent.putExtra(FILE_TIME_STAMP, currentDateTimeString);
                    intent.putExtra(FILE_STATUS, "Retry");
                    mContext.sendBroadcast(intent);
                }
                currentChucnk++;
            }


        } catch (FileNotFoundException e) {
            // A missing or unreadable file broadcasts Retry once and stops the upload.
            Intent intent = new Intent(COM_CAPV_MAINFRAGMENT_RECIEVER);
            intent.putExtra(FILE_TIME_STAMP, currentDateTimeString);
            intent.putExtra(FILE_STATUS, "Retry");
            mContext.sendBroadcast(intent);
        } catch (IOException e) {
            Intent intent = new Intent(COM_CAPV_MAINFRAGMENT_RECIEVER);
            intent.putExtra(FILE_TIME_STAMP, currentDateTimeString);
            intent.putExtra(FILE_STATUS, "Retry");
            mContext.sendBroadcast(intent);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * @param inputStream
     * @return the stream's lines joined without separators
     * @throws IOException
     */
    public static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        // readLine drops line terminators, so a body of a, line break, b becomes ab; the given
        // stream is closed at the end.
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

    /**
     * Posts the form values as a multipart request.
     *
     * @param url
     * @param headers
     * @param formValues
     * @return response body
     */
    private String sendFileRequest(String url, HashMap<String, String> headers, HashMap<String, String> formValues) {

        // Posts every form value as a text/plain part and applies the headers when present; any
        // failure is logged and an empty string returned.
        String result = "";

        HttpClient httpclient;
        try {

            httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(url);

            MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();

            for (Map.Entry<String, String> entry : formValues.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                multipartEntity.addPart(key, new StringBody(value, ContentType.TEXT_PLAIN));
            }


            // No headers means no Authorization header, as for try-it uploads.
            if (!(headers == null)) {

                Set<Map.Entry<String, String>> set = headers.entrySet();

                Iterator i = set.iterator();

                while (i.hasNext()) {

                    Map.Entry mentry = (Map.Entry) i.next();

                    httpPost.setHeader((String) mentry.getKey(), (String) mentry.getValue());

                    System.out.println("Key is: " + mentry.getKey());

                }

            }


            httpPost.setEntity(multipartEntity.build());

            HttpResponse httpResponse = httpclient.execute(httpPost);

            InputStream inputStream = httpResponse.getEntity().getContent();

            // A response without a body gives the fixed text Did not work!, which is not JSON
            // either.
            if (inputStream != null) {
                result = convertInputStreamToString(inputStream);
            } else {
                result = "Did not work!";
            }

        } catch (Exception e) {

            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));

        }

        return result;

    }

    /**
     * @param userName
     * @param lastFetchedDate
     * @param chatListener
     */
    public void getOneToOneChatHistory(String userName, String lastFetchedDate, final ChatListener chatListener) {

        // Fetches archived one-to-one messages between the own user and the peer and hands the raw
        // response to the listener.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + loginPreferences.getString(ACCESS_TOKEN, null));

        String url;

        // A null date fetches from the start; otherwise fromDate limits the history.
        if (lastFetchedDate == null)
            url = settingPreference.getString("um_url", null) + "/client/getArchiveHistory/" + getNameOfCurrentUserName() + "/" + userName + "/10048";
        else
            url = settingPreference.getString("um_url", null) + "/client/getArchiveHistory/" + getNameOfCurrentUserName() + "/" + userName + "/10048?fromDate=" + lastFetchedDate;

        Log.i(WebSocketMesseger.TAG, "Request for Chat :" + url);

        new GeneralGetTask(headers, mContext) {

            @Override
            public void getResponse(String response) {
                Log.i(WebSocketMesseger.TAG, "chat response :" + response);
                chatListener.onChatAvailable(response);

            }
        }.execute(url);

    }

    /**
     * @param groupName
     * @param lastFetchedDate
     * @param chatListener
     */
    public void getGroupChatHistory(String groupName, String lastFetchedDate, final ChatListener chatListener) {

        // Group counterpart addressed by group name only.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + loginPreferences.getString(ACCESS_TOKEN, null));

        String url;

        if (lastFetchedDate == null)
            url = settingPreference.getString("um_url", null) + "/client/getArchiveGroupHistory/" + groupName + "/10048";
        else
            url = settingPreference.getString("um_url", null) + "/client/getArchiveGroupHistory/" + groupName + "/10048?fromDate=" + lastFetchedDate;

        new GeneralGetTask(headers, mContext) {

            @Override
            public void getResponse(String response) {
                Log.i(TAG, "response :" + response);
                chatListener.onChatAvailable(response);
            }
        }.execute(url);
    }

    /**
     * Regisiter rssi reiever to identify network signal strength
     */

    private void registerRssiReciever() {

        // Each call creates and registers a new receiver for connectivity and Wi-Fi signal
        // changes.
        rssiSignalReceiver = new RssiSignalReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
        mContext.registerReceiver(rssiSignalReceiver, intentFilter);

    }

    /**
     * unRegister rssi receiver
     */
    private void unRegisterRssiReceiver() {

        // Nulling the field makes repeated calls do nothing.
        if (rssiSignalReceiver != null) {
            mContext.unregisterReceiver(rssiSignalReceiver);
            rssiSignalReceiver = null;
        }


    }

    /**
     * @param maxResults
     * @param lastFetchId
     * @param type
     * @param searchString
     */
    public void searchUsers(int maxResults, int lastFetchId, String type, String searchString) {
        // Queues a user search on the search thread; only the newest pending request stays queued
        // and only its result reaches the listener.
        Log.i(WebSocketMesseger.TAG, "searchUsers");

        Bundle bundle = new Bundle();
        bundle.putInt("MaxResults", maxResults);
        bundle.putInt("lastFetchId", lastFetchId);
        // The type argument travels under the userName key.
        bundle.putString("userName", type);
        bundle.putString("searchString", searchString);
        bundle.putString("accessToken", loginPreferences.getString(ACCESS_TOKEN, null));
        bundle.putString("SEARCH_URL", settingPreference.getString("um_url", null) + "/profileFetch/searchUser");

        startSearchThread();
        Log.i(WebSocketMesseger.TAG, "startSearchThread");
        if (mSearchHandler != null) {
            Message message = mSearchHandler.obtainMessage();
            message.setData(bundle);
            message.what = SEARCH_ID;
            // Drops a search still waiting in the queue, so fast typing only runs the latest
            // request.
            mSearchHandler.removeMessages(SEARCH_ID);
            mSearchHandler.sendMessage(message);
            Log.i(WebSocketMesseger.TAG, "afterstartingSearchThread");
            // The response listener is installed once and serves every later search.
            if (!mSearchHandler.haslistener()) {
                Log.i(WebSocketMesseger.TAG, "Request for search" + searchString);
                mSearchHandler.setGeneralListener(new GeneralListener() {
                    @Override
                    public void onResponse(String response, CapVErrors.Errors error) {
                        Log.i(WebSocketMesseger.TAG, "Search response :" + response);

                        // only the newest search request reports its result
                        if (!(mSearchHandler.hasMessages(SEARCH_ID))) {
                            Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
                            intent.putExtra(MESSAGE_TYPE, CapVTasks.SEARCH_RESULT);
                            intent.putExtra(MESSAGE, response);
                            uiListener.performCapVtasks(intent, null);

                        }

                    }
                });
            }
        }


    }

    private void clearAllNotificationFromTaskBar() {
        // Removes every notification this app posted.
        NotificationManager nManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancelAll();
    }

    public void getVideoAndMicStatusOfRemoteUser(String loginUser, String remoteUser) {

        // Asks the server for the remote user's camera and microphone state on behalf of the login
        // user.
        GetVideoAndMicStatus getVideoAndMicStatus = new GetVideoAndMicStatus(loginUser, remoteUser);

        try {
            sendMessageonWebSocket(getVideoAndMicStatus.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param status
     * @param userNames
     */
    public void muteOrUnMuteAudio(boolean status, ArrayList<String> userNames) {


        // Sends the mute state for the listed users under the own name.
        AudioMute audioMute = new AudioMute(getNameOfCurrentUserName(), status, userNames);

        try {
            sendMessageonWebSocket(audioMute.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void makeVideoinAduioCall(boolean makeVideoOnInaduioCall) {

        // Stores the flag that onAddRemoteStream checks in audio calls, then enables or disables
        // video on the connection constraints and the peer.
        videoCallSharedPreferences.edit().putBoolean(SCREEN_SHARE, makeVideoOnInaduioCall).commit();
        webRtcClient.
                setPcConstraintsForVideo(makeVideoOnInaduioCall);

        nbmWebRTCPeer.setVideoEnabled(makeVideoOnInaduioCall, webRtcClient);

    }

    public void rejectFriendRequest(String name) {
        // Refuses the pending request from the given user.
        RejectFriendRequest rejectFriendRequest = new RejectFriendRequest(name);
        try {
            webSocketMesseger.sendMessage(rejectFriendRequest.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * add decline group request
     */
    public void rejectGroupRequest(String room, String invite) {
        // Declines the invitation to the room from the inviter.
        DeclineGroupRequest rejectFriendRequest = new DeclineGroupRequest(room, invite);
        try {
            webSocketMesseger.sendMessage(rejectFriendRequest.compile());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
