package com.tordeno.capvui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.GroupChatDataSource;
import com.tordeno.capv.db.daos.GroupDataSource;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.daos.OneToOneChatDataSource;
import com.tordeno.capv.db.daos.UsersDataSource;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.GroupTemp;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.CallLogsAdapter;
import com.tordeno.capvui.adapter.ContactsAdapter;
import com.tordeno.capvui.adapter.DeleteGroupAdapter;
import com.tordeno.capvui.adapter.DeleteUserAdapter;
import com.tordeno.capvui.adapter.GroupAdapter;
import com.tordeno.capvui.adapter.GroupChatAdapter;
import com.tordeno.capvui.adapter.OneToOneChatAdapter;
import com.tordeno.capvui.adapter.RecordedVideosAdapter;
import com.tordeno.capvui.adapter.SearchFilterAdapter;
import com.tordeno.capvui.pojo.RecordedVideos;
import com.tordeno.capvui.utilities.ViewController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.SurfaceViewRenderer;

/**
 * Fragment that keeps the contact, group, notification and chat lists and the one-to-one and group
 * call views in step with tasks from the messaging service. All list fields are shared between the
 * adapters and the cases below, so every change to a list is followed by notifying its adapter.
 */
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout OneToOneLayout;
	private TextView name_of_chat_person_onChatWindow,noofmsg,reconnecting;
	private int mNoOfmeaagesWhileInCall=0;
	private boolean frientRequestNotify=false,groupRequestNotify=false;


	public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();
	private AppCompatActivity dashBoardActivity;
	private ListView settingsList;
	private ArrayList<User> mDeleteUsersList;
	private Handler mHandler;
	private ArrayList<SearchUser> addUsersList;
	private SearchFilterAdapter searchFilterAdapter;

	private int previousTotal=0;
	private boolean searchStarted=false;
	private String searchQueryString;
	private SharedPreferences settingPreference,loginPreference;
	private DeleteUserAdapter mDeleteUserAdapter;
	private boolean isSignalevelLow=false;
	private boolean isSignalLevelHigh=false;


	private  boolean isTabsVisible = true;

	public static final String USER_IS_BUSY = "is busy";

	private RelativeLayout outGoingCallLabel ;

	private  boolean isTablet ;

	private RelativeLayout incomming_call;

	private OnCLickListener onCLickListener;

	private CircleImageView profile_image ;
	private TextView callerName ;

	private ImageView exitVideoCall,shareScreen;
	private CapV.VideoOrAudioCallTasks reconnectTask;
	private String reconnectName;

	private boolean maxFetch=false;

	private String userIdOrGroupIdForChatOnVideo ;

	private RelativeLayout chatWindow ;
	private ListView chatListView;

	private GroupChatAdapter groupChatAdapter;
	private OneToOneChatAdapter oneToOneChatAdapter;
	private CallLogsAdapter callLogsAdapter;

	private RecordedVideosAdapter recordedVideosAdapter;
	private DeleteGroupAdapter mDeleteGroupAdapter;
	private GroupAdapter mGroupAdapter;
	private ContactsAdapter mContactsAdapter;

	ArrayList<RecordedVideos> recordedVideosList;

	ArrayList<UserChat> groupChatArrayList ;

	private ArrayList<UserChat> userChatList ;

	private ArrayList<User> mUsersList;
	private ArrayList<Group> mGroupList;
	private ArrayList<String> remotesUsers;

	private CapV mCapv;

	private ListView mNotificationsList;
	private RelativeLayout mContactsHeader;
	private RelativeLayout mGroupHeader;
	private RelativeLayout addFriendToGroupsFooter;
	private ProgressBar searchFriendProgressBar;

	private HashMap<String, View> videoViews;
	private HashMap<String, View> normalViews;
	private HashMap<String, View> mRenderSurfaceViews;

	private HorizontalScrollView mobileScrollViewsRoot;

	private LinearLayout ll;

	private ScrollView tabScrollViewsRoot;

	private View groupVideoCallSeperator;

	private LinearLayout group_upper_ll;
	private LinearLayout group_lower_ll;
	private LinearLayout group_bottom_ll;

	private boolean loading=true;

	private boolean isUserFetchDone=false;
	private boolean isGroupFetchDone=false;
	private boolean isFreindsFetchDone=false;

	private boolean isButtonClicked=false;


	/*
	 * Current position of Horizontal scrollview after swipping
	 */
	private int currentHorizonTalPosition=0;

	private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;

	String nameOftheViewinRelativeL1=null;

	/**
	 * Hides the search spinner. It is posted 3000 ms after a remote user search starts, so the
	 * spinner is never left showing when no result arrives.
	 */
	private Runnable dismissSearchFriendDelayProgressBar = new Runnable() {

		@Override
		public void run() {
			searchFriendProgressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Posted 2000 ms after a signal-strength change so the switch dialog is on screen before the
	 * running call is torn down.
	 */
	private Runnable exit = new Runnable() {

		@Override
		public void run() {
			exit();
		}
	};

	/**
	 * Reacts to a task received from the messaging service by updating the chat,
	 * contact, group, notification and call views.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void performTaskOnRecievedMessages(final CapV.CapVTasks tasks,  Intent intent, boolean openChatWindowOrCloseNotify, final String q) {
		Log.i("WebSocket", "performTaskOnRecievedMessages");
		// One factory supplies every data source the cases below use.
		IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
		switch (tasks) {
		case ONE_TO_ONE_MESSAGE:
			// Gives -1 when the sender is not in mUsersList.
			int userPosition = getUserPosition(intent.getStringExtra("From User"));
			if(intent!=null){
				// True means the user tapped a notification, so the chat window opens instead of a
				// new message being stored.
				if (openChatWindowOrCloseNotify) {
					if (userPosition!= -1) {
						enableUserChatWindow(userPosition,intent.getStringExtra("Received Message"));
					}
				} else {
					if (mUsersList != null && mUsersList.size() > 0) {
						UserChat userChat = new UserChat();
						userChat.setOtherOne(true);
						userChat.setMe(false); 
						String mesage = intent.getStringExtra("Received Message");
						// A message whose text contains "fileSenderUsername" is read as a JSON
						// file payload with filename, fileId, mimetype and url. If parsing fails,
						// the error is logged and the message is still stored without file data.
						if (mesage.contains("fileSenderUsername")) {
							try {
								JSONObject parse = (JSONObject) (new JSONTokener(mesage)).nextValue();
								FileData fileData = new FileData();
								JSONObject p = (JSONObject) (new JSONTokener(parse.toString())).nextValue();

								fileData.setFileName(p.getString("filename"));
								fileData.setFileId(p.getString("fileId"));
								fileData.setMimeType(p.getString("mimetype"));
								fileData.setUrl(p.getString("url"));
								userChat.setFile(true);
								userChat.setFileData(fileData);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							userChat.setFile(false);
						}
						
						// Both JIDs are built as name@SERVICE_NAME, so stored rows match the
						// format used for the current user.
						userChat.setFromJID(intent.getStringExtra("From User") + "@" + SmackAndGlobalConstants.SERVICE_NAME);  
						userChat.setToJID(mCapv.getNameOfCurrentUserName() + "@" + SmackAndGlobalConstants.SERVICE_NAME);
						userChat.setMessage(intent.getStringExtra("Received Message"));
						userChat.setBody(intent.getStringExtra("Received Message"));
						userChat.setSentDate(System.currentTimeMillis());
						// Two-digit day, month and year, then 24-hour time with seconds.
						SimpleDateFormat spf=new SimpleDateFormat("dd/MM/yy HH:mm:ss");
						String formattedCreatedDate = spf.format(new Date());
						userChat.setTimeStamp(formattedCreatedDate);
						OneToOneChatDataSource adapter = iAdapterFactory.getOneToOneChatAdapter(dashBoardActivity);
						// The message is stored before any UI check, so it is kept even when no
						// chat window shows it.
						adapter.insertData(userChat);
						// The message is added to the open list only if the window title matches
						// the sender's full name, ignoring case.
						if (chatWindow.isShown() 
								&& name_of_chat_person_onChatWindow.getText().toString().equalsIgnoreCase(
										mUsersList.get(userPosition).getFullName())) {
							userChatList.add(userChat);
							if (oneToOneChatAdapter != null) {
								oneToOneChatAdapter.notifyDataSetChanged();
							}
							chatListView.setSelection(userChatList.size() - 1);
						}
						Log.i("websocket", "One to One");

						// Any message not shown in an open window counts as unread. It raises a
						// notification, and the in-call counter grows only while in a call with
						// this same sender.
						if (!chatWindow.isShown() || (chatWindow.isShown() && !name_of_chat_person_onChatWindow.getText()
								.toString().equalsIgnoreCase(mUsersList.get(userPosition).getFullName()))) {
							if(mCapv.isVideoOrAudioCallRunning()&& intent.getStringExtra("From User").equals(userIdOrGroupIdForChatOnVideo) ) {
								noofmsg.setVisibility(View.VISIBLE);
								// One step per message: three messages during a call show "3".
								mNoOfmeaagesWhileInCall=mNoOfmeaagesWhileInCall+1;
								noofmsg.setText(String.valueOf(mNoOfmeaagesWhileInCall));
							}
							onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION,true);
							if ( mNotificationsList.isShown() ) {
								updateNotifications(false);
							}
						}
					}
				}
				}
			
			
			
			break;

		case GROUP_MESSAGE:
			Log.i("WebSocket", "GROUP_MESSAGE");
			if(intent!=null){
				if (openChatWindowOrCloseNotify) {
					int position = getGroupPosition(intent.getStringExtra("From Group"));
					if (position != -1) {
						enableGroupChatWindow(position);
					}
				} else {
					if (mGroupList != null && mGroupList.size() > 0) {
						UserChat groupChat = new UserChat();
						groupChat.setTimeStamp(intent.getStringExtra("Time"));
						groupChat.setFromJID(intent.getStringExtra("From User"));
						groupChat.setToJIDResource(intent.getStringExtra("From User"));
						// The group JID is the group name plus GROUP_NAME_EXTENSION.
						groupChat.setToJID(intent.getStringExtra("From Group") + SmackAndGlobalConstants.GROUP_NAME_EXTENSION);
						groupChat.setSentDate(System.currentTimeMillis());
						
						String mesage = intent.getStringExtra("Received Message");
						// Group file payloads are recognised by the "group_file_request" marker
						// and use the same four JSON fields as one-to-one files.
						if (mesage.contains("group_file_request")) {
							try {
								JSONObject parse = (JSONObject) (new JSONTokener(mesage)).nextValue();
								FileData fileData = new FileData();
								JSONObject p = (JSONObject) (new JSONTokener(parse.toString())).nextValue();

								fileData.setFileName(p.getString("filename"));
								fileData.setFileId(p.getString("fileId"));
								fileData.setMimeType(p.getString("mimetype"));
								fileData.setUrl(p.getString("url"));
								groupChat.setFile(true);
								groupChat.setFileData(fileData);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							groupChat.setFile(false);
						}
						
						// The server echoes our own group messages back; a sender equal to the
						// current user is shown as mine.
						if(mCapv.getNameOfCurrentUserName().equalsIgnoreCase(intent.getStringExtra("From User"))){
							groupChat.setOtherOne(false);
							groupChat.setMe(true);
						}else{
							groupChat.setOtherOne(true);
							groupChat.setMe(false);
						}
						groupChat.setMessage(intent.getStringExtra("Received Message"));
						groupChat.setBody(intent.getStringExtra("Received Message"));

						GroupChatDataSource groupChatDataSource = iAdapterFactory.getGroupChatDataSource(dashBoardActivity);
						groupChatDataSource.insertData(groupChat);

						if (chatWindow.isShown()&& name_of_chat_person_onChatWindow.getText().toString().equalsIgnoreCase(intent.getStringExtra("From Group"))) {

							groupChatArrayList.add(groupChat);

							if (groupChatAdapter != null) {
								groupChatAdapter.notifyDataSetChanged();
							}

							chatListView.setSelection(groupChatArrayList.size() - 1);
						}

						// Replayed history is stored and shown, but it never raises a notification
						// or changes the in-call counter.
						if(!intent.getBooleanExtra("History", false)){

							if (!chatWindow.isShown()  ||  (chatWindow.isShown()&&!name_of_chat_person_onChatWindow.getText().toString().equalsIgnoreCase(intent.getStringExtra("From Group")))) {
								if(mCapv.isVideoOrAudioCallRunning() && intent.getStringExtra("From Group").equals(userIdOrGroupIdForChatOnVideo)){
									noofmsg.setVisibility(View.VISIBLE);
									mNoOfmeaagesWhileInCall=mNoOfmeaagesWhileInCall+1;
									noofmsg.setText(String.valueOf(mNoOfmeaagesWhileInCall));
								}
								onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION,true);
								if(mNotificationsList.isShown()){
									updateNotifications(false);
								}
							}
						}
					}
				}
			}
			

			break;

		case FRIEND_REQUEST:

			// Without a connection, only a toast is shown and the request is neither stored nor
			// displayed.
			if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {
				final String userNameString = intent.getStringExtra("From User");
				final String fullNameOfFriend = intent.getStringExtra("fullName");
				
				// When opened from a notification, the matching stored FRIEND_REQUEST notification
				// is removed. The badge is cleared only if one existed.
				if (openChatWindowOrCloseNotify) {
					NotificationDataSource notificationDataSource = iAdapterFactory.getNotificationDataSource(dashBoardActivity);
					int noofNotification = notificationDataSource.getNoOfNotificationOfTask(userNameString, 
							mCapv.getNameOfCurrentUserName(), "dummy" ,CapV.CapVTasks.FRIEND_REQUEST.toString());
					if (noofNotification > 0) {
						notificationDataSource.deleteNotificationItem(userNameString,
								mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.FRIEND_REQUEST.toString());
						onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION,false);
					}
				}
				
				// Runs on the UI thread because addFriendOrAcceptRequest changes list views.
				dashBoardActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						addFriendOrAcceptRequest(userNameString, fullNameOfFriend,false);
					}
				});

				// Contacts are highlighted only when no call is running and, on tablets, only
				// while the tabs are visible.
				if(!checkAnyCallUnderProgress()&& (isTablet&&isTabsVisible||!isTablet)) {
					highlightContacts();
				}

				
			}
			else{
				Toast.makeText(dashBoardActivity, "Please check internet connection", Toast.LENGTH_LONG).show();
			}
			break;

		case GROUP_REQUEST:
			if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {
				String groupName = intent.getStringExtra("From Group");
				String to = intent.getStringExtra("From User");
				// The last argument false marks a request from another user. ADD_GROUP passes
				// true.
				acceptGroupRequest(groupName, to, openChatWindowOrCloseNotify, false); 
				
			}
			else{
				Toast.makeText(dashBoardActivity, "Please check internet connection", Toast.LENGTH_LONG).show();
			}
			break;

		case ADD_GROUP:
			String groupName = intent.getStringExtra("From Group");
				acceptGroupRequest(groupName, "dummy", openChatWindowOrCloseNotify, true);
			break;

		case SEARCH_RESULT:
			final String serachResult = intent.getStringExtra("Message");
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(serachResult!=null){
						searchUsersList(serachResult);

					}

				}
			});
			break;
		case LOGGED_IN_USER_IS_IN_CALL:
			
			// Another device of the same login took a call, so the local call is ended by its type
			// before the dialog is shown.
			switch (videoOrAudioCallTasks) {
			case VIDEO_ONE_ON_ONE_INCOMMING:
			case VIDEO_ONE_ON_ONE_OUT_GOING:
			case VIDEO_GROUP_CALL_OUT_GOING:		
			case VIDEO_GROUP_CALL_INCOMMING:
				exitVideoCall();
				break;

			case AUDIO_ONE_ON_ONE_INCOMMING:
			case AUDIO_ONE_ON_ONE_OUT_GOING:
			case AUDIO_GROUP_CALL_INCOMMING:
			case AUDIO_GROUP_CALL_OUT_GOING:
			case AUDIO_GROUP_CALL_AT_LOW_SIGNAL:
				exitAudioCall();
				break;
			default:
				break;
			}
			showDialog("", "Current login user is in call on other device");
			break;

		case SCREEN_SHARE:
			if(intent.getBooleanExtra("Status", false)){
				ViewController.enableView(shareScreen);
			}else{
				ViewController.disableView(shareScreen);
			}
			break;

		case RECONNECTED:
			Log.i("WebSocketMesseger", "RECONNECTED");
				// Only group calls that still have remote users are rebuilt after a reconnect;
				// one-to-one calls are left as they are.
				if(checkAnyCallUnderProgress()&& !checkOneToOneCallUnderProgress()&&remotesUsers!=null&&remotesUsers.size()>0){
					Log.i("WebSocketMesseger", "checkAnyCallUnderProgress");
					// Room and call type are captured into fields before exit() runs, so
					// GroupCallReconnectTask can read them afterwards.
					this.reconnectName = userIdOrGroupIdForChatOnVideo;
					this.reconnectTask= videoOrAudioCallTasks;
					onCLickListener.onCLick(DashBoardActivity.UITasks.SHOW_RECONNETING, false);
					exit();
					new GroupCallReconnectTask().execute();
				}
			break;

		case ROOM_DETAILS:
			Log.i(WebSocketMesseger.TAG, "ROOM_DETAILS");
			String roomId=intent.getStringExtra("From Group");
			String occupantsListForGroup=intent.getStringExtra("Message");
			boolean isVideoEnabled=intent.getBooleanExtra("isVideoEnable", true);
			boolean isProgress1=intent.getBooleanExtra("isProgress", false);
			Log.i(WebSocketMesseger.TAG, "occupantsListForGroup :"+occupantsListForGroup);
			int roomPosition=getGroupPosition(roomId);
			// Room details apply only to groups already in mGroupList; unknown rooms are ignored.
			if(roomPosition!=-1){
				Group group = mGroupList.get(roomPosition);
				group.setProgress(isProgress1);
				group.setVideoEnable(isVideoEnabled);
				group.setOccupants(occupantsListForGroup);
			}
			break;
		case DELETE_ROOM:
			// The adapters are refreshed and group notifications deleted even when the room was
			// not in the list.
			int deleteposition=getGroupPosition(intent.getStringExtra("From Group"));
			if(deleteposition!=-1){
				mGroupList.remove(deleteposition);
			}	
			mGroupAdapter.notifyDataSetChanged();
			mDeleteGroupAdapter.notifyDataSetChanged();
			deleteNotificationForTheGroup(intent.getStringExtra("From Group"));
			break;
		case FRIEND_UNSUBSCRIBED:		
			try {
				String deleteUserName = intent.getStringExtra("From User");
				int positionOfUserName=getUserPosition(deleteUserName);
				// An unknown user is ignored. For a known one, the friends row, the list entry and
				// that user's notifications are all removed together.
				if(positionOfUserName!=-1){
					FriendsDataSource  friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);
					User user = mUsersList.get(positionOfUserName);
					friendsDataSource.deleteData(user);
					mUsersList.remove(user);
					mContactsAdapter.notifyDataSetChanged();
						deleteNotificationsForTheUser(deleteUserName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}					
			break;
		case UPDATE_USER_DATA:
			try {
				JSONObject userdetails=new JSONObject(intent.getStringExtra("Message"));			
				String usernameOfFriend = userdetails.getString("userName");
				// An update to one's own profile shows a toast. Any matching contact entry is
				// still updated below.
				if(usernameOfFriend.equals(mCapv.getNameOfCurrentUserName())){
					Toast.makeText(dashBoardActivity, "UserProfile updated successfully", Toast.LENGTH_LONG).show();
				}
				int positionOfUserName=getUserPosition(usernameOfFriend);
				if(positionOfUserName!=-1){
					User user = mUsersList.get(positionOfUserName);
					user.setFullName(userdetails.getString("name"));
					user.setEmail(userdetails.getString("email"));
					mContactsAdapter.notifyDataSetChanged();
					FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);
					friendsDataSource.updateUser(user);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}			
			break;
			
		case GET_PROFILE_PICTURE:
			mContactsAdapter.notifyDataSetChanged();
			break;

		case FRIEND_SUBSCRIBED:
			String nameOfFriendSubscribed = intent.getStringExtra("From User");
			int positionOfSubscribedUser = getUserPosition(nameOfFriendSubscribed);
			User subscribedUser;
			// A known user becomes "available" with sort order "B" and is re-sorted. An unknown
			// user comes from the "userData" extra and is inserted as a new friend.
			if (positionOfSubscribedUser != -1) {
				subscribedUser = mUsersList.get(positionOfSubscribedUser);
				subscribedUser.setStatus("available");
				subscribedUser.setSortOrder("B");
				subscribedUser.setStatusPending(false);
				
				NetworkUtils.sortArrayList(mUsersList);
				mContactsAdapter.notifyDataSetChanged();
				FriendsDataSource  friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);
				friendsDataSource.updateUser(subscribedUser);
			} else {
				subscribedUser = (User) intent.getSerializableExtra("userData");
				setSortOrder(subscribedUser);
				subscribedUser.setStatusPending(false);
				mUsersList.add(subscribedUser);
				NetworkUtils.sortArrayList(mUsersList);
				mContactsAdapter.notifyDataSetChanged();
				FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);
				friendsDataSource.insertData(subscribedUser);
				NotificationDataSource notificationDataSource = iAdapterFactory.
						getNotificationDataSource(dashBoardActivity);
				// The count of deleted rows decides whether the notification badge is cleared.
				int deleteCount = notificationDataSource.deleteNotificationItem(subscribedUser.getName(), 
						mCapv.getNameOfCurrentUserName(), "dummy",
						CapV.CapVTasks.FRIEND_REQUEST.toString());
				
				if (deleteCount > 0) {
					onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION,false);
				}
				deleteNotificationsForTheUser(nameOfFriendSubscribed);
				
				if(mNotificationsList.isShown()){
					updateNotifications(false);
				}
				
				Toast.makeText(dashBoardActivity, 
						subscribedUser.getFullName() + " is added to contacts", Toast.LENGTH_LONG).show();
			}
			
			// The check keeps mDeleteUsersList free of duplicates when a subscription repeats.
			if ( subscribedUser != null      && getPositionOfDeleteUserLsit(subscribedUser.getUser()) == -1 ) {
			mDeleteUsersList.add(subscribedUser);
			mDeleteUserAdapter.notifyDataSetChanged();
			}
			
			break;

		case BUDDY_STATUS:
			String nameOfUser = intent.getStringExtra("From User");
			int positionOfUser = getUserPosition(nameOfUser);
			if (positionOfUser != -1) {
				User selectedUser = mUsersList.get(positionOfUser);
				selectedUser.setStatus(intent.getStringExtra("presence"));
				// Sort order "B" groups accepted friends after pending "A" entries once
				// sortArrayList runs.
				selectedUser.setSortOrder("B");
				NetworkUtils.sortArrayList(mUsersList);
				mContactsAdapter.notifyDataSetChanged();
				FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);
				friendsDataSource.updateUser(selectedUser);
			}
			break;

		case USER_FULL_NAME:			
			if(mCapv.isVideoOrAudioCallRunning()){
				View rView = videoViews.get(intent.getStringExtra("UserName"));
				TextView textView=null;
				View viewRender=null;
				viewRender = mRenderSurfaceViews.get(intent.getStringExtra("UserName"));
				if(rView!=null){
					// In an audio call, a tile without a render surface labels the user in
					// userName; otherwise fullName is used.
					if(mCapv.isAudioCallRunning()){
						if(viewRender == null)
							textView=(TextView)rView.findViewById(R.id.userName);
						else
							textView=(TextView)rView.findViewById(R.id.fullName);
					}else{
						textView=(TextView)rView.findViewById(R.id.fullName);
					}


					if(textView!=null){
						String fullName = intent.getStringExtra("fullName");
						// A name over 13 characters gets ".." appended, so a 14-character name
						// shows as 16 characters.
						if ( fullName.length() > 13 ) {
							fullName = fullName+"..";
						}
						textView.setText(fullName);
					}
				}else{
					// Participants without a video tile keep their label in normalViews.
					View view = normalViews.get(intent.getStringExtra("UserName"));
					if(view!=null){
						TextView textView1 = (TextView)view.findViewById(R.id.userName);
						if(textView1!=null){
							textView1.setText(intent.getStringExtra("fullName"));
						}
					}
				}
			}
			break;

		case CALL_EXIT:
			exit();
			break;

		case SCREEN_SHARE_ON:
			// Video resources are released before the camera is reinitialised with screen share.
			// The "screenShare" flag is committed first, synchronously.
			shareScreen.setImageDrawable(getResources().getDrawable(R.drawable.enable_video_from_screen_share));
			if(!mCapv.isAudioCallRunning()){
				mCapv.releaseVideoResources();
			}
			settingPreference.edit()
			.putBoolean("screenShare", true).commit();
			mCapv.reinitializeCamResourceWithScreenShare(true,intent);
			// Video controls are locked only in a video call; audio calls keep their layout.
			if (!mCapv.isAudioCallRunning()) {
				makeScreenShareOn();
				disableVideoControl();
			}
			break;

		case END_GROUP_CALL:	
			// Only an incoming-call view that is still showing is dismissed.
			if (incomming_call!=null && incomming_call.isShown()) {
				performDisablingIncomingCallView(intent.getStringExtra("From Group"));
				mCapv.exitIncomingCall();
			}
			break;

		// The three fetch flags are only ever set here, one for each table the service fills.
		case POPULATED_FRIENDS_TO_DB:
			isFreindsFetchDone=true;
			break;
			
		case POPULATED_USERS_TO_DB:
			isUserFetchDone=true;
			break;
		case POPULATED_GROUP_TO_DB:
			isGroupFetchDone=true;
			break;
			
		case VC_PARTICIPANT_TOGGLE_MEDIA:
			Log.i(TAG, "mediaType"+intent.getStringExtra("mediaType"));
			Log.i(TAG,"from"+ intent.getStringExtra("From User"));
			Log.i(TAG, "status"+intent.getBooleanExtra("Status", false));
			

			Log.i(TAG, "mediaType"+intent.getStringExtra("mediaType"));
			Log.i(TAG,"from"+ intent.getStringExtra("From User"));
			Log.i(TAG, "status"+intent.getBooleanExtra("Status", false));
			View updateView=videoViews.get(intent.getStringExtra("From User"));
			boolean videoOrAudiostatus=intent.getBooleanExtra("Status", false);
			String mediaType=intent.getStringExtra("mediaType");
			// "video" toggles the camera; any other media type is treated as the microphone.
			boolean video=false;
			if(mediaType.equalsIgnoreCase("video")) video=true;
			else if(mediaType.equalsIgnoreCase("mic")) video=false;
			changeStatusOfViewsFroGroup(updateView, videoOrAudiostatus, video);
			break;
		case SIGNAL_STRENGTH_LOW:
			// Falls back to audio only during a group video call that is not already switching.
			// isSignalevelLow blocks repeated low-signal events until END_THE_CALL resets it.
			if(  (videoOrAudioCallTasks ==CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING 
					|| videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING )
					&&  !isSignalevelLow 
					&& !(videoOrAudioCallTasks ==CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL) ){
				isSignalevelLow=true;
				startAudioRedirectingProgressDialog("Signal strength is low . Reconnecting to Audio Call Please Wait..");
				onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_ALL_UI, false);

				// exit() ends the video call. END_THE_CALL then sees isSignalevelLow and starts
				// the audio call 3000 ms later.
				mHandler.postDelayed(exit, 2000);
			}
			break;
		case SIGNAL_STRENGTH_HIGH:
			// Goes back to video only from the low-signal audio fallback. END_THE_CALL starts the
			// video call because isSignalLevelHigh is set.
			if(  videoOrAudioCallTasks ==CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL ) {
				Toast.makeText(dashBoardActivity, "videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL", Toast.LENGTH_SHORT).show();
				isSignalLevelHigh=true;
				startVideoRedirctingProgressDialog("Signal strength is high . Reconnecting to Video Call Please Wait..");
				mHandler.postDelayed(exit, 2000);
			}
			break;

		case END_THE_CALL:
			// During a signal switch the progress dialog stays up until the new call starts.
			if( !( isSignalevelLow || isSignalLevelHigh )) {
				dismissProgessDialog();
			}
			isButtonClicked=false;
			// The call type is set before the delayed start, so the new call begins in the right
			// mode.
			if(isSignalevelLow){
				videoOrAudioCallTasks= CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL;
				mHandler.postDelayed(initializeAudioCallAtLowSignalStrength, 3000);
			}
			if(isSignalLevelHigh){
				videoOrAudioCallTasks= CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING;
				mHandler.postDelayed(initializeVideoCallAtHighSignalStrength, 3000);
			}
			// Both flags are cleared after scheduling, so the next END_THE_CALL is treated as a
			// normal hang-up.
			isSignalevelLow=false;
			isSignalLevelHigh=false;
			break;

		case CALL_REJECT:
			int userPos = getUserPosition(intent.getStringExtra("From User"));
			User callRejectUser =null;
			if ( userPos != -1 ) {
				callRejectUser = mUsersList.get(userPos);
			}
			// With no remote users left, a one-to-one call is ended before the rejection dialog.
			// With others still present, only the dialog is shown.
			if(remotesUsers!=null&&remotesUsers.size()<=0){

				reconnecting.setVisibility(View.GONE);
				onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_RECONNECTING_SHOW_OTHERS, false);
				
				switch (videoOrAudioCallTasks) {
				case VIDEO_ONE_ON_ONE_INCOMMING:
				case VIDEO_ONE_ON_ONE_OUT_GOING:
					exitVideoCall();
					if ( callRejectUser != null ) {
						showDialog(callRejectUser.getFullName(),  "Your call rejected by ");
					}
					break;
				case AUDIO_ONE_ON_ONE_INCOMMING:	
				case AUDIO_ONE_ON_ONE_OUT_GOING:
					exitAudioCall();
					if (  callRejectUser != null ) {
						showDialog(callRejectUser.getFullName(),  "Your call rejected by ");
					}
					break;	
						
				default:
					break;
				}
				break;
			}		
			if (  callRejectUser != null ) {
				showDialog(callRejectUser.getFullName(),  "Your call rejected by ");
			}
			break;

		case CALL_ENDED:			
			switch (videoOrAudioCallTasks) {
			case VIDEO_ONE_ON_ONE_INCOMMING:
			case VIDEO_ONE_ON_ONE_OUT_GOING:
			case VIDEO_GROUP_CALL_OUT_GOING:		
			case VIDEO_GROUP_CALL_INCOMMING:
				startProgressDialog("Ending the call Please Wait..", false);
				exitVideoCall();
				break;

			case AUDIO_ONE_ON_ONE_INCOMMING:
			case AUDIO_ONE_ON_ONE_OUT_GOING:
			case AUDIO_GROUP_CALL_INCOMMING:
			case AUDIO_GROUP_CALL_OUT_GOING:
			case AUDIO_GROUP_CALL_AT_LOW_SIGNAL:
				startProgressDialog("Ending the call Please Wait..", false);
				exitAudioCall();
				break;	
			default:
				break;
			}
			break;

		case CALL_DROP:
			String dropUserName = intent.getStringExtra("From User");
			dismissAddUserPopUp();
			if(incomming_call!=null && incomming_call.isShown()){
				// The 60 s incoming-call timeout is cancelled so it cannot fire after the view is
				// gone.
				mHandler.removeCallbacks(this.incommingCallWaitingTask);
				performDisablingIncomingCallView(dropUserName);
				mCapv.exitIncomingCall();
			}else if (checkAnyCallUnderProgress()) {
			}

			break;

		case RECORDED_VIDEOS:
			dismissProgessDialog();
			JSONObject json = null;
			try {
				json = new JSONObject(intent.getStringExtra("Message"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (json != null) {
				// Pages are appended to recordedVideosList. SHOW_RECENT_CALLS clears it and
				// requests the first 20 from offset 0.
				JSONArray jsonArray = json.optJSONArray("userCalls");
				Type listType = new TypeToken<ArrayList<RecordedVideos>>() {
				}.getType();

				ArrayList<RecordedVideos> tempRecordedVideos = null;
				try {
					// A Gson failure leaves the list unchanged and only closes the dialog.
					tempRecordedVideos = new Gson().fromJson(jsonArray.toString(),listType);
				} catch(Exception e) {
					e.printStackTrace();
					dismissProgessDialog();    					
				}
				if (tempRecordedVideos != null && tempRecordedVideos.size() > 0) {
					recordedVideosList.addAll(tempRecordedVideos);
					displayRecordedVideos();
				}
			}
			break;

		case GROUPS_LIST:  
			Log.i(TAG, "GROUPS_LIST");
			dismissProgessDialog();
			JSONObject json_GroupsList;
			try {
				json_GroupsList = new JSONObject(intent.getStringExtra("Message"));
				if (json_GroupsList != null) {
					JSONArray jsonArray = json_GroupsList.optJSONArray("hostedRooms");

					String grouPname;
					JSONObject JsonOccupants;
					boolean isAdmin,isProgress,isVideoEnable;
					ArrayList<GroupTemp> tempGroupsList = new ArrayList<GroupTemp>();
					JSONObject jsonObject;
					// Every room needs name, occupants, isAdmin, isProgress and isVideoEnable. One
					// missing key throws JSONException and drops the whole response.
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = (JSONObject) jsonArray.get(i);
						grouPname = jsonObject.getString("name");
						JsonOccupants = jsonObject.getJSONObject("occupants");
						isAdmin = jsonObject.getBoolean("isAdmin");
						isProgress= jsonObject.getBoolean("isProgress");
						isVideoEnable= jsonObject.getBoolean("isVideoEnable");

						GroupTemp groupTemp = new GroupTemp();
						groupTemp.setName(grouPname);
						groupTemp.setOccupants(JsonOccupants);
						groupTemp.setAdmin(isAdmin);
						groupTemp.setProgress(isProgress);
						groupTemp.setVideoEnable(isVideoEnable);
						tempGroupsList.add(groupTemp);
					}

					ArrayList<Group> groupsList = new ArrayList<Group>();
					Iterator<String> keysToCopyIterator;
					Group group = null;
					for (GroupTemp groupTemp : tempGroupsList) {
						group = new Group();
						group.setName(groupTemp.getName());
						group.setAdmin(groupTemp.isAdmin());
						group.setVideoEnable(groupTemp.isVideoEnable());
						group.setProgress(groupTemp.isProgress());
						keysToCopyIterator = groupTemp.getOccupants().keys();
						ArrayList<String> occup = new ArrayList<String>();
						while (keysToCopyIterator.hasNext()) {
							occup.add(keysToCopyIterator.next());
						}
						// Occupant keys are joined with commas: keys a and b become "a,b".
						String occupantsList =  TextUtils.join(",", occup);
						group.setOccupants(occupantsList);
						groupsList.add(group);
					}

					// The cached list and group table are replaced only by a non-empty response.
					// An empty one keeps the old groups.
					if ( groupsList != null && groupsList.size() > 0) {
						mGroupList.clear();
						mGroupList.addAll(groupsList);
						mGroupAdapter.notifyDataSetChanged();
						mDeleteGroupAdapter.notifyDataSetChanged();
						GroupDataSource groupDataSource = iAdapterFactory.getGroupAdapter(dashBoardActivity);
						groupDataSource.dropTableAndCreate();
						for (Group group1 : groupsList) {
							groupDataSource.insertData(group1);
						}

						performGroupsNotificationClickTask();

					} else {
						if (groupRequestNotify) {
							performGroupsNotificationClickTask();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case PENDING_USERS:

			dismissProgessDialog();
			JSONObject jsonPendingUsersList = null;
			try {
				jsonPendingUsersList = new JSONObject(intent.getStringExtra("Message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonPendingUsersList != null) {
				JSONArray jsonArray = jsonPendingUsersList.optJSONArray("users");
				Type listType = new TypeToken<ArrayList<User>>() {
				}.getType();
				ArrayList<User> friendsList = null;
				try {
					friendsList = new Gson().fromJson(jsonArray.toString(),
							listType);
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgessDialog();

				}
				FriendsDataSource friendsDataSource = 
						iAdapterFactory.getFriendsAdapter(dashBoardActivity);
				// Pending users wipe the friends table and mUsersList before loading with sort
				// order "A". FRIENDS_LIST appends after this, so it must arrive second or its
				// entries are lost.
				friendsDataSource.dropTableAndCreate();
				mUsersList.clear();
				if (friendsList != null && friendsList.size() > 0) {
					for (User user : friendsList) {
						user.setSortOrder("A");
					}
					mUsersList.addAll(friendsList);				
					mContactsAdapter.notifyDataSetChanged();
					for (User user : mUsersList) {
						friendsDataSource.insertData(user);
					}
				}
			}

			break;

		case FRIENDS_LIST:
			Log.i(TAG, "FRIENDS_LIST");
			dismissProgessDialog();
			JSONObject jsonFriendsList = null;
			try {
				jsonFriendsList = new JSONObject(intent.getStringExtra("Message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonFriendsList != null) {
				JSONArray jsonArray = jsonFriendsList.optJSONArray("users");
				Type listType = new TypeToken<ArrayList<User>>() {
				}.getType();
				ArrayList<User> friendsList = null;
				try {
					friendsList = new Gson().fromJson(jsonArray.toString(),
							listType);
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgessDialog();

				}
				// An empty or unreadable friends response leaves both lists as they were.
				if (friendsList != null && friendsList.size() > 0) {

					mDeleteUsersList.clear();

					FriendsDataSource friendsDataSource = 
							iAdapterFactory.getFriendsAdapter(dashBoardActivity);
					for (User user : friendsList) {
						user.setSortOrder("B");
						friendsDataSource.insertData(user);
						// Only accepted friends can be picked for deletion.
						if (!user.getStatus().equalsIgnoreCase(CapV.Status.PENDING.toString())) {
							mDeleteUsersList.add(user);
						}
					}

					mUsersList.addAll(friendsList);

					// Re-sorting after the append keeps pending "A" entries and friend "B" entries
					// grouped.
					NetworkUtils.sortArrayList(mUsersList);

					mDeleteUserAdapter.notifyDataSetChanged();
					mContactsAdapter.notifyDataSetChanged();

					performFriendsNotificationClickTask();
				}else {
					if (frientRequestNotify) {
						performFriendsNotificationClickTask();
					}
				}
			}

			break;

		case CALL_LOGS:

			dismissProgessDialog();
			JSONObject json_call_log = null;
			try {
				json_call_log = new JSONObject(intent.getStringExtra("Message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json_call_log != null) {
				JSONArray jsonArray = json_call_log.optJSONArray("userCalls");
				Type listType = new TypeToken<ArrayList<RecordedVideos>>() {
				}.getType();
				ArrayList<RecordedVideos> tempRecordedVideos = null;
				try {
					tempRecordedVideos = new Gson().fromJson(jsonArray.toString(),listType);
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgessDialog();    					
				}
				if (tempRecordedVideos != null && tempRecordedVideos.size() > 0) {
					recordedVideosList.addAll(tempRecordedVideos);
					displayCallLogs();
				}
			}        	
			break;
		case SHOW_RECENT_CALLS:

			// Paging state is reset so the list restarts at offset 0 with pages of 20.
			recordedVideosList.clear();
			recordedVideosAdapter.notifyDataSetChanged();
			maxFetch=false;
			loading=true;
			previousTotal=0;
			mCapv.fetchRecordedVideos(0, 20);
			displayLists(CapV.CapVTasks.SHOW_RECENT_CALLS);
			break;

		case SHOW_CALL_LOGS:
			// Call logs share recordedVideosList with recorded videos, so it is cleared here too.
			recordedVideosList.clear();
			callLogsAdapter.notifyDataSetChanged();
			maxFetch=false;
			loading=true;
			previousTotal=0;
			mCapv.fetchCallLogs(0, 20);
			displayLists(CapV.CapVTasks.SHOW_CALL_LOGS);
			break;

		// Busy tiles are placed by call type: a dialog for one-to-one video, the scroll strip for
		// group video, the audio grid for audio calls.
		case USER_IS_BUSY: {
			LayoutInflater inflater = LayoutInflater.from(dashBoardActivity);
			View view = inflater.inflate(R.layout.user_is_busy, null);
			String fullName = getFullName(intent.getStringExtra("From User"));
			TextView userName = (TextView) view.findViewById(R.id.userName);
			userName.setText(fullName);
			if(videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING){
				outGoingCallLabel.setVisibility(View.GONE);
				showDialogNameFirst(fullName, " is busy");
				normalViews.put(intent.getStringExtra("From User"), view);
			}else if (videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING ||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING) {
				if(isTablet){
					tabScrollViewsRoot.setVisibility(View.VISIBLE);
				}else{
					mobileScrollViewsRoot.setVisibility(View.VISIBLE);
				}
				ll.addView(view);
				normalViews.put(intent.getStringExtra("From User"), view);
				mCapv.getUserFullNameByUserName(intent.getStringExtra("From User"));
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				if (layoutParams != null) {
					if(!isTablet){
						layoutParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
						layoutParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_small);
					}
					view.setLayoutParams(layoutParams);
				}
			}else if(videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL){
				// The tile is removed before re-layout and put back after, so the audio grid
				// replaces any earlier tile for this user.
				videoViews.remove(intent.getStringExtra("From User"));
				reArrangeViewsForAudioCall(view);
				videoViews.put(intent.getStringExtra("From User"), view);
			}
			break;
		}

		case PARTICIPANT_LEFT:
			String participantName = intent.getStringExtra("From User");
			int dropUserPosition=getUserPosition(participantName);
			User leftUser=null;
			if(dropUserPosition != -1){
				leftUser= mUsersList.get(dropUserPosition);
			}
			if(mCapv.isVideoCallRunning()){

				View particateLeftView=videoViews.get(participantName);
				SurfaceViewRenderer  glSufaceLeftView = (SurfaceViewRenderer) mRenderSurfaceViews.get(participantName);
				// Layout on leave depends on how many video views remain and whether the leaver
				// held the large slot named by nameOftheViewinRelativeL1.
				if(videoViews.size()>3      &&     nameOftheViewinRelativeL1!=null&&participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)&&OneToOneLayout.isShown()){

					OneToOneLayout.removeView(particateLeftView);

					nameOftheViewinRelativeL1=null;
					videoViews.remove(participantName);

					mRenderSurfaceViews.remove(glSufaceLeftView);

					// When the large-slot user leaves, a small video is promoted into the large
					// slot.
					makeSmallVideoToLarge(true);
					resizeAllViewsForGroup();

				}
				else if(videoViews.size()>3      ){

					ll.removeView(particateLeftView);
					videoViews.remove(participantName);
					mRenderSurfaceViews.remove(glSufaceLeftView);
					resizeAllViewsForGroup();
					updateVideosPositon(currentHorizonTalPosition);



				}
				else		if(videoViews.size()==3      &&     !participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)){

					// With three views left the scroll strip is turned off before and after the
					// re-layout.
					disableScrollView();


					groupVideoCallSeperator.setVisibility(View.GONE);
					ll.removeView(particateLeftView);
					videoViews.remove(participantName);
					mRenderSurfaceViews.remove(glSufaceLeftView);


					reArrangeTheLayoutsWhenParLeft();
					if(isTablet){
						if(normalViews.size()==0){
							tabScrollViewsRoot.setVisibility(View.GONE);
						}
					}else{
						if(normalViews.size()==0){
							mobileScrollViewsRoot.setVisibility(View.GONE);
						}
					}

					disableScrollView();

				}
				else		if(videoViews.size()==3      &&     participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)){

					disableScrollView();

					groupVideoCallSeperator.setVisibility(View.GONE);

					OneToOneLayout.removeView(particateLeftView);

					videoViews.remove(participantName);
					mRenderSurfaceViews.remove(glSufaceLeftView);

					makeSmallVideoToLarge(true);

					reArrangeTheLayoutsWhenParLeft();

					if(isTablet){
						if(normalViews.size()==0){
							tabScrollViewsRoot.setVisibility(View.GONE);
						}
					}else{
						if(normalViews.size()==0){
							mobileScrollViewsRoot.setVisibility(View.GONE);
						}
					}


				}else if( videoViews.size()==2      &&   !participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)   ){

					OneToOneLayout.removeView(particateLeftView);
					videoViews.remove(participantName);
					mRenderSurfaceViews.remove(glSufaceLeftView);

					if(isTablet){
						if(normalViews.size()==0){
							tabScrollViewsRoot.setVisibility(View.GONE);
						}
					}else{
						if(normalViews.size()==0){
							mobileScrollViewsRoot.setVisibility(View.GONE);
						}
					}

				}else	if( videoViews.size()==2      &&   participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)   ){

					OneToOneLayout.removeView(particateLeftView);
					videoViews.remove(participantName);
					mRenderSurfaceViews.remove(glSufaceLeftView);
					makeSmallVideoToLarge(false);
					if(isTablet){
						if(normalViews.size()==0){
							tabScrollViewsRoot.setVisibility(View.GONE);
						}
					}else{
						if(normalViews.size()==0){
							mobileScrollViewsRoot.setVisibility(View.GONE);
						}
					}

				}

				// With one view left, the scroll strip is hidden unless placeholder tiles remain.
				if( videoViews.size()==1      ){

					if(isTablet){
						if(normalViews.size()==0){
							tabScrollViewsRoot.setVisibility(View.GONE);
						}
					}else{
						if(normalViews.size()==0){
							mobileScrollViewsRoot.setVisibility(View.GONE);
						}
					}

				}
				if(isTablet){
					if(tabScrollViewsRoot!=null) tabScrollViewsRoot.fullScroll(3);
				}else {
					if(mobileScrollViewsRoot!=null) mobileScrollViewsRoot.fullScroll(3);
				}

				// The leaver is dropped from remotesUsers so later reconnect and reject checks see
				// the true count.
				remotesUsers.remove(participantName);
				if(leftUser!=null) 	showDialogNameFirst(leftUser.getFullName(), " left the call ");
				refreshPopUp();
			}
			else	if(mCapv.isAudioCallRunning()){

				// In audio calls all grid rows are cleared and rebuilt from videoViews without the
				// leaver.
				videoViews.remove(participantName);
				group_lower_ll.removeAllViews();
				group_upper_ll.removeAllViews();
				if(!isTablet){
					group_bottom_ll.removeAllViews();
				}
				OneToOneLayout.removeAllViews();	
				rearrangeVideosWhenParLeftOnGroup();		
				remotesUsers.remove(participantName);
				if(leftUser!=null)  showDialogNameFirst(leftUser.getFullName(), " left the call ");
				refreshPopUp();
			}

			break;

		case USER_NOT_LOGGED_IN:
			
			// Not-logged-in notices are ignored while an incoming audio group call is active.
			if(videoOrAudioCallTasks!=CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING){ 
			LayoutInflater notLoggedinflater = LayoutInflater
					.from(dashBoardActivity);


			final View notLoggedView = notLoggedinflater.inflate(R.layout.user_not_logged_in, null);
			String fullNameOfUser = getFullName(intent.getStringExtra("From User"));
			final TextView name = (TextView) notLoggedView.findViewById(R.id.userName);
			name.setText(fullNameOfUser);
			if(videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING){
				outGoingCallLabel.setVisibility(View.GONE);
				showDialogNameFirst(fullNameOfUser, " not loggedIn ");
				normalViews.put(intent.getStringExtra("From User"), notLoggedView);
			}else if (videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING ||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING) {
				// Adding the tile is posted to the UI thread; the map entry and layout params are
				// set right away.
				dashBoardActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isTablet){
							tabScrollViewsRoot.setVisibility(View.VISIBLE);
						}else{
							mobileScrollViewsRoot.setVisibility(View.VISIBLE);
						}
						ll.addView(notLoggedView);
					}
				});
				
				
				normalViews.put(intent.getStringExtra("From User"), notLoggedView);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) notLoggedView.getLayoutParams();
				if (layoutParams != null) {
					if(!isTablet){
						layoutParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
						layoutParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_small);
					}
					notLoggedView.setLayoutParams(layoutParams);
				}

			}
			else if(videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING	||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING		||videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL){
				videoViews.remove(intent.getStringExtra("From User"));
				reArrangeViewsForAudioCall(notLoggedView);
				videoViews.put(intent.getStringExtra("From User"), notLoggedView);
			}
			// Asks for the full name; the reply arrives as USER_FULL_NAME and updates the tile
			// label.
			mCapv.getUserFullNameByUserName(intent.getStringExtra("From User"));	
		}
			break;

		case ONE_ON_ONE_INCOMMING:

			// An incoming call is ignored while another call runs. Recorded-video playback is
			// stopped first.
			if(!mCapv.isVideoOrAudioCallRunning()) {

				if(videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.PLAY_RECORDING_VIDEO  ) {
					mCapv.exitRecordedVideos();
					exitRecordedVideos();
				}
				/*
				 * if chat window , contacts are open
				 */
				disableViewOnLeftPart();
				dismissChat();
				highlightContacts();
				userIdOrGroupIdForChatOnVideo = intent.getStringExtra("From User");
				onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
				if(intent.getBooleanExtra("Video", false)) {
					videoOrAudioCallTasks=CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING;
				}else{
					videoOrAudioCallTasks=CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING;
				}
				callerName.setText(intent.getStringExtra("fullName"));

				byte[] byteArray = mCapv.getProfileImagesFromMemory(userIdOrGroupIdForChatOnVideo);

				if(byteArray!=null && byteArray.length>0){
					Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
					// The caller image is scaled to 70 x 70 pixels without filtering. Empty or
					// missing bytes show the default icon.
					Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, 70, 70, false);
					profile_image.setImageBitmap(resizedBitmap);
				}else{
					profile_image.setImageDrawable(getResources().getDrawable(R.drawable.profile_icon));
				}
				if(isTablet){
					dismissChat();
				}
				enableIncommingCallView();

				// The incoming-call view times out after 60000 ms (60 s) unless answered;
				// CALL_DROP cancels this.
				mHandler.postDelayed(incommingCallWaitingTask, 60000);
				if(isTablet){
					mContactsHeader.setVisibility(View.GONE);
					mGroupHeader.setVisibility(View.GONE);
					addFriendToGroupsFooter.setVisibility(View.GONE);
				}
			}
			break;

		case GROUP_CALL_INCOMMING:
			if(!checkAnyCallUnderProgress()) {

				if(videoOrAudioCallTasks==CapV.VideoOrAudioCallTasks.PLAY_RECORDING_VIDEO  ) {
					mCapv.exitRecordedVideos();
					exitRecordedVideos();
				}
				dismissChat();
				disableViewOnLeftPart();
				highlightGroups();

				// For group calls the "From User" extra serves as both caller label and chat key.
				userIdOrGroupIdForChatOnVideo = intent.getStringExtra("From User");
				onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
				if(intent.getBooleanExtra("Video", false)) {
					videoOrAudioCallTasks=CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING;
				}else{
					videoOrAudioCallTasks=CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING;
				}
				// The group caller label is the raw "From User" value, not a full name.
				callerName.setText(intent.getStringExtra("From User"));

				byte[] byteArray = mCapv.getProfileImagesFromMemory(userIdOrGroupIdForChatOnVideo);

				if(byteArray!=null && byteArray.length>0){
					Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
					Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, 70, 70, false);
					profile_image.setImageBitmap(resizedBitmap);
				}else{
					profile_image.setImageDrawable(getResources().getDrawable(R.drawable.groupavatarforvideocalling));
				}
				if(isTablet){
					dismissChat();
				}
				enableIncommingCallView();
				mHandler.postDelayed(incommingCallWaitingTask, 60000);
				if(isTablet){
					mContactsHeader.setVisibility(View.GONE);
					mGroupHeader.setVisibility(View.GONE);
					addFriendToGroupsFooter.setVisibility(View.GONE);
				}
			}
			break;

		case PARTICIPANT_JOINED:
			String joinedUser = intent.getStringExtra("From User");
			if(mCapv.isVideoCallRunning()){

				View particateView=normalViews.get(joinedUser);
				// A joining user's placeholder tile is removed. The strip hides once no
				// placeholders remain and fewer than two video views exist.
				ll.removeView(particateView);
				normalViews.remove(joinedUser);
				if(isTablet){
					if(normalViews.size()==0 && videoViews.size() < 2){
						tabScrollViewsRoot.setVisibility(View.GONE);
					}
				}else{
					if(normalViews.size()==0&& videoViews.size() < 2){
						mobileScrollViewsRoot.setVisibility(View.GONE);
					}
				}


			}else	if(mCapv.isAudioCallRunning()){
				
				// In audio calls the joiner's old tile is dropped and the grid is rebuilt.
				videoViews.remove(intent.getStringExtra("From User"));
				group_lower_ll.removeAllViews();
				group_upper_ll.removeAllViews();
				if(!isTablet){
					group_bottom_ll.removeAllViews();
				}
				OneToOneLayout.removeAllViews();	
				rearrangeVideosWhenParLeftOnGroup();
			}

			break;

		case SEARCH_FRIEND:
			// Search runs only outside calls and with a non-null query. An empty query closes the
			// list and clears the text.
			if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE  &&  q != null) {
				if (q.length() > 0) {
					Log.i("Search = ", q);
					settingsList.setVisibility(View.GONE);
					chatWindow.setVisibility(View.GONE);

					addUsersList.clear();
					searchFilterAdapter.notifyDataSetChanged();
					searchQueryString = q;
					searchStarted = true;
					maxFetch=false;
					loading=true;
					previousTotal=0;
					// Until all users are cached, the server is searched (page of 50 at offset 0).
					// After that the local users table is filtered, and maxFetch stops further
					// paging.
					if(!loginPreference.getBoolean("allUsersFetched", false)){
						searchFriendProgressBar.setVisibility(View.VISIBLE);
						mHandler.postDelayed(dismissSearchFriendDelayProgressBar, 3000);					
						mCapv.searchUsers(50, 0, mCapv.getNameOfCurrentUserName(), q);
					} else {

						UsersDataSource usersDataSource = iAdapterFactory.getUserAdapter(dashBoardActivity);
						if (usersDataSource.getCount() > 0) {
							List<SearchUser> searchList = usersDataSource.getAllUsersList();
							addUsersList.addAll(searchList);
						}
						
						maxFetch = true;
						searchFilterAdapter.notifyDataSetChanged();
						searchFilterAdapter.getFilter().filter(q);
						settingsList.setSelection(0);	
						displaySearchFriendList();
					}
				
				} else {
					disableSearchFriendListAndClearSerchText();
				}
			}
			break;

		case DISPLAY_SEARCH_FRIEND_LIST:
			
			displayLists(CapV.CapVTasks.DISPLAY_SEARCH_FRIEND_LIST);
			break;
		case DISABLE_SEARCH_FRIEND_lIST:
			displayLists(CapV.CapVTasks.DISABLE_SEARCH_FRIEND_lIST);
			// Here the flag means the stored query is cleared as well.
			if (openChatWindowOrCloseNotify) {
				searchQueryString = "";
			}
			
			break;
		case SHOW_CONTACTS:
			// Cached friends are loaded locally. An empty table triggers fetchPendingUsers before
			// fetchFriendsList, matching the order PENDING_USERS and FRIENDS_LIST need.
			if (iAdapterFactory.getFriendsAdapter(dashBoardActivity).getCount() > 0) {
				new RetrieveFriendsTask1().execute();
			} else {
				mCapv.fetchPendingUsers();
				mCapv.fetchFriendsList();
			}
			displayLists(CapV.CapVTasks.SHOW_CONTACTS);
			onCLickListener.onCLick(DashBoardActivity.UITasks.SEARCH_CLEAR,false);

			break;

		case SHOW_NOTIFICATIONS:
			if (mNotificationsList.isShown()) {
				mNotificationsList.setVisibility(View.GONE);
				if (!isTablet) {
					highlightContacts();
				}
			} else {
				displayLists(CapV.CapVTasks.SHOW_NOTIFICATIONS);
				settingsList.setVisibility(View.GONE);
			}
			
			break;

		case SHOW_SETTINGS:
			if (settingsList.isShown()) {
				settingsList.setVisibility(View.GONE);
			} else {
				settingsList.setVisibility(View.VISIBLE);
			}
			break;

		case SHOW_GROUPS:
			Log.i("WebSocket", "SHOW_GROUPS");
			List<Group> groupsList = iAdapterFactory.getGroupAdapter(dashBoardActivity).getAllGroupsList();
			// Cached groups are shown directly; an empty table asks the server, and GROUPS_LIST
			// fills it.
			if (groupsList.size() > 0) {
				mGroupList.clear();
				mGroupList.addAll(groupsList);				
				mGroupAdapter.notifyDataSetChanged();
				mDeleteGroupAdapter.notifyDataSetChanged();
				performGroupsNotificationClickTask();
			} else {
				mCapv.fetchGroupsList();
			}
			displayLists(CapV.CapVTasks.SHOW_GROUPS);
			break;
		case FRIEND_STATUS:
			// Locks mUsersList while the iterator removes unsubscribed users, so entries can be
			// dropped during the loop.
			synchronized (mUsersList) {
				if (mUsersList != null && mUsersList.size() > 0) {
					Iterator<User> iter = mUsersList.iterator();
					User user;
					while (iter.hasNext()) {
						user = iter.next();
						// Users match on "From User" plus SERVICE_EXT, ignoring case.
						if (user.getUser()
								.equalsIgnoreCase(intent.getStringExtra("From User")+SmackAndGlobalConstants.SERVICE_EXT)) {
							// A pending user who sends a status is counted as accepted and becomes
							// deletable.
							if(user.getStatus().equalsIgnoreCase("Pending")){
								mDeleteUsersList.add(user);					
								mDeleteUserAdapter.notifyDataSetChanged();
							}
							// Spaces are removed before valueOf: "un subscribed" becomes
							// "unsubscribed", matching UNSUBSCRIBED. A value matching no Status
							// constant throws IllegalArgumentException.
							String statusString = intent.getStringExtra("Received Message").replaceAll(" ", "");
							user.setStatus(statusString);
							CapV.Status status = CapV.Status.valueOf(statusString.toUpperCase());
							if (status == CapV.Status.UNSUBSCRIBED) {
								iter.remove();
								addUserFromAddListAdapter(user);
								deleteUserFromDeleteUsersList(user);
								
							} 
							setSortOrder(user);
						}
					}

					NetworkUtils.sortArrayList(mUsersList);

					if (mContactsAdapter != null) {
						mContactsAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case FRIEND_REQUEST_NOTIFICATION:
			onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION,true);
			// Unlike message cases, the notifications list is refreshed whenever it exists, not
			// only while it is shown.
			if (mNotificationsList != null) {
				updateNotifications(false);
			}
			break;
		case GROUP_REQUEST_NOTIFICATION:
			onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION,true);
			if (mNotificationsList != null) {
				updateNotifications(false);
			}
			break;

		default:
			break;
		}
	}
}
