/*
 * Keeps one websocket connection to the server and turns each incoming JSON frame into Android
 * broadcasts, messages for a service handler, preference writes or outgoing replies.
 * connectWebSocket builds the URI from the "um_url" preference and creates the client. The
 * client's onMessage hands every raw frame to MessageHandler, which runs on a background
 * HandlerThread, so frames are parsed one at a time in arrival order. sendMessage adds a client
 * id, encrypts the text when encryption is on and writes it through the shared static client.
 * Shared state includes the static client and roomId, the tryIt flag, the file chunk buffer and
 * the key and IV held in CipherEncryptionAndDecryption. setServiceHandler and setNbmWebRTCPeer
 * should be called before the frames that use them arrive.
 */
package com.tordeno.capv.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.db.daos.GroupDataSource;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.network.GeneralPostTask;
import com.tordeno.capv.pojo.ConfigProperty;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.GroupRequest;
import com.tordeno.capv.pojo.UserConfig;
import com.tordeno.capv.utilities.CipherEncryptionAndDecryption;
import com.tordeno.capv.utilities.FileUtils;
import com.tordeno.capv.webrtc.NBMWebRTCPeer;
import com.tordeno.capv.webrtc.WebRtcClient;
import com.tordeno.capv.webrtc.commands.CallIdle;
import com.tordeno.capv.webrtc.commands.GetProfileImage;
import com.tordeno.capv.webrtc.commands.GetRoomDetails;
import com.tordeno.capv.webrtc.commands.GetUserDetails;
import com.tordeno.capv.webrtc.commands.GetUserFullName;
import com.tordeno.capv.webrtc.commands.Ping;
import com.tordeno.capv.webrtc.commands.SendTryIt;
import com.tordeno.capv.webrtc.commands.TryItSendVideoAndMicStatus;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capv.wrapper.CapV.CapVTasks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Frames are dispatched on a private looper thread, while connection callbacks run on the
 * websocket library's own thread, so the two sides only exchange data through handler messages and
 * the shared fields below.
 */
public class WebSocketMesseger {

	/**
	 * Used for preferences, broadcasts and file directories; the non-try-it connect path casts it
	 * to Service, so in that mode it has to be a Service instance.
	 */
	private Context context;

	public static final String TAG = WebSocketMesseger.class.getCanonicalName();
	/**
	 * Bundle key for the raw frame passed to MessageHandler, and also the extra name for
	 * broadcasts that carry raw JSON or occupant lists.
	 */
	public static final String MESSAGE = "Message";
	/**
	 * Key for the try-it flag in bundles sent to the login UI and service handler; the same name
	 * is read as a boolean from LoginPreferences before a reconnect.
	 */
	public static final String TRY_IT = "TryIt";
	/**
	 * Static, so every instance and getWebSocket see the most recent connection; each
	 * connectWebSocket call replaces it.
	 */
	private static WebSocketClient mWebSocketClient;
	private MessageHandler mMessageHandler;
	/**
	 * Collects decoded file chunks across successive file_request and group_file_request frames
	 * until a frame with "more" false arrives; both kinds of transfer use this single list.
	 */
	private ArrayList<byte[]> chunksArray;
	/**
	 * Set on every connect; when true, encryption is skipped in both directions, pongs drive the
	 * local ping loop and the try-it-only branches become active.
	 */
	private boolean tryIt;
	public static int id = 1;
	/**
	 * Static room number of the current call, written by incoming-call, tryit_room, call_reject
	 * and set_room frames and compared against when a callDrop arrives.
	 */
	public static String roomId = "";
	/**
	 * May stay null; SDP answers and ICE candidates are only applied when it has been set.
	 */
	private NBMWebRTCPeer nbmWebRTCPeer;
	/**
	 * Holds "CurrentId", the endpoint id that SDP answers are applied to.
	 */
	private SharedPreferences videoCallSharedPreferences;
	/**
	 * Holds the access token, user name and login flags such as "Connecting" and "Logout".
	 */
	private SharedPreferences loginPreferences;
    /**
     * Holds "um_url", the "Encryption" switch, the user's profile fields and config values.
     */
    private SharedPreferences settingPreference;
	/**
	 * Receives a "Service Started" true or false result for the login screen; null means no screen
	 * is waiting.
	 */
	private Handler loginUiHandler;
	/**
	 * Target for work that is forwarded to the service: chat messages, pongs, login, reconnects
	 * and group requests.
	 */
	private Handler serviceHandler;
	boolean pong = false;
	/**
	 * True until the server sends a "key" frame; until then incoming frames are decrypted with a
	 * key and IV derived from the access token.
	 */
	private boolean decryptKeyVector = true;
	
	/**
	 * Opens the three preference files and starts the background thread that parses frames. new
	 * Handler() attaches mPongHandler to the calling thread's Looper, so the constructor must run
	 * on a thread that has one, such as the main thread, or Handler throws.
	 */
	public WebSocketMesseger(Context context) {
		this.context = context;
		videoCallSharedPreferences = context.getSharedPreferences("VideoPreference",
                Activity.MODE_PRIVATE);
        loginPreferences = context.getSharedPreferences("LoginPreferences",
                Activity.MODE_PRIVATE);
        settingPreference = context.getSharedPreferences("SettingPreference",
                Activity.MODE_PRIVATE);

        loginPreferences.getString("UserName", "");
        chunksArray = new ArrayList<byte[]>();
        // Background priority keeps frame parsing off the UI thread; a single thread also means
        // frames are handled strictly one after another.
        HandlerThread mMessengerThread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        mMessengerThread.start();
        Looper mServiceLooper = mMessengerThread.getLooper();
        mMessageHandler  = new MessageHandler(mServiceLooper);
        mPongHandler = new Handler();
        
	}
	
	/**
	 * Handler bound to the messenger thread's looper; it decodes one frame per message and reacts
	 * to it.
	 */
	public class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}
		
		/**
		 * The if/else chain is checked in order and only the first matching branch runs. Because
		 * "result" and "key" are tested before "method", "id" and "capv_msg", a frame holding
		 * "result" is always treated as a result whatever else it carries.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
						
			Bundle bundle = msg.getData();
			String webSocketMessage = bundle.getString(MESSAGE);
			
			// Decryption runs only outside try-it mode and when the Encryption setting is on;
			// otherwise the text is parsed as it arrived.
			if (!tryIt && settingPreference.getBoolean("Encryption", false)) {
				
				// creating key for decryption
				String key =  loginPreferences.getString("AccessToken",null);
				// The key is the access token with its dashes removed, and the IV is characters 4
				// to 19 of that key. For example, if the key is "0123456789abcdefghijkl", the IV
				// is "456789abcdefghij". The stored token must be non-null and at least 20
				// characters long once the dashes are gone.
				key = key.replace("-", "");
				String initialVector = key.substring(4, 20); // 16 byte
				// Uses the token-derived pair until a "key" frame flips decryptKeyVector, then the
				// key and IV the server sent.
				if(decryptKeyVector) {
					webSocketMessage = CipherEncryptionAndDecryption.decrypt(key, initialVector, webSocketMessage);
				}
				else {
					webSocketMessage = CipherEncryptionAndDecryption.decrypt(CipherEncryptionAndDecryption.key, CipherEncryptionAndDecryption.initVector, webSocketMessage);
				}
			}
			
			Log.i(TAG, "Receive Message : " + webSocketMessage);
			
			// A null message skips all dispatch and nothing is reported.
			if (webSocketMessage != null) {
				
				try {
	
					JSONObject response = new JSONObject(webSocketMessage);
					// A "result" frame carries either an SDP answer for the local peer or, in
					// "value", the list of participants already in the room.
					if (response.has("result")) {
						JSONObject result = response.getJSONObject("result");
						if (result.has("sdpAnswer")) {
							String sdpAnswerString = result.getString("sdpAnswer");
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("ex", sdpAnswerString);
							System.out.println("jsonObject1 = " + jsonObject1);
							// The answer is applied to the endpoint whose id was saved as
							// "CurrentId" in the video preferences; an empty string is passed when
							// none was saved.
							SessionDescription sdpAnswer = new SessionDescription(SessionDescription.Type.ANSWER, sdpAnswerString);
							
							if (nbmWebRTCPeer != null) {
								nbmWebRTCPeer.processAnswer(sdpAnswer, videoCallSharedPreferences.getString("CurrentId",""));
							} else {
								Log.i(TAG, "nbmWebRTCPeer == NULL");
							}
							
						} else if (result.has("value")) {
							
							// Participants are first collected by id, so a repeated id keeps only
							// its last callMode. For example, [a/video, a/audio, b/video] gives
							// two PARTICIPANT_JOINED broadcasts, with a reported as audio. HashMap
							// iteration order decides the order of the broadcasts.
							HashMap<String, String> callModes = new HashMap<String, String>();
							JSONArray array = result.getJSONArray("value");
							if (array.length() > 0) {
								// GOT_ROOM_NO is broadcast before any PARTICIPANT_JOINED, so
								// receivers learn of the room before its members.
								Intent roomNumber = new Intent("Action.ReceiveMessage");
								roomNumber.putExtra("MessageType", CapVTasks.GOT_ROOM_NO);
								context.sendBroadcast(roomNumber);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String personName = object.getString("id");
									String callmode = object.getString("callMode");
									callModes.put(personName, callmode);
								}
				                Iterator<Map.Entry<String, String>> iterator = callModes.entrySet().iterator();
				                while (iterator.hasNext()) {
				                    Map.Entry pairs = (Map.Entry)iterator.next();
				                    Intent personAdded = new Intent("Action.ReceiveMessage");
				                    personAdded.putExtra("MessageType", CapVTasks.PARTICIPANT_JOINED);
				                    personAdded.putExtra("From User", pairs.getKey().toString().trim());
				                    personAdded.putExtra("callMode", callModes.get(pairs.getKey().toString().trim()));
									context.sendBroadcast(personAdded);
				                }
							} else {
								// An empty participant list still reports the room in try-it mode;
								// in normal mode it produces nothing.
								if (tryIt) {
									Intent roomNumber = new Intent("Action.ReceiveMessage");
									roomNumber.putExtra("MessageType", CapVTasks.GOT_ROOM_NO);
									context.sendBroadcast(roomNumber);
								}
							}
						}
					} else if (response.has("key")) {
						CipherEncryptionAndDecryption.key = response.getString("key");
						CipherEncryptionAndDecryption.initVector = response.getString("IV");
						decryptKeyVector = false;
						GetUserFullName getUserFullName = new GetUserFullName(CapV.getInstance().getNameOfCurrentUserName());
			  			GetProfileImage getProfileImage = new GetProfileImage(CapV.getInstance().getNameOfCurrentUserName());
			  			GetUserDetails getUserDetails = new GetUserDetails();
			  	        try {
			  	        	WebSocketMesseger.this.sendMessage(getUserFullName.compile());
			  	        	WebSocketMesseger.this.sendMessage(getProfileImage.compile());
			  	        	WebSocketMesseger.this.sendMessage(getUserDetails.compile());
			  			} catch (JSONException e) {
			  				e.printStackTrace();
			  			}
					} else if (response.has("method") && response.getString("method").equalsIgnoreCase("iceCandidate")) {
						
						JSONObject params = response.getJSONObject("params");
						String sdpMid = params.getString("sdpMid");
						int sdpMLineIndex = params.getInt("sdpMLineIndex");
						String candidate = params.getString("candidate");
						String endpointName = params.getString("endpointName");
						IceCandidate key = new IceCandidate(sdpMid, sdpMLineIndex, candidate);
						if (nbmWebRTCPeer != null) {
							nbmWebRTCPeer.addRemoteIceCandidate(key, endpointName);
							
						}
					} else if (response.has("method") && response.getString("method").equalsIgnoreCase("participantPublished")) {
						JSONObject params = response.getJSONObject("params");
						String userId = params.getString("id");
						String callMode = params.getString("callMode");
                        Intent personAdded = new Intent("Action.ReceiveMessage");
                        personAdded.putExtra("MessageType", CapVTasks.PARTICIPANT_JOINED);
                        personAdded.putExtra("callMode", callMode);
                        personAdded.putExtra("From User", userId);
                        context.sendBroadcast(personAdded);
					} else if (response.has("method") && response.getString("method").equalsIgnoreCase("participantUnpublished")) {
						JSONObject params = response.getJSONObject("params");
						String userId = params.getString("name");
                        Intent personLeft = new Intent("Action.ReceiveMessage");
                        personLeft.putExtra("MessageType", CapVTasks.PARTICIPANT_UNPUBLISHED);
                        personLeft.putExtra("From User", userId);
                        context.sendBroadcast(personLeft);
					} else if (response.has("id") && response.getString("id").equals("tryit_room")) {
						roomId = response.getString("room");
						SendTryIt sendTryIt = new SendTryIt();
						WebSocketMesseger.this.sendMessage(sendTryIt.compile());
						Intent roomNumber = new Intent("Action.ReceiveMessage");
						roomNumber.putExtra("MessageType", CapVTasks.GOT_ROOM_NO);
						context.sendBroadcast(roomNumber);
					} else if (response.has("id") && response.getString("id").equals("CallJoinError") && response.has("error") && response.getString("error").equals("RoomOverflow")) {
						Intent roomNumber = new Intent("Action.ReceiveMessage");
						roomNumber.putExtra("MessageType", CapVTasks.ROOM_OVER_FLOW);
						context.sendBroadcast(roomNumber);
					} else if (response.has("id") && response.getString("id").equals("get_participant_media_status")) {
						// Answers a media-status query with the local video and audio enabled
						// flags, the inverses of the mute flags, using the query's "to" and "from"
						// values as given.
						TryItSendVideoAndMicStatus tryItSendVideoAndMicStatus = new TryItSendVideoAndMicStatus(!WebRtcClient.isVideoMuted, !WebRtcClient.isAudioMuted, response.getString("to"), response.getString("from"));
						WebSocketMesseger.this.sendMessage(tryItSendVideoAndMicStatus.compile());
					} else if (response.has("id") && response.getString("id").equals("vc_participant_toggle_media")) {
						Intent toggleMedia = new Intent("Action.ReceiveMessage");
						toggleMedia.putExtra("MessageType", CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
						toggleMedia.putExtra("From User", response.getString("from"));
						toggleMedia.putExtra("mediaType", response.getString("mediaType"));
						toggleMedia.putExtra("Status", response.getBoolean("status"));
						context.sendBroadcast(toggleMedia);
					} else if (response.has("id") && response.getString("id").equals("participant_media_status")) {
						if (response.has("videoStatus")) {
							Intent toggleMedia = new Intent("Action.ReceiveMessage");
							toggleMedia.putExtra("MessageType", CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
							toggleMedia.putExtra("From User", response.getString("from"));
							toggleMedia.putExtra("mediaType", "video");
							toggleMedia.putExtra("Status", response.getBoolean("videoStatus"));
							context.sendBroadcast(toggleMedia);
						}
						if (response.has("micStatus")) {
							Intent toggleMedia = new Intent("Action.ReceiveMessage");
							toggleMedia.putExtra("MessageType", CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
							toggleMedia.putExtra("From User", response.getString("from"));
							toggleMedia.putExtra("mediaType", "audio");
							toggleMedia.putExtra("Status", response.getBoolean("micStatus"));
							context.sendBroadcast(toggleMedia);
						}
					} else if (response.has("id") && response.getString("id").equals("incommingcall") && response.has("callType") && response.getString("callType").equals("one-one") && response.has("callMode") && response.getString("callMode").equals("video")) {
						String calleeRoomNumber = response.getString("roomnumber");
						String calleName = response.getString("from");
						String fullName = response.getString("callerName");
						roomId = calleeRoomNumber;
						// Sent as an ordered broadcast, so receivers handle it one at a time by
						// priority and can stop it from going further.
						Intent incomingCallIntent = new Intent("com.tordeno.capvui.INCOMING_CALL");
						incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						incomingCallIntent.putExtra("MessageType", CapVTasks.INCOMMING_CALL_ONE_TO_ONE);
						incomingCallIntent.putExtra("From User", calleName);
						incomingCallIntent.putExtra("fullName", fullName);
						incomingCallIntent.putExtra("GroupCall", false);
						incomingCallIntent.putExtra("Video", true);
						incomingCallIntent.putExtra("RoomNumber", calleeRoomNumber);
						context.sendOrderedBroadcast(incomingCallIntent, null);
					} else if (response.has("id") && response.getString("id").equals("incommingcall") && response.has("callType") && response.getString("callType").equals("group") && response.has("callMode") && response.getString("callMode").equals("video")) {
						String calleeRoomNumber = response.getString("roomnumber");
						String calleeName = response.getString("roomName");
						roomId = calleeRoomNumber;
						Intent incomingCallIntent = new Intent("com.tordeno.capvui.INCOMING_CALL");
						incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						incomingCallIntent.putExtra("MessageType", CapVTasks.INCOMMING_GROUP_CALL);
						incomingCallIntent.putExtra("From User", calleeName);
						incomingCallIntent.putExtra("RoomNumber", calleeRoomNumber);
						incomingCallIntent.putExtra("Video", true);
						incomingCallIntent.putExtra("GroupCall", true);
						context.sendOrderedBroadcast(incomingCallIntent, null);
					} else if (response.has("id") && response.getString("id").equals("incommingcall") && response.has("callType") && response.getString("callType").equals("one-one") && response.has("callMode") && response.getString("callMode").equals("audio")) {
						String calleeRoomNumber = response.getString("roomnumber");
						String calleName = response.getString("from");
						String fullName = response.getString("callerName");
						roomId = calleeRoomNumber;
						Intent incomingCallIntent = new Intent("com.tordeno.capvui.INCOMING_CALL");
						incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						incomingCallIntent.putExtra("MessageType", CapVTasks.INCOMMING_CALL_ONE_TO_ONE);
						incomingCallIntent.putExtra("From User", calleName);
						incomingCallIntent.putExtra("fullName", fullName);
						incomingCallIntent.putExtra("Video", false);
						incomingCallIntent.putExtra("GroupCall", false);
						incomingCallIntent.putExtra("RoomNumber", calleeRoomNumber);
						context.sendOrderedBroadcast(incomingCallIntent, null);
					} else if (response.has("id") && response.getString("id").equals("incommingcall") && response.has("callType") && response.getString("callType").equals("group") && response.has("callMode") && response.getString("callMode").equals("audio")) {
						String calleeRoomNumber = response.getString("roomnumber");
						String calleeName = response.getString("roomName");
						roomId = calleeRoomNumber;
						Intent incomingCallIntent = new Intent("com.tordeno.capvui.INCOMING_CALL");
						incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						incomingCallIntent.putExtra("MessageType", CapVTasks.INCOMMING_GROUP_CALL);
						incomingCallIntent.putExtra("From User", calleeName);
						incomingCallIntent.putExtra("RoomNumber", calleeRoomNumber);
						incomingCallIntent.putExtra("Video", false);
						incomingCallIntent.putExtra("GroupCall", true);
						context.sendOrderedBroadcast(incomingCallIntent, null);
					} else if (response.has("id") && response.getString("id").equals("callDrop")) {
						String roomNumber = response.getString("roomNumber");
						String calleName = response.getString("from");
						if (roomId.equals(roomNumber)) {
							Intent stopCall = new Intent("Action.ReceiveMessage");
                            stopCall.putExtra("MessageType", CapVTasks.CALL_DROP);
                            stopCall.putExtra("From User", calleName);
                            stopCall.putExtra("RoomNumber", roomNumber);
							context.sendBroadcast(stopCall);
						}
					} else if (response.has("id") && response.getString("id").equals("call_reject")) {
						String roomNumber = response.getString("roomNumber");
						String calleName = response.getString("from");
						roomId = roomNumber;
						Intent stopCall = new Intent("Action.ReceiveMessage");
                        stopCall.putExtra("MessageType", CapVTasks.CALL_REJECT);
                        stopCall.putExtra("From User", calleName);
                        stopCall.putExtra("RoomNumber", roomNumber);
						context.sendBroadcast(stopCall);
					} else if (response.has("id") && response.getString("id").equals("groupCallDrop")) {
						Intent stopCall = new Intent("Action.ReceiveMessage");
						stopCall.putExtra("MessageType", CapVTasks.END_GROUP_CALL);
						stopCall.putExtra("From Group", response.getString("roomName"));
						context.sendBroadcast(stopCall);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("unknown_user_fullname")) {
						if (loginPreferences.getString("UserName", "").equals(response.getString("userName"))) {
							loginPreferences.edit().putString("fullName", response.getString("userFullName")).commit();
						} else {
							Intent stopCall = new Intent("Action.ReceiveMessage");
			            	stopCall.putExtra("MessageType", CapVTasks.USER_FULL_NAME);
			            	stopCall.putExtra("UserName",response.getString("userName"));
			            	stopCall.putExtra("fullName",response.getString("userFullName"));
				            context.sendBroadcast(stopCall);
						}
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("pong")) {
						if (tryIt) {
							mPongHandler.postDelayed(sendPingInLoop, 5000);
						} else {
							Message recursivePongMessage = serviceHandler.obtainMessage();
							final Bundle normalrecursivePongBundle = new Bundle();
							normalrecursivePongBundle.putString("MessageType", CapV.CapVTasks.NORMAL_PONG.toString());
							recursivePongMessage.setData(normalrecursivePongBundle);
							recursivePongMessage.what = 41;
						    serviceHandler.sendMessage(recursivePongMessage);
						}
					} else if (response.has("capv_msg") && response.getString("capv_msg").equalsIgnoreCase("create_room_response")) {
						// A status counts as success when it contains "success" anywhere, and only
						// then are room details requested.
						if (response.has("status") && response.getString("status").contains("success")) {
							getRoomDeatils(response.getString("room"));
						}
					} else if (response.has("capv_msg") && response.getString("capv_msg").equalsIgnoreCase("add_group_friends")) {
						if (response.has("status") && response.getString("status").contains("success")) {
							// The toast is shown from the messenger thread, which works because
							// that thread has its own Looper.
							Toast.makeText(context, response.getString("message"), Toast.LENGTH_LONG).show();
							getRoomDeatils(response.getString("room"));
						}
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("buddy_status")) {
						Intent stopCall = new Intent("Action.ReceiveMessage");
						stopCall.putExtra("MessageType", CapV.CapVTasks.BUDDY_STATUS);
						stopCall.putExtra("From User", response.getString("from"));
		            	stopCall.putExtra("presence",response.getString("presence"));
			            context.sendBroadcast(stopCall);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("get_profile_picture_response")) {
						
						// A fresh Message is used; sendMessage sets serviceHandler as its target.
						Message message = new Message();
						final Bundle groupBundle = new Bundle();
						groupBundle.putString("MessageType", CapV.CapVTasks.GET_PROFILE_PICTURE.toString());
						groupBundle.putString("From User", response.getString("userName"));
						groupBundle.putString(MESSAGE, response.getString("profilePictureData"));
						message.setData(groupBundle);
						serviceHandler.sendMessage(message);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("friend_subscribed")) {
						JSONObject userData = response.getJSONObject("user_subscribed");
						Intent subscribe = new Intent("Action.ReceiveMessage");
						subscribe.putExtra("MessageType", CapVTasks.FRIEND_SUBSCRIBED);
						subscribe.putExtra("From User", userData.getString("name"));
						// The subscriber's JSON object is mapped to User by Gson and sent as a
						// Serializable extra.
						subscribe.putExtra("userData", (Serializable) new Gson().fromJson(userData.toString(), User.class));
			            context.sendBroadcast(subscribe);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("change_password_response")) {
						Intent passwordChanged = new Intent("Action.ReceiveMessage");
						passwordChanged.putExtra("MessageType", CapVTasks.CHANGE_PASSWORD);
						passwordChanged.putExtra("Status", response.getString("status"));
			            context.sendBroadcast(passwordChanged);
					}
					else if(response.has("capv_msg") && response.getString("capv_msg").equals("group_request")) {
						// A single request arrives with "room"; queued requests arrive as a JSON
						// array in string form under "pendingReqArray". Only queued inviters get
						// SERVICE_EXT appended.
						if(response.has("room")) {
							sendGroupRequestToCapVWrapper(response.getString("inviter"), response.getString("room"));
						} else if(response.has("pendingReqArray")) {
							String groupRequestString = response.getString("pendingReqArray");
							// The string is parsed into a JSONArray and written back out so Gson
							// can map it to GroupRequest objects.
							JSONArray groupArray = (JSONArray) new JSONTokener(groupRequestString).nextValue();
							ArrayList<GroupRequest> groupRequestArrayList = parseGroupRequestArray(groupArray.toString());
					        	
							for(GroupRequest groupRequest : groupRequestArrayList) {
								sendGroupRequestToCapVWrapper(groupRequest.getInviter() + SmackAndGlobalConstants.SERVICE_EXT, groupRequest.getRoom());
					        }
						}
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("accept_room_request_response")) {
						Intent addGroup = new Intent("Action.ReceiveMessage");
						addGroup.putExtra("MessageType", CapVTasks.ADD_GROUP);
						addGroup.putExtra("From Group", response.getString("room"));
			            context.sendBroadcast(addGroup);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("friend_request")) {
						Message message = serviceHandler.obtainMessage();
						new Bundle();
						// the received message's own bundle is reused for forwarding
						bundle.putString("MessageType", CapV.CapVTasks.FRIEND_REQUEST.toString());
						// Because the incoming bundle is reused, the forwarded message still holds
						// the frame as it was received under MESSAGE (still encrypted when
						// encryption is on) alongside the new keys.
						bundle.putString("From User", response.getString("from"));
						bundle.putString("fullName", response.getString("userFullName"));
						message.setData(bundle);
						serviceHandler.sendMessage(message);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("get_room_details_response")) {
						try {
							// "roomDetails" holds a JSON object encoded as a string, so it is
							// parsed a second time here.
							JSONObject roomObject = new JSONObject(response.getString("roomDetails"));
							if(roomObject != null) {
								// This local roomId hides the static field, so room details never
								// change the current call room.
								String roomId = roomObject.getString("name");
								boolean isVideoEnable = roomObject.getBoolean("isVideoEnable");
								boolean isProgress = roomObject.getBoolean("isProgress");
								JSONObject jsonObject = roomObject.getJSONObject("occupants");
								@SuppressWarnings("rawtypes")
								Iterator keysToCopyIterator = jsonObject.keys();
					            List<String> occup = new ArrayList<String>();
					            while (keysToCopyIterator.hasNext()) {
								String key = (String) keysToCopyIterator.next();
								   occup.add(key);
								}
					            // Occupant user names are the keys of "occupants", joined with
					            // commas; for example, keys u1 and u2 give "u1,u2", in the order
					            // keys() returns them.
					            String occupants = TextUtils.join(",", occup);
								Intent roomDetailsIntent = new Intent("Action.ReceiveMessage");
								roomDetailsIntent.putExtra("MessageType", CapVTasks.ROOM_DETAILS);
								roomDetailsIntent.putExtra("isProgress", isProgress);
								roomDetailsIntent.putExtra("isVideoEnable", isVideoEnable);
								roomDetailsIntent.putExtra("From Group", roomId);
								roomDetailsIntent.putExtra(MESSAGE, occupants);
								context.sendBroadcast(roomDetailsIntent);
								
								// Only a group already stored locally is updated; details for an
								// unknown room are broadcast but not inserted.
								IAdapterFactory iAdapterFactory =  AdapterAssembler.getConnection(null);
								GroupDataSource groupDataSource = (GroupDataSource) iAdapterFactory.getGroupAdapter(context);
								Group group = groupDataSource.getGroupData(roomId);
								if(group != null) {
									group.setProgress(isProgress);
									group.setVideoEnable(isVideoEnable);
									group.setOccupants(occupants);
									groupDataSource.updateData(group);
								}
								
							}
						} catch (Exception e) {
							// Any failure in this branch, JSON or database, is caught here, so the
							// outer handler does not see it.
							e.printStackTrace();
						}
					
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("room_delete_response")) {
						// The UI is told first, then the local group row is deleted by name, using
						// a Group that carries only its name.
						Intent deleteRoom = new Intent("Action.ReceiveMessage");
						deleteRoom.putExtra("MessageType", CapVTasks.DELETE_ROOM);
						deleteRoom.putExtra("From Group", response.getString("room"));
			            context.sendBroadcast(deleteRoom);
						
						IAdapterFactory iAdapterFactory =  AdapterAssembler.getConnection(null);
						GroupDataSource groupDataSource = (GroupDataSource) iAdapterFactory.getGroupAdapter(context);
						Group group = new Group();
						group.setName(response.getString("room"));
						groupDataSource.deleteData(group);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("message_receive")) {
						Message message = new Message();
						final Bundle oneToOneBundle = new Bundle();
						oneToOneBundle.putString("MessageType", CapV.CapVTasks.ONE_TO_ONE_MESSAGE.toString());
						oneToOneBundle.putString("Received Message", response.getString("message"));
						// SERVICE_EXT is appended to the sender so it matches the form user ids
						// take elsewhere in the service.
						oneToOneBundle.putString("From User", response.getString("sender") + SmackAndGlobalConstants.SERVICE_EXT);
						message.setData(oneToOneBundle);
						serviceHandler.sendMessage(message);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("group_message_receive")) {
						Message message = new Message();
						final Bundle groupBundle = new Bundle();
						groupBundle.putString("MessageType", CapV.CapVTasks.GROUP_MESSAGE.toString());
						groupBundle.putString("Received Message", response.getString("message"));
						groupBundle.putString("From Group", response.getString("room"));
						groupBundle.putString("From User", response.getString("sender"));
						// The receiver is always the logged-in user from LoginPreferences, and
						// History false marks the message as live rather than fetched history.
						groupBundle.putString("To User", loginPreferences.getString("UserName", ""));
						groupBundle.putString("Time", response.getString("stamp"));
						groupBundle.putBoolean("History", false);
						message.setData(groupBundle);
						serviceHandler.sendMessage(message);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("get_user_details_response")) {
						try {
							JSONObject userDetails = response.getJSONObject("userDetails");
							setUserDetails(userDetails);
						 } catch (JSONException e) {
							e.printStackTrace();
						 }
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("update_user_settings_response")) {
						// New settings are saved through the same parser used at login, and then
						// the UI is told they changed.
						JSONArray userConfigArray = response.getJSONArray("userSettings");
						setUserConfigDetails(userConfigArray);
						Intent tryItIntent = new Intent("Action.ReceiveMessage");
						tryItIntent.putExtra("MessageType", CapV.CapVTasks.SETTINGS_ARE_UPDATED);
						context.sendBroadcast(tryItIntent);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("SCREEN_SHARE_INTIATED")) {
						// Boolean.valueOf returns true only for "true", ignoring case; any other
						// text, or null, gives false.
						boolean screenSharingEnabled = Boolean.valueOf(response.getString("msg"));
						Intent screenSharingIntent = new Intent("Action.ReceiveMessage");
						screenSharingIntent.putExtra("MessageType", CapVTasks.SCREEN_SHARE);
						screenSharingIntent.putExtra("Status", screenSharingEnabled);
						context.sendBroadcast(screenSharingIntent);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("update_profile_response")) {
						JSONObject updatedUserObject = response.getJSONObject("updatedUser");
						Intent updatedUserDetails = new Intent("Action.ReceiveMessage");
						updatedUserDetails.putExtra("MessageType", CapVTasks.UPDATE_USER_DATA);
						updatedUserDetails.putExtra(MESSAGE, updatedUserObject.toString());
						context.sendBroadcast(updatedUserDetails);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("friend_unsubscribed")) {
						
						Intent userSubscribed = new Intent("Action.ReceiveMessage");
						userSubscribed.putExtra("MessageType", CapVTasks.FRIEND_UNSUBSCRIBED);
						userSubscribed.putExtra("From User", response.getString("from"));
						context.sendBroadcast(userSubscribed);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("set_room") && response.has("roomNumber")) {
						roomId = response.getString("roomNumber");
						Intent roomNumber = new Intent("Action.ReceiveMessage");
						roomNumber.putExtra("MessageType", CapVTasks.GOT_ROOM_NO);
						context.sendBroadcast(roomNumber);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("user_services_connect_status") && response.has("status") && response.getString("status").equals("success")) {
						sendIdleMessage();
					}else if(response.has("method") && response.getString("method").equalsIgnoreCase("participantLeft")) {
						JSONObject params = response.getJSONObject("params");
						String calleName = params.getString("name");
						Intent leftVideoCall = new Intent("Action.ReceiveMessage");
						leftVideoCall.putExtra("MessageType", CapVTasks.PARTICIPANT_LEFT);
						leftVideoCall.putExtra("From User", calleName);
						context.sendBroadcast(leftVideoCall);
					} else if (response.has("userstatus")) {
						if (response.has("callee")) {
							if (response.getString("userstatus").equals("incall") || response.getString("userstatus").equals("receiving")) {
								Intent busy = new Intent("Action.ReceiveMessage");
								busy.putExtra("MessageType", CapV.CapVTasks.USER_IS_BUSY);
								busy.putExtra("From User", response.getString("callee"));
								context.sendBroadcast(busy);
							} else if (response.getString("userstatus").equals("notloggedin")) {
								Intent busy = new Intent("Action.ReceiveMessage");
								busy.putExtra("MessageType", CapV.CapVTasks.USER_NOT_LOGGED_IN);
								busy.putExtra("From User", response.getString("callee"));
								context.sendBroadcast(busy);
							}
						} else {
							Intent busy = new Intent("Action.ReceiveMessage");
							busy.putExtra("MessageType", CapV.CapVTasks.LOGGED_IN_USER_IS_IN_CALL);
							context.sendBroadcast(busy);
						}
					}  else if (response.has("roomstatus")) {
						// Only the "ended" room status is acted on.
						if (response.getString("roomstatus").equals("ended")) {
							Intent busy = new Intent("Action.ReceiveMessage");
							busy.putExtra("MessageType", CapV.CapVTasks.CALL_ENDED);
							context.sendBroadcast(busy);
						}
 					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("call_events") && response.has("fetchType") && response.getString("fetchType").equals("recorded_videos")) {
						Intent allVideos = new Intent("Action.ReceiveMessage");
						allVideos.putExtra(MESSAGE, webSocketMessage);
						allVideos.putExtra("MessageType", CapV.CapVTasks.RECORDED_VIDEOS);
						context.sendBroadcast(allVideos);
						
					}  else if (response.has("capv_msg") && response.getString("capv_msg").equals("call_events") && response.has("fetchType") && response.getString("fetchType").equals("call_log")) {
						Intent allVideos = new Intent("Action.ReceiveMessage");
						allVideos.putExtra(MESSAGE, webSocketMessage);
						allVideos.putExtra("MessageType", CapV.CapVTasks.CALL_LOGS);
						context.sendBroadcast(allVideos);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("roster_list")) {
						Intent sendPendingUserList = new Intent("Action.ReceiveMessage");
						sendPendingUserList.putExtra(MESSAGE, webSocketMessage);
						sendPendingUserList.putExtra("MessageType", CapV.CapVTasks.PENDING_USERS);
						context.sendBroadcast(sendPendingUserList);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("user_list")) {
						Intent sendUserList = new Intent("Action.ReceiveMessage");
						sendUserList.putExtra(MESSAGE, webSocketMessage);
						sendUserList.putExtra("MessageType", CapV.CapVTasks.FRIENDS_LIST);
						context.sendBroadcast(sendUserList);
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("set_hostedrooms")) {
						Intent sendGroupList = new Intent("Action.ReceiveMessage");
						sendGroupList.putExtra(MESSAGE, webSocketMessage);
						sendGroupList.putExtra("MessageType", CapV.CapVTasks.GROUPS_LIST);
						context.sendBroadcast(sendGroupList);
					} 
					
					else if (response.has("capv_msg") && response.getString("capv_msg").equals("file_request")) {
						// The sender is the part before the first '@'; for example, "u1@host"
						// gives "u1". Without an '@', fromUser stays null and "From User" is left
						// out of the bundle.
						String fromUser = null;
						String username = response.getString("incommingfile");
						if(username.indexOf('@') != -1)
							fromUser = username.substring(0, username.indexOf('@'));
						String base64Img = response.getString("file");
						System.out.println("base64String = " + base64Img);
						byte[] decodedString = base64Img.getBytes();
						// Each frame holds one base64 chunk; it is decoded and appended so that
						// chunks stay in arrival order.
						decodedString = Base64.decode(decodedString, Base64.DEFAULT);
						chunksArray.add(decodedString);
						// The last chunk ("more" false) triggers a write of every buffered chunk
						// to the named file and clears the buffer for the next transfer.
						if(!response.getBoolean("more")) {
							File response2 = saveFile(response.getString("filename"),chunksArray);
							chunksArray.clear();
							Bundle oneToOneBundle = new Bundle();
							oneToOneBundle.putString("Received Message", response2.getAbsolutePath());
							DateFormat df = DateFormat.getDateTimeInstance(); 		
					    	// Time is the local date and time when the file was completed, not a
					    	// server timestamp.
					    	String currentDateTimeString = df.format(new Date());
					    	oneToOneBundle.putString("Time", currentDateTimeString);
					    	if(fromUser != null)
					    		oneToOneBundle.putString("From User", fromUser + SmackAndGlobalConstants.SERVICE_EXT);
					    	
							oneToOneBundle.putString("MessageType", CapV.CapVTasks.ONE_TO_ONE_MESSAGE.toString());
							oneToOneBundle.putBoolean("fileReceived", true);
							// The image flag lets the service show pictures differently from other
							// files.
							if(FileUtils.isFileAnImage(response2)) {
								oneToOneBundle.putBoolean("imageReceived", true);
							} else {
								oneToOneBundle.putBoolean("imageReceived", false);
							}
							Message message = serviceHandler.obtainMessage();
							message.setData(oneToOneBundle);
							serviceHandler.sendMessage(message);
						}
					} else if (response.has("capv_msg") && response.getString("capv_msg").equals("group_file_request")) {
						// For group files, "incommingfile" names the group, and "From User" is
						// left empty.
						String incommingfile = response.getString("incommingfile");
						String base64Img = response.getString("file");
						System.out.println("base64String = " + base64Img);
						byte[] decodedString = base64Img.getBytes();
						decodedString = Base64.decode(decodedString, Base64.DEFAULT);
						chunksArray.add(decodedString);
						if(!response.getBoolean("more")) {
							File response2 = saveFile(response.getString("filename"),chunksArray);
							chunksArray.clear();
							Bundle groupfileBundle = new Bundle();
							Intent send_message = new Intent("Action.ReceiveMessage");
							groupfileBundle.putString("Received Message", response2.getAbsolutePath());
							DateFormat df = DateFormat.getDateTimeInstance(); 		
					    	String currentDateTimeString = df.format(new Date());
					    	groupfileBundle.putString("Time", currentDateTimeString);
					    	if(incommingfile != null)
					    		groupfileBundle.putString("From Group", incommingfile);
							groupfileBundle.putString("From User", "");
							groupfileBundle.putString("MessageType", CapV.CapVTasks.GROUP_MESSAGE.toString());
							groupfileBundle.putBoolean("fileReceived", true);
							if(FileUtils.isFileAnImage(response2)) {
								groupfileBundle.putBoolean("imageReceived", true);
							} else {
								groupfileBundle.putBoolean("imageReceived", false);
							}
							Message message = serviceHandler.obtainMessage();
							message.setData(groupfileBundle);
							serviceHandler.sendMessage(message);
						}
					} else if(response.has("id") && response.getString("id").equals("message_receive")) {
						if(tryIt) {
							Intent receiveMessage = new Intent("Action.ReceiveMessage");
			            	receiveMessage.putExtra(MESSAGE, response.getString("message"));
			            	receiveMessage.putExtra("From User", response.getString("sender"));
			            	receiveMessage.putExtra("MessageType", CapV.CapVTasks.TRY_IT_RECEIVE_MESSAGE);
				            context.sendBroadcast(receiveMessage);
						}
					} 
				} catch (JSONException e) {
	            	e.printStackTrace();	
				}
			}
		}
		
		
	}
	
	/**
	 * Gives the handler the peer that receives SDP answers and remote ICE candidates; null turns
	 * both off.
	 */
	public void setNbmWebRTCPeer(NBMWebRTCPeer nbmWebRTCPeer) {
		this.nbmWebRTCPeer = nbmWebRTCPeer;
	}
	
	/**
	 * The value passed as host becomes access_token in connectWebSocket: the user name in the
	 * try-it URI, or the token in the normal URI.
	 */
	public void connectToWebSocket(boolean tryIt, String host, String clientId, String secretKey, boolean reconnect, String userName, String password) {
		connectWebSocket(tryIt, host, clientId, secretKey, reconnect, userName, password);
	}
	
	/**
	 * The login screen's handler receives the open or failure result of the next connection
	 * attempt.
	 */
	public void setloginHandler(Handler loginHandler) {
		loginUiHandler = loginHandler;
	}
	
	public void setServiceHandler(Handler serviceHandler) {
		this.serviceHandler = serviceHandler;
	}
	
	/**
	 * The argument must be a JSON object string. Nothing is sent when there is no client or its
	 * connection is not open, and the caller is not told. A "clientId" field is added, and outside
	 * try-it mode with encryption on the text is encrypted with the static key and IV. The log
	 * line always shows the plain JSON.
	 */
	public void sendMessage(String string) {
		if (mWebSocketClient != null && mWebSocketClient.getConnection().isOpen()) {
			try {
				JSONObject sendMessageObject = new JSONObject(string);
				sendMessageObject.put("clientId", "10048");
				String message = "";
				if (!tryIt && settingPreference.getBoolean("Encryption", false)) {
					message = CipherEncryptionAndDecryption.encrypt(CipherEncryptionAndDecryption.key, CipherEncryptionAndDecryption.initVector, sendMessageObject.toString());
				} else {
					message = sendMessageObject.toString();
				}
				mWebSocketClient.send(message);
				Log.i(TAG, "Send Message : " + sendMessageObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns whatever client the last connect created, possibly closed, or null before any
	 * connect.
	 */
	public static WebSocketClient getWebSocket() {
		return mWebSocketClient;
	}

	/**
	 * Builds the endpoint URI, creates the client and starts an asynchronous connect; the result
	 * arrives later in onOpen, onError or onClose.
	 */
	private void connectWebSocket(boolean tryIt, String access_token, String clientId, String secretKey, boolean reconnect, String userName, String password) {
		
		this.tryIt = tryIt;
		// The device's ANDROID_ID is sent as tokenId in the normal URI.
		String tokenId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		URI uri;
		try {
			if(tryIt) {
				String tryItUrl = settingPreference.getString("um_url", null).replace("common", "comtryit");
				String webSocketTryItUrl = tryItUrl.replace("https", "wss");
				uri = new URI(webSocketTryItUrl + "/tryit?userName=" + access_token);
			}
			else {
				Service service = (Service)context;
				String lastSigninOs = Build.VERSION.RELEASE;
				String webSocketUrl =settingPreference.getString("um_url", null).replace("https", "wss");
				uri = new URI(webSocketUrl + "/capv?token=" + access_token + "&tokenId=" + tokenId + "&lastSigninOs=" + lastSigninOs);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			Log.i("websocket","websocket error");
			loginPreferences.edit().putBoolean("Connecting", false).commit();
            if (loginUiHandler != null) {
            	Message message = loginUiHandler.obtainMessage();
                final Bundle serviceBundle = new Bundle();
                serviceBundle.putBoolean("Service Started", false);
                message.setData(serviceBundle);
                loginUiHandler.sendMessage(message);
            }
            if (!reconnect) {
				Editor edit = loginPreferences.edit();
				edit.putBoolean("Logout", true);
				edit.commit();
			}
			return;
		}

		// The callbacks below run on the websocket library's thread, so frame parsing is handed to
		// mMessageHandler, and the other steps go through handlers or preferences.
		mWebSocketClient = new WebSocketClient(uri) {
	        @Override
	        public void onOpen(ServerHandshake serverHandshake) {
	        	loginPreferences.edit().putBoolean("Connecting", false).commit();
	        	Log.i("websocket","websocket error");
	        
	            Log.i(CapVService.TAG, "Opened");
	            Log.i(TAG, uri.toString());
	            if (loginUiHandler != null) {
	            	Log.i(CapVService.TAG, "INITIALIZED DOne");
					Message message = loginUiHandler.obtainMessage();
	                final Bundle serviceBundle = new Bundle();
	                serviceBundle.putBoolean("Service Started", true);
	                serviceBundle.putBoolean(TRY_IT, tryIt);
	                message.setData(serviceBundle);
	                loginUiHandler.sendMessage(message);
	            }
	            if (!tryIt) {
	            	  // In normal mode the connect arguments are written to LoginPreferences on
	            	  // every successful open, and Logout is reset so onClose may reconnect.
	            	  Editor editor = loginPreferences.edit();
		              editor.putString("PreviousUser", userName);
		              editor.putString("UserName", userName);
		              editor.putString("Password", password);
		              editor.putString("ClientId", clientId);
		              editor.putString("Secretkey", secretKey);
		              editor.putBoolean("Logout", false);
		              editor.putBoolean("FirstTimeLogin", false);
		              Log.i(TAG,"sTORING CLIENT IN "+TAG+" "+clientId);
		              editor.commit();
				} else {
					WebSocketMesseger.this.sendPing();
				}
	            
	          GetUserFullName getUserFullName = new GetUserFullName(userName);
	  			// The full name request uses the userName argument, while the image request uses
	  			// the stored "UserName"; in normal mode the two are the same because the editor
	  			// above has just committed it.
	  			GetProfileImage getProfileImage = new GetProfileImage(loginPreferences.getString("UserName", ""));
	  			GetUserDetails getUserDetails = new GetUserDetails();
	  	        try {
	  	        	WebSocketMesseger.this.sendMessage(getUserFullName.compile());
	  	        	WebSocketMesseger.this.sendMessage(getProfileImage.compile());
	  	        	WebSocketMesseger.this.sendMessage(getUserDetails.compile());
	  			} catch (JSONException e) {
	  				e.printStackTrace();
	  			}
	            if (!tryIt) {
	            	// A reconnect asks the service to upload offline data; a first connect asks it
	            	// to run its login step, with the try-it flag.
	            	if(reconnect) {
		            	Message message = serviceHandler.obtainMessage();
						Bundle loginBundle = new Bundle();
						loginBundle.putString("MessageType", CapV.CapVTasks.UPLOAD_OFFLINE_DATA.toString());
						message.setData(loginBundle);
						message.what = 0;
					    serviceHandler.sendMessage(message);
	            	}
	            	else {
	            		Message message = serviceHandler.obtainMessage();
						Bundle loginBundle = new Bundle();
						loginBundle.putString("MessageType", CapV.CapVTasks.LOGIN.toString());
						loginBundle.putBoolean(TRY_IT, tryIt);
						message.setData(loginBundle);
						serviceHandler.sendMessage(message);
	            	}
	            }
	            
	            // The profile picture request body is {"userName": name}, authorised with the
	            // stored access token as a bearer token.
	            JSONObject jsonObject = new JSONObject();

				try {

					jsonObject.put("userName", userName);
				
				}catch (JSONException e) {

					e.printStackTrace();
				}
				System.out.println("Registration = " + jsonObject.toString());
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer " + loginPreferences.getString("AccessToken", null));
				 
   
				new GeneralPostTask(context, headers, null, jsonObject) {
					

					@Override
					public void getResponse(String result) {
						Log.i(WebSocketMesseger.TAG,"response :" + result);	

						if (result != null && result.length() > 0) {

							try {

								JSONTokener tokener = new JSONTokener(result); 
						        JSONObject jobj = (JSONObject) tokener.nextValue();

						        @SuppressWarnings("rawtypes")
								Iterator i = jobj.keys();
						        
						        while(i.hasNext()){
						        	String name = (String)i.next();
						            JSONObject jsonData = jobj.getJSONObject(name);

						            String profilepic_data = jsonData.getString("profilePic");
						            saveProfileImage(name, profilepic_data, true);
						        }

							} catch (Exception e) {

								e.printStackTrace();
							}

						}
					}
				}.execute(settingPreference.getString("um_url", null) + "/profileFetch/getRosterUsersProfilePictures");
	        }

	        @Override
	        public void onMessage(String s) {
	           Message message = mMessageHandler.obtainMessage();
			final Bundle fetchUserBundle = new Bundle();
			fetchUserBundle.putString(MESSAGE, s);
			message.setData(fetchUserBundle);
			message.what = 0;
			mMessageHandler.sendMessage(message);
	        }

	        @Override
	        public void onClose(int i, String s, boolean b) {
	        	loginPreferences.edit().putBoolean("Connecting", false).commit();
	            Log.i(TAG, "Closed " + s);
	            if (!tryIt) {
	 				new CheckNetWorkConnectionTask(context) {
						
						@Override
						public void getResponse(boolean result) {
							if (!loginPreferences.getBoolean("Logout", true) && serviceHandler != null && result && !loginPreferences.getBoolean(TRY_IT, false)) {
								Log.i(WebSocketMesseger.TAG, "serviceHandler != null");
								Message message = serviceHandler.obtainMessage();
								final Bundle normalLoginBundle = new Bundle();
								normalLoginBundle.putString("MessageType", CapV.CapVTasks.RECONNECT_WEBSOCKET.toString());
								message.setData(normalLoginBundle);
								message.what = 0;
							    serviceHandler.sendMessage(message);
							}
			            }
					}.execute();
            }
	        }

	        @Override
	        public void onError(Exception e) {
				Log.i("websocket","websocket error");
				loginPreferences.edit().putBoolean("Connecting", false).commit();
	            Log.i(TAG, "onError " + e.getMessage());
	            e.printStackTrace();
	            if (loginUiHandler != null) {
					Message message = loginUiHandler.obtainMessage();
	                final Bundle serviceBundle = new Bundle();
	                serviceBundle.putBoolean("Service Started", false);
	                message.setData(serviceBundle);
	                loginUiHandler.sendMessage(message);
	            }
	        }
	    };

		// Only URIs that start with "wss" get an SSL factory built on the platform default
		// context; if that context is unavailable, the error is logged and the connect goes ahead
		// without a factory.
		if (uri.toString().indexOf("wss") == 0) {
			SSLContext sslContext;
			try {
				sslContext = SSLContext.getDefault();
				mWebSocketClient.setWebSocketFactory(new DefaultSSLWebSocketClientFactory( sslContext ));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		}

	    // connect() returns straight away; the handshake finishes on the library's thread.
	    mWebSocketClient.connect();
	}
	
	/**
	 * Tells the server that the logged-in user is idle, using the stored user name.
	 */
	private void sendIdleMessage() {
		CallIdle callIdle = new CallIdle(loginPreferences.getString("UserName", ""));
		try {
			sendMessage(callIdle.compile());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes base64 data and writes it to the app's private "profileImages" directory, or
	 * "fileShare" when profileImage is false, using userName as the file name and replacing any
	 * existing file. Empty data returns null, and invalid base64 is caught by the outer handler,
	 * which also returns null.
	 */
	public File saveProfileImage(String userName, String encodedData, boolean profileImage) {
			File myPath = null;
			try {
				final byte[] decodedString = Base64.decode((encodedData.getBytes()), Base64.DEFAULT);
				
				if (decodedString != null && decodedString.length > 0) {

					System.out.println("image is available");

					try {

						File myDir = profileImage ? context.getDir("profileImages", Context.MODE_PRIVATE)
								: context.getDir("fileShare", Context.MODE_PRIVATE);

						// Create image name
						String fname = userName;
						myPath = new File(myDir, fname);
						// A name that resolves outside the directory, such as "../x", is refused
						// before any file is opened.
						if (!isWithinDirectory(myDir, myPath)) {
							throw new FileNotFoundException(fname);
						}

						// Save image
						BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(myPath));
						outputStream.write(decodedString, 0, decodedString.length);
						outputStream.flush();
						outputStream.close();

					} catch (IOException e) {
						e.printStackTrace();
					}

				}


			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return myPath;
	}

    /**
     * Writes every chunk, in list order, to the given file name under "CapVFileShare" on external
     * storage, creating the directory when it is missing and replacing any existing file. The
     * returned File is never null. The caller clears the list after this call.
     */
    public static File saveFile(String filename, ArrayList<byte[]> chunksArray){
		File myPath = null;
		File path = new File(Environment.getExternalStorageDirectory().toString() + "/CapVFileShare/");
		if(!path.exists()){
			path.mkdirs();
		}
		myPath = new File(path,filename);
		FileOutputStream os;
		try {
			// The file name comes from the server, so it is checked to still resolve inside the
			// share directory before writing.
			if (!isWithinDirectory(path, myPath)) {
				throw new FileNotFoundException(filename);
			}
			os = new FileOutputStream(myPath);
			try {
				for(byte[] arr : chunksArray) {
					os.write(arr);
				}
				os.flush();
			} finally {
				os.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return myPath;
	}
	
	/**
	 * Canonical paths resolve ".." and symlinks before comparing. The separator is added so that a
	 * sibling sharing the prefix does not pass: with dir /a/b, the file /a/bc/x fails because
	 * "/a/bc/x" does not start with "/a/b/".
	 */
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}
	
	/**
	 * Bound to the Looper of the thread that ran the constructor, so delayed pings are sent from
	 * that thread.
	 */
	private Handler mPongHandler;
		 /**
		  * Runnable posted 5000 ms after each try-it pong, which keeps the ping loop running while
		  * pongs keep arriving.
		  */
		 private Runnable sendPingInLoop = new Runnable() {
				
				@Override
				public void run() {
					sendPing();
				}
			};
	
	 
	    /**
	     * Copies the profile fields into SettingPreference and commits them before the config
	     * array is parsed, so the profile is kept even if config parsing fails afterwards.
	     */
	    private void setUserDetails(JSONObject userObj) {
	        try {
	        	System.out.println("FETCH_USER_CONFIG response = " + userObj);
	        	Editor edit = settingPreference.edit();
	        	edit.putString("firstName", (String) userObj.get("firstName"));
	        	edit.putString("lastName", (String) userObj.get("lastName"));
	        	edit.putString("email", (String) userObj.get("email"));
	        	edit.putString("mobile", (String) userObj.get("mobile"));
	        	edit.putString("userId", userObj.getString("userId"));
				edit.commit();
				JSONArray userConfigArray = userObj.getJSONArray("userConfig");
				setUserConfigDetails(userConfigArray);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    }
	    
	    /**
	     * Maps known config names (compared without regard to case) to a value plus two id keys;
	     * unknown names are skipped. Only "chathistory" is read as an integer, and the rest are
	     * booleans that are true only for "true". A single commit at the end means any exception,
	     * such as a non-numeric chathistory, discards every change in this call.
	     */
	    private void setUserConfigDetails(JSONArray userConfigArray) {
	    	Editor edit = settingPreference.edit();
	    	try {
	    		System.out.println("configArray.toString() = " + userConfigArray.toString());
				Type userConfigType = new TypeToken<ArrayList<UserConfig>>() {}.getType();
				ArrayList<UserConfig> userConfigList = new Gson().fromJson(userConfigArray.toString(), userConfigType);
				for (UserConfig userConfig : userConfigList) {
					
					Log.i(TAG, "PropValue "+userConfig.getPropValue());					
					ConfigProperty configProperty = (ConfigProperty) userConfig.getConfigProperty();
					Log.i(TAG, "configPropertyNmae "+configProperty.getName());
					if(configProperty.getName().equalsIgnoreCase("chathistory")) {
						edit.putInt("chathistory", Integer.valueOf(userConfig.getPropValue()));
						edit.putInt("ChatHistoryConfigId ", userConfig.getId());
						edit.putInt("ChatHistoryCofigPropertyId", configProperty.getId());
					} else if(configProperty.getName().equalsIgnoreCase("chatbackup")) {
						edit.putBoolean("chatbackup", Boolean.valueOf(userConfig.getPropValue()));
						edit.putInt("ChatBackUpConfigId", userConfig.getId());
						edit.putInt("ChatBackUpConfigPropertyId", configProperty.getId());
					} else if(configProperty.getName().equalsIgnoreCase("notifications")) {
						edit.putBoolean("notifications", Boolean.valueOf(userConfig.getPropValue()));
						edit.putInt("NotificationsConfigId", userConfig.getId());
						edit.putInt("NotificationsConfigPropertyId", configProperty.getId());
					} else if(configProperty.getName().equalsIgnoreCase("video")) {
						edit.putBoolean("video", Boolean.valueOf(userConfig.getPropValue()));
						edit.putInt("VideoConfigId", userConfig.getId());
						edit.putInt("VideoConfigPropertyId", configProperty.getId());
					} else if(configProperty.getName().equalsIgnoreCase("audio")) {
						edit.putBoolean("audio", Boolean.valueOf(userConfig.getPropValue()));
						edit.putInt("AudioConfigId", userConfig.getId());
						edit.putInt("AudioConfigPropertyId", configProperty.getId());
					} else if(configProperty.getName().equalsIgnoreCase("privacy_last_seen")) {
						edit.putBoolean("privacy_last_seen", Boolean.valueOf(userConfig.getPropValue()));
						edit.putInt("PrivacyLastSeenConfigId", userConfig.getId());
						edit.putInt("PrivacyLastSeenConfigPropertyId", configProperty.getId());
					} else if(configProperty.getName().equalsIgnoreCase("privacy_status")) {
						edit.putBoolean("privacy_status", Boolean.valueOf(userConfig.getPropValue()));
						edit.putInt("PrivacyStatusConfigId", userConfig.getId());
						edit.putInt("PrivacyStatusConfigPropertyId", configProperty.getId());
					} else if(configProperty.getName().equalsIgnoreCase("privacy_profile_photo")) {
						edit.putBoolean("privacy_profile_photo", Boolean.valueOf(userConfig.getPropValue()));
						edit.putInt("PrivacyProfilePhotoConfigId", userConfig.getId());
						edit.putInt("PrivacyProfilePhotoCOnfigPropertyId", configProperty.getId());
					}
					
				}
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
/**
 * Passes a group invite to the service handler, then asks the server for the room's details so the
 * room's local data can be updated; serviceHandler must already be set.
 */
private void sendGroupRequestToCapVWrapper(String user, String roomName) {
				
				Message message = new Message();
				final Bundle groupBundle = new Bundle();
				groupBundle.putString("MessageType", CapV.CapVTasks.GROUP_REQUEST.toString());
				groupBundle.putString("From User", user);
            	groupBundle.putString("From Group", roomName);
				message.setData(groupBundle);
	            serviceHandler.sendMessage(message);
	            
				getRoomDeatils(roomName);
		}
/**
 * Sends a GetRoomDetails request; the reply arrives later as get_room_details_response.
 */
private void getRoomDeatils(String roomName) {
		GetRoomDetails getRoomDetails = new GetRoomDetails(roomName);
	    try {
	    	sendMessage(getRoomDetails.compile());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
/**
 * Uses Gson with a TypeToken so the elements come back as GroupRequest objects rather than maps;
 * any parse error gives null.
 */
private ArrayList<GroupRequest> parseGroupRequestArray(String jsonArray) {

		Type type = new TypeToken<ArrayList<GroupRequest>>() {
	}.getType();

	ArrayList<GroupRequest> groupArraylist = null;
	try {
		groupArraylist = new Gson().fromJson(jsonArray, type);
	} catch (Exception e) {

	}
	return groupArraylist;
}

/**
 * Sends one Ping; the try-it pong branch schedules the next one.
 */
private void sendPing() {
	try {
		Ping ping = new Ping();
		sendMessage(ping.compile());
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	    
	    /**
	     * Asks the service to reconnect with the new password in "Password"; serviceHandler must
	     * already be set.
	     */
	    public void reconnectWithNewPassword(String newPassword) {
	    	Log.i(TAG, "serviceHandler != null");
			Message message = serviceHandler.obtainMessage();
			final Bundle normalLoginBundle = new Bundle();
			normalLoginBundle.putString("MessageType", CapV.CapVTasks.RECONNECT_WITH_NEW_PASSOWRD.toString());
			normalLoginBundle.putString("Password", newPassword);
			message.setData(normalLoginBundle);
			message.what = 0;
		    serviceHandler.sendMessage(message);
	    }
	    }
