package com.tordeno.capvui.fragments;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.GroupChatDataSource;
import com.tordeno.capv.db.daos.GroupChatOffLineDataSource;
import com.tordeno.capv.db.daos.GroupDataSource;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.daos.OneToOneChatDataSource;
import com.tordeno.capv.db.daos.OneToOneChatOffLIneDataSource;
import com.tordeno.capv.db.daos.UsersDataSource;
import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.listener.ChatListener;
import com.tordeno.capv.musicplayer.AudioPlayer;
import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.network.FileReceiveTask;
import com.tordeno.capv.network.GeneralPostTask;
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.GroupTemp;
import com.tordeno.capv.pojo.RemaingUserForGroup;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.utilities.FileUtils;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.webrtc.NBMWebRTCPeer;
import com.tordeno.capv.webrtc.WebRtcClient;
import com.tordeno.capv.webrtc.commands.CallIdle;
import com.tordeno.capv.webrtc.commands.FetchAllUsers;
import com.tordeno.capv.webrtc.commands.GroupCall;
import com.tordeno.capv.webrtc.commands.InCall;
import com.tordeno.capv.webrtc.commands.JoinGroupOrOneToOne;
import com.tordeno.capv.webrtc.commands.OneToOneCall;
import com.tordeno.capv.webrtc.commands.RejectCall;
import com.tordeno.capv.webrtc.commands.VideoMute;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.DashBoardNewActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.SettingActivity;
import com.tordeno.capvui.adapter.ActionsAdapter;
import com.tordeno.capvui.adapter.AddFriendToGroupAdapter;
import com.tordeno.capvui.adapter.AddGroupAdapter;
import com.tordeno.capvui.adapter.AddUserAdapter;
import com.tordeno.capvui.adapter.AddUserToGroupAdapter;
import com.tordeno.capvui.adapter.CallLogsAdapter;
import com.tordeno.capvui.adapter.ContactsAdapter;
import com.tordeno.capvui.adapter.DeleteGroupAdapter;
import com.tordeno.capvui.adapter.DeleteUserAdapter;
import com.tordeno.capvui.adapter.EmotionsGridViewAdapter;
import com.tordeno.capvui.adapter.GroupAdapter;
import com.tordeno.capvui.adapter.GroupAddUserPopUp;
import com.tordeno.capvui.adapter.GroupChatAdapter;
import com.tordeno.capvui.adapter.NotificationAdapter;
import com.tordeno.capvui.adapter.OneToOneChatAdapter;
import com.tordeno.capvui.adapter.RecordedVideosAdapter;
import com.tordeno.capvui.adapter.SearchFilterAdapter;
import com.tordeno.capvui.customview.StretchVideoView;
import com.tordeno.capvui.dialog.GeneralAlertDialog;
import com.tordeno.capvui.dialog.NoticeDialogFragment;
import com.tordeno.capvui.listeners.AdapterListener;
import com.tordeno.capvui.listeners.DragListener;
import com.tordeno.capvui.listeners.LongTouchListener;
import com.tordeno.capvui.listeners.SwipeListener;
import com.tordeno.capvui.pojo.RecordUi;
import com.tordeno.capvui.pojo.RecordedVideos;
import com.tordeno.capvui.utilities.FieldValidations;
import com.tordeno.capvui.utilities.FileChooser;
import com.tordeno.capvui.utilities.FileTransferTask;
import com.tordeno.capvui.utilities.MarshMallowPermission;
import com.tordeno.capvui.utilities.Utils;
import com.tordeno.capvui.utilities.ViewController;

import de.hdodenhof.circleimageview.CircleImageView;
import dmax.dialog.SpotsDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;

/**
 * Main contacts, groups, chat and call screen. It registers itself as the click listener for most
 * controls in the inflated layout. Several adapters are built over the same backing lists, so
 * changing one list changes every adapter built on it.
 */
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {
//Constants
public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();
private RelativeLayout OneToOneLayout;
private ImageView addFriendToGroup;
private AddFriendToGroupAdapter addFriendToGroupAdapter;
private ListView addFriendToGroupList;
private RelativeLayout addFriendToGroup_root;
private RelativeLayout addFriendToGroupsFooter;
private ArrayList<User> addList;
private ImageView addUserToCall;
private AddUserToGroupAdapter addUserToGroupAdapter;
private RelativeLayout addUserToGroupHeader;
private ArrayList<SearchUser> addUsersList;
private ListView addUsersToGroup;
/**
 * Stopped in onDestroy when set.
 */
private AudioPlayer audioPlayer;
private ListView callLogsList;
private TextView callerName;
private TextView cancelDeleteGroups;
private TextView cancelDeleteUsers;
private TextView cancelFriendsAddition;
private ImageView category;
private ProgressBar chatHistoryProgressBar;
private ListView chatListView;
private LinearLayout chatListViewRoot;
String chatPersonOrGroupName;
private ImageView chatView;
private RelativeLayout chatViewBottomLayout;
private RelativeLayout chatWindow;
private ImageView close_chat;
private TextView commingSoon;
private RelativeLayout createGroupRoot;
//UI requirements
private AppCompatActivity dashBoardActivity;
private RelativeLayout deleteContactsHeader;
private RelativeLayout deleteGroupHeader;
private ListView deleteGroupLsit;
private TextView deleteGroups;
private ListView deleteUserLsit;
private DialogFragment dialog;
private TextView editGroups;
private RelativeLayout emotionsRoot;
private ImageView end_out_going_call;
private EditText enterMessage;
private ImageView exitVideoCall;
private ImageView flipCamera;
private RelativeLayout groupAudioCallLayout;
private TextView groupNameLabel;
private View groupVideoCallSeperator;
private LinearLayout group_bottom_ll;
private LinearLayout group_lower_ll;
private LinearLayout group_upper_ll;
private Intent incommingCallIntent;
private RelativeLayout incomming_call;
private boolean isTablet;
String lastDateOfChatHistory;
/**
 * Id of the last user received, the point the next page is fetched from.
 * Paging cursor read from user list responses.
 */
private int lastFetchUserId;
private TextView leftSideViewsNumber;
private RelativeLayout leftViewsOnScroll;
private LinearLayout ll;
private SharedPreferences localSyncPreference;
private SharedPreferences loginPreference;
private ImageView mAddGroup;
private AddGroupAdapter mAddGroupAdapter;
private ListView mAddGroupList;
private ImageView mAddUser;
private AddUserAdapter mAddUserAdapter;
private ListView mAddUserList;
private TextView mCallLogs;
private CapV mCapv;
private TextView mChatTopDateLabel;
//local adapter declarations
//Adapters
private ContactsAdapter mContactsAdapter;
private RelativeLayout mContactsHeader;
private ListView mContactsList;
private DeleteGroupAdapter mDeleteGroupAdapter;
private TextView mDeleteSelectedGroups;
private TextView mDeleteUser;
private DeleteUserAdapter mDeleteUserAdapter;
private TextView mDeleteUsers;
/**
 * Non-pending users only; backs mDeleteUserAdapter.
 */
private ArrayList<User> mDeleteUsersList;
private GroupAdapter mGroupAdapter;
private RelativeLayout mGroupHeader;
private ArrayList<Group> mGroupList;
private EditText mGroupName;
private TextView mGroups;
private ListView mGroupsListView;
//local classes objects required
private Handler mHandler;
private NotificationAdapter mNotificationAdapter;
private ListView mNotificationsList;
private TextView mRecordedvideos;
private ArrayList<RemaingUserForGroup> mRemainingUsersInGroup;
/**
 * Current renderer view per user name. Its layout params mark a slot as full screen
 * (MATCH_PARENT) or small.
 */
private HashMap<String, View> mRenderSurfaceViews;
private TextView mUsers;
/**
 * Contacts List
 **/
private ArrayList<User> mUsersList;
private RelativeLayout main_root;
private HorizontalScrollView mobileScrollViewsRoot;
private ImageView muteAudioImageView;
private ImageView muteVideoImageView;
private TextView name_of_chat_person_onChatWindow;
private ImageView networkState;
private TextView noofmsg;
private HashMap<String, View> normalViews;
private ArrayList<Notification> notificationArrayList;
private NotificationManager notificationManager;
private OnCLickListener onCLickListener;
private RelativeLayout outGoingCallLabel;
private TextView out_going_callerName;
private CircleImageView out_going_profile_image;
private CircleImageView profile_image;
private ListView recentCallsList;
private GridLayout recodedVideos;
private TextView reconnecting;
private ImageView recordingVideo;
private HashMap<String, RecordUi> records;
private ArrayList<VideoRenderer.Callbacks> remoteRendersList;
private ArrayList<String> remotesUsers;
private TextView rightSideViewsNumber;
private RelativeLayout rightViewsOnScroll;
private SearchFilterAdapter searchFilterAdapter;
private ListView searchFriendList;
//paging state for the add users list
private String searchQueryString;

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // dashBoardActivity and mCapv are used here without null checks, so both must be assigned
    // before the framework calls onCreateView.
    Log.i(WebSocketMesseger.TAG, ContactsAndGroupsFragment.class.getSimpleName()+"onCreateView()");
    audioPlayer = new AudioPlayer(dashBoardActivity);
    notificationManager = (NotificationManager) dashBoardActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    isTablet = dashBoardActivity.getResources().getBoolean(R.bool.isTablet);
    View view = inflater.inflate(R.layout.fragment_contacts_groups, null);
    mGroupName = (EditText) view.findViewById(R.id.groupName);
    enterMessage = (EditText) view.findViewById(R.id.enterMessage);
    InputMethodManager imm = (InputMethodManager) dashBoardActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(enterMessage.getWindowToken(), 0);
    GridView emotionsGridView = (GridView) view.findViewById(R.id.emotionsGridView);
    groupVideoCallSeperator = view.findViewById(R.id.groupVideoCallSeperator);
    chatListViewRoot = (LinearLayout) view.findViewById(R.id.chatListViewRoot);
    mGroupHeader = (RelativeLayout) view.findViewById(R.id.groupsHeader);
    chatViewBottomLayout = (RelativeLayout) view.findViewById(R.id.chatViewBottomLayout);
    mContactsHeader = (RelativeLayout) view.findViewById(R.id.contactsHeader);
    createGroupRoot = (RelativeLayout) view.findViewById(R.id.createGroup_root);
    deleteContactsHeader = (RelativeLayout) view.findViewById(R.id.deleteContactsHeader);
    deleteGroupHeader = (RelativeLayout) view.findViewById(R.id.deleteGroupHeader);
    chatWindow = (RelativeLayout) view.findViewById(R.id.chatWindow);
    emotionsRoot = (RelativeLayout) view.findViewById(R.id.emotionsRoot);
    videoCallingLayout = (RelativeLayout) view.findViewById(R.id.video_calling_layout);
    incomming_call = (RelativeLayout) view.findViewById(R.id.incomming_call);
    OneToOneLayout = (RelativeLayout) view.findViewById(R.id.oneToOneVideo);
    addUserToGroupHeader = (RelativeLayout) view.findViewById(R.id.addUserToGroupHeader);
    main_root = (RelativeLayout) view.findViewById(R.id.main_root);
    video_calling_bottom_layout = (RelativeLayout) view.findViewById(R.id.video_calling_bottom_layout);
    video_right_layout = (RelativeLayout) view.findViewById(R.id.video_right_layout);
    outGoingCallLabel = (RelativeLayout) view.findViewById(R.id.outGoingCallLabel);
    groupAudioCallLayout = (RelativeLayout) view.findViewById(R.id.groupAudioCallLayout);
    addFriendToGroupsFooter = (RelativeLayout) view.findViewById(R.id.addFriendToGroupsFooter);
    addFriendToGroup_root = (RelativeLayout) view.findViewById(R.id.addFriendToGroup_root);
    leftViewsOnScroll = (RelativeLayout) view.findViewById(R.id.leftViewsOnScroll);
    rightViewsOnScroll = (RelativeLayout) view.findViewById(R.id.rightViewsOnScroll);
    out_going_profile_image = (CircleImageView) view.findViewById(R.id.out_going_profile_image);
    profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
    chatHistoryProgressBar = (ProgressBar) view.findViewById(R.id.chatHistoryProgressBar);
    searchFriendProgressBar = (ProgressBar) view.findViewById(R.id.searchFriendProgressBar);
    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.chatViewHeader);
    totalLeftlayout = (LinearLayout) view.findViewById(R.id.totalLeftlayout);
    tabs = (LinearLayout) view.findViewById(R.id.tabs);
    group_upper_ll = (LinearLayout) view.findViewById(R.id.group_upper_ll);
    group_lower_ll = (LinearLayout) view.findViewById(R.id.group_lower_ll);
    group_bottom_ll = (LinearLayout) view.findViewById(R.id.group_bottom_ll);
    mContactsList = (ListView) view.findViewById(R.id.contactsList);
    mNotificationsList = (ListView) view.findViewById(R.id.notificationsList);
    mGroupsListView = (ListView) view.findViewById(R.id.groupsList);
    mAddUserList = (ListView) view.findViewById(R.id.addUserList);
    mAddGroupList = (ListView) view.findViewById(R.id.addGroupList);
    addFriendToGroupList = (ListView) view.findViewById(R.id.addFriendToGroupList);
    addUsersToGroup = (ListView) view.findViewById(R.id.addUsersToGroup);
    deleteUserLsit = (ListView) view.findViewById(R.id.deleteUserLsit);
    deleteGroupLsit = (ListView) view.findViewById(R.id.deleteGroupLsit);
    chatListView = (ListView) view.findViewById(R.id.chatListView);
    searchFriendList = (ListView) view.findViewById(R.id.searchFriendList);
    recentCallsList = (ListView) view.findViewById(R.id.recentCallList);
    callLogsList = (ListView) view.findViewById(R.id.callLogsList);
    settingsList = (ListView) view.findViewById(R.id.settingsList);
    mAddUser = (ImageView) view.findViewById(R.id.addUser);
    mDeleteUser = (TextView) view.findViewById(R.id.deleteUser);
    deleteGroups = (TextView) view.findViewById(R.id.deleteGroups);
    editGroups = (TextView) view.findViewById(R.id.editGroups);
    mAddGroup = (ImageView) view.findViewById(R.id.addGroup);
    ImageView mCreateGroup = (ImageView) view.findViewById(R.id.createGroup);
    close_chat = (ImageView) view.findViewById(R.id.close_chat);
    ImageView smiley = (ImageView) view.findViewById(R.id.smiley);
    ImageView close_emotions = (ImageView) view.findViewById(R.id.close_emotions);
    ImageView attachment = (ImageView) view.findViewById(R.id.attachment);
    ImageView accept = (ImageView) view.findViewById(R.id.accept);
    ImageView reject = (ImageView) view.findViewById(R.id.reject);
    ImageView addUsersToExistedGroup = (ImageView) view.findViewById(R.id.addUsersToExistedGroup);
    end_out_going_call = (ImageView) view.findViewById(R.id.end_out_going_call);
    category = (ImageView) view.findViewById(R.id.category);
    flipCamera = (ImageView) view.findViewById(R.id.flip_camera);
    shareScreen = (ImageView) view.findViewById(R.id.shareScreen);
    networkState = (ImageView) view.findViewById(R.id.networkState);
    addFriendToGroup = (ImageView) view.findViewById(R.id.addFriendToGroup);
    addUserToCall = (ImageView) view.findViewById(R.id.addUserToCall);
    chatView = (ImageView) view.findViewById(R.id.chatView);
    recordingVideo = (ImageView) view.findViewById(R.id.recordingVideo);
    muteAudioImageView = (ImageView) view.findViewById(R.id.muteAudio);
    muteVideoImageView = (ImageView) view.findViewById(R.id.muteVideo);
    ll = (LinearLayout) view.findViewById(R.id.root);
    recodedVideos = (GridLayout) view.findViewById(R.id.recodedVideos);
    noofmsg = (TextView) view.findViewById(R.id.noofmsg);
    TextView send = (TextView) view.findViewById(R.id.send);
    name_of_chat_person_onChatWindow = (TextView) view.findViewById(R.id.name_of_chat_person);
    callerName = (TextView) view.findViewById(R.id.callerName);
    out_going_callerName = (TextView) view.findViewById(R.id.out_going_callerName);
    commingSoon = (TextView) view.findViewById(R.id.commingSoon);
    reconnecting = (TextView) view.findViewById(R.id.reconnecting);
    mDeleteUsers = (TextView) view.findViewById(R.id.deleteUsers);
    mDeleteSelectedGroups = (TextView) view.findViewById(R.id.delete_selected_groups);
    cancelDeleteUsers = (TextView) view.findViewById(R.id.cancelDeleteUsers);
    cancelDeleteGroups = (TextView) view.findViewById(R.id.cancelDeleteGroups);
    mChatTopDateLabel = (TextView) view.findViewById(R.id.chatTopDateLabel);
    groupNameLabel = (TextView) view.findViewById(R.id.groupNameLabel);
    cancelFriendsAddition = (TextView) view.findViewById(R.id.cancelFriendsAddition);
    mUsers = (TextView) view.findViewById(R.id.users);
    mGroups = (TextView) view.findViewById(R.id.groups);
    mRecordedvideos = (TextView) view.findViewById(R.id.recordedVideos);
    mCallLogs = (TextView) view.findViewById(R.id.callLogs);
    leftSideViewsNumber = (TextView) view.findViewById(R.id.leftSideViewsNumber);
    rightSideViewsNumber = (TextView) view.findViewById(R.id.rightSideViewsNumber);
    exitVideoCall = (ImageView) view.findViewById(R.id.exit);
    // R.id.gridViewRoot is a ScrollView in the tablet layout and a HorizontalScrollView in the
    // phone layout, so the cast must follow the same isTablet flag. Only one of tabScrollViewsRoot
    // and mobileScrollViewsRoot is assigned; the other stays null. The category button only gets a
    // click listener on tablets.
    if (isTablet) {
        category.setOnClickListener(this);
        tabScrollViewsRoot = (ScrollView) view.findViewById(R.id.gridViewRoot);
        tabScrollViewsRoot.setVisibility(View.GONE);
    } else {
        mobileScrollViewsRoot = (HorizontalScrollView) view.findViewById(R.id.gridViewRoot);
        mobileScrollViewsRoot.setVisibility(View.GONE);
    }
    // On tablets, any touch on the root hides an open notifications list.
    if (isTablet) {
        main_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mNotificationsList != null && mNotificationsList.isShown()) {
                    mNotificationsList.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });
    }
    addUserToCall.setOnClickListener(this);
    mDeleteSelectedGroups.setOnClickListener(this);
    cancelDeleteGroups.setOnClickListener(this);
    cancelDeleteUsers.setOnClickListener(this);
    mDeleteUsers.setOnClickListener(this);
    rightViewsOnScroll.setOnClickListener(this);
    leftViewsOnScroll.setOnClickListener(this);
    mDeleteUser.setOnClickListener(this);
    deleteGroups.setOnClickListener(this);
    editGroups.setOnClickListener(this);
    close_chat.setOnClickListener(this);
    mCreateGroup.setOnClickListener(this);
    mAddUser.setOnClickListener(this);
    mAddGroup.setOnClickListener(this);
    attachment.setOnClickListener(this);
    send.setOnClickListener(this);
    smiley.setOnClickListener(this);
    close_emotions.setOnClickListener(this);
    exitVideoCall.setOnClickListener(this);
    accept.setOnClickListener(this);
    reject.setOnClickListener(this);
    muteVideoImageView.setOnClickListener(this);
    muteAudioImageView.setOnClickListener(this);
    addFriendToGroup.setOnClickListener(this);
    recordingVideo.setOnClickListener(this);
    end_out_going_call.setOnClickListener(this);
    mUsers.setOnClickListener(this);
    mGroups.setOnClickListener(this);
    mRecordedvideos.setOnClickListener(this);
    mCallLogs.setOnClickListener(this);
    flipCamera.setOnClickListener(this);
    shareScreen.setOnClickListener(this);
    cancelFriendsAddition.setOnClickListener(this);
    chatView.setOnClickListener(this);
    // The handler is created on the thread running onCreateView. The delayed progress-bar
    // dismissals posted from the scroll listeners below therefore run on that same thread. It must
    // exist before any list can scroll.
    mHandler = new Handler();
    setRecentCalls();
    // commit() writes synchronously, so the current user name is stored under "LoginId" before
    // this method goes on.
    videoCallSharedPreferences = dashBoardActivity.getSharedPreferences("VideoPreference", dashBoardActivity.MODE_PRIVATE);
    videoCallSharedPreferences.edit().putString("LoginId", mCapv.getNameOfCurrentUserName()).commit();
    loginPreference = dashBoardActivity.getSharedPreferences("LoginPreferences", dashBoardActivity.MODE_PRIVATE);
    localSyncPreference = dashBoardActivity.getSharedPreferences("LocalSyncPreference", dashBoardActivity.MODE_PRIVATE);
    settingPreference = dashBoardActivity.getSharedPreferences("SettingPreference", dashBoardActivity.MODE_PRIVATE);
    // These collections are created only here. Code that reaches them before the view exists sees
    // null.
    videoViews = new HashMap<>();
    normalViews = new HashMap<>();
    mRenderSurfaceViews = new HashMap<>();
    records = new HashMap<>();
    videoUsers = new ArrayList<>();
    remoteRendersList = new ArrayList<>();
    surfaceViewRendererArrayList = new ArrayList<>();
    remotesUsers = new ArrayList<>();
    addList = new ArrayList<>();

    // Scrolling to the top of the chat loads older history
    chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "loading :" + loading);
            Log.i(TAG, "totalItemCount :" + totalItemCount);
            Log.i(TAG, "previousTotal :" + previousTotal);
            // loading and previousTotal are fields shared by the chat, search and add-user scroll
            // listeners. A count recorded by one list affects the other two. loading clears only
            // once the item count grows past the last recorded total. Example: previousTotal 20, a
            // page adds 20 rows, totalItemCount 40 > 20, so loading becomes false and
            // previousTotal becomes 40.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            Log.i(TAG, "loading :" + loading);
            Log.i(TAG, "firstVisibleItem :" + firstVisibleItem);
            Log.i(TAG, "visibleItemCount :" + visibleItemCount);
            Log.i(TAG, "maxFetch :" + maxFetch);
            // Fetches only when the first row is at the top, no fetch is pending and maxFetch has
            // not been reached. lastDateOfChatHistory is the cursor for the next older page.
            if (!loading && firstVisibleItem <= 0 && !maxFetch) {
                chatHistoryProgressBar.setVisibility(View.VISIBLE);
                // The progress bar is hidden by a runnable after 2000 ms, whether or not the
                // history has arrived.
                mHandler.postDelayed(dismissDelayProgressBar, 2000);
                if (mOneToOne) {
                    loadOnetoOneChatHistory(lastDateOfChatHistory, false, chatPersonOrGroupName);
                } else {
                    loadGroupChatHistory(lastDateOfChatHistory, false, chatPersonOrGroupName);
                }
                // Set after the request so repeated onScroll callbacks at the top do not fire
                // duplicate requests.
                loading = true;
            }
        }
    });

    // Reaching the end of the search results fetches the next page
    searchFriendList.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any change of scroll state in the search results hides the soft keyboard.
            InputMethodManager imm = (InputMethodManager) dashBoardActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(enterMessage.getWindowToken(), 0);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "loading :" + loading);
            Log.i(TAG, "totalItemCount :" + totalItemCount);
            Log.i(TAG, "previousTotal :" + previousTotal);
            if (loading) {
                // Uses != rather than >, so a list that shrank, for example after a new query,
                // also resets the count. The reset waits until searchStarted is false.
                if (totalItemCount != previousTotal) {
                    if (!searchStarted) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
            }

            Log.i(TAG, "loading :" + loading);
            Log.i(TAG, "firstVisibleItem :" + firstVisibleItem);
            Log.i(TAG, "visibleItemCount :" + visibleItemCount);
            Log.i(TAG, "maxFetch :" + maxFetch);
            // The last row is on screen when firstVisibleItem + visibleItemCount equals the total.
            // Example: first 30, visible 20, total 50.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            // Paging stops for good once the "allUsersFetched" login preference is true, as well
            // as on maxFetch.
            if (!loading && (lastInScreen == totalItemCount) && !maxFetch && !loginPreference.getBoolean("allUsersFetched", false)) {
                Log.i(TAG, "lastFetchUserId :" + lastFetchUserId);
                searchFriendProgressBar.setVisibility(View.VISIBLE);
                mHandler.postDelayed(dismissSearchFriendDelayProgressBar, 2000);
                // Requests 50 users after lastFetchUserId, filtered by the current
                // searchQueryString.
                mCapv.searchUsers(50, lastFetchUserId, mCapv.getNameOfCurrentUserName(), searchQueryString);
                loading = true;
            }
        }
    });

    enterMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Sends only for IME_ACTION_DONE with a non-null key event and non-empty text. The
            // length check runs on the untrimmed text, and the sent text is trimmed.
            if (event != null && actionId == EditorInfo.IME_ACTION_DONE && enterMessage.getText().toString().length() > 0) {
                sendMessage(enterMessage.getText().toString().trim());
                enterMessage.getText().clear();
                enterMessage.setText("");
            }
            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs.
            return false;
        }
    });
    ActionsAdapter actionsAdapter = new ActionsAdapter(dashBoardActivity, 0);
    settingsList.setAdapter(actionsAdapter);
    actionsAdapter.setOnCLickListener(new ActionsAdapter.OnClickListener() {
        @Override
        public void onClick(ActionsAdapter.Tasks task) {
            if (task == ActionsAdapter.Tasks.LOG_OUT) {
                // The logout dialog is shown only while CapVApplication reports the activity
                // visible. Otherwise the tap does nothing but close the settings list.
                if (CapVApplication.isActivityVisible()) {
                    Intent logout = new Intent();
                    logout.putExtra("title", "Logout");
                    logout.putExtra("messageType", CapV.VideoOrAudioCallTasks.LOG_OUT);
                    dialog = NoticeDialogFragment.newInstance(logout, null, 0);
                    dialog.show(dashBoardActivity.getSupportFragmentManager(), "Logout");
                }
            } else if (task == ActionsAdapter.Tasks.SETTINGS) {
                Intent intent = new Intent(dashBoardActivity, SettingActivity.class);
                startActivity(intent);
            } else if (task == ActionsAdapter.Tasks.SWITCH_TO_METTING) {
                // "TryIt" is committed before the broadcast that closes the web socket. The
                // current activity is finished after DashBoardNewActivity is started, so back does
                // not return here.
                loginPreference.edit().putBoolean("TryIt", true).commit();
                Intent closeWebSocket = new Intent("com.capv.action.capvservicemessage");
                closeWebSocket.putExtra("Tasks", CapV.CapVTasks.CLOSE_WEBSOCKET_IN_METTING);
                dashBoardActivity.sendBroadcast(closeWebSocket);
                Intent intent = new Intent(dashBoardActivity, DashBoardNewActivity.class);
                startActivity(intent);
                dashBoardActivity.finish();

            }
            // The settings list is hidden after every task, including ones not matched above.
            settingsList.setVisibility(View.GONE);
        }
    });

    EmotionsGridViewAdapter emotionsGridViewAdapter = new EmotionsGridViewAdapter(dashBoardActivity);
    emotionsGridViewAdapter.setOnCLickListener(new EmotionsGridViewAdapter.OnClickListener() {
        @Override
        public void onClick(CapVService.Emotions emotions, int position) {
            // Each emoticon string is appended with a leading space, at the end of the text rather
            // than at the cursor.
            enterMessage.append(" " + emotions.getString());
        }
    });
    emotionsGridView.setAdapter(emotionsGridViewAdapter);

    // mGroupList backs both GroupAdapter and DeleteGroupAdapter. Edits to it appear in both lists
    // once each adapter is notified.
    mGroupList = new ArrayList<Group>();
    mGroupAdapter = new GroupAdapter(dashBoardActivity, 0, mGroupList, null);
    mGroupsListView.setAdapter(mGroupAdapter);
    addGroupClickListener();
    // addUsersList backs both AddUserAdapter and SearchFilterAdapter.
    addUsersList = new ArrayList<>();
    mAddUserAdapter = new AddUserAdapter(dashBoardActivity, 0, addUsersList, mCapv);
    mAddUserList.setAdapter(mAddUserAdapter);
    mAddUserList.setClickable(true);
    mAddUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            TextView view1 = (TextView) view.findViewById(R.id.userName);
            String userNameString = addUsersList.get(position).getUser();
            String fullName = addUsersList.get(position).getFullName();
            addFriendOrAcceptRequest(userNameString, fullName, true);
            // Read as (isTablet && isTabsVisible) || !isTablet. Phones always switch to the
            // contacts tab; tablets switch only while the tabs are visible.
            if (isTablet && isTabsVisible || !isTablet) {
                highlightContacts();
            }
        }
    });

    mAddUserList.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i(TAG, "loading :" + loading);
            Log.i(TAG, "totalItemCount :" + totalItemCount);
            Log.i(TAG, "previousTotal :" + previousTotal);
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            Log.i(TAG, "loading :" + loading);
            Log.i(TAG, "firstVisibleItem :" + firstVisibleItem);
            Log.i(TAG, "visibleItemCount :" + visibleItemCount);
            Log.i(TAG, "maxFetch :" + maxFetch);
            int lastInScreen = firstVisibleItem + visibleItemCount;
            // lastFetchUserId of -1 stops further paging of this list. Its page size is 20, unlike
            // the 50 used by the search list.
            if (!loading && (lastInScreen == totalItemCount) && (lastFetchUserId != -1)) {
                Log.i(TAG, "LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL");
                fetchAllUsersList(20, lastFetchUserId, mCapv.getNameOfCurrentUserName());
                loading = true;
            }
        }
    });

    searchFilterAdapter = new SearchFilterAdapter(dashBoardActivity, 0, addUsersList, mCapv);
    searchFilterAdapter.setOnClickListener(new SearchFilterAdapter.OnItemClickListener() {
        @Override
        public void onClick(View v, String name, String full_Name) {
            TextView textView = (TextView) v.findViewById(R.id.userName);
            TextView fullName = (TextView) v.findViewById(R.id.fullName);

            // The name read from the row gets the "_10048" suffix before the request. The add-user
            // list path passes getUser() unchanged. The request goes first, as there, so the
            // contacts reload below finds its pending row.
            addFriendOrAcceptRequest(textView.getText().toString() + "_10048", fullName.getText().toString(), true);
            // Both branches tell the activity to close the search list. Phones also run the same
            // task through performTaskOnRecievedMessages here.
            if (!isTablet) {
                onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_SEARCH_FRIEND_lIST, false);
                performTaskOnRecievedMessages(CapV.CapVTasks.DISABLE_SEARCH_FRIEND_lIST, null, false, null);
            } else {
                onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_SEARCH_FRIEND_lIST, false);
            }
            if (isTablet && isTabsVisible || !isTablet) {
                highlightContacts();
            }
        }
    });

    searchFriendList.setAdapter(searchFilterAdapter);
    searchFriendList.setTextFilterEnabled(true);

    // mUsersList backs ContactsAdapter, AddFriendToGroupAdapter and AddGroupAdapter.
    mDeleteUsersList = new ArrayList<>();
    mUsersList = new ArrayList<>();
    mContactsAdapter = new ContactsAdapter(mCapv.getNameOfCurrentUserName(), dashBoardActivity, 0, mUsersList);
    mContactsAdapter.setmCapv(mCapv);
    mContactsList.setAdapter(mContactsAdapter);
    addFriendsClickListener();
    mDeleteUserAdapter = new DeleteUserAdapter(dashBoardActivity, mDeleteUsersList);
    deleteUserLsit.setAdapter(mDeleteUserAdapter);
    mDeleteUserAdapter.setOnCLickListener(new DeleteUserAdapter.OnClickListener() {
        @Override
        public void onClick() {
            try {
                // Counts selected rows for the button label. Example: 3 selected gives
                // "Delete(3)", 0 selected gives "Delete".
                int count = 0;
                for (User user : mDeleteUsersList) {
                    if (user.isSelected())
                        count++;
                }
                if (count > 0)
                    mDeleteUsers.setText("Delete" + "(" + count + ")");
                else
                    mDeleteUsers.setText("Delete");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    mRemainingUsersInGroup = new ArrayList<>();

    addUserToGroupAdapter = new AddUserToGroupAdapter(dashBoardActivity, mRemainingUsersInGroup);
    addUsersToGroup.setAdapter(addUserToGroupAdapter);

    addFriendToGroupAdapter = new AddFriendToGroupAdapter(dashBoardActivity, mUsersList);
    addFriendToGroupList.setAdapter(addFriendToGroupAdapter);

    mAddGroupAdapter = new AddGroupAdapter(dashBoardActivity, mUsersList);
    mAddGroupList.setAdapter(mAddGroupAdapter);

    mDeleteGroupAdapter = new DeleteGroupAdapter(dashBoardActivity, mGroupList);
    deleteGroupLsit.setAdapter(mDeleteGroupAdapter);
    mDeleteGroupAdapter.setOnCLickListener(new DeleteGroupAdapter.OnClickListener() {
        @Override
        public void onClick(View view, int position) {
            // Only the select control updates the count. Clicks on other views inside the row are
            // ignored here.
            switch (view.getId()) {
                case R.id.select:
                    try {
                        int count = 0;
                        for (Group group : mGroupList) {
                            if (group.isSelected())
                                count++;
                        }
                        if (count > 0)
                            mDeleteSelectedGroups.setText("Delete" + "(" + count + ")");
                        else
                            mDeleteSelectedGroups.setText("Delete");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    });
    // A pending incoming-call intent is replayed once the lists and adapters above exist. Its task
    // is read from the "MessageType" extra.
    if (incommingCallIntent != null) {
        CapV.CapVTasks messageType = (CapV.CapVTasks) incommingCallIntent.getSerializableExtra("MessageType");
        performTaskOnRecievedMessages(messageType, incommingCallIntent, false, null);
    }
    // An existing list is kept, so notifications gathered before the view was created stay
    // visible.
    if (notificationArrayList == null)
        notificationArrayList = new ArrayList<>();
    mNotificationAdapter = new NotificationAdapter(dashBoardActivity, 0, notificationArrayList);
    mNotificationAdapter.setmCapv(mCapv);
    mNotificationAdapter.setOnCLickListener(new NotificationAdapter.OnClickListener() {
        @Override
        public void onClick(View view, int position) {
            // The position indexes notificationArrayList directly, so the adapter must be showing
            // that same list.
            Notification notification = notificationArrayList.get(position);
            // Enum.valueOf throws IllegalArgumentException if the stored task string matches no
            // CapVTasks constant.
            CapV.CapVTasks capVtask = CapV.CapVTasks.valueOf(notification.getTask());
            IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
            NotificationDataSource notificationDataSource = iAdapterFactory.getNotificationDataSource(dashBoardActivity);
            switch (capVtask) {
                case ONE_TO_ONE_MESSAGE:
                    Intent oneToOneintent = new Intent();
                    oneToOneintent.putExtra("From User", notification.getUserName());
                    performTaskOnRecievedMessages(CapV.CapVTasks.ONE_TO_ONE_MESSAGE, oneToOneintent, true, null);
                    // Cancels system notification id 1 after a one-to-one message is opened from
                    // the list. Ids 2, 3 and 4 are cancelled the same way for group messages,
                    // friend requests and group requests.
                    notificationManager.cancel(1);
                    break;
                case GROUP_MESSAGE:
                    Intent groupIntent = new Intent();
                    groupIntent.putExtra("From Group", notification.getGroupName());
                    performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_MESSAGE, groupIntent, true, null);
                    notificationManager.cancel(2);
                    break;
                case FRIEND_REQUEST:
                    // Accepting or rejecting a request needs a connection. Offline, only a toast
                    // is shown and nothing is cancelled or deleted.
                    if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {
                        Intent friendRequestIntent = new Intent();

                        String userName, fullName;

                        userName = notification.getUserName();
                        fullName = notification.getFullName();
                        friendRequestIntent.putExtra("From User", userName);
                        friendRequestIntent.putExtra("fullName", fullName);
                        // Only the accept and reject controls act. Any other view id in the row
                        // still cancels notification id 3.
                        switch (view.getId()) {
                            case R.id.acceptRequest:
                                performTaskOnRecievedMessages(CapV.CapVTasks.FRIEND_REQUEST, friendRequestIntent, true, null);
                                break;
                            case R.id.rejectRequest:
                                mCapv.rejectFriendRequest(notification.getUserName());
                                int notificationCount = notificationDataSource.getNoOfNotificationOfTask(notification.getUserName(), mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.FRIEND_REQUEST.toString());
                                if (notificationCount > 0) {
                                    notificationDataSource.deleteNotificationItem(notification.getUserName(), mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.FRIEND_REQUEST.toString());
                                    onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
                                }
                                deleteNotificationsForTheUser(notification.getUserName());
                                if (mNotificationsList.isShown()) {
                                    updateNotifications(false);
                                }
                                break;
                        }
                        // This break leaves the switch, so the offline toast branch below is
                        // skipped.
                        notificationManager.cancel(3);
                        break;
                    } else {
                        Toast.makeText(dashBoardActivity, "Please check internet connection", Toast.LENGTH_LONG).show();
                    }
                    break;
                case GROUP_REQUEST:
                    if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {
                        Intent groupRequestIntent = new Intent();
                        String groupRequestuserName, groupRequestGroupName;
                        groupRequestuserName = notification.getUserName();
                        groupRequestGroupName = notification.getGroupName();
                        groupRequestIntent.putExtra("From Group", groupRequestGroupName);
                        groupRequestIntent.putExtra("From User", groupRequestuserName);
                        switch (view.getId()) {
                            case R.id.acceptRequest:
                                performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_REQUEST, groupRequestIntent, true, null);
                                break;
                            case R.id.rejectRequest:
                                // The server-side group and user names are built by appending
                                // GROUP_NAME_EXTENSION and SERVICE_EXT to the stored names.
                                mCapv.rejectGroupRequest(notification.groupName + SmackAndGlobalConstants.GROUP_NAME_EXTENSION, notification.getUserName() + SmackAndGlobalConstants.SERVICE_EXT);
                                int noOfNotification;
                                // Rows with the user name "dummy" carry no sender. They are
                                // counted and deleted by group alone; other rows are matched by
                                // sender and group.
                                if (!groupRequestuserName.equals("dummy")) {
                                    noOfNotification = notificationDataSource.getNoOfNotificationOfTask(groupRequestuserName, mCapv.getNameOfCurrentUserName(), groupRequestGroupName, CapV.CapVTasks.GROUP_REQUEST.toString());
                                    if (noOfNotification > 0) {
                                        notificationDataSource.deleteNotificationItem(groupRequestuserName, mCapv.getNameOfCurrentUserName(), groupRequestGroupName, CapV.CapVTasks.GROUP_REQUEST.toString());
                                        onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
                                    }
                                } else {
                                    // The activity badge is refreshed through GOT_NOTIFICATION
                                    // only when matching rows existed and were removed.
                                    noOfNotification = notificationDataSource.getNoOfGroupNotificationOfTask(mCapv.getNameOfCurrentUserName(), groupRequestGroupName, CapV.CapVTasks.GROUP_REQUEST.toString());
                                    if (noOfNotification > 0) {
                                        notificationDataSource.deleteGroupNotificationItem(mCapv.getNameOfCurrentUserName(), groupRequestGroupName, CapV.CapVTasks.GROUP_REQUEST.toString());
                                        onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
                                    }
                                }
                                deleteNotificationForTheGroup(groupRequestGroupName);
                                if (mNotificationsList.isShown()) {
                                    updateNotifications(false);
                                }
                                break;
                        }
                        notificationManager.cancel(4);
                        break;
                    } else {
                        Toast.makeText(dashBoardActivity, "Please check internet connection", Toast.LENGTH_LONG).show();
                    }
                    break;
                case ONE_ON_ONE_MISSED_CALL:
                    // One-to-one rows use "dummy" in the group-name slot, so the lookup must pass
                    // the same literal to match them.
                    int noOfOnetoOneNotfs = notificationDataSource.getNoOfNotificationOfTask(notification.getUserName(), mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.ONE_ON_ONE_MISSED_CALL.toString());
                    if (noOfOnetoOneNotfs > 0) {
                        notificationDataSource.deleteNotificationItem(notification.getUserName(), mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.ONE_ON_ONE_MISSED_CALL.toString());
                        onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
                        // The list is hidden, and phones jump to contacts, only when a matching
                        // stored notification was found and deleted.
                        mNotificationsList.setVisibility(View.GONE);
                        if (!isTablet) {
                            highlightContacts();
                        }
                    }
                    break;
                case GROUP_MISSED_CALL:
                    // Group missed-call rows use "dummy" in the user-name slot instead.
                    int noOfGroupNotfs = notificationDataSource.getNoOfNotificationOfTask("dummy", mCapv.getNameOfCurrentUserName(), notification.getGroupName(), CapV.CapVTasks.GROUP_MISSED_CALL.toString());
                    if (noOfGroupNotfs > 0) {
                        notificationDataSource.deleteNotificationItem("dummy", mCapv.getNameOfCurrentUserName(), notification.getGroupName(), CapV.CapVTasks.GROUP_MISSED_CALL.toString());
                        onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
                        mNotificationsList.setVisibility(View.GONE);
                        if (!isTablet) {
                            highlightGroups();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    });
    mNotificationsList.setAdapter(mNotificationAdapter);
    IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
    // Contacts is the tab selected when the view is first created.
    highlightContacts();
    // When the view is created for an incoming call, groups are fetched only if the local database
    // returns an empty list. A null result skips the fetch. Otherwise groups are always fetched.
    if (incommingCallIntent != null) {
        List<Group> groupsList = iAdapterFactory.getGroupAdapter(dashBoardActivity).getAllGroupsList();
        if (groupsList != null && groupsList.size() <= 0) {
            mCapv.fetchGroupsList();
        }
    } else {
        mCapv.fetchGroupsList();
    }
    return view;
}

    /*
     * Hosts the contacts, groups, recorded videos and call logs tabs, and turns adapter row clicks
     * into call dialogs, chat windows or group edits; the row position always indexes mUsersList or
     * mGroupList, so adapter order must match those lists.
     */

    //local components from xml
    private LinearLayout tabs;

    private boolean savedInstanceStateDone;

    /**
     * Stays NONE while no call is active; closing a chat on a phone shows the tabs again only in
     * that state.
     * NONE means no call; the value decides which permission accept needs and how recording is
     * labelled.
     * Starts as NONE. enableVideoViews and rejectIncommingCall branch on this value.
     * The single record of which call or playback is active; exit and checkAnyCallUnderProgress
     * both branch on it. NONE means nothing is running.
     * Stays NONE until a call task is set. With NONE, displayCorrespondingList shows nothing and
     * showChatWindow takes the group branch.
     * Current call state. It decides which controls show and is passed along when a call is
     * rejected.
     */
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    /**
     * While true, CHAT_OPEN clicks are ignored so a second chat window cannot be opened during one
     * being set up.
     */
    boolean chatDisplayUnderProcess = false;

    private SharedPreferences videoCallSharedPreferences;

    private String selectedGroup;

    /**
     * Selects the contacts tab and shows its Edit and add-user controls.
     */
    private void highlightContacts() {
        mDeleteUser.setVisibility(View.VISIBLE);
        mDeleteUser.setText("Edit");
        mAddUser.setVisibility(View.VISIBLE);
        performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_CONTACTS, null, false, null);
        mUsers.setBackgroundColor(getResources().getColor(R.color.tabs_select_bg_color));
        mUsers.setTextColor(getResources().getColor(R.color.white));
        mGroups.setBackgroundColor(getResources().getColor(R.color.tabs_background));
        mGroups.setTextColor(getResources().getColor(R.color.white));
        mRecordedvideos.setBackgroundColor(getResources().getColor(R.color.tabs_background));
        mRecordedvideos.setTextColor(getResources().getColor(R.color.white));
        mCallLogs.setBackgroundColor(getResources().getColor(R.color.tabs_background));
        mCallLogs.setTextColor(getResources().getColor(R.color.white));
        // The keyboard is hidden 200 ms after the contacts list is shown, not at once as on the
        // other tabs.
        mHandler.postDelayed(dismissDelayKeyBoard, 200);
    }

    private void highlightGroups() {
        hideKeyBoard();
        editGroups.setVisibility(View.VISIBLE);
        deleteGroups.setVisibility(View.VISIBLE);
        deleteGroups.setText("Delete");
        mAddGroup.setVisibility(View.VISIBLE);
        hideKeyBoard();
        performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_GROUPS, null, false, null);
        mUsers.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mUsers.setTextColor(getResources().getColor(R.color.white));
        mGroups.setBackgroundColor(getResources().getColor(R.color.tabs_select_bg_color));
        mGroups.setTextColor(getResources().getColor(R.color.white));
        mRecordedvideos.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mRecordedvideos.setTextColor(getResources().getColor(R.color.white));
        mCallLogs.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mCallLogs.setTextColor(getResources().getColor(R.color.white));
    }

    private void highLightRecentCalls() {
        hideKeyBoard();
        performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_RECENT_CALLS, null, false, null);
        mUsers.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mUsers.setTextColor(getResources().getColor(R.color.white));
        mGroups.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mGroups.setTextColor(getResources().getColor(R.color.white));
        mRecordedvideos.setBackgroundColor(getResources().getColor(R.color.tabs_select_bg_color));
        mRecordedvideos.setTextColor(getResources().getColor(R.color.white));
        mCallLogs.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mCallLogs.setTextColor(getResources().getColor(R.color.white));
    }

    private void highLightCallLogs() {
        hideKeyBoard();
        performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_CALL_LOGS, null, false, null);
        mUsers.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mUsers.setTextColor(getResources().getColor(R.color.white));
        mGroups.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mGroups.setTextColor(getResources().getColor(R.color.white));
        mRecordedvideos.setBackgroundColor(getResources().getColor(R.color.tabs_unselect_bg_color));
        mRecordedvideos.setTextColor(getResources().getColor(R.color.white));
        mCallLogs.setBackgroundColor(getResources().getColor(R.color.tabs_select_bg_color));
        mCallLogs.setTextColor(getResources().getColor(R.color.white));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start, so the flag only reflects saves made since the fragment last
        // became visible.
        savedInstanceStateDone = false;
    }

    private Runnable dismissDelayKeyBoard = new Runnable() {
        @Override
        public void run() {
            hideKeyBoard();
        }
    };

    /**
     * Only the VIDEO, AUDIO, CHAT_OPEN and ADD_USER_TO_GROUP tasks act; any other group task is
     * ignored.
     */
    public void addGroupClickListener() {
        mGroupAdapter.setOnCLickListener(new GroupAdapter.OnClickListener() {
            @Override
            public void onClick(GroupAdapter.Tasks task, int position) {
                switch (task) {
                    case VIDEO:
                        if (checkCameraAndMicPermissions()) {
                            // On a phone the dialog opens only while the activity is visible and
                            // no chat window covers the list; on a tablet neither is checked for
                            // group video.
                            if (isTablet || (!isTablet && CapVApplication.isActivityVisible() && !chatWindow.isShown())) {
                                Intent videoCalling = new Intent();
                                videoCalling.putExtra("title", "Video Recording is done on background");
                                videoCalling.putExtra("messageType", CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING);
                                videoCalling.putExtra("name", mGroupList.get(position).getName());
                                dialog = NoticeDialogFragment.newInstance(videoCalling, null, 0);
                                dialog.show(dashBoardActivity.getSupportFragmentManager(), "Video Recording is done on background");
                            }
                        } else {
                            Toast.makeText(dashBoardActivity, "Please call after allowing the camera and record permissions", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case AUDIO:
                        if (MarshMallowPermission.checkPermissionForRecord(dashBoardActivity)) {
                            // For group audio the activity must be visible on both phones and
                            // tablets.
                            if ((isTablet || (!isTablet && !chatWindow.isShown())) &&
                                    CapVApplication.isActivityVisible()) {
                                Intent audioCalling = new Intent();
                                audioCalling.putExtra("title", "Audio Recording is done on background");
                                audioCalling.putExtra("messageType", CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING);
                                audioCalling.putExtra("name", mGroupList.get(position).getName());
                                dialog = NoticeDialogFragment.newInstance(audioCalling, null, 0);
                                dialog.show(dashBoardActivity.getSupportFragmentManager(), "Audio Recording is done on background");
                            }
                        } else {
                            Toast.makeText(dashBoardActivity, "Please call after allowing permisions for audio call", Toast.LENGTH_LONG).show();
                            // Asks for the record permission right after the toast, so the user
                            // can retry the call once it is granted.
                            MarshMallowPermission.requestPermissionForRecord(dashBoardActivity);
                        }
                        break;
                    case CHAT_OPEN:
                        // Opens a group chat only if groups exist, none is being opened, a phone
                        // shows no chat yet, and the chat shown is not already this group (name
                        // compared ignoring case).
                        if (mGroupList != null && mGroupList.size() > 0 && !chatDisplayUnderProcess && (isTablet || (!chatWindow.isShown() && !isTablet)) && !(chatWindow.isShown() &&
                                chatWindow.isShown() && name_of_chat_person_onChatWindow.getText().toString().equalsIgnoreCase(mGroupList.get(position).getName()))) {
                            // Search over the friend list is turned off before the chat is shown.
                            onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_SEARCH_FRIEND_lIST, false);
                            enableGroupChatWindow(position);
                            // Phones hide the tabs so the chat takes the screen; tablets keep
                            // them.
                            if (!isTablet) {
                                tabs.setVisibility(View.GONE);
                            }

                        }
                        break;
                    case ADD_USER_TO_GROUP:
                        String groupName = mGroupList.get(position).getName();
                        // Remembered so later add-user steps know which group they target.
                        selectedGroup = groupName;
                        // Emptied before retrieval starts, so users left over from a previously
                        // chosen group are not listed.
                        mRemainingUsersInGroup.clear();
                        new RetrievesRemainingUsersInGroup().execute(groupName);
                        displayLists(CapV.CapVTasks.ADD_USERS_TO_GROUP_LIST);
                        break;
                }
            }
        });
    }

    /**
     * Only VIDEO, AUDIO, CHAT_OPEN and CHAT_CLOSE act on a contact row.
     */
    private void addFriendsClickListener() {
        mContactsAdapter.setOnCLickListener(new ContactsAdapter.OnClickListener() {
            @Override
            public void onClick(ContactsAdapter.Tasks task, int position) {
                switch (task) {
                    case VIDEO:
                        if (checkCameraAndMicPermissions()) {
                            if ((isTablet || (!isTablet && !chatWindow.isShown())) && CapVApplication.isActivityVisible()) {
                                User videoSelectedUser = mUsersList.get(position);
                                // commit() writes the chosen full name synchronously, so it is
                                // stored before the call dialog appears.
                                videoCallSharedPreferences.edit().putString("SelectedUser", videoSelectedUser.getFullName()).commit();
                                Intent videoCalling = new Intent();
                                videoCalling.putExtra("title", "Video Recording is done on background");
                                videoCalling.putExtra("messageType", CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING);
                                // Sends only the part before '@', e.g. "alice@host" gives "alice";
                                // getUser() must contain '@', or substring(0, -1) throws.
                                videoCalling.putExtra("userName", videoSelectedUser.getUser().substring(0, videoSelectedUser.getUser().indexOf('@')));
                                dialog = NoticeDialogFragment.newInstance(videoCalling, null, 0);
                                dialog.show(dashBoardActivity.getSupportFragmentManager(), "Video Recording is done on background");
                            }
                        } else {
                            Toast.makeText(dashBoardActivity, "Please call after allowing the camera and record permissions", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case AUDIO:
                        if (MarshMallowPermission.checkPermissionForRecord(dashBoardActivity)) {
                            // One-on-one audio does not check activity visibility, only that a
                            // phone shows no chat window.
                            if (isTablet || (!isTablet && !chatWindow.isShown())) {
                                User audioSelectedUser = mUsersList.get(position);
                                Intent audioCalling = new Intent();
                                audioCalling.putExtra("title", "Audio Recording is done on background");
                                audioCalling.putExtra("messageType", CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING);
                                // Same '@' rule as for video: the user id must contain '@'.
                                audioCalling.putExtra("userName", audioSelectedUser.getUser().substring(0, audioSelectedUser.getUser().indexOf('@')));
                                dialog = NoticeDialogFragment.newInstance(audioCalling, null, 0);
                                dialog.show(dashBoardActivity.getSupportFragmentManager(), "Audio Recording is done on background");
                            }
                        } else {
                            Toast.makeText(dashBoardActivity, "Please call after allowing permisions for audio call", Toast.LENGTH_LONG).show();
                            MarshMallowPermission.requestPermissionForRecord(dashBoardActivity);
                        }
                        break;
                    case CHAT_OPEN:
                        if (mUsersList != null && mUsersList.size() > 0 && !chatDisplayUnderProcess) {
                            String userName = mUsersList.get(position).getFullName();
                            if ((isTablet || (!chatWindow.isShown() && !isTablet))) {
                                // Skips reopening when the window already shows this contact's
                                // full name, compared ignoring case.
                                if (!(chatWindow.isShown() && name_of_chat_person_onChatWindow.getText().toString().equalsIgnoreCase(userName))) {

                                    onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_SEARCH_FRIEND_lIST, false);
                                    enableUserChatWindow(position, null);
                                    if (!isTablet) {
                                        tabs.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }
                        break;
                    case CHAT_CLOSE:
                        // The activity is told first, then the chat window is hidden and the
                        // contacts header shown again.
                        onCLickListener.onCLick(DashBoardActivity.UITasks.CHAT_CLOSE, false);
                        chatWindow.setVisibility(View.GONE);
                        mContactsHeader.setVisibility(View.VISIBLE);
                        // On a phone the tabs come back only if no call is active; during a call
                        // they stay hidden.
                        if (!isTablet && videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE) {
                            tabs.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    /*
     * Dashboard fragment for contacts, groups and calls: one click handler drives the lists, chat
     * window and in-call controls.
     */

    private boolean isTabsVisible = true;
    private boolean isButtonClicked = false;

    /**
     * previousTotal, loading and maxFetch are the paging state of the add-users list and are reset
     * together when that list opens.
     */
    private int previousTotal = 0;

    /**
     * Starts true so the first page counts as already requested.
     * Paging gate. It starts true and turns false once a list reports more rows than
     * previousTotal. It is set true again as soon as a page is requested, so only one request runs
     * at a time.
     */
    private boolean loading = true;
    private boolean maxFetch = false;

    public FileChooser fileChooser;

    private ScrollView tabScrollViewsRoot;

    private OneToOneChatAdapter oneToOneChatAdapter;

    private GroupChatAdapter groupChatAdapter;

    /**
     * Chooses whether mLatestPosition and the chat list refer to a contact or to a group.
     */
    private boolean mOneToOne = true;

    ArrayList<UserChat> groupChatArrayList;

    private ArrayList<UserChat> userChatList;
    /**
     * -1 means no chat is selected; otherwise an index into mUsersList or mGroupList, depending on
     * mOneToOne.
     * -1 means no group has been selected yet.
     */
    private int mLatestPosition = -1;

    private boolean muteAudio = false;
    private boolean muteVideo = false;
    private boolean recordingVideoStatus = false;

    private String userIdOrGroupIdForChatOnVideo;
    /**
     * Keys are the participants whose video views are shown; muting video sends to exactly these
     * keys.
     * Both maps are keyed by the user name shown on a video label. One holds the container view
     * and the other its render surface.
     * Container views, keyed by the text of each view's userName TextView. mRenderSurfaceViews
     * holds the renderer for the same key.
     * Call views keyed by participant name. The keys are shared with mRenderSurfaceViews.
     * Keyed by user name, matching each view's userName label.
     * Video views of the participants, keyed by user name.
     */
    private HashMap<String, View> videoViews;

    private SharedPreferences settingPreference;
    private ImageView shareScreen;

    /**
     * Dispatches on the clicked view id; several cases share isButtonClicked so a repeated tap is
     * ignored while the first is still being handled.
     */
    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {

        switch (v.getId()) {

            // isButtonClicked is set before the work and cleared after; for the network checks
            // below it is cleared only in getResponse, so taps during a pending check are ignored.
            case R.id.users:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    highlightContacts();
                    isButtonClicked = false;
                }
                break;

            case R.id.groups:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    highlightGroups();
                    isButtonClicked = false;
                }
                break;

            case R.id.callLogs:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    highLightCallLogs();
                    isButtonClicked = false;
                }
                break;

            case R.id.recordedVideos:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    highLightRecentCalls();
                    isButtonClicked = false;
                }
                break;

            case R.id.createGroup:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    // The check runs asynchronously and reports back through getResponse.
                    new CheckNetWorkConnectionTask(dashBoardActivity) {
                        @Override
                        public void getResponse(boolean status) {
                            isButtonClicked = false;
                            if (status) {

                                if (FieldValidations.validateGroupName(mGroupName)) {
                                    // A result of -1 means no group of that name is in mGroupList,
                                    // which is the only case that creates one.
                                    if (getGroupPosition(mGroupName.getText().toString()) == -1) {

                                        ArrayList<String> mGroupAddList = new ArrayList<String>();
                                        for (User user : mUsersList) {
                                            if (user.isSelected()) {
                                                mGroupAddList.add(user.getUser());
                                            }
                                        }

                                        // The room is requested from the server before the local
                                        // row is written; the local group is stored and shown
                                        // without waiting for a reply.
                                        mCapv.createroom(mGroupName.getText().toString(), mGroupAddList);

                                        Group group = new Group();
                                        group.setName(mGroupName.getText().toString());
                                        // Occupants are stored comma-joined, the form split again
                                        // when editing; with nobody selected a single space is
                                        // stored instead.
                                        if (mGroupAddList != null && mGroupAddList.size() > 0) {
                                            String occupantsList = TextUtils.join(",", mGroupAddList);
                                            group.setOccupants(occupantsList);
                                        }else{
                                            group.setOccupants(" ");
                                        }

                                        // A group created here always marks this user as admin
                                        // with video on.
                                        group.setAdmin(true);
                                        group.setVideoEnable(true);
                                        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                                        GroupDataSource groupDataSource = iAdapterFactory.getGroupAdapter(dashBoardActivity);
                                        groupDataSource.insertData(group);
                                        mGroupList.add(group);
                                        if (mGroupAdapter != null) {
                                            mGroupAdapter.notifyDataSetChanged();
                                        }
                                        mDeleteGroupAdapter.notifyDataSetChanged();
                                        Toast.makeText(dashBoardActivity, mGroupName.getText().toString() + " group is created", Toast.LENGTH_LONG).show();
                                        highlightGroups();

                                        if (mGroupAddList.size() > 0) {
                                            mGroupAddList.clear();
                                        }

                                        mGroupName.getText().clear();
                                        for (User user : mUsersList) {
                                            user.setSelected(false);
                                        }

                                        mAddGroupAdapter.notifyDataSetChanged();

                                        InputMethodManager imm = (InputMethodManager) dashBoardActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(mGroupName.getWindowToken(), 0);

                                    } else {

                                        mGroupName.setError("Group already exists");
                                        mGroupName.requestFocus();
                                    }
                                }
                            } else {
                                mGroupName.setError("Please check internet connection");
                                mGroupName.requestFocus();
                            }
                        }
                    }.execute();
                }
                break;

            case R.id.addFriendToGroup: {
                ArrayList<String> mGroupAddList = new ArrayList<String>();
                for (User user : mUsersList) {
                    if (user.isSelected()) {
                        mGroupAddList.add(user.getUser());
                    }
                }
                if (mGroupAddList.size() > 0) {

                    // User selection is reset before the group lookup, so it is cleared even when
                    // no group is selected and nothing is sent.
                    for (User user : mUsersList) {
                        user.setSelected(false);
                    }
                    Group groupSelected = getSeletcedGroup();
                    if (groupSelected != null && mGroupAddList != null) {

                        mCapv.addFriendToGroup(groupSelected.getName(), mGroupAddList);
                    }
                    highlightGroups();
                } else {
                    Toast.makeText(dashBoardActivity, "Please select friends to add", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case R.id.accept: {

                // Incoming video calls need camera and microphone; every other incoming call only
                // needs the record permission.
                if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING
                        || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING) {
                    if (checkCameraAndMicPermissions()) {
                        startIncommingCall();
                    }else{
                        Toast.makeText(dashBoardActivity, "Please call after allowing the camera and record permissions", Toast.LENGTH_LONG).show();
                    }


                } else {

                    if (MarshMallowPermission.checkPermissionForRecord(dashBoardActivity)) {
                        startIncommingCall();
                    } else {
                        Toast.makeText(dashBoardActivity, "Please call after allowing permisions for audio call", Toast.LENGTH_LONG).show();
                        // On this branch the record permission is also requested, so a second tap
                        // on accept can succeed.
                        MarshMallowPermission.requestPermissionForRecord(dashBoardActivity);
                    }
                }
                break;
            }


            case R.id.reject: {
                // The pending ring timeout is removed before rejecting so it cannot fire on a call
                // that is already rejected.
                mHandler.removeCallbacks(incommingCallWaitingTask);
                callReject();
                break;
            }

            case R.id.leftViewsOnScroll: {
                // Tablets lay the call views out in a vertical ScrollView and phones in a
                // HorizontalScrollView, so the same button scrolls up or left.
                if (isTablet) {
                    if (tabScrollViewsRoot != null)
                        tabScrollViewsRoot.fullScroll(ScrollView.FOCUS_UP);
                } else {
                    if (mobileScrollViewsRoot != null)
                        mobileScrollViewsRoot.fullScroll(View.FOCUS_LEFT);
                }
                break;
            }

            case R.id.rightViewsOnScroll: {
                if (isTablet) {
                    // Down on tablets, right on phones, for the same reason.
                    if (tabScrollViewsRoot != null)
                        tabScrollViewsRoot.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    if (mobileScrollViewsRoot != null)
                        mobileScrollViewsRoot.fullScroll(View.FOCUS_RIGHT);
                }
                break;
            }
            case R.id.end_out_going_call:
            case R.id.exit: {
                Log.i("websocket","exit");
                if(!isButtonClicked) {
                    isButtonClicked = true;
                    reconnecting.setVisibility(View.GONE);
                    exit();
                    // Tablets keep a chat pane beside the call, so its close button and chat icon
                    // are shown again after leaving.
                    if(isTablet) {
                        close_chat.setVisibility(View.VISIBLE);
                        enableChatIcon();
                    }
                }

                break;
            }

            case R.id.muteAudio: {
                muteAndUnMuteAudio();
                break;
            }

            case R.id.muteVideo: {

                ArrayList<String> noOfUsersforMute = new ArrayList<String>();
                Iterator<Map.Entry<String, View>> pairIterator = videoViews.entrySet().iterator();
                while (pairIterator.hasNext()) {
                    Map.Entry<String, View> pair = pairIterator.next();
                    noOfUsersforMute.add(pair.getKey());
                }
                if (muteVideo == false) {

                    // The second VideoMute argument is the new video-on state, so muting sends
                    // false; the recipients are the keys of videoViews.
                    VideoMute videoMute = new VideoMute(mCapv.getNameOfCurrentUserName(), false, noOfUsersforMute);
                    try {
                        mCapv.sendMessageonWebSocket(videoMute.compile());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    muteVideo = true;
                    muteVideoImageView.setImageDrawable(getResources().getDrawable(R.drawable.unmutevideo));
                    mCapv.videoMute(true);

                    //mute video icon for self
                    Intent videoOrAudioStatus = new Intent("Action.ReceiveMessage");
                    videoOrAudioStatus.putExtra("MessageType", CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
                    videoOrAudioStatus.putExtra("From User", mCapv.getNameOfCurrentUserName());
                    videoOrAudioStatus.putExtra("mediaType", "video");
                    videoOrAudioStatus.putExtra("Status", false);
                    performTaskOnRecievedMessages(CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA, videoOrAudioStatus, false, null);

                } else {

                    VideoMute videoMute = new VideoMute(mCapv.getNameOfCurrentUserName(), true, noOfUsersforMute);
                    try {
                        mCapv.sendMessageonWebSocket(videoMute.compile());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    muteVideo = false;
                    muteVideoImageView.setImageDrawable(getResources().getDrawable(R.drawable.mutevideo));
                    mCapv.videoMute(false);
                    //mute video icon for self
                    Intent videoOrAudioStatus = new Intent("Action.ReceiveMessage");
                    videoOrAudioStatus.putExtra("MessageType", CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
                    videoOrAudioStatus.putExtra("From User", mCapv.getNameOfCurrentUserName());
                    videoOrAudioStatus.putExtra("mediaType", "video");
                    videoOrAudioStatus.putExtra("Status", true);
                    performTaskOnRecievedMessages(CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA, videoOrAudioStatus, false, null);
                }

                break;
            }


            case R.id.addUserToCall: {

                addUserOnCallPopUpInitialize(v);

                break;
            }


            case R.id.chatView: {
                if (!chatWindow.isShown()) {
                    showChatWindow();
                }
                break;
            }

            case R.id.recordingVideo: {
                if (!recordingVideoStatus) {
                    recordingVideoStatus = true;
                    recordingVideo.setImageDrawable(getResources().getDrawable(R.drawable.recording));

                    // Outgoing one-on-one calls, video or audio, record as "one-one"; all other
                    // call states record as a group call.
                    if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING
                            || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING) {
                        mCapv.startRecordingVideo(userIdOrGroupIdForChatOnVideo, "one-one", false);
                    } else {
                        mCapv.startRecordingVideo(userIdOrGroupIdForChatOnVideo, "group", true);
                    }
                } else {

                    recordingVideoStatus = false;
                    recordingVideo.setImageDrawable(getResources().getDrawable(R.drawable.record));

                    // Stopping treats only an outgoing one-on-one video call as "one-one" and keys
                    // it by the current user's name; every other state stops a group recording.
                    if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING) {
                        mCapv.stopRecordingVideo(mCapv.getNameOfCurrentUserName(), "one-one",false);
                    } else {
                        mCapv.stopRecordingVideo(userIdOrGroupIdForChatOnVideo, "group",true);
                    }
                }

                break;
            }


            case R.id.flip_camera: {
                mCapv.switchCamera();
                break;
            }


            case R.id.shareScreen: {
                // The "screenShare" preference records whether sharing is on; a tap turns it off
                // when set and asks for capture consent when not.
                if (settingPreference.getBoolean("screenShare", false)) {

                    shareScreen.setImageDrawable(getResources().getDrawable(R.drawable.screen_sharing_icon));
                    settingPreference.edit().putBoolean("screenShare", false).commit();
                    //clear screen resourse
                    mCapv.releaseVideoResources();

                    // Without a running audio call the camera is brought back and the video
                    // controls re-enabled; with one, each remote user gets a new screen-share
                    // setup instead.
                    if (mCapv.isAudioCallRunning() == false) {

                        mCapv.reinitializeCamResourceWithScreenShare(false, null);

                        enableVideoControl();
                    } else {

                        for (String userName : remotesUsers) {
                            mCapv.initiateScreenShare(true, userName);
                        }
                    }
                } else {
                    MediaProjectionManager mediaProjectionManager =
                            (MediaProjectionManager) dashBoardActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    // Consent comes back through the activity under request code 20; nothing on
                    // this path starts sharing before that result arrives.
                    dashBoardActivity.startActivityForResult(
                            mediaProjectionManager.createScreenCaptureIntent(),
                            20);
                }

                break;
            }


            //listviews clicks
            case R.id.deleteUser: {
                // The same button cancels the add-users list when that is shown and opens the
                // delete list when contacts are shown.
                if (mAddUserList.isShown()) {
                    highlightContacts();
                } else if (mContactsList.isShown()) {

                    if (mUsersList != null && mUsersList.size() > 0) {
                        displayLists(CapV.CapVTasks.DELETE_USERS_LIST);
                    } else {
                        Toast.makeText(dashBoardActivity, "No Users to delete", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            case R.id.addUser: {
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(dashBoardActivity) {
                        @Override
                        public void getResponse(boolean status) {
                            isButtonClicked = false;
                            if (status) {

                                //fetch list of users
                                searchQueryString = "";
                                addUsersList.clear();
                                maxFetch = false;
                                loading = true;
                                previousTotal = 0;
                                IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                                UsersDataSource usersDataSource = iAdapterFactory.getUserAdapter(dashBoardActivity);
                                if (usersDataSource.getCount() > 0) {
                                    List<SearchUser> searchList = usersDataSource.getAllUsersList();
                                    addUsersList.addAll(searchList);
                                    mAddUserAdapter.notifyDataSetChanged();
                                    mAddUserList.setSelection(0);
                                    // Paging continues from the last cached row, so this needs
                                    // getAllUsersList to return at least one row whenever getCount
                                    // is positive; an empty result would index position -1.
                                    lastFetchUserId = addUsersList.get(addUsersList.size() - 1).getLastFetchUserId();
                                } else
                                    fetchAllUsersList(20, 0, mCapv.getNameOfCurrentUserName());
                                mDeleteUser.setVisibility(View.VISIBLE);
                                mDeleteUser.setText("Cancel");
                                displayLists(CapV.CapVTasks.ADD_USERS_LIST);
                            } else {
                                showNoConnectionToast(dashBoardActivity);
                            }
                        }
                    }.execute();
                }

                break;
            }

            case R.id.cancelFriendsAddition:

                highlightGroups();

                break;

            case R.id.deleteGroups: {
                // The same button cancels adding a group when that list is shown and opens the
                // delete list when groups are shown.
                if (mAddGroupList.isShown()) {

                    highlightGroups();

                } else if (mGroupsListView.isShown()) {
                    // Group selections are cleared before the delete list opens so no earlier
                    // ticks carry over.
                    if (mGroupList != null && mGroupList.size() > 0) {
                        for (Group group : mGroupList) {
                            group.setSelected(false);
                        }
                        mDeleteGroupAdapter.notifyDataSetChanged();
                        deleteGroups.setText("Cancel");
                        editGroups.setVisibility(View.GONE);
                        displayLists(CapV.CapVTasks.DELETE_GROUP_LISTS);
                    } else {
                        Toast.makeText(dashBoardActivity, "No Users to delete", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            case R.id.editGroups: {

                Group groupL = getSeletcedGroup();
                if(groupL != null) {
                    groupNameLabel.setText(groupL.getName());
                    String occupants  = groupL.getOccupants();
                    // Occupants are split on "," to match how they are joined at creation; the
                    // stored single space yields a one-item list. Arrays.asList gives a fixed-size
                    // list.
                    List<String> occlist = Arrays.asList(occupants.split(","));
                    addFriendToGroupAdapter.setOccupnats(occlist);
                    addFriendToGroupAdapter.notifyDataSetChanged();
                    displayLists(CapV.CapVTasks.ADD_FRIEND_TO_GROUPSlIST);

                }else {
                    Toast.makeText(dashBoardActivity, "Please select a group name to edit", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.addGroup: {

                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(dashBoardActivity) {
                        @Override
                        public void getResponse(boolean status) {
                            isButtonClicked = false;
                            if (status) {

                                // Starting a new group clears every user tick left from a previous
                                // pick.
                                for (User user : mUsersList) {
                                    user.setSelected(false);
                                }
                                mAddGroupAdapter.notifyDataSetChanged();

                                displayLists(CapV.CapVTasks.ADD_GROUPS_LIST);

                                deleteGroups.setVisibility(View.VISIBLE);
                                editGroups.setVisibility(View.GONE);
                                deleteGroups.setText("Cancel");
                            } else {
                                showNoConnectionToast(dashBoardActivity);
                            }
                        }
                    }.execute();
                }
                break;
            }

            case R.id.cancelDeleteUsers: {

                highlightContacts();
                break;
            }

            case R.id.deleteUsers: {

                try {
                    ArrayList<String> deleteUsers = new ArrayList<String>();
                    Iterator<User> iterator = mDeleteUsersList.iterator();
                    int count = 0;
                    while (iterator.hasNext()) {
                        User user = iterator.next();
                        String userJid = user.getUser();
                        // Every entry is split at its '@', selected or not, so a JID without '@'
                        // makes substring throw and the catch below abandons the whole delete,
                        // leaving earlier removals applied.
                        String name = userJid.substring(0, userJid.indexOf('@'));

                        if (user.isSelected()) {
                            deleteUsers.add(name);
                            count++;
                            // Removing through the iterator is what allows deleting from
                            // mDeleteUsersList while walking it; calling mDeleteUsersList.remove
                            // here would throw ConcurrentModificationException.
                            iterator.remove();
                            deleteUserFromUsersList(user);
                            addUserFromAddListAdapter(user);
                        }
                    }

                    // removeBuddy is sent only when at least one user was selected.
                    if (deleteUsers.size() > 0) {
                        mCapv.removeBuddy(deleteUsers);
                    }

                    for (User user : mUsersList) {
                        user.setSelected(false);
                    }

                    mContactsAdapter.notifyDataSetChanged();
                    mDeleteUserAdapter.notifyDataSetChanged();

                    if (count == 0) {
                        Toast.makeText(dashBoardActivity, "No Users are selected to delete", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(dashBoardActivity, "Selected Users are deleted", Toast.LENGTH_LONG).show();
                    }

                    highlightContacts();
                    dismissChat();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                break;
            }

            case R.id.cancelDeleteGroups: {
                highlightGroups();
                break;
            }

            case R.id.delete_selected_groups: {

                IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                iAdapterFactory.getGroupAdapter(dashBoardActivity);
                ArrayList<String> mGroupDeleteList = new ArrayList<String>();
                for (Group group : mGroupList) {
                    if (group.isSelected()) {
                        mGroupDeleteList.add(group.getName());
                    }
                }

                // Groups stay in mGroupList here; only their selection is cleared after leaveRoom,
                // and the toast notes that deletion depends on admin rights.
                if (mGroupDeleteList.size() > 0) {
                    try {
                        mCapv.leaveRoom(mGroupDeleteList);
                        mGroupDeleteList.clear();

                        for (Group group : mGroupList) {
                            group.setSelected(false);
                        }
                        mGroupAdapter.notifyDataSetChanged();
                        mDeleteGroupAdapter.notifyDataSetChanged();

                        Toast.makeText(dashBoardActivity, "Groups are deleted if user is group admin", Toast.LENGTH_LONG).show();
                        highlightGroups();
                        dismissChat();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(dashBoardActivity, "No groups are selected to delete", Toast.LENGTH_LONG).show();
                }


                break;
            }

            case R.id.close_chat: {
                dismissChat();
                // Clearing this lets another chat be opened after the window is closed.
                chatDisplayUnderProcess = false;
                break;
            }
            case R.id.smiley: {
                emotionsRoot.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.attachment: {
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                    // The chooser opens only if the external storage root lists at least one
                    // entry; a null listFiles result is treated as empty.
                    if (f != null && f.listFiles() != null && f.listFiles().length > 0) {
                        fileChooser = new FileChooser(dashBoardActivity).setFileListener(new FileChooser.FileSelectedListener() {
                            @Override
                            public void fileSelected(File file) {
                                if (file.exists() && !file.isDirectory()) {

                                    if (mOneToOne) {
                                        UserChat userChat = new UserChat();
                                        userChat.setOtherOne(false);
                                        userChat.setMe(true);
                                        userChat.setSmiley(false);
                                        userChat.setFile(true);
                                        userChat.setFileStatusText("Sending");
                                        userChat.setFileSent(false);
                                        FileData fileData = new FileData();
                                        fileData.setFileName(file.getName());
                                        fileData.setFileAbsolutePath(file.getAbsolutePath());
                                        userChat.setFileData(fileData);
                                        userChat.setMessage(file.getAbsolutePath());
                                        SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                                        String formattedCreatedDate = spf.format(new Date());
                                        userChat.setTimeStamp(formattedCreatedDate);
                                        // mLatestPosition indexes mUsersList on this branch and
                                        // mGroupList on the other, chosen by mOneToOne; at its
                                        // initial -1 either get throws.
                                        String userJid = mUsersList.get(mLatestPosition).getUser();
                                        // The part of the JID before '@' is the name passed to
                                        // FileTransferTask; the full JID stays on the chat row.
                                        String name = userJid.substring(0, userJid.indexOf('@'));
                                        userChat.setToJID(userJid);
                                        userChatList.add(userChat);

                                        // The transfer starts only when the chat window shows a
                                        // title; otherwise the row is added with "Sending" and no
                                        // task runs.
                                        if (name_of_chat_person_onChatWindow.getText().toString().length() > 0) {
                                            chatHistoryProgressBar.setVisibility(View.VISIBLE);
                                            // The spinner is hidden 2000 ms later by
                                            // dismissDelayProgressBar, whatever the transfer does.
                                            mHandler.postDelayed(dismissDelayProgressBar, 2000);
                                            new FileTransferTask(file, name, false, dashBoardActivity, formattedCreatedDate, null).execute();
                                        }

                                        if (oneToOneChatAdapter != null)
                                            oneToOneChatAdapter.notifyDataSetChanged();

                                        chatListView.setSelection(userChatList.size() - 1);

                                    } else {
                                        try {
                                            byte[] bytes = FileUtils.convertFileToByteArray(file);
                                            // The picked file is copied into private app storage
                                            // under its own name with MODE_PRIVATE, so a second
                                            // file with the same name replaces the first.
                                            FileOutputStream fOut = dashBoardActivity.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                                            try {
                                                fOut.write(bytes);
                                            } finally {
                                                fOut.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mGroupList.get(mLatestPosition).getGroupChatArrayList();
                                        UserChat userChat1 = new UserChat();
                                        userChat1.setOtherOne(false);
                                        userChat1.setMe(true);
                                        userChat1.setSmiley(false);
                                        userChat1.setFile(true);
                                        userChat1.setFileSent(false);
                                        userChat1.setFileStatusText("Sending");
                                        FileData fileData = new FileData();
                                        fileData.setFileName(file.getName());
                                        fileData.setFileAbsolutePath(file.getAbsolutePath());
                                        userChat1.setFileData(fileData);
                                        // Group rows carry only the time, while one-to-one rows
                                        // above use "dd/MM/yy HH:mm:ss".
                                        SimpleDateFormat spf = new SimpleDateFormat("HH:mm:ss");
                                        String formattedCreatedDate = spf.format(new Date());
                                        userChat1.setTimeStamp(formattedCreatedDate);
                                        userChat1.setMessage(file.getAbsolutePath());

                                        groupChatArrayList.add(userChat1);
                                        if (name_of_chat_person_onChatWindow.getText().toString().length() > 0) {
                                            chatHistoryProgressBar.setVisibility(View.VISIBLE);
                                            mHandler.postDelayed(dismissDelayProgressBar, 2000);
                                            new FileTransferTask(file, name_of_chat_person_onChatWindow.getText().toString(), true, dashBoardActivity, formattedCreatedDate, null).execute();
                                        }

                                        if (groupChatAdapter != null)
                                            groupChatAdapter.notifyDataSetChanged();

                                        chatListView.setSelection(groupChatArrayList.size() - 1);
                                    }

                                } else
                                    Toast.makeText(dashBoardActivity, "Please select an image", Toast.LENGTH_LONG).show();
                            }
                        });
                        fileChooser.showDialog();
                    } else {
                        Toast.makeText(dashBoardActivity, "No files in sdcard", Toast.LENGTH_LONG).show();
                    }
                    // The flag is cleared right after the dialog opens, because the file choice
                    // comes back later through the listener and not on this call.
                    isButtonClicked = false;
                }
                break;
            }

            case R.id.send: {
                // The length test uses the untrimmed text, so input of only spaces passes and is
                // sent as an empty string.
                if (enterMessage.getText().toString().length() > 0) {
                    sendMessage(enterMessage.getText().toString().trim());
                    enterMessage.getText().clear();
                    enterMessage.setText("");
                }
                break;
            }

            case R.id.close_emotions: {
                emotionsRoot.setVisibility(View.GONE);
                break;
            }
            case R.id.category: {
                // Showing the tabs always returns to the contacts tab; hiding them hides every
                // list view.
                if (!isTabsVisible) {
                    category.setImageDrawable(getResources().getDrawable(R.drawable.categoriesonselect));
                    tabs.setVisibility(View.VISIBLE);
                    highlightContacts();
                    isTabsVisible = true;
                } else {
                    category.setImageDrawable(getResources().getDrawable(R.drawable.categoriesicon));
                    tabs.setVisibility(View.GONE);
                    disableAllListViews();
                    isTabsVisible = false;
                }

                break;
            }

            case R.id.addUsersToExistedGroup: {
                // addUserToGroup is sent even when no remaining user is selected, with an empty
                // list.
                ArrayList<RemaingUserForGroup> selectedUsaers = new ArrayList<RemaingUserForGroup>();
                for(RemaingUserForGroup remaingUserForGroup: mRemainingUsersInGroup) {

                    if(remaingUserForGroup.isSelected()) {
                        selectedUsaers.add(remaingUserForGroup);
                    }
                }
                mCapv.addUserToGroup(selectedGroup,selectedUsaers);
                highlightGroups();
                break;
            }
        }
    }


    // Hides the chat history progress bar after a delay
    /**
     * Posted 2000 ms after a file transfer starts to hide the chat spinner.
     * Posted 2000 ms after each history response to hide the progress bar.
     */
    private Runnable dismissDelayProgressBar = new Runnable() {
        @Override
        public void run() {
            chatHistoryProgressBar.setVisibility(View.GONE);
        }
    };

    private ProgressDialog progressDialog;

    /**
     * Scroll offset of the video strip, reapplied after views are added.
     * Current position of Horizontal scrollview after swipping
     */
    private int currentHorizonTalPosition = 0;
    private ProgressDialog groupFetchProgressDialog;

    private VideoViewScrollReciever horizontalScrollReciever;

    private String userIdOfChatPerson;

    private ConnectivityAndPhoneReceiver connectivityChangeReceiver;

    /**
     * Callback to the hosting activity. resetCallDurationtime tells it whether to restart the call
     * timer.
     * Callback to the host activity; RetrieveFriendsTask1 sends SEARCH_CLEAR through it with
     * turnVolume false.
     */
    public interface OnCLickListener {
        public void onCLick(DashBoardActivity.UITasks uiTasks, boolean resetCallDurationtime);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // True from state save until the next onResume. It marks the window in which fragment
        // transactions would fail with a state-loss error.
        savedInstanceStateDone = true;
    }

    private Bundle savedInstanceState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(MarshMallowPermission.TAG, ContactsAndGroupsFragment.class.getSimpleName() + " onCreate");
        if (savedInstanceState != null) {
            this.savedInstanceState = savedInstanceState;
            Log.i(MarshMallowPermission.TAG, ContactsAndGroupsFragment.class.getSimpleName() + " savedInstanceState");
            // When the fragment is being recreated from saved state it removes itself instead of
            // rebuilding, and no receivers are registered. onDestroy checks the same
            // savedInstanceState so that it only unregisters receivers that were registered here.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            this.savedInstanceState = null;

            connectivityChangeReceiver = new ContactsAndGroupsFragment.ConnectivityAndPhoneReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intentFilter.addAction("com.capv.mainfragment.reciever");
            // Registered on the activity rather than the fragment, so the receiver lives until
            // onDestroy unregisters it. The custom action string must match the broadcasts that
            // trigger it.
            dashBoardActivity.registerReceiver(connectivityChangeReceiver, intentFilter);

            horizontalScrollReciever = new VideoViewScrollReciever();
            IntentFilter horiZontalScroll = new IntentFilter();
            horiZontalScroll.addAction("com.caprus.scroll");
            dashBoardActivity.registerReceiver(horizontalScrollReciever, horiZontalScroll);
        }
    }

    /**
     * Dismisses any progress dialogs left open while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        savedInstanceStateDone = false;
        if (groupFetchProgressDialog != null)
            groupFetchProgressDialog.dismiss();

        if (progressDialog != null)
            progressDialog.dismiss();
        //Hides the headers and the footer on tablets while the incoming call layout is shown.
        if (incomming_call.isShown() && isTablet) {
            mContactsHeader.setVisibility(View.GONE);
            mGroupHeader.setVisibility(View.GONE);
            addFriendToGroupsFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must mirror the check in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (savedInstanceState == null) {
            dashBoardActivity.unregisterReceiver(connectivityChangeReceiver);
            dashBoardActivity.unregisterReceiver(horizontalScrollReciever);
            if (audioPlayer != null)
                audioPlayer.stop();
            // Any running call is ended before recorded-video playback is torn down.
            if (CapV.isVideoOrAudioCallRunning()) {
                mCapv.exitOntheMiddleOfCall();
            }
            if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.PLAY_RECORDING_VIDEO) {
                mCapv.exitRecordedVideos();
                exitRecordedVideos();
            }
        }
    }

    /**
     * Gets the friends from data base and populates the data into list
     */
    private void getFriendsFromDataBase() {
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);
        List<User> list = friendsDataSource.getAllUsersList();
        // Pending users get "A" and all others "B", so an ascending sort on this key lists pending
        // requests first.
        if (list.size() > 0) {
            for (User user : list) {
                if (user.isStatusPending())
                    user.setSortOrder("A");
                else
                    user.setSortOrder("B");
            }
        }
        // An empty result leaves the previously shown lists unchanged.
        if (list != null && list.size() > 0 && mUsersList != null && mDeleteUsersList != null) {
            mUsersList.clear();
            mUsersList.addAll(list);
            NetworkUtils.sortArrayList(mUsersList);
            mContactsAdapter.notifyDataSetChanged();
            mDeleteUsersList.clear();
            // The delete list holds only users whose status is not pending.
            for (User user : list) {
                if (!user.getStatus().equalsIgnoreCase(CapV.Status.PENDING.toString()))
                    mDeleteUsersList.add(user);
            }
            mDeleteUserAdapter.notifyDataSetChanged();
        }
        // Runs whether or not any friends were loaded.
        performFriendsNotificationClickTask();
    }


    /**
     * Sends the message to the friend/group and adds to the data base.
     *
     * @param message
     */
    private void sendMessage(final String message) {
        if (mOneToOne) {
            final UserChat userChat = new UserChat();
            userChat.setOtherOne(false);
            userChat.setMe(true);
            userChat.setSmiley(true);
            userChat.setBody(message);
            userChat.setMessage(message);
            userChat.setFromJID(mCapv.getNameOfCurrentUserName() + SmackAndGlobalConstants.SERVICE_EXT);
            userChat.setToJID(userIdOfChatPerson + SmackAndGlobalConstants.SERVICE_EXT);
            // A sentDate of 0 and a null timestamp mark a message composed offline. One-to-one
            // stamps include the date ("dd/MM/yy HH:mm:ss"), while group stamps show time only.
            if(NetworkUtils.checkInternetConnection(dashBoardActivity)) {
                // Send failures are only logged. The message still gets a timestamp and is listed
                // and stored as sent.
                try {
                    mCapv.sendOneToOneMessage(userIdOfChatPerson, message);
                }catch (Exception e){
                    e.printStackTrace();
                }
                userChat.setSentDate(System.currentTimeMillis());
                SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                String formattedCreatedDate = spf.format(new Date());
                userChat.setTimeStamp(formattedCreatedDate);
            }
            else{
                userChat.setSentDate(0L);
                userChat.setTimeStamp(null);
            }
            // The message is shown at once. Which table stores it is decided by a separate
            // asynchronous connectivity check, whose result can differ from the check above.
            userChatList.add(userChat);

            final IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
            new CheckNetWorkConnectionTask(dashBoardActivity) {
                @Override
                public void getResponse(boolean connectionStatus) {
                    if (connectionStatus) {
                        OneToOneChatDataSource oneToOneChatDataSource = iAdapterFactory.getOneToOneChatAdapter(dashBoardActivity);
                        oneToOneChatDataSource.insertData(userChat);
                    } else {
                        OneToOneChatOffLIneDataSource oneToOneChatOffLIneDataSource = iAdapterFactory.getOneToOneChatOffLineDataSource(dashBoardActivity);
                        oneToOneChatOffLIneDataSource.insertData(userChat);
                        // Only one-to-one sends show this notice. Group messages are queued
                        // silently.
                        Toast.makeText(dashBoardActivity, "Message will be sent when network is available.", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();


            if (oneToOneChatAdapter != null) {
                oneToOneChatAdapter.notifyDataSetChanged();
            }
            // Scrolls to the newest entry. The list is never empty here because a message was just
            // added.
            chatListView.setSelection(userChatList.size() - 1);
        } else {
            final UserChat groupChat = new UserChat();
            groupChat.setOtherOne(false);
            groupChat.setMe(true);
            groupChat.setSmiley(true);
            groupChat.setBody(message);
            groupChat.setFromJID(mCapv.getNameOfCurrentUserName() + SmackAndGlobalConstants.SERVICE_EXT);
            // Precondition: mLatestPosition must index an existing group. Its initial value of -1
            // makes get() throw.
            groupChat.setToJID(mGroupList.get(mLatestPosition).getName() + SmackAndGlobalConstants.GROUP_NAME_EXTENSION);
            if(NetworkUtils.checkInternetConnection(dashBoardActivity)) {
                // Unlike the one-to-one send, this call is not wrapped, so its exceptions reach
                // the caller before anything is stored.
                mCapv.sendGroupMessage(mGroupList.get(mLatestPosition).getName(), message);
                groupChat.setSentDate(System.currentTimeMillis());
                SimpleDateFormat spf = new SimpleDateFormat("HH:mm:ss");
                String formattedCreatedDate = spf.format(new Date());
                groupChat.setTimeStamp(formattedCreatedDate);
            }
            else {
                groupChat.setSentDate(0L);
                groupChat.setTimeStamp(null);
            }
            groupChat.setMessage(message);

            groupChatArrayList.add(groupChat);

            final IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
            new CheckNetWorkConnectionTask(dashBoardActivity) {
                @Override
                public void getResponse(boolean connectionStatus) {
                    if (connectionStatus) {
                        GroupChatDataSource groupChatDataSource = iAdapterFactory.getGroupChatDataSource(dashBoardActivity);
                        groupChatDataSource.insertData(groupChat);
                    } else {
                        GroupChatOffLineDataSource groupChatOffLineDataSource = iAdapterFactory.getGroupChatOffLineDataSource(dashBoardActivity);
                        groupChatOffLineDataSource.insertData(groupChat);
                    }
                }
            }.execute();

            if (groupChatAdapter != null) {
                groupChatAdapter.notifyDataSetChanged();
            }
            chatListView.setSelection(groupChatArrayList.size() - 1);
        }
    }

    /**
     * Sets the listener the implementing interface.
     *
     * @param onClickListener
     */
    public void setOnClickListener(OnCLickListener onClickListener) {
        onCLickListener = onClickListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dashBoardActivity = (AppCompatActivity) context;
    }

    public void setCapVManager(CapV capVManager) {
        mCapv = capVManager;
    }

    public void setIncommingCallIntent(Intent intent) {
        incommingCallIntent = intent;
    }

    /**
     * The flags select one-to-one, group, friend request and group request, in that order;
     * intent is the notification they refer to.
     */
    public void setNotification(boolean oneToOne, boolean group, boolean friendRequest, boolean groupRequest, Intent intent) {
        oneToOneNotification = oneToOne;
        groupNotification = group;
        frientRequestNotify = friendRequest;
        groupRequestNotify = groupRequest;
        notificationIntent = intent;
    }

    private ArrayList<SurfaceViewRenderer> surfaceViewRendererArrayList;

    /**
     * Posted 60 s after a call is placed; ends it when no remote side has joined by then.
     */
    private Runnable callWaitingTask = new Runnable() {
        @Override
        public void run() {
            exit();
        }
    };

    /**
     * Posted 60 s after an incoming call is shown; an unanswered call is closed as missed.
     */
    private Runnable incommingCallWaitingTask = new Runnable() {
        @Override
        public void run() {
            performDisablingIncomingCallView(userIdOrGroupIdForChatOnVideo);
            mCapv.exitIncomingCall();
        }
    };

    /**
     * Posted 40 s after the connection is lost; ends a call still running then.
     */
    private Runnable exitWhenNoConnection = new Runnable() {
        @Override
        public void run() {
            if (checkAnyCallUnderProgress()) {
                reconnecting.setVisibility(View.GONE);
                exit();
            }
        }
    };

    /**
     * Posted by END_THE_CALL after a low-signal switch; calls the group again as an audio call
     * (videoOrAudioCallTasks is already AUDIO_GROUP_CALL_AT_LOW_SIGNAL).
     */
    private Runnable initializeAudioCallAtLowSignalStrength = new Runnable() {
        @Override
        public void run() {
            disableViewOnLeftPart();
            initializeAudioCall(userIdOrGroupIdForChatOnVideo, videoOrAudioCallTasks);
        }
    };

    /**
     * Posted by END_THE_CALL after a high-signal switch; calls the group again as a video call
     * (videoOrAudioCallTasks is already VIDEO_GROUP_CALL_OUT_GOING).
     */
    private Runnable initializeVideoCallAtHighSignalStrength = new Runnable() {
        @Override
        public void run() {
            onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
            disableViewOnLeftPart();
            initializeVideoCall(userIdOrGroupIdForChatOnVideo, videoOrAudioCallTasks);
        }
    };

    /**
     * Checks the screen share flag of the call.
     * IF set, adds the render view to the container.
     *
     * @param intent
     * @param view
     */
    public void addVieoInAudioLayout(Intent intent, final View view) {
        //Check the on to one call screen share flag
        if (videoCallSharedPreferences.getBoolean("SCREEN_SHARE", false)) {
            dashBoardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    enableAudioControl();
                }
            });
            // A video has arrived, so the pending call-waiting timeout is cancelled.
            mHandler.removeCallbacks(callWaitingTask);
            final View videoView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.group_video_view, null);
            TextView textView = (TextView) videoView.findViewById(R.id.userName);
            textView.setText(intent.getStringExtra("UserName"));
            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            textView1.setText(intent.getStringExtra("UserName"));

            final RelativeLayout relativeLayout = (RelativeLayout) videoView.findViewById(R.id.videoView);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            view.setLayoutParams(layoutParams);
            // Every screen-share render view gets the same fixed id, 211.
            view.setId(Integer.parseInt("" + 211));

            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height), 1);
            llParam.setMargins(10, 0, 0, 0);
            videoView.setLayoutParams(llParam);

            dashBoardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relativeLayout.addView(view);
                    videoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleTheVideoInAudioCall(view);
                        }
                    });
                    // Tablets show the video in the upper row, and phones in the bottom row.
                    if (isTablet)
                        group_upper_ll.addView(videoView);
                    else
                        group_bottom_ll.addView(videoView);
                }
            });
            // The maps are updated on the calling thread straight away, possibly before the
            // UI-thread runnable has attached the views.
            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);
            mCapv.getUserFullNameByUserName(intent.getStringExtra("UserName"));
            mCapv.makeVideoinAduioCall(false);
        }
    }

    /**
     * Adds/remove videos in group tabset/mobileset.
     *
     * @param intent
     * @param view
     */
    public void performGroupVideoCallTask(Intent intent, View view) {
        //Remembers the remote user and stops the call waiting task
        if (videoViews.size() > 0){
            remotesUsers.add(intent.getStringExtra("UserName"));
            mHandler.removeCallbacks(callWaitingTask);
        }
        // Branches on the number of views present before this user's view is added. 0 adds the
        // local view (LocalView true), 1 adds the first remote, 2 switches to the three-view
        // layout, and 3 or more appends to the scrolling strip.
        if (videoViews.size() == 0) {
            //adds first video to layout
            intent.putExtra("LocalView",true);
            performOneToOneVideoCallTasksForGroup(intent, view);
        } else if (videoViews.size() == 1) {
            //adds second video to layout
            intent.putExtra("LocalView",false);
            performOneToOneVideoCallTasksForGroup(intent, view);
        } else if (videoViews.size() == 2) {
            //adds third video to layout
            enableAndDisableTouchForVideos1(false);
            adjustLayoutForThreeViews(intent, view);
            //Making visibility for scroll arrows.
            if (isTablet) {
                tabScrollViewsRoot.setVisibility(View.VISIBLE);
            } else {
                mobileScrollViewsRoot.setVisibility(View.VISIBLE);
            }
            groupVideoCallSeperator.setVisibility(View.VISIBLE);
            //Displays all video sizes
            displaySizes();
            //Maintains position of the videos
            updateVideosPositon(currentHorizonTalPosition);

        } else if (videoViews.size() >= 3) {
            //adds all other video to layout
            adjustLayoutForMultipleViews(intent, view);
            displaySizes();
            //Maintain position of the views.
            updateVideosPositon(currentHorizonTalPosition);
        }
        //Gets the Videos mute status of remote user.
        if (videoViews.size() != 1) {
            mCapv.getVideoAndMicStatusOfRemoteUser(mCapv.getNameOfCurrentUserName(), intent.getStringExtra("UserName"));
        }
        refreshPopUp();
    }

    /**
     * Adds remote groups videos to screen.
     *
     * @param intent
     * @param view
     */
    private void adjustLayoutForMultipleViews(final Intent intent, final View view) {
        //adding border for remote video views
        addBorder();
        //inflates layout
        final View videoView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.group_video_view, null);
        TextView textView = (TextView) videoView.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
        textView1.setText(intent.getStringExtra("UserName"));

        final RelativeLayout relativeLayout = (RelativeLayout) videoView.findViewById(R.id.videoView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        view.setLayoutParams(layoutParams);


        // A height of 0 with weight 1 gives every video an equal share of the strip's height.
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1);
        videoView.setLayoutParams(llParam);
        dashBoardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relativeLayout.addView(view);
                // When this runs on the UI thread the runnable executes immediately, so the
                // toggleVideos listener set after it is the one that remains.
                videoView.setOnClickListener(null);
                ll.addView(videoView);
            }
        });
        videoView.setOnClickListener(new toggleVideos());
        videoViews.put(intent.getStringExtra("UserName"), videoView);
        mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);
        mCapv.getUserFullNameByUserName(intent.getStringExtra("UserName"));
        // Runs after the maps are updated so that the new view is included in the resize.
        resizeAllViewsForGroup();
    }

    /**
     * Null until a remote video is shown. Afterwards it holds the user whose tile occupies
     * OneToOneLayout.
     * Key of the view shown full screen, or null when none is enlarged.
     * Name of the view left out of every resize pass. While null, no view is skipped.
     * Name of the participant whose video is in OneToOneLayout; null when none is.
     */
    String nameOftheViewinRelativeL1 = null;

    /**
     * Switching of Small Views to Large View on Heade Bar.
     *
     * @param remoteVideo
     */
    private void makeSmallVideoToLarge(boolean remoteVideo) {
        //Picks the remote or the local video to move into the large layout.
        String name = null;
        // A remote pick takes any key other than the current user's. With several remotes, the
        // last one in HashMap iteration order wins, and that order is unspecified. The name stays
        // null if only the local view exists.
        if (remoteVideo == true) {
            for (Iterator<HashMap.Entry<String, View>> it = videoViews.entrySet().iterator(); it.hasNext(); ) {
                HashMap.Entry pair = (HashMap.Entry) it.next();
                if (pair.getKey().toString().equals(mCapv.getNameOfCurrentUserName())) {

                } else {
                    name = pair.getKey().toString();
                }
            }
        } else {
            name = mCapv.getNameOfCurrentUserName();
        }
        if (name != null) {
            final View rView = videoViews.get(name);
            // Clears the border that the small-view layout added.
            rView.setBackgroundResource(0);
            final SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews.get(name);

            final RelativeLayout relativeLayout = (RelativeLayout) rView.findViewById(R.id.videoView);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lParams.removeRule(RelativeLayout.RIGHT_OF);
            lParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rgView.bringToFront();
            rView.bringToFront();
            rgView.setLayoutParams(lParams);
            // Keeps the video surface out of the top and media-overlay layers so that overlay
            // controls drawn above it stay visible.
            rgView.setZOrderOnTop(false);
            rgView.setZOrderMediaOverlay(false);
            rgView.bringToFront();
            layoutParams.removeRule(RelativeLayout.RIGHT_OF);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rView.setLayoutParams(layoutParams);
            rView.invalidate();
            rgView.invalidate();
            rView.invalidate();
            dashBoardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enableOrDisableVideoControls();
                        }
                    });
                    OneToOneLayout.setVisibility(View.VISIBLE);
                    // Removing and re-adding the renderer reattaches its surface so that the new
                    // z-order and params take effect.
                    relativeLayout.removeView(rgView);
                    relativeLayout.addView(rgView);
                    // The view is removed from both possible parents first, because addView throws
                    // if the child still has a parent.
                    ll.removeView(rView);
                    OneToOneLayout.removeView(rView);
                    OneToOneLayout.addView(rView);
                }
            });

            // Records which user occupies the large layout. It is set at once, before the posted
            // runnable has moved the view.
            nameOftheViewinRelativeL1 = name;
        }
    }

    /*
     * Hosts the video and audio tiles of a call. videoViews maps each user name to its tile.
     * mRenderSurfaceViews maps the same name to the renderer inside that tile.
     */

    private boolean remoteViewsAvailable = false;

    private SurfaceViewRenderer localSurfaceViewRender;

    private RelativeLayout video_calling_bottom_layout;

    private View localVideo;

    private View remoteVideo;

    /**
     * Turns a one-to-one call into a three-view layout. The main layout is cleared, every tile
     * except the one named by nameOftheViewinRelativeL1 moves into the strip ll, and the new
     * participant's tile is added there. If that name is still null, no existing tile is moved.
     */
    private void adjustLayoutForThreeViews(Intent intent, final View view)
    {
        OneToOneLayout.removeAllViews();
        makeSmallVideoToLarge(true);
        // move every view except the one shown in the main layout into the side strip
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();

            if(nameOftheViewinRelativeL1 != null && !pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1))
            {

                final View rView = videoViews.get(pair.getKey().toString().trim());
                rView.setBackgroundResource(R.drawable.video_view_back_ground);
                SurfaceViewRenderer rgView= (SurfaceViewRenderer)mRenderSurfaceViews.get(pair.getKey().toString().trim());
                // Zero height with weight 1 makes every tile in the strip share its height
                // equally. Three remote tiles each get a third.
                final LinearLayout.LayoutParams llParams ;
                final RelativeLayout.LayoutParams rrParams;

                // Tiles use the small dimensions while the chat window is visible, so the strip
                // fits beside it.
                if(chatWindow.isShown())
                {
                    llParams =  new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), 0, 1);
                    rrParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_small));

                } else
                {
                    llParams =  new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1);
                    rrParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
                }

                // A view with a parent cannot be added to another one; addView would throw
                // IllegalStateException. It is detached before going into ll.
                OneToOneLayout.removeView(rView);
                rView.setLayoutParams(llParams);

                rgView.setLayoutParams(rrParams);
                rView.setOnClickListener(new toggleVideos());

                ll.addView(rView);



            }
        }

        final View videoView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.group_video_view, null);
        TextView textView = (TextView) videoView.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
        textView1.setText(intent.getStringExtra("UserName"));

        final RelativeLayout relativeLayout = (RelativeLayout) videoView.findViewById(R.id.videoView);
        final RelativeLayout.LayoutParams layoutParams ;
        final  LinearLayout.LayoutParams llParam;
        if(chatWindow.isShown())
        {
            layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_small));
            llParam =  new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), 0, 1);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
            llParam =  new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1);
        }
        // -1 is RelativeLayout.TRUE, centering the renderer in its tile.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        view.setLayoutParams(layoutParams);
        videoView.setLayoutParams(llParam);
        dashBoardActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                relativeLayout.addView(view);
                videoView.setOnClickListener(null);
                ll.addView(videoView);

            }
        });
        videoView.setOnClickListener(new toggleVideos());
        // Both maps use the UserName extra as key. A second view for the same user replaces the
        // first entry.
        videoViews.put(intent.getStringExtra("UserName"),videoView);
        mRenderSurfaceViews.put(intent.getStringExtra("UserName"),view);

        // The fullName field holds the user name until this lookup is answered.
        mCapv.getUserFullNameByUserName(intent.getStringExtra("UserName"));

        resizeAllViewsForGroup();
    }


    /**
     * Shows one participant of a group call. The LocalView extra defaults to true, so an intent
     * without it is handled as the local camera. The local branch fills the whole layout. The
     * remote branch adds a small overlaid tile and records its user as the main-layout name.
     */
    public void performOneToOneVideoCallTasksForGroup(Intent intent,View view)
    {
        Log.i("websocket", "performOneToOneVideoCallTasksForGroup");
        final View videoView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.group_video_view, null);
        videoView.setBackgroundResource(0);
        TextView textView = (TextView) videoView.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));

        RelativeLayout relativeLayout = (RelativeLayout) videoView.findViewById(R.id.videoView);

        // reconnecting is changed directly here, so this method has to be called on the UI thread.
        // runOnUiThread then runs its work at once.
        if(intent.getBooleanExtra("LocalView",true))
        {
            reconnecting.setVisibility(View.GONE);
            onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_RECONNECTING, false);

            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            String fullName = loginPreference.getString("fullName", "");
            textView1.setText(fullName);
            SurfaceViewRenderer localSurfaceViewRender = (SurfaceViewRenderer) view;
            RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The renderer must already carry RelativeLayout.LayoutParams. Otherwise this cast
            // fails, or the width write throws on null params. -1 is MATCH_PARENT, so the local
            // renderer fills its tile.
            RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) localSurfaceViewRender.getLayoutParams();
            remoteLayout.width = -1;
            remoteLayout.height = -1;
            localSurfaceViewRender.setId(Integer.parseInt("203"));

            // The local surface stays in the normal z-order so that the remote renderer, set on
            // top below, draws over this full-screen surface.
            localSurfaceViewRender.setZOrderOnTop(false);
            localSurfaceViewRender.setZOrderMediaOverlay(false);


            if (localSurfaceViewRender!=null)
            {
                localSurfaceViewRender.setLayoutParams(remoteLayout);
            }
            relativeLayout.addView(localSurfaceViewRender);
            localParams.removeRule(RelativeLayout.ABOVE);

            localParams.removeRule(RelativeLayout.RIGHT_OF);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localSurfaceViewRender.invalidate();
            videoView.invalidate();
            videoView.setId(Integer.parseInt("200"));


            videoView.setLayoutParams(localParams);

            dashBoardActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    OneToOneLayout.addView(videoView);
                }
            });

            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);

        }
        else
        {
            Log.e("websocket", "Displaying Second View");
            // Set before the views are added, so later checks treat the call as having a remote
            // party.
            remoteViewsAvailable = true;
            dashBoardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outGoingCallLabel.setVisibility(View.GONE);
                    end_out_going_call.setVisibility(View.GONE);
                    Log.e("websocket", "end_out_going_call Gone");
                }
            });

            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            textView1.setText(intent.getStringExtra("UserName"));
            // Records which remote user sits in OneToOneLayout. adjustLayoutForThreeViews keeps
            // that tile out of the strip it builds.
            nameOftheViewinRelativeL1 = textView.getText().toString();
            SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) view;


            // The remote tile starts at the small size, pinned bottom right.
            // swapLocalAndRemoteViewsForOneToOne then receives it.
            RelativeLayout.LayoutParams localLayout = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));

            RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));



            remoteGlSurfaceView.setLayoutParams(localLayout);

            relativeLayout.addView(view);
            remoteGlSurfaceView.bringToFront();
            videoView.bringToFront();
            textView.bringToFront();
            textView1.bringToFront();
            // SurfaceView content is drawn in its own window layer, so bringToFront alone cannot
            // lift it. Putting this surface on top and in the media overlay keeps the small remote
            // tile above the full-screen local one.
            remoteGlSurfaceView.setZOrderOnTop(true);
            remoteGlSurfaceView.setZOrderMediaOverlay(true);

            // RGBA_8888 gives the on-top surface an alpha channel.
            remoteGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            remoteGlSurfaceView.invalidate();
            textView.invalidate();
            textView1.invalidate();
            videoView.invalidate();
            // On phones the tile sits above the bottom control bar. On tablets it aligns straight
            // to the parent bottom.
            if (!isTablet)
            {
                remoteParams.addRule(RelativeLayout.ABOVE, video_calling_bottom_layout.getId());
            }


            remoteParams.removeRule(RelativeLayout.RIGHT_OF);
            // -1 is RelativeLayout.TRUE for rules that take no anchor view.
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            videoView.setLayoutParams(remoteParams);

            videoView.invalidate();
            dashBoardActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    OneToOneLayout.addView(videoView);
                    // The small tile is moved by a long press and a drop on the layout.
                    OneToOneLayout.setOnDragListener(new DragListener());
                    Log.i(TAG, "sINGELvIDEOsIZE :" + videoView.getWidth());


                }
            });



            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);

            mCapv.getUserFullNameByUserName(intent.getStringExtra("UserName"));
            enableAndDisableTouchForVideos1(true);

            // Screen sharing is turned on again only if the saved setting asks for it.
            if (settingPreference.getBoolean("screenShare", false))
                makeScreenShareOn();
            swapLocalAndRemoteViewsForOneToOne(videoView);
        }

        Log.i("websocket", "performOneToOneVideoCallTasksForGroupEnded");
    }
    /**
     * Same layout steps as the group variant for a plain one-to-one call. It also keeps localVideo
     * and remoteVideo, adds the remote user to remotesUsers, and makes the remote tile draggable.
     */
    public void performOneToOneVideoCallingTask(Intent intent,View view)
    {
        Log.i("websocket","performOneToOneVideoCallingTask");
        final View videoView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.group_video_view, null);
        TextView textView = (TextView) videoView.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        RelativeLayout relativeLayout = (RelativeLayout) videoView.findViewById(R.id.videoView);


        if(intent.getBooleanExtra("LocalView",true)) {
            reconnecting.setVisibility(View.GONE);
            onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_RECONNECTING, false);
            videoView.setBackgroundResource(0);

            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            String fullName = loginPreference.getString("fullName", "");
            textView1.setText(fullName);


            SurfaceViewRenderer localSurfaceViewRender = (SurfaceViewRenderer) view;
            RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) localSurfaceViewRender.getLayoutParams();
            remoteLayout.width = -1;
            remoteLayout.height = -1;
            localSurfaceViewRender.setId(Integer.parseInt("203"));

            localSurfaceViewRender.setZOrderOnTop(false);
            localSurfaceViewRender.setZOrderMediaOverlay(false);


            if (localSurfaceViewRender!=null)
            {
                localSurfaceViewRender.setLayoutParams(remoteLayout);
            }
            relativeLayout.addView(localSurfaceViewRender);
            localParams.removeRule(RelativeLayout.ABOVE);

            localParams.removeRule(RelativeLayout.RIGHT_OF);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localSurfaceViewRender.invalidate();
            videoView.invalidate();
            videoView.setId(Integer.parseInt("200"));


            videoView.setLayoutParams(localParams);

            dashBoardActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    OneToOneLayout.addView(videoView);
                }
            });

            localVideo = videoView;
            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);
        }
        else {

            videoView.setBackgroundResource(0);

            // These labels are changed directly rather than posted, so this branch has to run on
            // the UI thread.
            outGoingCallLabel.setVisibility(View.GONE);
            end_out_going_call.setVisibility(View.GONE);
            remoteViewsAvailable = true;
            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            textView1.setText(intent.getStringExtra("UserName"));
            nameOftheViewinRelativeL1 = textView.getText().toString();
            SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) view;


            RelativeLayout.LayoutParams localLayout = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));

            RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));




            remoteGlSurfaceView.setLayoutParams(localLayout);

            relativeLayout.addView(view);
            remoteGlSurfaceView.bringToFront();
            videoView.bringToFront();
            textView.bringToFront();
            textView1.bringToFront();
            remoteGlSurfaceView.setZOrderOnTop(true);
            remoteGlSurfaceView.setZOrderMediaOverlay(true);

            remoteGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            remoteGlSurfaceView.invalidate();
            textView.invalidate();
            textView1.invalidate();
            videoView.invalidate();
            if (!isTablet)
            {
                remoteParams.addRule(RelativeLayout.ABOVE, video_calling_bottom_layout.getId());
            }


            remoteParams.removeRule(RelativeLayout.RIGHT_OF);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            videoView.setLayoutParams(remoteParams);

            videoView.invalidate();
            dashBoardActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    OneToOneLayout.addView(videoView);
                    // A long press starts a drag, and the layout's drag listener handles the drop.
                    // This lets the user move the small remote tile.
                    videoView.setOnLongClickListener(new LongTouchListener());
                    OneToOneLayout.setOnDragListener(new DragListener());


                }

            });


            remoteVideo = videoView;
            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);
            remotesUsers.add(intent.getStringExtra("UserName"));
            // Once the remote side is shown, the pending callWaitingTask must not fire.
            mHandler.removeCallbacks(callWaitingTask);
            mCapv.getUserFullNameByUserName(intent.getStringExtra("UserName"));
            enableAndDisableTouchForVideos1(true);
            // Asks for the remote user's camera and mic state, so the controls can reflect it.
            mCapv.getVideoAndMicStatusOfRemoteUser(mCapv.getNameOfCurrentUserName(), intent.getStringExtra("UserName"));


            swapLocalAndRemoteViewsForOneToOne(remoteVideo);
        }

        Log.i("websocket","performOneToOneVideoCallingTask Ended");
    }
    /**
     * Builds the tile for an audio-only call. The tile shows the UserName extra, but the maps,
     * remotesUsers and the name lookup all use the CurrentId preference as key. The status request
     * uses the "From User" extra.
     */
    public void performAudioCallTask(Intent intent)
    {

        // Audio controls are enabled on the UI thread before the tile is built.
        dashBoardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableAudioControl();
            }
        });
        View view = LayoutInflater.from(dashBoardActivity).inflate(R.layout.audio_view, null);
        TextView textView = (TextView) view.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        reArrangeViewsForAudioCall(view);
        videoCallSharedPreferences.getString("CurrentId","");
        videoViews.put(videoCallSharedPreferences.getString("CurrentId",""),view);
        remotesUsers.add(videoCallSharedPreferences.getString("CurrentId",""));
        mCapv.getUserFullNameByUserName(videoCallSharedPreferences.getString("CurrentId",""));
        mHandler.removeCallbacks(callWaitingTask);
        mCapv.getVideoAndMicStatusOfRemoteUser(mCapv.getNameOfCurrentUserName(),intent.getStringExtra("From User"));
    }

	/*
	 * Fragment that keeps the contact, group, notification and chat lists and the one-to-one and group
	 * call views in step with tasks from the messaging service. All list fields are shared between the
	 * adapters and the cases below, so every change to a list is followed by notifying its adapter.
	 */

	/**
	 * Also read in RetrieveGroupsTask.onPostExecute, which passes notificationIntent as a
	 * GROUP_REQUEST.
	 */
	private boolean frientRequestNotify=false,groupRequestNotify=false;

	private ListView settingsList;

	private boolean searchStarted=false;

	private boolean isSignalevelLow=false;
	private boolean isSignalLevelHigh=false;

	public static final String USER_IS_BUSY = "is busy";

	private CapV.VideoOrAudioCallTasks reconnectTask;
	private String reconnectName;

	private CallLogsAdapter callLogsAdapter;

	private RecordedVideosAdapter recordedVideosAdapter;

	ArrayList<RecordedVideos> recordedVideosList;

	private ProgressBar searchFriendProgressBar;

	private boolean isUserFetchDone=false;
	private boolean isGroupFetchDone=false;
	private boolean isFreindsFetchDone=false;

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
				if(videoViews.size()>3      &&     nameOftheViewinRelativeL1!=null&&participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)&&OneToOneLayout.getVisibility()==View.VISIBLE){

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
					if(tabScrollViewsRoot!=null) tabScrollViewsRoot.fullScroll(View.FOCUS_UP);
				}else {
					if(mobileScrollViewsRoot!=null) mobileScrollViewsRoot.fullScroll(View.FOCUS_LEFT);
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

    private String userIdOrGroupId;
    String lastUrl;

    private int mNoOfmeaagesWhileInCall = 0;

    private boolean chatMinimize = false;

    public void performVideoCallingTasks(Intent data) {

        // The intent must carry "messageType"; switching on a null enum throws
        // NullPointerException.
        CapV.VideoOrAudioCallTasks messageType = (CapV.VideoOrAudioCallTasks) data.getSerializableExtra("messageType");

        switch (messageType) {
            case VIDEO_ONE_ON_ONE_OUT_GOING:

                Log.i("websocket", CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING.toString());
                // A missing preference counts as enabled.
                boolean videoEnabled = settingPreference.getBoolean("video", true);
                if (videoEnabled) {

                    // A call starts only when this fragment tracks no call and CapV reports none
                    // running. In every other case the request is dropped without any message.
                    if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE && !mCapv.isVideoOrAudioCallRunning()) {

                        Log.i("websocket", "started");


                        if (NetworkUtils.canMakeVideoCall(dashBoardActivity)) {
                            onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
                            userIdOrGroupIdForChatOnVideo = data.getStringExtra("userName");
                            videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING;
                            disableViewOnLeftPart();
                            initializeVideoCall(userIdOrGroupIdForChatOnVideo, videoOrAudioCallTasks);
                        } else {
                            // network too weak for video: fall back to an audio call
                            onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
                            videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING;
                            userIdOrGroupIdForChatOnVideo = data.getStringExtra("userName");
                            outGoingCallLabel.setVisibility(View.GONE);
                            disableViewOnLeftPart();
                            initializeAudioCall(userIdOrGroupIdForChatOnVideo, videoOrAudioCallTasks);

                        }
                    }
                } else {
                    Toast.makeText(dashBoardActivity, "Please enable video Call on settings", Toast.LENGTH_LONG).show();

                }
                break;
            case VIDEO_GROUP_CALL_OUT_GOING:

                boolean videoGroupEnabled = settingPreference.getBoolean("video", true);
                if (videoGroupEnabled) {

                    if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE && !mCapv.isVideoOrAudioCallRunning()) {

                        // When the network cannot carry video, this falls back to an audio group
                        // call. Only the "video" setting is checked here, not "audio".
                        if (NetworkUtils.canMakeVideoCall(dashBoardActivity)) {
                            end_out_going_call.setVisibility(View.GONE);
                            onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
                            // Group calls read the "name" extra and also store it in
                            // userIdOrGroupId. One-on-one calls read "userName" and leave
                            // userIdOrGroupId unchanged.
                            userIdOrGroupIdForChatOnVideo = data.getStringExtra("name");
                            userIdOrGroupId = userIdOrGroupIdForChatOnVideo;
                            videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING;
                            disableViewOnLeftPart();
                            // Tiles from an earlier group call are dropped before the new call
                            // starts.
                            videoViews.clear();
                            initializeVideoCall(userIdOrGroupIdForChatOnVideo, videoOrAudioCallTasks);
                        } else {
                            outGoingCallLabel.setVisibility(View.GONE);
                            onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
                            videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING;
                            userIdOrGroupIdForChatOnVideo = data.getStringExtra("name");
                            userIdOrGroupId = userIdOrGroupIdForChatOnVideo;
                            disableViewOnLeftPart();
                            videoViews.clear();
                            initializeAudioCall(userIdOrGroupIdForChatOnVideo, videoOrAudioCallTasks);
                        }
                    }
                } else {
                    Toast.makeText(dashBoardActivity, "Please enable video Call on settings", Toast.LENGTH_LONG).show();

                }
                break;
            case AUDIO_ONE_ON_ONE_OUT_GOING:
                boolean audioEnabled = settingPreference.getBoolean("audio", true);
                if (audioEnabled) {

                    if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE && !mCapv.isVideoOrAudioCallRunning()) {
                        onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
                        videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING;
                        userIdOrGroupIdForChatOnVideo = data.getStringExtra("userName");
                        outGoingCallLabel.setVisibility(View.GONE);
                        disableViewOnLeftPart();
                        initializeAudioCall(userIdOrGroupIdForChatOnVideo, videoOrAudioCallTasks);

                    }
                } else {
                    Toast.makeText(dashBoardActivity, "Please enable Audio Call on settings", Toast.LENGTH_LONG).show();

                }

                break;


            case AUDIO_GROUP_CALL_OUT_GOING:
                boolean audioGroupEnabled = settingPreference.getBoolean("audio", true);
                if (audioGroupEnabled) {

                    if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE && !mCapv.isVideoOrAudioCallRunning()) {

                        outGoingCallLabel.setVisibility(View.GONE);
                        onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);

                        videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING;
                        userIdOrGroupIdForChatOnVideo = data.getStringExtra("name");
                        userIdOrGroupId = userIdOrGroupIdForChatOnVideo;
                        disableViewOnLeftPart();
                        videoViews.clear();
                        initializeAudioCall(userIdOrGroupIdForChatOnVideo, videoOrAudioCallTasks);
                    }
                } else {
                    Toast.makeText(dashBoardActivity, "Please enable Audio Call on settings", Toast.LENGTH_LONG).show();

                }
                break;

            case DELETE_VIDEO:

                int position = data.getIntExtra("Position",
                        -1);

                // -1 means the intent had no "Position". Any other value must be a valid index
                // into recordedVideosList, or get throws.
                if (position != -1) {
                    RecordedVideos recordedVideo = recordedVideosList
                            .get(position);

                    // The stored video is deleted by room number before the row leaves the list.
                    // The adapter is then notified so the list redraws.
                    mCapv.deleteRecordedVideo(recordedVideo.getRoomNo());
                    recordedVideosList.remove(position);
                    recordedVideosAdapter.notifyDataSetChanged();
                }
                break;
        }
    }


    private void enableUserChatWindow(final int position, String msg) {

        // Nothing changes for an invalid position or when no "um_url" is configured, because the
        // history URL cannot be built without it.
        if (position == -1) {
            return;
        }

        if (settingPreference.getString("um_url", null) == null) {
            return;
        }

        chatDisplayUnderProcess = true;
        dismissChat();

        // A tablet shows the whole chat list container; a phone shows only the list view.
        if (isTablet) {
            chatListViewRoot.setVisibility(View.VISIBLE);

        } else {
            chatListView.setVisibility(View.VISIBLE);

        }
        noofmsg.setVisibility(View.GONE);
        // Opening a chat clears the count of messages received during a call and hides its badge.
        mNoOfmeaagesWhileInCall = 0;

        if (mCapv.isVideoOrAudioCallRunning()) {
            if (!isTablet) {
            }
        }

        chatViewBottomLayout.setVisibility(View.VISIBLE);
        chatMinimize = false;

        TranslateAnimation bottomToTopAnimation;
        // The chat window slides up from 1000 px below its place over 500 ms. History loading
        // waits for onAnimationEnd, so it starts after the slide.
        bottomToTopAnimation = new TranslateAnimation(0, 0, 1000, 0);

        bottomToTopAnimation.setDuration(500);
        bottomToTopAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, 1);
                Date tomorrow = c.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
                String strDate = sdf.format(tomorrow);
                System.out.println("strDate = " + strDate);
                // position is read again here, 500 ms after the click, so mUsersList must still
                // hold the same contact at that index when the animation ends.
                String userName = mUsersList.get(position).getUser();
                // Notification id 1 is cancelled only when it belongs to the contact being opened.
                if (CapVService.userNameOfNotification != null) {
                    if (CapVService.userNameOfNotification.equals(userName)) {
                        NotificationManager notificationManager = (NotificationManager) dashBoardActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(1);
                    }
                }

                // userName must contain '@'; otherwise indexOf returns -1 and substring throws.
                // Only the part before '@' goes into the history URL, so "bob@host" becomes "bob".
                String name = userName.substring(0, userName.indexOf('@'));

                // For current user "me" and contact "bob@host" this gives um_url +
                // "/client/getArchiveHistory/me/bob/10001?fromDate=", with the fromDate value left
                // empty.
                lastUrl = settingPreference.getString("um_url", null) + "/client/getArchiveHistory/" + mCapv.getNameOfCurrentUserName() + "/" + name + "/10001?fromDate=";
                chatPersonOrGroupName = userName;
                CapVService.userNameOfChat = chatPersonOrGroupName;

                chatHistoryProgressBar.setVisibility(View.VISIBLE);
                // The bar is hidden after 2 s whether or not loading has finished.
                mHandler.postDelayed(dismissDelayProgressBar, 2000);
                // Paging state is reset so the new contact's history starts from the beginning.
                maxFetch = false;
                loading = true;
                previousTotal = 0;
                IAdapterFactory factory = AdapterAssembler.getConnection(null);
                factory.getOneToOneChatAdapter(dashBoardActivity);

                // online: fetch history from the server, offline: read the local copy
                if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {
                    loadOnetoOneChatHistory(null, true, userName);
                } else {
                    new RetriveOneToOneChatFromDB(userName).execute();
                }
            }
        });
        final String userName = mUsersList.get(position).getUser();
        // On a phone during a call, contacts are not highlighted. On a tablet they always are. The
        // header is always hidden on a phone, and on a tablet only during a call.
        if (!mCapv.isVideoOrAudioCallRunning()) {
            highlightContacts();
        } else if (isTablet) {
            highlightContacts();
            mContactsHeader.setVisibility(View.GONE);
        }

        if (!isTablet) {
            mContactsHeader.setVisibility(View.GONE);
        }
        onCLickListener.onCLick(DashBoardActivity.UITasks.CHAT_OPEN, false);
        // Records which contact's chat is open.
        mLatestPosition = position;

        // A new list and adapter are built on every open, so no rows from the previous contact
        // carry over.
        userChatList = new ArrayList<>();

        oneToOneChatAdapter = new OneToOneChatAdapter(dashBoardActivity, 0, userChatList, this.mCapv);
        oneToOneChatAdapter.setListener(new AdapterListener() {
            @Override
            public void onClick(View v, int position) {
                UserChat mUserChat = userChatList.get(position);
                switch (v.getId()) {

                    case R.id.fileUploadTryAgain:
                    case R.id.you_text_layout:
                    case R.id.me_text_layout:
                        String myChatFileStatus = mUserChat.getFileStatusText();
                        // A file whose status text is "Retry" is sent again to the part of its JID
                        // before '@'. The handler returns before trying to open it.
                        if (myChatFileStatus != null && myChatFileStatus.equals("Retry")) {
                            String userJid = mUserChat.getToJID();
                            String name = userJid.substring(0, userJid.indexOf('@'));
                            FileData filedata = mUserChat.getFileData();
                            String fileAbsolutepath = filedata.getFileAbsolutePath();
                            File mediaFile = new File(fileAbsolutepath);
                            chatHistoryProgressBar.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(dismissDelayProgressBar, 2000);
                            new FileTransferTask(mediaFile, name, false, dashBoardActivity, mUserChat.getTimeStamp(), null).execute();
                            return;
                        }
                        boolean fileTypes = mUserChat.isFile();
                        if (fileTypes) {
                            File folder = new File(Environment
                                    .getExternalStorageDirectory().toString()
                                    + "/CapVFileShare/");
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }

                            // getName keeps only the last path component, so the local copy is
                            // always looked up directly inside CapVFileShare.
                            final String localFileName = new File(mUserChat.getFileData().getFileName()).getName();
                            File file = new File(folder, localFileName);
                            // The local copy in CapVFileShare is tried first, then the stored
                            // absolute path, and only then a download.
                            if (file != null && file.exists()) {
                                try {
                                    Utils.openFile(dashBoardActivity, file);

                                } catch (Exception e) {
                                    Toast.makeText(dashBoardActivity, "Unable to open file", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (mUserChat.getFileData().getFileAbsolutePath() != null) {
                                    try {
                                        Utils.openFile(dashBoardActivity, new File(mUserChat.getFileData().getFileAbsolutePath()));
                                    } catch (Exception e) {
                                        Toast.makeText(dashBoardActivity, "Unable to open file", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // not available locally: download it, then open it
                                    String url = "";
                                    url = settingPreference.getString("um_url", "");
                                    // Uri.encode covers the file name, for example "my report.pdf"
                                    // becomes "my%20report.pdf". The replace below handles spaces
                                    // in the other parts of the URL.
                                    String fileNme = Uri.encode(mUserChat.getFileData().getFileName());
                                    // The access token is sent both in the query string and as a
                                    // Bearer header.
                                    url += mUserChat.getFileData().getUrl() + "=" + mUserChat.getFileData().getFileId() + "/" + fileNme +
                                            "&token=" + loginPreference.getString("AccessToken", null);
                                    try {
                                        url = url.replace(" ", "%20");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Authorization",
                                            "Bearer " + loginPreference.getString("AccessToken", null));

                                    chatHistoryProgressBar.setVisibility(View.VISIBLE);
                                    mHandler.postDelayed(dismissDelayProgressBar, 2000);
                                    new FileReceiveTask(dashBoardActivity, headers, localFileName) {
                                        @Override
                                        public void getResponse(Boolean response) {
                                            Log.i(TAG, "response :" + response);
                                            // response is unboxed here, so a null result throws.
                                            // On success, the file at the CapVFileShare path is
                                            // opened.
                                            if (response)

                                                try {
                                                    Utils.openFile(dashBoardActivity, file);
                                                } catch (Exception e) {
                                                    Toast.makeText(dashBoardActivity, "Unable to open file", Toast.LENGTH_LONG).show();
                                                }
                                        }
                                    }.execute(url);
                                }
                            }
                        }


                        break;
                }

            }


        });
        // Like the history URL, this needs '@' in userName.
        userIdOfChatPerson = userName.substring(0, userName.indexOf('@'));
        name_of_chat_person_onChatWindow.setText(mUsersList.get(position).getFullName());
        chatListView.setAdapter(oneToOneChatAdapter);

        mOneToOne = true;
        chatWindow.startAnimation(bottomToTopAnimation);

        chatWindow.setVisibility(View.VISIBLE);

        IAdapterFactory adapterFactory = AdapterAssembler.getConnection(null);
        NotificationDataSource notifyDbSource = adapterFactory.getNotificationDataSource(dashBoardActivity);
        // Stored one-to-one message notifications for this contact are deleted, and the activity
        // is told, only when at least one exists.
        if (notifyDbSource.getNoOfNotificationOfTask(userIdOfChatPerson, mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.ONE_TO_ONE_MESSAGE.toString()) > 0) {
            notifyDbSource.deleteNotificationItem(userIdOfChatPerson, mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.ONE_TO_ONE_MESSAGE.toString());
            onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
        }

    }

    private boolean mShowContacts = true;

    /**
     * Opens the chat window for the group at position in mGroupList. Nothing happens when position
     * is -1 or "um_url" is unset. dismissChat runs first so the state of any previous chat is
     * cleared before the new one is set up.
     */
    private void enableGroupChatWindow(final int position) {
        if (position != -1 && settingPreference.getString("um_url",
                null) != null) {
            chatDisplayUnderProcess = true;
            dismissChat();
            if (isTablet) {
                chatListViewRoot.setVisibility(View.VISIBLE);
            } else {
                chatListView.setVisibility(View.VISIBLE);
            }
            chatViewBottomLayout.setVisibility(View.VISIBLE);
            chatMinimize = false;
            noofmsg.setVisibility(View.GONE);
            mNoOfmeaagesWhileInCall = 0;
            TranslateAnimation bottomToTopAnimation = new TranslateAnimation(0.0f, 0.0f, 1000.0f, 0.0f);
            bottomToTopAnimation.setDuration(500);
            bottomToTopAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The history URL is built when the 500 ms slide-in animation ends, so
                    // mGroupList must still hold the same group at position by then. For a group
                    // "team" the URL is um_url +
                    // "/client/getArchiveGroupHistory/team/10001?fromDate=".
                    lastUrl = settingPreference.getString("um_url", null) + "/client/getArchiveGroupHistory/" + mGroupList.get(position).getName() + "/10001?fromDate=";
                    chatPersonOrGroupName = mGroupList.get(position).getName() + SmackAndGlobalConstants.GROUP_NAME_EXTENSION;
                    CapVService.groupNameOfChat = mGroupList.get(position).getName();
                    chatHistoryProgressBar.setVisibility(View.VISIBLE);
                    // The bar is hidden 2000 ms later by dismissDelayProgressBar, whether or not
                    // the history load has finished.
                    mHandler.postDelayed(dismissDelayProgressBar, 2000);
                    // Resets the paging state so history for this group starts from the beginning.
                    maxFetch = false;
                    loading = true;
                    previousTotal = 0;
                    IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                    iAdapterFactory.getGroupChatDataSource(dashBoardActivity);
                    // With a connection, history comes from the server. Without one, it is read
                    // from the local database by group name.
                    if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {
                        loadGroupChatHistory(null, true, mGroupList.get(position).getName() + SmackAndGlobalConstants.GROUP_NAME_EXTENSION);
                    } else {
                        new RetriveGroupChatFromDB(mGroupList.get(position).getName()).execute();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            String groupName = mGroupList.get(position).getName();
            // Groups are highlighted when no call is running. During a call on a tablet, the group
            // list is shown through performTaskOnRecievedMessages instead.
            if (!CapV.isVideoOrAudioCallRunning()) {
                highlightGroups();
            } else if (isTablet) {
                performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_GROUPS, null, false, null);
            }

            if (!isTablet) {
                mGroupHeader.setVisibility(View.GONE);
                addFriendToGroupsFooter.setVisibility(View.GONE);
            }

            // A fresh list is created for each opened group, so the adapter never shows rows from
            // the previous chat.
            groupChatArrayList = new ArrayList<>();

            groupChatArrayList.clear();
            groupChatAdapter = new GroupChatAdapter(dashBoardActivity, 0, groupChatArrayList, mCapv);
            groupChatAdapter.setListener(new AdapterListener() {
                @Override
                public void onClick(View view, int position) {
                    // Here position is the row in groupChatArrayList, not the group index captured
                    // by the enclosing method.
                    UserChat userChat = groupChatArrayList.get(position);
                    switch (view.getId()) {
                        case R.id.me_text_layout:
                        case R.id.you_text_layout:
                        case R.id.fileUploadTryAgain: {

                            String fileStatus = userChat.getFileStatusText();
                            // A "Retry" status re-sends the file through FileTransferTask and does
                            // not try to open or download it.
                            if (fileStatus != null && fileStatus.equals("Retry")) {
                                FileData fileData = userChat.getFileData();
                                String fileAbsolutepath = fileData.getFileAbsolutePath();
                                File file = new File(fileAbsolutepath);

                                chatHistoryProgressBar.setVisibility(View.VISIBLE);
                                mHandler.postDelayed(dismissDelayProgressBar, 2000);
                                new FileTransferTask(file, name_of_chat_person_onChatWindow.getText().toString(), true, dashBoardActivity, userChat.getTimeStamp(), null).execute();
                                break;
                            }
                            boolean isFile = userChat.isFile();
                            if (isFile) {
                                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/CapVFileShare/");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // A null result skips the open step and the download step. Only
                                // the stored absolute path is still tried.
                                File file = fileInFolder(dir, userChat.getFileData().getFileName());
                                // Tries the copy in CapVFileShare first, then the recorded
                                // absolute path, and downloads into the shared folder only when
                                // neither is available.
                                if (file != null && file.exists()) {
                                    try {
                                        Utils.openFile(dashBoardActivity, file);
                                    } catch (Exception e) {
                                        Toast.makeText(dashBoardActivity, "Unable to open file", Toast.LENGTH_LONG).show();
                                    }
                                } else if (userChat.getFileData().getFileAbsolutePath() != null) {
                                    try {
                                        Utils.openFile(dashBoardActivity, new File(userChat.getFileData().getFileAbsolutePath()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else if (file != null) {
                                    String umrl = settingPreference.getString("um_url", "");
                                    String fileNme = Uri.encode(userChat.getFileData().getFileName());
                                    // Uri.encode has already turned spaces in the file name into
                                    // %20, for example "a b.pdf" into "a%20b.pdf". The replace
                                    // below therefore only changes spaces coming from um_url or
                                    // the stored file URL. The access token is sent both in the
                                    // query and as a Bearer header.
                                    String url = umrl + userChat.getFileData().getUrl() + "=" + userChat.getFileData().getFileId() + "/" + fileNme + "&token=" + loginPreference.getString("AccessToken", null);
                                    try {
                                        url = url.replace(" ", "%20");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    HashMap<String, String> headers = new HashMap<>();

                                    headers.put("Authorization", "Bearer " + loginPreference.getString("AccessToken", null));
                                    chatHistoryProgressBar.setVisibility(View.VISIBLE);
                                    mHandler.postDelayed(dismissDelayProgressBar, 2000);
                                    new FileReceiveTask(dashBoardActivity, headers, file.getName()) {
                                        @Override
                                        public void getResponse(Boolean response) {
                                            Log.i(TAG, "response :" + response);
                                            Log.i(TAG, "response :" + response);
                                            if (response) {
                                                try {
                                                    Utils.openFile(dashBoardActivity, file);
                                                } catch (Exception e) {
                                                    Toast.makeText(dashBoardActivity, "Unable to open file", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        }
                                    }.execute(url);
                                }

                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

            chatListView.setAdapter(groupChatAdapter);
            onCLickListener.onCLick(DashBoardActivity.UITasks.CHAT_OPEN, false);
            mLatestPosition = position;
            chatWindow.setAnimation(bottomToTopAnimation);
            chatWindow.setVisibility(View.VISIBLE);
            name_of_chat_person_onChatWindow.setText(groupName);
            // Marks the window as a group chat rather than a one-to-one chat.
            mOneToOne = false;
            IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
            NotificationDataSource notificationDataSource = iAdapterFactory.getNotificationDataSource(dashBoardActivity);
            // Only GROUP_MESSAGE notifications for this group and the current user are deleted.
            // The activity is told to refresh only when at least one existed.
            if (notificationDataSource.getNoOfGroupNotificationOfTask(mCapv.getNameOfCurrentUserName(), mGroupList.get(position).getName(), CapV.CapVTasks.GROUP_MESSAGE.toString()) > 0) {
                notificationDataSource.deleteGroupNotificationItem(mCapv.getNameOfCurrentUserName(), mGroupList.get(position).getName(), CapV.CapVTasks.GROUP_MESSAGE.toString());
                onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
            }
        }
    }


    /**
     * Matches the list entry equal to userName plus SERVICE_EXT, ignoring case. It returns -1 when
     * the list is null or has no match. The loop holds the list's monitor while it runs.
     */
    private int getUserPosition(String userName) {
        if (mUsersList != null) {
            synchronized (mUsersList) {
                int i = 0;
                for (User user : mUsersList) {
                    if (user.getUser().equalsIgnoreCase(userName + SmackAndGlobalConstants.SERVICE_EXT)) {
                        return i;
                    }
                    i++;
                }
            }
        }
        return -1;
    }

    private int getGroupPosition(String groupName) {
        if (mGroupList != null) {
            synchronized (mGroupList) {
                int i = 0;
                for (Group group : mGroupList) {
                    if (group.getName().equalsIgnoreCase(groupName)) {
                        return i;
                    }
                    i++;
                }
            }
        }
        return -1;
    }


    /**
     * Returns the first notification for the group, ignoring case, whose task is not
     * GROUP_REQUEST. notificationArrayList must not be null.
     */
    private int checkGroupNameFormNotificationList(String groupName) {

        for (Notification groupNotification : notificationArrayList) {
            if (groupNotification.getGroupName().equalsIgnoreCase(groupName) && !CapV.CapVTasks.GROUP_REQUEST.toString().equals(groupNotification.getTask())) {
                return notificationArrayList.indexOf(groupNotification);
            }

        }
        return -1;
    }

    /**
     * Same search, but only GROUP_REQUEST notifications count.
     */
    private int checkGroupRequestFormNotificationList(String groupName) {

        for (Notification groupNotification : notificationArrayList) {
            if (groupNotification.getGroupName().equalsIgnoreCase(groupName) && CapV.CapVTasks.GROUP_REQUEST.toString().equals(groupNotification.getTask())) {
                return notificationArrayList.indexOf(groupNotification);
            }

        }
        return -1;
    }

    /**
     * Returns the first entry whose id contains user as a case-sensitive substring, so a short
     * name can match a longer id. It returns -1 when the list is null or empty.
     */
    private int getPositionOfUser(String user) {
        if (mUsersList != null && mUsersList.size() > 0) {
            for (User usr : mUsersList) {
                if (usr.getUser().contains(user)) {
                    return mUsersList.indexOf(usr);
                }

            }
        }
        return -1;
    }


    private int getPositionOfSearchUser(String user) {
        if (addUsersList != null && addUsersList.size() > 0) {
            for (SearchUser searchUser : addUsersList) {
                if (searchUser.getUser().contains(user)) {
                    return addUsersList.indexOf(searchUser);
                }

            }
        }
        return -1;
    }

    private int getPositionOfDeleteUserLsit(String user) {
        if (mDeleteUsersList != null && mDeleteUsersList.size() > 0) {
            for (User usri : mDeleteUsersList) {
                if (usri.getUser().contains(user)) {
                    return mDeleteUsersList.indexOf(usri);
                }

            }
        }
        return -1;
    }


    /**
     * Friend notifications are those whose group name equals "dummy", ignoring case.
     * FRIEND_REQUEST entries are excluded here and are matched by the next method.
     */
    private int checkFriendNameFormNotificationList(String userName) {

        for (Notification userNotification : notificationArrayList) {
            if (userNotification.getUserName().equalsIgnoreCase(userName) && userNotification.getGroupName().equalsIgnoreCase("dummy") && !CapV.CapVTasks.FRIEND_REQUEST.toString().equals(userNotification.getTask())) {
                return notificationArrayList.indexOf(userNotification);
            }
        }
        return -1;
    }


    private int checkFriendRequestFormNotificationList(String userName) {

        for (Notification userNotification : notificationArrayList) {
            if (userNotification.getUserName().equalsIgnoreCase(userName) && userNotification.getGroupName().equalsIgnoreCase("dummy") && CapV.CapVTasks.FRIEND_REQUEST.toString().equals(userNotification.getTask())) {
                return notificationArrayList.indexOf(userNotification);
            }
        }
        return -1;
    }

    /**
     * Adds userNameString as a contact, or accepts that user's request when isAddFriend is false.
     * When the user is already listed, only a pending request is accepted and the entry is marked
     * available.
     */
    private void addFriendOrAcceptRequest(String userNameString, String fullNameString, boolean isAddFriend) {
        final int userPosition = getUserPosition(userNameString);
        if (userPosition == -1) {
            try {
                User arg = new User();
                arg.setFullName(fullNameString);
                arg.setName(userNameString);
                arg.setUser(userNameString + SmackAndGlobalConstants.SERVICE_EXT);
                if (isAddFriend) {
                    arg.setStatus("Pending");
                    Toast.makeText(dashBoardActivity, "Friend Request send to " + fullNameString, Toast.LENGTH_LONG).show();
                    // Sort key "A" marks pending entries and "B" marks accepted ones.
                    // NetworkUtils.sortArrayList orders mUsersList by this key.
                    arg.setSortOrder("A");
                    arg.setStatusPending(true);
                    mCapv.addBuddy(userNameString);
                } else {
                    arg.setSortOrder("B");
                    arg.setStatus("available");
                    arg.setStatusPending(false);
                    Toast.makeText(dashBoardActivity, fullNameString + " is added to contacts", Toast.LENGTH_LONG).show();
                }
                mUsersList.add(arg);
                IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);
                friendsDataSource.insertData(arg);
                // Pending contacts are kept out of mDeleteUsersList.
                if (!arg.getStatus().equals("Pending")) {
                    mDeleteUsersList.add(arg);
                }
                NetworkUtils.sortArrayList(mUsersList);
                mAddGroupAdapter.notifyDataSetChanged();
                mDeleteUserAdapter.notifyDataSetChanged();
                if (!isAddFriend) {
                    mCapv.acceptFreindRequest(userNameString);
                }
                removeUserFromAddListAdapter(arg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteNotificationsForTheUser(userNameString);
            updateNotifications(false);
        } else {
            User arg = mUsersList.get(userPosition);
            if (arg.isStatusPending()) {
                mCapv.acceptFreindRequest(userNameString);
            }
            arg.setStatus("available");
            arg.setSortOrder("B");
            NetworkUtils.sortArrayList(mUsersList);
            mContactsAdapter.notifyDataSetChanged();
            Toast.makeText(dashBoardActivity, "Friend already exists", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Clears the static chat targets in CapVService and the history paging state, and tells the
     * activity that the chat closed.
     */
    private void dismissChat() {
        CapVService.userNameOfChat = null;
        CapVService.groupNameOfChat = null;
        emotionsRoot.setVisibility(View.GONE);
        lastDateOfChatHistory = null;
        maxFetch = false;
        loading = true;
        previousTotal = 0;
        onCLickListener.onCLick(DashBoardActivity.UITasks.CHAT_CLOSE, false);
        // On a phone the tabs come back only when no call is active.
        if (!isTablet && videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE && tabs != null) {
            tabs.setVisibility(View.VISIBLE);
        }
        // During a call on a tablet, the chat window is pinned to the bottom-right corner with a
        // fixed width of 400 px.
        if (CapV.isVideoOrAudioCallRunning() && isTablet) {
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 0, 5);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.leftMargin = 0;
            params2.rightMargin = 0;
            chatWindow.setLayoutParams(params2);
        }

        chatWindow.setVisibility(View.GONE);
        enterMessage.getText().clear();
        // On a phone showing contacts with no call running, the keyboard is hidden and the method
        // returns early, so the group header is left untouched.
        if (!isTablet) {
            if (mShowContacts && !CapV.isVideoOrAudioCallRunning()) {
                mContactsHeader.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) dashBoardActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(enterMessage.getWindowToken(), 0);
                return;
            }
            if (!mShowContacts && !CapV.isVideoOrAudioCallRunning()) {
                mGroupHeader.setVisibility(View.VISIBLE);
            }
        }

        InputMethodManager imm = (InputMethodManager) dashBoardActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(enterMessage.getWindowToken(), 0);
    }

    /**
     * Joins the room with an empty second argument and appends the group without checking for an
     * existing entry with the same name.
     */
    private void upDateGroupList(String strGroupName) {
        mCapv.joinRoom(strGroupName, "");
        Group group = new Group();
        group.setName(strGroupName);
        mGroupList.add(group);
        mGroupAdapter.notifyDataSetChanged();
        mDeleteGroupAdapter.notifyDataSetChanged();
        Toast.makeText(dashBoardActivity, strGroupName + " group is created", Toast.LENGTH_LONG).show();
        highlightGroups();
    }

    /**
     * Keeps only the last name component of fileName and returns a File only when its canonical
     * parent is dir itself. It returns null otherwise, and also on IOException. For example,
     * "a/b.txt" becomes dir/b.txt, while ".." resolves outside dir and yields null.
     */
    private File fileInFolder(File dir, String fileName) {
        File file = new File(dir, new File(fileName).getName());
        try {
            File parent = file.getCanonicalFile().getParentFile();
            if (parent != null && parent.equals(dir.getCanonicalFile())) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The whole file is read into memory. Base64 output is about 4/3 of the input, so 3000 bytes
     * become 4000 characters, and Base64.DEFAULT adds line breaks.
     */
    private String encodeFileToBase64String(File file) throws IOException {
        byte[] fileContent = FileUtils.convertFileToByteArray(file);
        return Base64.encodeToString(fileContent, Base64.DEFAULT);
    }


    /**
     * Compares the part of the user id before '@' with each search entry, ignoring case, and
     * removes only the last match. For example, "bob@host" is compared as "bob". The id must
     * contain '@', or substring throws.
     */
    private void removeUserFromAddListAdapter(User userString) {
        int position = -1;
        if (addUsersList != null && addUsersList.size() > 0) {

            for (int i = 0; i < addUsersList.size(); i++) {
                String userStringName = userString.getUser().substring(0, userString.getUser().indexOf('@'));
                addUsersList.get(i).getUser();
                if (userStringName != null && userStringName.equalsIgnoreCase(addUsersList.get(i).getUser())) {
                    position = i;
                }
            }
            if (position != -1) {
                addUsersList.remove(position);
                mAddUserAdapter.notifyDataSetChanged();
                searchFilterAdapter.notifyDataSetChanged();
            }
        }
    }

	private RelativeLayout video_right_layout;

	private ArrayList<String> videoUsers;

	private boolean audioRemoteStreamAdded = false;

	private View localAudioView;

	private boolean isCallEnded = false;

	private AlertDialog redirectingToAudioCall;

	/**
	 * Posted 2000 ms after an audio call starts. exitAudioCall removes it so the controls do not
	 * reappear after hang-up.
	 */
	private Runnable enableAudioControls = new Runnable() {
		@Override
		public void run() {
			video_calling_bottom_layout.setVisibility(View.VISIBLE);
			video_right_layout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Adds the user only when no entry in addUsersList matched. The new entry goes to both
	 * adapters and is stored through the user data source. When several entries match, position
	 * keeps the last one, but only the -1 check is used.
	 */
	private void addUserFromAddListAdapter(User user) {
		int position = -1;
		for (int index = 0; index < addUsersList.size(); index++) {
			if (user.getFullName().equalsIgnoreCase(
					addUsersList.get(index).getUser())) {
				position = index;
			}
		}
		if (position == -1) {
			SearchUser searchUser = new SearchUser();
			// getUser() must contain '@'. Only the part before the first '@' is kept, so
			// "alice@host" becomes "alice".
			searchUser.setUser(user.getUser().substring(0,
					user.getUser().indexOf('@')));
			searchUser.setEmail(user.getEmail());
			searchUser.setFullName(user.getFullName());
			addUsersList.add(searchUser);
			mAddUserAdapter.notifyDataSetChanged();
			searchFilterAdapter.notifyDataSetChanged();

			IAdapterFactory iAdapterFactory = AdapterAssembler
					.getConnection(null);
			UsersDataSource usersDataSource = iAdapterFactory
					.getUserAdapter(dashBoardActivity);
			usersDataSource.insertData(searchUser);
		}
	}

	/**
	 * Iterator.remove is used so that removing during the loop does not throw
	 * ConcurrentModificationException. Every matching entry is removed, deleted from the friends
	 * table, and has its notifications cleared.
	 */
	private void deleteUserFromUsersList(User deleteUser) {
		for (Iterator<User> iterator = mUsersList.iterator(); iterator
				.hasNext();) {
			User user = iterator.next();
			if (user.getUser().equals(deleteUser.getUser())) {
				iterator.remove();
				// remove it from database
				IAdapterFactory iAdapterFactory = AdapterAssembler
						.getConnection(null);
				FriendsDataSource friendsDataSource = iAdapterFactory
						.getFriendsAdapter(dashBoardActivity);
				friendsDataSource.deleteData(user);
				// Same rule as the add path: the user id must contain '@', and the notification
				// key is the part before it.
				String userName = user.getUser().substring(0,
						user.getUser().indexOf('@'));
				deleteNotificationsForTheUser(userName);
			}
		}
	}

	/**
	 * Removes every entry whose id equals deleteUser's id. This list only changes in memory;
	 * nothing is deleted from the database here.
	 */
	private void deleteUserFromDeleteUsersList(User deleteUser) {
		for (Iterator<User> iterator = mDeleteUsersList.iterator(); iterator
				.hasNext();) {
			User user = iterator.next();
			if (user.getUser().equals(deleteUser.getUser())) {
				iterator.remove();
			}
		}
	}

	/**
	 * Sort keys order pending requests first ("A"), then available or subscribed ("B"), then
	 * everything else ("D"). valueOf throws IllegalArgumentException for a status string that is
	 * not a CapV.Status constant. Statuses that reach the default branch keep their previous sort
	 * order.
	 */
	private void setSortOrder(User user) {
		switch (CapV.Status.valueOf(user.getStatus().toUpperCase())) {
			case AWAY:
				user.setSortOrder("D");
				break;
			case AVAILABLE:
				user.setSortOrder("B");
				break;
			case UNAVAILABLE:
				user.setSortOrder("D");
				break;
			case PENDING:
				user.setSortOrder("A");
				break;
			case SUBSCRIBED:
				user.setSortOrder("B");
				break;
			case UNSUBSCRIBE:
				user.setSortOrder("D");
				break;
			case UNSUBSCRIBED:
				user.setSortOrder("D");
				break;
			default:
				break;
		}

	}

	/*
	 * Exit video call
	 */
	private void exitVideoCall() {
		Log.i("websocket", "exitVideoCall");
		ViewController.enableView(shareScreen);
		dismissAddUserPopUp();
		groupVideoCallSeperator.setVisibility(View.GONE);
		disableScrollView();
		// The pending end-button task is cancelled before remoteViewsAvailable is reset. Otherwise
		// it could still fire after the call has closed.
		mHandler.removeCallbacks(enableEndButton);
		remoteViewsAvailable = false;
		enableVideoControl();
		if (isTablet) {
			OneToOneLayout.setPadding(0, 0, 0, 0);
			((RelativeLayout.LayoutParams) chatWindow.getLayoutParams())
				.width = 400;
		}

		// The steps above run on every exit. Call state, views and lists are torn down only while
		// a call is still running.
		if (CapV.isVideoOrAudioCallRunning()) {
			mHandler.removeCallbacks(callWaitingTask);
			enableCallingControls();
			disableVideoControls();
			disableVideoViewLayout();
			OneToOneLayout.removeAllViews();
			ll.removeAllViews();

			muteAudio = false;
			muteAudioImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.mute));
			muteVideo = false;
			muteVideoImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.mutevideo));

			recordingVideoStatus = false;
			recordingVideo.setImageDrawable(getResources().getDrawable(
				R.drawable.record));

			shareScreen.setImageDrawable(getResources().getDrawable(
				R.drawable.screen_sharing_icon));
			settingPreference.edit().putBoolean("screenShare", false).commit();

			// The close callback is skipped while the redirect-to-audio dialog is showing.
			if (redirectingToAudioCall == null
				|| !redirectingToAudioCall.isShowing()) {

				onCLickListener.onCLick(
					DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_CLOSE,
					false);

			}

			enableViewsOnLeftPart();

			outGoingCallLabel.setVisibility(View.GONE);
			end_out_going_call.setVisibility(View.GONE);
			enableAndDisableTouchForVideos(false);
			if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
				|| videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING) {
			}
			if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
				|| videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING) {
				video_calling_bottom_layout.setVisibility(View.GONE);
				video_right_layout.setVisibility(View.GONE);
				enableAndDisableTouchForVideos(false);
				remoteRendersList.clear();

				if (isTablet) {
					tabScrollViewsRoot.setVisibility(View.GONE);
					makeNotLoggedInViewsToOriginalPosition();
				} else {
					mobileScrollViewsRoot.setVisibility(View.GONE);
				}

			}
			// The per-call maps and the remote user list are cleared so the next call starts
			// empty.
			videoViews.clear();
			mRenderSurfaceViews.clear();
			normalViews.clear();
			remotesUsers.clear();
			noofmsg.setVisibility(View.GONE);
			mNoOfmeaagesWhileInCall = 0;
			changeLayoutParamsForChat();
			dismissChat();
			if (isTablet) {
				displayCorrespondingList();
			}

			WebRtcClient.isVideoMuted = false;
			WebRtcClient.isAudioMuted = false;

			// The task field is reset last because the group checks above read it.
			videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
		}
	}

	private void exitAudioCall() {
		if (CapV.isVideoOrAudioCallRunning()) {
			// Before any views are removed, the call leaves video-in-audio mode and both delayed
			// tasks are cancelled.
			mCapv.makeVideoinAduioCall(false);
			dismissAddUserPopUp();
			ViewController.enableView(shareScreen);
			OneToOneLayout.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(enableAudioControls);
			mHandler.removeCallbacks(callWaitingTask);
			audioRemoteStreamAdded = false;
			isCallEnded = false;
			muteAudio = false;
			muteAudioImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.mute));
			muteVideo = false;
			muteVideoImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.mutevideo));

			recordingVideoStatus = false;
			recordingVideo.setImageDrawable(getResources().getDrawable(
				R.drawable.record));

			shareScreen.setImageDrawable(getResources().getDrawable(
				R.drawable.screen_sharing_icon));
			settingPreference.edit().putBoolean("screenShare", false).commit();

			// end audio and show all the views
			enableCallingControls();
			onCLickListener.onCLick(
				DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_CLOSE,
				false);

			OneToOneLayout.removeAllViews();
			group_lower_ll.removeAllViews();
			group_upper_ll.removeAllViews();
			// group_bottom_ll is cleared only on phones.
			if (!isTablet) {
				group_bottom_ll.removeAllViews();
			}

			videoViews.clear();
			normalViews.clear();
			remotesUsers.clear();
			disableVideoViewLayout();
			chatView.setVisibility(View.VISIBLE);

			if (isTablet) {
				displayCorrespondingList();
				close_chat.setVisibility(View.VISIBLE);
			}
			videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
			noofmsg.setVisibility(View.GONE);
			mNoOfmeaagesWhileInCall = 0;
			changeLayoutParamsForChat();
			dismissChat();
			WebRtcClient.isVideoMuted = false;
			WebRtcClient.isAudioMuted = false;
			nameOftheViewinRelativeL1 = null;
			enableViewsOnLeftPart();

		}

	}

	/*
	 * Exit Recorded videos
	 */

	private void exitRecordedVideos() {
		// Teardown runs only when the grid still holds recorded videos. The exit icon and
		// isButtonClicked are reset in every case.
		if (recodedVideos.getChildCount() > 0) {
			onCLickListener.onCLick(
				DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_CLOSE,
				false);
			recodedVideos.removeAllViews();
			videoViews.clear();
			disableVideoViewLayout();

			enableViewsOnLeftPart();
			if (isTablet) {
				highLightRecentCalls();
			}
			chatView.setVisibility(View.VISIBLE);
			enableCallingControls();
			enableAndDisableTouchForVideos(false);
			videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
			if (!isTablet) {
				recentCallsList.setVisibility(View.VISIBLE);
			}

			recordedVideosAdapter.notifyDataSetChanged();

		}

		exitVideoCall.setImageDrawable(getResources().getDrawable(
			R.drawable.end));
		isButtonClicked = false;

	}

	private void initializeVideoCall(String userIdOrGroupId,
		CapV.VideoOrAudioCallTasks videoCallTasks) {
		Log.i("websocket", "initializeVideoCall");

		// Screen-share flags are cleared in both preference files before a new call starts.
		videoCallSharedPreferences.edit().putBoolean("SCREEN_SHARE", false)
			.commit();
		shareScreen.setImageDrawable(getResources().getDrawable(
			R.drawable.screen_sharing_icon));
		settingPreference.edit().putBoolean("screenShare", false).commit();

		videoCallSharedPreferences.edit().putBoolean("videoCall", true)
			.commit();
		video_calling_bottom_layout.setVisibility(View.GONE);
		video_right_layout.setVisibility(View.GONE);

		// Recording is offered for an outgoing one-to-one video call, or for a group video call
		// when the current user is admin of the group. The group is looked up through
		// userIdOrGroupIdForChatOnVideo and the mode through the videoOrAudioCallTasks field, so
		// both must be set before this method is called.
		int position = getGroupPosition(userIdOrGroupIdForChatOnVideo);
		boolean enableReordButton = false;
		enableVideoViews();
		if (position != -1) {
			Group group = mGroupList.get(position);
			enableReordButton = group.isAdmin();

		}
		if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING
			|| ((videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING) && enableReordButton)) {
			recordingVideo.setVisibility(View.VISIBLE);
		} else {
			recordingVideo.setVisibility(View.GONE);
		}

		mHandler.postDelayed(enableEndButton, 2000);

		switch (videoCallTasks) {
			case VIDEO_GROUP_CALL_INCOMMING:
				addUserToCall.setVisibility(View.GONE);
				videoViews.clear();
				break;
			case VIDEO_ONE_ON_ONE_OUT_GOING:
				// The outgoing label stays hidden while the reconnecting banner is shown.
				if (!reconnecting.isShown()) {
					outGoingCallLabel.setVisibility(View.VISIBLE);
				}
				Log.i("websocket", "get username");
				String fullName = videoCallSharedPreferences.getString(
					"SelectedUser", "");
				out_going_callerName.setText(fullName);
				Log.i("websocket", "getProfileImagesFromMemory");
				byte[] byteArray = mCapv
					.getProfileImagesFromMemory(userIdOrGroupId);
				// A null or empty image falls back to the default icon. Otherwise the image is
				// scaled to 70x70 px without filtering.
				if (byteArray != null && byteArray.length > 0) {
					Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
						byteArray.length);
					out_going_profile_image.setImageBitmap(Bitmap
						.createScaledBitmap(bmp, 70, 70, false));
				} else {
					out_going_profile_image.setImageDrawable(getResources()
						.getDrawable(R.drawable.profile_icon));
				}
				Log.i(TAG, "pORFILE IMAGE IS ADDED");
				break;
			case VIDEO_GROUP_CALL_OUT_GOING:
				addUserToCall.setVisibility(View.GONE);
				videoViews.clear();
				if (!reconnecting.isShown()) {
					outGoingCallLabel.setVisibility(View.VISIBLE);
				}
				out_going_profile_image.setImageDrawable(getResources()
					.getDrawable(R.drawable.groupavatarforvideocalling));
				out_going_callerName.setText(userIdOrGroupId);
				break;
			default:
				break;
		}
		// Only after the view state is set is the call placed. callWaitingTask is then scheduled
		// for 60 s, and both exit paths cancel it.
		mCapv.doVideoCall(userIdOrGroupId, videoCallTasks);

		mHandler.postDelayed(callWaitingTask, 60000L);

	}

	private void initializeAudioCall(String userIdOrGroupId,
		CapV.VideoOrAudioCallTasks videoCallTasks) {

		videoCallSharedPreferences.edit().putBoolean("SCREEN_SHARE", false)
			.commit();

		Log.i("websocket", "initializeAudioCall");
		// An audio call marks video as muted. Both exit paths reset this flag to false.
		WebRtcClient.isVideoMuted = true;
		settingPreference.edit().putBoolean("screenShare", false).commit();
		videoCallSharedPreferences.edit().putBoolean("videoCall", false)
			.commit();
		video_calling_bottom_layout.setVisibility(View.GONE);
		video_right_layout.setVisibility(View.GONE);
		end_out_going_call.setVisibility(View.GONE);
		mHandler.postDelayed(enableAudioControls, 2000);
		enableVideoViews();
		if (isTablet) {
		}

		mContactsHeader.setVisibility(View.GONE);
		enableOnlyEndButtoninAudioControls();
		mGroupHeader.setVisibility(View.GONE);
		addFriendToGroupsFooter.setVisibility(View.GONE);

		View view = LayoutInflater.from(dashBoardActivity).inflate(
			R.layout.audio_view, null);
		TextView textView = (TextView) view.findViewById(R.id.userName);
		String fullName = loginPreference.getString("fullName", "");
		// Names longer than 13 characters are cut to 13 and followed by "..". A 20-character name
		// therefore shows as 15 characters.
		if (fullName.length() > 13) {
			fullName = fullName.substring(0, 13) + "..";
		}
		textView.setText(fullName);
		LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
			(int) getResources().getDimension(R.dimen.one_to_one_local_width),
			(int) getResources()
				.getDimension(R.dimen.one_to_one_local_height));
		view.setLayoutParams(reLayoutParams);

		localAudioView = view;

		group_upper_ll.addView(localAudioView);

		// The local audio view is stored under the current user's name, the same key scheme used
		// for the remote views.
		videoViews.put(mCapv.getNameOfCurrentUserName(), localAudioView);

		// The reconnecting banner is hidden and the listener notified through runOnUiThread, so
		// the view changes run on the UI thread.
		dashBoardActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				reconnecting.setVisibility(View.GONE);
				onCLickListener
					.onCLick(DashBoardActivity.UITasks.DISABLE_RECONNECTING,
						false);
			}
		});
		switch (videoCallTasks) {
			case AUDIO_ONE_ON_ONE_INCOMMING:
				addUserToCall.setVisibility(View.GONE);
				break;
			case AUDIO_GROUP_CALL_INCOMMING:
				addUserToCall.setVisibility(View.GONE);
				break;

			default:
				break;
		}
		mCapv.doAudioCall(userIdOrGroupId, videoCallTasks);
		mHandler.postDelayed(callWaitingTask, 60000L);

	}

	/**
	 * A null list counts as available. Only a non-null empty list returns false.
	 */
	private boolean areVideoUsersAvailable() {
		boolean isUsersAvailable = true;
		if (videoUsers != null && videoUsers.size() == 0) {
			isUsersAvailable = false;
		}
		return isUsersAvailable;
	}

	/**
	 * The call command is sent only while the socket is connected. A JSONException is logged, and
	 * the in-call notice is still attempted.
	 */
	private void sendOneToOneMessage(String calleId, boolean isVideoCall) {
		OneToOneCall oneToOneCallCommand = new OneToOneCall(isVideoCall, calleId);
		if (mCapv.isWebSocketConnected()) {
			try {
				mCapv.sendMessageonWebSocket(oneToOneCallCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendInCallMessage();
	}

	private void joinOneToOneCallMessage(boolean isVideoCall) {
		if (mCapv.isWebSocketConnected()) {
			// The last argument is true for one-to-one and false for group. Nothing is sent,
			// including the in-call notice, when the socket is down.
			JoinGroupOrOneToOne joinOneToOneCommand = new JoinGroupOrOneToOne(
					mCapv.getNameOfCurrentUserName(), mCapv.getRoomId(),
					isVideoCall, true);
			try {
				mCapv.sendMessageonWebSocket(joinOneToOneCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendInCallMessage();
		}
	}

	private void joinGroupMessage(boolean isVideoCall) {
		if (mCapv.isWebSocketConnected()) {
			JoinGroupOrOneToOne joinGroupCommand = new JoinGroupOrOneToOne(
					mCapv.getNameOfCurrentUserName(), mCapv.getRoomId(),
					isVideoCall, false);
			try {
				mCapv.sendMessageonWebSocket(joinGroupCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendInCallMessage();
		}
	}

	private void sendGroupCallingMessage(String groupName,
										 String occupantsList, boolean isVideoCall) {
		GroupCall groupCallCommand = new GroupCall(occupantsList, groupName,
				isVideoCall);
		if (mCapv.isWebSocketConnected()) {
			try {
				mCapv.sendMessageonWebSocket(groupCallCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendInCallMessage();
	}

	/**
	 * Announces the current user as in a call. It is silently skipped when the socket is not
	 * connected.
	 */
	private void sendInCallMessage() {
		InCall inCallCommand = new InCall(mCapv.getNameOfCurrentUserName());
		if (mCapv.isWebSocketConnected()) {
			try {
				mCapv.sendMessageonWebSocket(inCallCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

    private LinearLayout totalLeftlayout;

    private RelativeLayout videoCallingLayout;

    /**
     * Set when a video is maximized, and read by enableViewsOnLeftPart to decide whether the left
     * part needs restoring.
     */
    private boolean maximizeVideo = false;

    private NBMWebRTCPeer nbmWebRTCPeer;

    /**
     * The idle command is dropped silently when the web socket is down. A JSON error is only
     * printed.
     */
    private void sendIdleMessage(){
        CallIdle idleCommand = new CallIdle(mCapv.getNameOfCurrentUserName());
        if(mCapv.isWebSocketConnected()){
            try {
                mCapv.sendMessageonWebSocket(idleCommand.compile());
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is true for one-on-one calls and false for group calls, for both video and audio.
     * Nothing is sent while the web socket is disconnected.
     */
    private void rejectIncommingCall(){
        if(mCapv.isWebSocketConnected()){
            RejectCall rejectCallCommand = null;
            switch(videoOrAudioCallTasks){
                case VIDEO_ONE_ON_ONE_INCOMMING:
                case AUDIO_ONE_ON_ONE_INCOMMING:
                    rejectCallCommand = new RejectCall(mCapv.getRoomId(),true);
                    break;
                case VIDEO_GROUP_CALL_INCOMMING:
                case AUDIO_GROUP_CALL_INCOMMING:
                    rejectCallCommand = new RejectCall(mCapv.getRoomId(),false);
                    break;
                default:
                    break;
            }
            try{
                mCapv.sendMessageonWebSocket(rejectCallCommand.compile());
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Each remote peer connection is closed before the list is emptied, so no name is left without
     * its closed connection. remotesUsers must be non-null here.
     */
    public void removeRemoteUsers(){
        for(String remoteUser : remotesUsers){
            nbmWebRTCPeer.closeConnection(remoteUser);
        }
        remotesUsers.clear();
    }

    /**
     * Playing a recording hides every call control and the group header and footer. A live call
     * shows the mute, share and, on phones, chat buttons. The chat window is always hidden first,
     * and on phones the lists and tabs are hidden too.
     */
    private void enableVideoViews(){
        chatWindow.setVisibility(View.GONE);
        if(!isTablet) {
            disableAllListViews();
            tabs.setVisibility(View.GONE);
        } else {
            mContactsHeader.setVisibility(View.GONE);
        }
        if( videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.PLAY_RECORDING_VIDEO){
            if(!isTablet) {
                chatView.setVisibility(View.GONE);
            }
            muteVideoImageView.setVisibility(View.GONE);
            muteAudioImageView.setVisibility(View.GONE);
            recordingVideo.setVisibility(View.GONE);
            shareScreen.setVisibility(View.GONE);
            flipCamera.setVisibility(View.GONE);
            chatView.setVisibility(View.GONE);
            mGroupHeader.setVisibility(View.GONE);
            addFriendToGroupsFooter.setVisibility(View.GONE);
            addUserToCall.setVisibility(View.GONE);
        }else{
            if(!isTablet) {
                chatView.setVisibility(View.VISIBLE);
            }
            muteVideoImageView.setVisibility(View.VISIBLE);
            shareScreen.setVisibility(View.VISIBLE);
            muteAudioImageView.setVisibility(View.VISIBLE);
        }
        videoCallingLayout.setVisibility(View.VISIBLE);
    }

    private void disableVideoViewLayout(){
        if(!isTablet) {
            tabs.setVisibility(View.VISIBLE);
            displayCorrespondingList();
        }
        videoCallingLayout.setVisibility(View.GONE);
    }

    /**
     * An open alert dialog is dismissed before the incoming-call panel and its ringtone are shown.
     * On phones the lists and tabs are hidden behind it.
     */
    private void enableIncommingCallView(){
        dismissAlertDialog();
        incomming_call.setVisibility(View.VISIBLE);
        audioPlayer.setFileNmae("capv_calling tone.mp3");
        audioPlayer.playAudio();
        if(!isTablet) {
            disableAllListViews();
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the incoming-call panel and returns to the list view, which brings back the tabs on
     * phones.
     */
    private void disableIncommingCallView(){
        incomming_call.setVisibility(View.GONE);
        disableVideoViewLayout();
    }

    public void swapLocalAndRemoteViewsForGroup(View view,String id){
        if(isTablet) {
            // On tablets, a tap on a group video maximizes it. Padding is removed, the chat
            // window's params get a width of 400 px, the left panel is hidden and the chat is
            // dismissed.
            OneToOneLayout.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chatWindow.getLayoutParams();
            layoutParams1.width = 400;
            disableViewOnLeftPart();
            dismissChat();
        }

        // id is parsed as a decimal view id, so a non-numeric id throws NumberFormatException.
        SurfaceViewRenderer glSurfaceView = (SurfaceViewRenderer) view.findViewById(Integer.parseInt(id));
        RelativeLayout.LayoutParams paramsGlSurfaceView = (RelativeLayout.LayoutParams) glSurfaceView.getLayoutParams();
        int height = paramsGlSurfaceView.height;

        Log.i(TAG, "Height :"+height);

        localVideo.setBackgroundResource(0);
        remoteVideo.setBackgroundResource(0);
        // Only a tap on a surface that does not already fill its parent swaps the two views. A tap
        // on the full-size surface goes to enableOrDisableVideoControls instead.
        if(height != ViewGroup.LayoutParams.MATCH_PARENT){
            SurfaceViewRenderer localGlSurfaceView = (SurfaceViewRenderer) localVideo.findViewById(Integer.parseInt("203"));
            RelativeLayout.LayoutParams localParamsGlSurfaceView = (RelativeLayout.LayoutParams) localGlSurfaceView.getLayoutParams();
            int localHeight = localParamsGlSurfaceView.height;
            // Whichever of localVideo or remoteVideo currently fills the layout becomes the
            // thumbnail, and the other one is stretched to MATCH_PARENT.
            if(localHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                TextView textView = (TextView) localVideo.findViewById(R.id.userName);
                RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) localGlSurfaceView.getLayoutParams();
                RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
                localLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
                localLayout.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
                localParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
                localParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
                localGlSurfaceView.setLayoutParams(localLayout);
                localGlSurfaceView.bringToFront();
                localVideo.bringToFront();
                textView.bringToFront();

                // A SurfaceView draws in its own window, so bringToFront alone does not lift it
                // over another surface. The thumbnail surface is put on top here, and the
                // full-size one is set back to false further down. Both sides must be flipped on
                // every swap or the two surfaces fight for the top.
                localGlSurfaceView.setZOrderOnTop(true);
                localGlSurfaceView.setZOrderMediaOverlay(true);
                // The thumbnail surface is layered over the full-size one, so it is given a
                // translucent RGBA_8888 format.
                localGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

                localGlSurfaceView.invalidate();
                textView.invalidate();
                localVideo.invalidate();

                if(!isTablet) {
                    localParams.addRule(RelativeLayout.ABOVE, video_calling_bottom_layout.getId());
                }

                // Leftover RIGHT_OF and BELOW rules from an earlier arrangement would pull the
                // thumbnail out of its bottom-left corner, so they are removed before anchoring
                // it.
                localParams.removeRule(RelativeLayout.RIGHT_OF);
                localParams.removeRule(RelativeLayout.BELOW);
                localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                localParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                if(!isTablet) {
                    // setPadding takes raw pixels. On phones the 150 px bottom padding, together
                    // with the ABOVE rule, keeps the thumbnail clear of the bottom control bar.
                    // Tablets get neither.
                    localVideo.setPadding(0, 0, 0, 150);
                }
                localVideo.setLayoutParams(localParams);
                localVideo.invalidate();
                // Removing and re-adding moves the view to the end of OneToOneLayout's children
                // and lays it out again with the new params.
                OneToOneLayout.removeView(localVideo);
                OneToOneLayout.addView(localVideo);

                SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) remoteVideo.findViewById(Integer.parseInt("204"));
                TextView remoteText = (TextView) remoteVideo.findViewById(R.id.userName);
                RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) remoteGlSurfaceView.getLayoutParams();
                RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) remoteVideo.getLayoutParams();
                remoteVideo.setBackgroundResource(0);
                remoteLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteGlSurfaceView.setZOrderOnTop(false);
                remoteGlSurfaceView.setZOrderMediaOverlay(false);
                remoteText.bringToFront();

                if (remoteGlSurfaceView != null)
                    remoteGlSurfaceView.setLayoutParams(remoteLayout);


                // Every positional rule and margin is cleared so the full-size view covers the
                // whole layout. This also drops the 30 px left margin that
                // displayVideosSideBySideForOneToOne gives the right-hand view.
                remoteParams.removeRule(RelativeLayout.ABOVE);
                remoteParams.removeRule(RelativeLayout.RIGHT_OF);
                remoteParams.removeRule(RelativeLayout.BELOW);
                remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                remoteParams.setMargins(0, 0, 0, 0);
                remoteGlSurfaceView.invalidate();
                remoteText.invalidate();
                remoteVideo.invalidate();
                remoteVideo.setPadding(0, 0, 0, 0);
                remoteVideo.setLayoutParams(remoteParams);
                OneToOneLayout.removeView(remoteVideo);
                OneToOneLayout.addView(remoteVideo);
            } else {
                TextView textView = (TextView) remoteVideo.findViewById(R.id.userName);
                SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) remoteVideo.findViewById(Integer.parseInt("204"));
                RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) remoteGlSurfaceView.getLayoutParams();
                RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) remoteVideo.getLayoutParams();
                localLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
                localLayout.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
                remoteParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
                remoteParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
                remoteGlSurfaceView.setLayoutParams(localLayout);
                remoteGlSurfaceView.bringToFront();
                remoteVideo.bringToFront();
                textView.bringToFront();

                remoteGlSurfaceView.setZOrderOnTop(true);
                remoteGlSurfaceView.setZOrderMediaOverlay(true);
                remoteGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

                remoteGlSurfaceView.invalidate();
                textView.invalidate();
                remoteVideo.invalidate();

                remoteParams.removeRule(RelativeLayout.RIGHT_OF);
                remoteParams.removeRule(RelativeLayout.BELOW);
                remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                remoteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                if(!isTablet) {
                    remoteVideo.setPadding(0, 0, 0, 150);
                }
                remoteVideo.setLayoutParams(remoteParams);
                remoteVideo.invalidate();
                OneToOneLayout.removeView(remoteVideo);
                OneToOneLayout.addView(remoteVideo);


                TextView remoteText = (TextView) localVideo.findViewById(R.id.userName);
                RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) localGlSurfaceView.getLayoutParams();
                RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
                localVideo.setBackgroundResource(0);
                remoteLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                localParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                localParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                localGlSurfaceView.setZOrderOnTop(false);
                localGlSurfaceView.setZOrderMediaOverlay(false);
                remoteText.bringToFront();

                if(localGlSurfaceView!= null)
                    localGlSurfaceView.setLayoutParams(remoteLayout);


                localParams.setMargins(0,0,0,0);
                localParams.removeRule(RelativeLayout.ABOVE);
                localParams.removeRule(RelativeLayout.RIGHT_OF);
                localParams.removeRule(RelativeLayout.BELOW);
                localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                localParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                localGlSurfaceView.invalidate();
                remoteText.invalidate();
                localVideo.invalidate();
                localVideo.setPadding(0, 0, 0, 0);
                localVideo.setLayoutParams(localParams);
                OneToOneLayout.removeView(localVideo);
                OneToOneLayout.addView(localVideo);
            }
        } else {
            enableOrDisableVideoControls();
        }
    }

    /**
     * The local view becomes a one_to_one_local-sized thumbnail at the bottom left, and the remote
     * view fills the layout. Unlike the swap in swapLocalAndRemoteViewsForGroup, the BELOW rule is
     * not removed here.
     */
    public void displayFullScreenForOneToOne(){
        TextView textView = (TextView) localVideo.findViewById(R.id.userName);
        SurfaceViewRenderer localGlSurfaceView = (SurfaceViewRenderer) localVideo.findViewById(Integer.parseInt("203"));

        RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) localGlSurfaceView.getLayoutParams();
        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
        localLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
        localLayout.height = (int)  this.getResources().getDimension(R.dimen.one_to_one_local_height);
        localParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
        localParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
        localGlSurfaceView.setLayoutParams(localLayout);
        localGlSurfaceView.bringToFront();
        localVideo.bringToFront();
        textView.bringToFront();

        localGlSurfaceView.setZOrderOnTop(true);
        localGlSurfaceView.setZOrderMediaOverlay(true);
        localGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);


        localGlSurfaceView.invalidate();
        textView.invalidate();
        localVideo.invalidate();

        localParams.removeRule(RelativeLayout.RIGHT_OF);
        localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        localParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        if(!isTablet) {
            localVideo.setPadding(0, 0, 0, 150);
        }
        localVideo.setLayoutParams(localParams);
        localVideo.invalidate();
        OneToOneLayout.removeView(localVideo);
        OneToOneLayout.addView(localVideo);

        SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) remoteVideo.findViewById(Integer.parseInt("204"));
        TextView remoteText = (TextView) remoteVideo.findViewById(R.id.userName);
        RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) remoteGlSurfaceView.getLayoutParams();
        RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) remoteVideo.getLayoutParams();
        remoteLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        remoteLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
        remoteParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        remoteParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        remoteGlSurfaceView.setZOrderOnTop(false);
        remoteGlSurfaceView.setZOrderMediaOverlay(false);
        remoteText.bringToFront();

        if(remoteGlSurfaceView != null) {
            remoteGlSurfaceView.setLayoutParams(remoteLayout);
        }

        remoteParams.setMargins(0,0,0,0);
        remoteParams.removeRule(RelativeLayout.ABOVE);
        remoteParams.removeRule(RelativeLayout.RIGHT_OF);
        remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        remoteGlSurfaceView.invalidate();
        remoteText.invalidate();
        remoteVideo.invalidate();
        remoteVideo.setPadding(0,0,0,0);
        remoteVideo.setLayoutParams(remoteParams);
        OneToOneLayout.removeView(remoteVideo);
        OneToOneLayout.addView(remoteVideo);
    }

    /**
     * Views are looked up by the user name shown in each label. The keys of videoViews and
     * mRenderSurfaceViews must match that text exactly.
     */
    public void displayVideosSideBySideForOneToOne(){
        TextView textView = (TextView) localVideo.findViewById(R.id.userName);

        View lView = videoViews.get(textView.getText().toString());
        SurfaceViewRenderer lsView = (SurfaceViewRenderer) mRenderSurfaceViews.get(textView.getText().toString());

        RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) lsView.getLayoutParams();
        RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
        remoteLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_width);
        remoteLayout.height = (int) this.getResources().getDimension(R.dimen.one_to_one_height);
        remoteParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_width);
        remoteParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_height);
        if(lsView != null) {
            lsView.setLayoutParams(remoteLayout);
        }
        remoteParams.setMargins(0,0,0,0);
        remoteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        remoteParams.removeRule(RelativeLayout.ABOVE);
        lView.setLayoutParams(remoteParams);
        lView.setPadding(0,0,0,0);
        OneToOneLayout.removeView(lView);
        OneToOneLayout.addView(lView);


        TextView remoteText = (TextView) remoteVideo.findViewById(R.id.userName);

        View rView = videoViews.get(remoteText.getText().toString());
        SurfaceViewRenderer rsView = (SurfaceViewRenderer) mRenderSurfaceViews.get(remoteText.getText().toString());

        RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) rsView.getLayoutParams();
        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) rView.getLayoutParams();
        localLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_width);
        localLayout.height = (int) this.getResources().getDimension(R.dimen.one_to_one_height);
        localParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_width);
        localParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_height);
        rsView.setLayoutParams(localLayout);
        // The remote view sits at the right edge with a 30 px left margin, while the local view
        // sits at the left edge with no margin. Both use one_to_one_width by one_to_one_height.
        localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        localParams.setMargins(30, 0, 0, 0);
        localParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localParams.removeRule(RelativeLayout.ABOVE);
        rView.setLayoutParams(localParams);
        rView.setPadding(0, 0, 0, 0);
        OneToOneLayout.removeView(rView);
        OneToOneLayout.addView(rView);
    }

    /**
     * maximizeVideo is set on phones too. Only tablets notify the activity and hide the left
     * panel.
     */
    private void disableViewOnLeftPart(){
        maximizeVideo = true;
        if(isTablet) {
            onCLickListener.onCLick(DashBoardActivity.UITasks.MAXIMIZE_VIDEO,false);
            totalLeftlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Views are restored only after a tablet maximize and only while the redirect-to-audio dialog
     * is not showing. Otherwise maximizeVideo stays true, so a later call can still restore them.
     */
    private void enableViewsOnLeftPart(){
        if(maximizeVideo && isTablet) {
            if(redirectingToAudioCall == null || !redirectingToAudioCall.isShowing()) {
                maximizeVideo = false;
                totalLeftlayout.setVisibility(View.VISIBLE);
                onCLickListener.onCLick(DashBoardActivity.UITasks.MINIMIZE_VIDEO,false);
                tabs.setVisibility(View.VISIBLE);
                // Restoring also resets the category icon, highlights contacts and marks the tabs
                // visible, so the left part reopens on the contacts tab.
                category.setImageDrawable(getResources().getDrawable(R.drawable.categoriesonselect));
                highlightContacts();
                isTabsVisible = true;
            }
        }
    }

    /*Resizes every video view and its surface to the multiple-view grid size*/
    private void resizeAllViews(){
        if(isTablet){}
        SurfaceViewRenderer glSurfaceView;
        RelativeLayout.LayoutParams gllayoutParams;
        GridLayout.LayoutParams layoutParams;
        Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,View> pair = it.next();
            View view = pair.getValue();
            glSurfaceView = (SurfaceViewRenderer)view.findViewById(R.id.glView);
            // Entries without a glView surface keep their current size. The container and the
            // surface get different width dimensions but share the same height dimension.
            if(glSurfaceView != null) {
                layoutParams = (GridLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.view_dimen_width_multiple);
                layoutParams.height = (int) getResources().getDimension(R.dimen.view_dimen_height_multiple);
                gllayoutParams = (RelativeLayout.LayoutParams) glSurfaceView.getLayoutParams();
                gllayoutParams.width = (int) getResources().getDimension(R.dimen.video_dimen_width_multiple);
                gllayoutParams.height = (int) getResources().getDimension(R.dimen.view_dimen_height_multiple);
            }
        }
    }

    /**
     * The result is parsed as a JSON array of strings. A parse failure, a null list or an empty
     * list shows the "does not exist" tile instead of playing. Null details show it with an empty
     * name.
     */
    public void onRecordedStreamAdded(VideoDetails videoDetails){
        String userName;
        if(videoDetails != null) {
            ArrayList<String> pl = null;
            String name = videoDetails.getStatus();
            userName = getFullName(name);
            try{
                Type listType = new TypeToken<ArrayList<String>>() {}.getType();
                pl = new Gson().fromJson(
                        videoDetails.getResult().toString(), listType);
            }catch(Exception e){
                e.printStackTrace();
            }
            if(pl != null && pl.size() > 0){
                playRecordedVideo(videoDetails,pl);
            }else{
                displayVideoDoesNotExit(userName);
            }
        }else{
            displayVideoDoesNotExit("");
        }
    }

    /**
     * The tile is inflated without a parent, so its size is set here to the one_to_one_local
     * dimensions before it is appended to recodedVideos.
     */
    private void displayVideoDoesNotExit(String userName){
        View notLoggedView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.user_status_layout, null);
        TextView notLoggedStatus = (TextView)notLoggedView.findViewById(R.id.userStatus);
        notLoggedStatus.setText(userName+" video does not exist");
        LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width),
                (int) getResources().getDimension(R.dimen.one_to_one_local_height));
        notLoggedView.setLayoutParams(reLayoutParams);
        recodedVideos.addView(notLoggedView);
    }

    private AlertDialog redirectingToVieoCall;

    private void displayRecordedVideos() {
        dismissProgessDialog();
        if (recordedVideosAdapter != null) {
            recordedVideosAdapter.notifyDataSetChanged();
            // With more than 20 entries the list scrolls so the last 11 are in view. For example,
            // 30 entries selects position 19, leaving positions 19 to 29 on screen. With 20 or
            // fewer it goes back to the top.
            if (recordedVideosList.size() > 20) {
                recentCallsList.setSelection(recordedVideosList.size() - 11);
            } else {
                recentCallsList.setSelection(0);
            }
        }
    }

    private void displayCallLogs() {
        dismissProgessDialog();
        if (callLogsAdapter != null) {
            callLogsAdapter.notifyDataSetChanged();
            // Same scroll rule as displayRecordedVideos.
            if (recordedVideosList.size() > 20) {
                callLogsList.setSelection(recordedVideosList.size() - 11);
            } else {
                callLogsList.setSelection(0);
            }
        }
    }

    private void disableAllListViews() {
        deleteGroupHeader.setVisibility(View.GONE);
        deleteGroupLsit.setVisibility(View.GONE);
        deleteContactsHeader.setVisibility(View.GONE);
        createGroupRoot.setVisibility(View.GONE);
        addFriendToGroup_root.setVisibility(View.GONE);
        mContactsList.setVisibility(View.GONE);
        mNotificationsList.setVisibility(View.GONE);
        mGroupsListView.setVisibility(View.GONE);
        recentCallsList.setVisibility(View.GONE);
        callLogsList.setVisibility(View.GONE);
        mContactsHeader.setVisibility(View.GONE);
        commingSoon.setVisibility(View.GONE);
        searchFriendList.setVisibility(View.GONE);
        mAddUserList.setVisibility(View.GONE);
        mGroupHeader.setVisibility(View.GONE);
        mAddGroupList.setVisibility(View.GONE);
        deleteUserLsit.setVisibility(View.GONE);
        addFriendToGroupsFooter.setVisibility(View.GONE);
        addFriendToGroupList.setVisibility(View.GONE);
    }

    /**
     * Tablets only: pins the chat window to the bottom-right corner, 400 raw pixels wide with a
     * 5-pixel bottom margin. On phones the inflated layout is kept.
     */
    private void changeLayoutParamsForChat() {
        if (isTablet) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            400, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 5);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chatWindow.setLayoutParams(layoutParams);
        }
    }

    /**
     * True for every video or audio call state, incoming or outgoing, one-on-one or group,
     * including the low-signal audio group call. NONE and PLAY_RECORDING_VIDEO count as no call.
     */
    private boolean checkAnyCallUnderProgress() {
        boolean callInProgress = false;

        if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL) {
            callInProgress = true;
        }
        return callInProgress;
    }

    /**
     * Switches the visible panel for the given task. settingsList is always hidden first, whatever
     * the task.
     */
    private void displayLists(CapV.CapVTasks task) {
        settingsList.setVisibility(View.GONE);
        // On a tablet, SHOW_NOTIFICATIONS leaves the other lists as they are so notifications can
        // show beside them. Every other task, and every task on a phone, hides all lists before
        // showing its own.
        if (isTablet && task != CapV.CapVTasks.SHOW_NOTIFICATIONS) {
            disableAllListViews();
        }
        if (isTablet == false) {
            disableAllListViews();
        }
        switch (task) {
            case SHOW_RECENT_CALLS:
                recentCallsList.setVisibility(View.VISIBLE);
                break;
            case SHOW_CALL_LOGS:
                callLogsList.setVisibility(View.VISIBLE);
                break;
            case DISPLAY_SEARCH_FRIEND_LIST:
                searchFriendList.setVisibility(View.VISIBLE);
                break;
            case DISABLE_SEARCH_FRIEND_lIST:
                // When search closes, contacts are highlighted again, on a tablet only while the
                // tabs are visible.
                if (isTablet) {
                    if (isTabsVisible) {
                        highlightContacts();
                    }
                } else {
                    highlightContacts();
                }
                searchFriendList.setVisibility(View.GONE);
                break;
            case SHOW_CONTACTS:
                // Remembers that contacts, not groups, were chosen last; SHOW_GROUPS sets it
                // false.
                mShowContacts = true;
                mContactsHeader.setVisibility(View.VISIBLE);
                mContactsList.setVisibility(View.VISIBLE);
                hideKeyBoard();
                break;
            case SHOW_NOTIFICATIONS:
                updateNotifications(true);
                break;
            case SHOW_GROUPS:
                mShowContacts = false;
                mGroupHeader.setVisibility(View.VISIBLE);
                mGroupsListView.setVisibility(View.VISIBLE);
                addFriendToGroupsFooter.setVisibility(View.GONE);
                break;
            case ADD_USERS_TO_GROUP_LIST:
                addUserToGroupHeader.setVisibility(View.VISIBLE);
                addUsersToGroup.setVisibility(View.VISIBLE);
                break;
            case ADD_FRIEND_TO_GROUPSlIST:
                addFriendToGroup_root.setVisibility(View.VISIBLE);
                addFriendToGroupList.setVisibility(View.VISIBLE);
                addFriendToGroupsFooter.setVisibility(View.VISIBLE);
                mGroupHeader.setVisibility(View.GONE);
                break;
            case DELETE_GROUP_LISTS:
                mDeleteSelectedGroups.setText("Delete");
                deleteGroupHeader.setVisibility(View.VISIBLE);
                deleteGroupLsit.setVisibility(View.VISIBLE);
                break;
            case ADD_USERS_LIST:
                mContactsHeader.setVisibility(View.VISIBLE);
                mAddUserList.setVisibility(View.VISIBLE);
                break;
            case DELETE_USERS_LIST:
                // Clears every selection and resets the label before the list is shown, so each
                // delete starts with nothing ticked.
                for (User user : mDeleteUsersList) {
                    user.setSelected(false);
                }
                mDeleteUserAdapter.notifyDataSetChanged();
                mDeleteUsers.setText("Delete");
                deleteContactsHeader.setVisibility(View.VISIBLE);
                deleteUserLsit.setVisibility(View.VISIBLE);
                break;
            case ADD_GROUPS_LIST:
                mGroupHeader.setVisibility(View.VISIBLE);
                createGroupRoot.setVisibility(View.VISIBLE);
                addFriendToGroup_root.setVisibility(View.GONE);
                mAddGroupList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Adds one tile to the grid for a user's recorded playlist and starts its first entry. pl must
     * hold at least one name, since pl.get(0) throws on an empty list. The status string keys both
     * records and videoViews, so a second call with the same status replaces the earlier entries
     * in both maps.
     */
    private void playRecordedVideo(final VideoDetails videoDetails, ArrayList<String> pl) {
        View view = LayoutInflater.from(dashBoardActivity).inflate(R.layout.recorded_videos, null);
        TextView textView = (TextView) view.findViewById(R.id.userName);
        textView.setText(getFullName(videoDetails.getStatus()));

        final StretchVideoView videoView = (StretchVideoView) view.findViewById(R.id.videoView);
        GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams();

        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        gridParams.height = (int) this.getResources().getDimension(R.dimen.recorded_multi_video_dimen_height);
        gridParams.width = (int) this.getResources().getDimension(R.dimen.recorded_multi_video_dimen_width);

        videoParams.height = (int) this.getResources().getDimension(R.dimen.recorded_multi_video_dimen_height);
        videoParams.width = (int) this.getResources().getDimension(R.dimen.recorded_multi_video_dimen_width);

        videoView.setLayoutParams(videoParams);

        MediaController ctlr = new MediaController(dashBoardActivity);

        ctlr.setMediaPlayer(videoView);
        videoView.setMediaController(ctlr);
        videoView.requestFocus();

        final RecordUi recordUi = new RecordUi();
        recordUi.setIndex(0);
        recordUi.setPlayList(pl);

        records.put(videoDetails.getStatus(), recordUi);
        final String video_url = settingPreference.getString("mediaServerUrl", "https://media-server.example/videos/") + pl.get(0);

        Uri uri = Uri.parse(video_url);
        videoViews.put(videoDetails.getStatus(), view);
        recodedVideos.addView(view);
        videoView.setVideoURI(uri);

        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call the completion listener. A failed entry therefore ends this tile's
        // playlist at that point.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("video", "setOnErrorListener ");
                return true;
            }
        });

        // Plays the remaining entries of the playlist one after another
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Each completion advances the index by one and starts the next entry while one
                // remains. For example, a playlist of 3 plays indices 0, 1 and 2; after the third
                // finishes the index becomes 3, nothing more starts, and the tile stays in the
                // grid.
                videoView.stopPlayback();
                String name = videoDetails.getStatus();
                RecordUi ui = records.get(name);

                int index = recordUi.getIndex();
                index = index + 1;
                recordUi.setIndex(index);
                ArrayList<String> pl = recordUi.getPlayList();
                if (index <= pl.size() - 1) {
                    videoView.setVideoPath(settingPreference.getString("mediaServerUrl", "https://media-server.example/videos/") + pl.get(index));
                    videoView.start();
                }

            }
        });
        videoView.start();
    }

    /**
     * True only when the private directory of that name exists and holds at least one entry.
     * getDir creates the directory when it is absent, so calling this also leaves an empty
     * directory behind.
     */
    public boolean fileExistance(String fname) {
        boolean isFileExit;
        File file = dashBoardActivity.getDir(fname, Context.MODE_PRIVATE);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length > 0) {
                isFileExit = true;
            } else
                isFileExit = false;
        } else {
            isFileExit = false;
        }
        return isFileExit;
    }

    /**
     * Adds a playing tile for every file in the private directory, passing the total count so all
     * tiles get the same size.
     */
    private void getExistedVideosList(String path) {
        File mydir = dashBoardActivity.getDir(path, Context.MODE_PRIVATE); //Creating an internal dir;
        File directory = mydir.getAbsoluteFile();
        File[] files = directory.listFiles();
        Log.d("Files", "Size: " + files.length);
        for (int i = 0; i < files.length; i++) {
            System.out.println(" path = " + files[i].getAbsolutePath());
            playAlreadyRecordedVideo(files[i], files.length);
        }
    }

    /**
     * Tiles are sized by the total file count: up to 4 files get the large recorded size, 5 or
     * more the smaller multi-video size. Each tile is keyed by file name in videoViews, so equal
     * names replace earlier entries.
     */
    private void playAlreadyRecordedVideo(File file, final int noOfVideoViews) {
        View view = LayoutInflater.from(dashBoardActivity).inflate(R.layout.recorded_videos, null);
        TextView textView = (TextView) view.findViewById(R.id.userName);
        textView.setText(file.getName());

        final StretchVideoView videoView = (StretchVideoView) view.findViewById(R.id.videoView);
        GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams();
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        if (noOfVideoViews <= 4) {
            gridParams.height = (int) this.getResources().getDimension(R.dimen.recorded_video_dimen_height);
            gridParams.width = (int) this.getResources().getDimension(R.dimen.recorded_video_dimen_width);

            videoParams.height = (int) this.getResources().getDimension(R.dimen.recorded_video_dimen_height);
            videoParams.width = (int) this.getResources().getDimension(R.dimen.recorded_video_dimen_width);
        } else {
            gridParams.height = (int) this.getResources().getDimension(R.dimen.recorded_multi_video_dimen_height);
            gridParams.width = (int) this.getResources().getDimension(R.dimen.recorded_multi_video_dimen_width);

            videoParams.height = (int) this.getResources().getDimension(R.dimen.recorded_multi_video_dimen_height);
            videoParams.width = (int) this.getResources().getDimension(R.dimen.recorded_multi_video_dimen_width);
        }
        videoView.setLayoutParams(videoParams);

        MediaController ctlr = new MediaController(dashBoardActivity);

        ctlr.setMediaPlayer(videoView);
        videoView.setMediaController(ctlr);
        videoView.requestFocus();

        videoViews.put(file.getName(), view);
        recodedVideos.addView(view);

        videoView.setVideoPath(file.getAbsolutePath());
        videoView.start();
    }

    /**
     * Always builds a new non-cancelable indeterminate dialog and replaces the field. align pins
     * it to the bottom-right. It is shown only while CapVApplication reports the activity visible;
     * otherwise it exists unshown, which dismissProgessDialog tolerates through its isShowing
     * check.
     */
    private void startProgressDialog(String message, boolean align) {
        progressDialog = new ProgressDialog(dashBoardActivity);
        if (progressDialog != null) {
            if (align) {
                progressDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            }
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            if (CapVApplication.isActivityVisible()) {
                progressDialog.show();
            }
        }
    }

    /**
     * The spinner closes itself after 20 seconds through dismissProgreesDialogTask, which
     * dismisses both the audio and the video spinner, whichever is showing.
     */
    private void startVideoRedirctingProgressDialog(String message) {
        redirectingToVieoCall = new SpotsDialog(dashBoardActivity, R.style.Custom_progressBar_video_redirect);
        redirectingToVieoCall.show();
        mHandler.postDelayed(dismissProgreesDialogTask, 20000);
    }

    private void startAudioRedirectingProgressDialog(String message) {
        redirectingToAudioCall = new SpotsDialog(dashBoardActivity, R.style.Custom_progressBar_audio_redirect);
        redirectingToAudioCall.show();
        mHandler.postDelayed(dismissProgreesDialogTask, 20000);
    }

    private Runnable dismissProgreesDialogTask = new Runnable() {
        @Override
        public void run() {
            dismissAudioRedirectingProgressDialog();
            dismissVideoRedirectingProgessDialog();
        }
    };

    /**
     * Wraps exit() so it can be posted to mHandler.
     * Posted 2000 ms after a signal-strength change so the switch dialog is on screen before the
     * running call is torn down.
     * Wraps exit() so it can be posted to the handler.
     */
    private Runnable exit = new Runnable() {
        @Override
        public void run() {
            ContactsAndGroupsFragment.this.exit();
        }
    };

    /**
     * The null and isShowing checks let this run at any time, including from the 20-second timeout
     * after the dialog was already dismissed or never created.
     */
    private void dismissAudioRedirectingProgressDialog() {
        if (redirectingToAudioCall != null && redirectingToAudioCall.isShowing()) {
            redirectingToAudioCall.dismiss();
        }
    }

    private void dismissVideoRedirectingProgessDialog() {
        if (redirectingToVieoCall != null && redirectingToVieoCall.isShowing()) {
            redirectingToVieoCall.dismiss();
        }
    }

    private void dismissProgessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Ends whatever videoOrAudioCallTasks names. Recorded playback is closed in CapV first, then
     * in the local UI. For calls the local UI is torn down before the matching CapV exit. The
     * "Ending the call" dialog appears only when neither signal flag is set and main_root is on
     * screen. NONE and other states only log.
     */
    private void exit() {
        if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.PLAY_RECORDING_VIDEO) {
            mCapv.exitRecordedVideos();
            exitRecordedVideos();
        } else {
            if (!isSignalevelLow && !isSignalLevelHigh && main_root.isShown()) {
                startProgressDialog("Ending the call Please Wait..", false);
            }
            switch (videoOrAudioCallTasks) {
                case VIDEO_ONE_ON_ONE_INCOMMING:
                case VIDEO_ONE_ON_ONE_OUT_GOING:
                case VIDEO_GROUP_CALL_OUT_GOING:
                case VIDEO_GROUP_CALL_INCOMMING:
                    exitVideoCall();
                    mCapv.exitVideoCall();
                    break;
                case AUDIO_ONE_ON_ONE_INCOMMING:
                case AUDIO_ONE_ON_ONE_OUT_GOING:
                case AUDIO_GROUP_CALL_INCOMMING:
                case AUDIO_GROUP_CALL_OUT_GOING:
                case AUDIO_GROUP_CALL_AT_LOW_SIGNAL:
                    exitAudioCall();
                    mCapv.exitAudioCall();
                    break;
                default:
                    break;
            }

            Log.i("websocket", "exitEnd");
        }
    }

    /*
     * Fragment that hosts the chat history list, the recent-calls and call-log lists, and the slide-in
     * video call controls. The two call lists share one backing list and one set of paging flags.
     */

    private boolean display = false;

    private int recordedVideosCount = 0;

    private void setRecentCalls() {
        recordedVideosList = new ArrayList<>();
        recordedVideosAdapter = new RecordedVideosAdapter(dashBoardActivity, 0, recordedVideosList,
                mCapv.getNameOfCurrentUserName());
        // Both adapters are built on the same recordedVideosList instance. A single fetch
        // therefore fills both the recent-calls and the call-log list.
        callLogsAdapter = new CallLogsAdapter(dashBoardActivity, 0, recordedVideosList,
                mCapv.getNameOfCurrentUserName());

        recordedVideosAdapter.setOnCLickListener(new RecordedVideosAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {

                // Taps are ignored while a call task other than NONE is in progress.
                if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE) {
                    exitVideoCall.setImageDrawable(getResources().getDrawable(R.drawable.stopvideo_hover));

                    RecordedVideos recentCall = recordedVideosList.get(position);
                    // Videos already stored for the room are listed locally. Otherwise one
                    // recorded stream per callee is requested, which needs a network connection.
                    if (fileExistance(recentCall.getRoomNo())) {
                        showRecordedVideos();
                        getExistedVideosList(recentCall.getRoomNo());
                    } else {
                        if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {
                            showRecordedVideos();
                            // An empty calleeList still splits into one empty entry. So
                            // recordedVideosCount is at least 1 whenever this branch runs.
                            List<String> calleList = Arrays.asList(recentCall.calleeList.split(","));
                            if (calleList != null && calleList.size() > 0) {
                                recordedVideosCount = calleList.size();
                                mCapv.getRecordedStreams(calleList, recentCall.getRoomNo());
                            }
                        } else {
                            showNoConnectionToast(dashBoardActivity);
                        }
                    }

                }
            }
        });
        recentCallsList.setAdapter(recordedVideosAdapter);
        callLogsList.setAdapter(callLogsAdapter);
        recentCallsList.setLongClickable(true);
        recentCallsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The delete dialog is only shown while the activity is visible. The pressed row's
                // position travels in the intent.
                if (CapVApplication.isActivityVisible()) {
                    Intent deleteVideoIntent = new Intent();

                    deleteVideoIntent.putExtra("title", "Video is Deleted");
                    deleteVideoIntent.putExtra("messageType", CapV.VideoOrAudioCallTasks.DELETE_VIDEO);
                    deleteVideoIntent.putExtra("Position", position);

                    dialog = NoticeDialogFragment.newInstance(deleteVideoIntent, null, 0);
                    dialog.show(dashBoardActivity.getSupportFragmentManager(), "Video is Deleted");
                }
                // Returning false leaves the long press unconsumed, so lifting the finger can
                // still deliver a normal item click.
                return false;
            }
        });
        recentCallsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // This is one past the last visible row. With 20 rows and rows 12 to 19 on screen,
                // it is 12 + 8 = 20, which equals totalItemCount and triggers a fetch.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Fetch the next page once the end of the list is visible
                if (!loading && (lastInScreen == totalItemCount)) {

                    Log.i(TAG, "recordedVideosList size :" + recordedVideosList.size());
                    // The current list size is the offset, and 20 is the page size. With 20 rows
                    // loaded, the next request asks for rows 20 to 39.
                    mCapv.fetchRecordedVideos(recordedVideosList.size(), 20);
                    loading = true;
                }
            }
        });

        callLogsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The loading and previousTotal flags are shared with the recent-calls listener.
                // Growth seen by either list therefore unblocks paging for both.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                Log.i(TAG, "loading :" + loading);
                Log.i(TAG, "firstVisibleItem :" + firstVisibleItem);
                Log.i(TAG, "visibleItemCount :" + visibleItemCount);
                Log.i(TAG, "maxFetch :" + maxFetch);
                int lastInScreen = firstVisibleItem + visibleItemCount;

                if (!loading && (lastInScreen == totalItemCount)) {
                    // The offset is taken from recordedVideosList because callLogsAdapter is
                    // backed by that same list.
                    mCapv.fetchCallLogs(recordedVideosList.size(), 20);
                    loading = true;
                }
            }
        });


    }

    private void setCallLogs() {

    }
    /**
     * Slides the right panel 500 px left and the bottom bar 500 px down over 500 ms. It resets
     * display, so the next toggle shows the controls again.
     */
    private void disableVideoControls() {
        TranslateAnimation expandAnim = new TranslateAnimation(0, -500, 0, 0);
        expandAnim.setDuration(500);
        video_right_layout.startAnimation(expandAnim);
        video_right_layout.setVisibility(View.GONE);
        TranslateAnimation expandAnim1 = new TranslateAnimation(0, 0, 0, 500);
        expandAnim1.setDuration(500);
        video_calling_bottom_layout.startAnimation(expandAnim1);
        video_calling_bottom_layout.setVisibility(View.GONE);
        display = false;
    }

    /**
     * Toggles the controls based on display. The show branch uses the same 500 px offsets in
     * reverse.
     */
    private void enableOrDisableVideoControls() {

        if (display) {
            TranslateAnimation expandAnim = new TranslateAnimation(0, -500, 0, 0);
            expandAnim.setDuration(500);
            video_right_layout.startAnimation(expandAnim);
            video_right_layout.setVisibility(View.GONE);
            TranslateAnimation expandAnim1 = new TranslateAnimation(0, 0, 0, 500);
            expandAnim1.setDuration(500);
            video_calling_bottom_layout.startAnimation(expandAnim1);
            video_calling_bottom_layout.setVisibility(View.GONE);
            display = false;
        } else {
            display = true;
            TranslateAnimation expandAnim = new TranslateAnimation(-500, 0, 0, 0);
            expandAnim.setDuration(500);
            video_right_layout.startAnimation(expandAnim);
            video_right_layout.setVisibility(View.VISIBLE);
            TranslateAnimation expandAnim1 = new TranslateAnimation(0, 0, 500, 0);
            expandAnim1.setDuration(500);
            video_calling_bottom_layout.startAnimation(expandAnim1);
            video_calling_bottom_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * userName must contain '@'. Only the part before it is sent to the server, while the full
     * name keys the local rows. Without '@' nothing is requested and chatDisplayUnderProcess is
     * left as it was.
     */
    private void loadOnetoOneChatHistory(String lastFetchedDate, final boolean firstTimeLoad, final String userName) {
        if (userName != null && userName.length() > 0 && userName.indexOf('@') != -1) {
            String user = userName.substring(0, userName.indexOf('@'));
            mCapv.getOneToOneChatHistory(user,
                    lastFetchedDate, new ChatListener() {
                        @Override
                        public void onChatAvailable(final String chatHistory) {
                            // The progress bar is hidden 2 s after every response, including ones
                            // that fail to parse.
                            mHandler.postDelayed(dismissDelayProgressBar, 2000);
                            JSONObject jsonObject = null;
                            JSONArray history = null;
                            try {
                                jsonObject = new JSONObject(chatHistory);
                                history = jsonObject.getJSONArray("history");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rows are only built when the response is longer than 10 characters
                            // and its "history" array parsed. Otherwise only the busy flag is
                            // cleared.
                            if (chatHistory.length() > 10 && history != null) {
                                Type listType = new TypeToken<ArrayList<UserChat>>() {
                                }.getType();
                                ArrayList<UserChat> chatList = new Gson().fromJson(history.toString(), listType);
                                if (chatList != null && chatList.size() > 0) {
                                    IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                                    OneToOneChatDataSource oneToOneChatDataSource = iAdapterFactory.getOneToOneChatAdapter(dashBoardActivity);
                                    // A first load wipes this user's stored chat before inserting,
                                    // so the local rows match the fresh server page.
                                    if (firstTimeLoad) {
                                        oneToOneChatDataSource.deleteUserData(userName);
                                    }
                                    ArrayList<UserChat> newChatList = new ArrayList<>();
                                    for (UserChat userChat : chatList) {
                                        // A message counts as the user's own when fromJID equals
                                        // the current user name plus SERVICE_EXT, ignoring case.
                                        if (userChat.getFromJID().equalsIgnoreCase(mCapv.getNameOfCurrentUserName() + SmackAndGlobalConstants.SERVICE_EXT)) {
                                            userChat.setMe(true);
                                            userChat.setOtherOne(false);
                                        } else {
                                            userChat.setMe(false);
                                            userChat.setOtherOne(true);
                                        }

                                        String body = userChat.getBody();
                                        // Bodies containing "fileSenderUsername" are read as a
                                        // JSON file descriptor with the keys filename, fileId,
                                        // mimetype and url. If any key is missing, the exception
                                        // is swallowed and neither the message text nor the file
                                        // flag is set for that entry.
                                        if (body.contains("fileSenderUsername")) {

                                            try {
                                                JSONTokener jsonTokener = new JSONTokener(body);
                                                JSONObject json = (JSONObject) jsonTokener.nextValue();
                                                FileData fileData = new FileData();
                                                JSONTokener filejsonTokener = new JSONTokener(json.toString());
                                                JSONObject filejson = (JSONObject) filejsonTokener.nextValue();
                                                fileData.setFileName(filejson.getString("filename"));
                                                fileData.setFileId(filejson.getString("fileId"));
                                                fileData.setMimeType(filejson.getString("mimetype"));
                                                fileData.setUrl(filejson.getString("url"));
                                                userChat.setFile(true);
                                                userChat.setFileData(fileData);
                                                userChat.setMessage(body);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            userChat.setMessage(body);
                                        }

                                        // The sent time is formatted as dd/MM/yy HH:mm:ss in the
                                        // device's default time zone and locale.
                                        Date date = new Date(userChat.getSentDate());
                                        SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                                        String formattedCreatedDate = spf.format(date);
                                        userChat.setTimeStamp(formattedCreatedDate);
                                        userChat.getSentDate();
                                        try {
                                            // Every row of the page stores the same lastFetched
                                            // value from the response.
                                            userChat.setLastFetchedDate(jsonObject.getString("lastFetched"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        long insertId = oneToOneChatDataSource.insertData(userChat);
                                        System.out.println("insertId = " + insertId);
                                        newChatList.add(userChat);
                                    }
                                    // The fetched page goes in front of the messages already
                                    // shown, so older history appears above. For example, 15 shown
                                    // plus a page of 20 gives 35 rows, with the new page at rows 0
                                    // to 19.
                                    newChatList.addAll(userChatList);
                                    userChatList.clear();
                                    userChatList.addAll(newChatList);
                                    oneToOneChatAdapter.notifyDataSetChanged();
                                    // A first load jumps to the newest message at the bottom.
                                    // Later pages jump to row 10 of the merged list.
                                    if (userChatList.size() > 0 && firstTimeLoad)
                                        chatListView.setSelection(userChatList.size() - 1);
                                    else if (userChatList.size() > 0) {
                                        chatListView.setSelection(10);

                                    }
                                    try {
                                        // lastFetched becomes lastDateOfChatHistory for the next
                                        // request, and the server's maxFetch flag is kept as
                                        // reported.
                                        lastDateOfChatHistory = jsonObject.getString("lastFetched");
                                        maxFetch = jsonObject.getBoolean("maxFetch");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (jsonObject != null) {
                                    // An empty page still tells whether older history is left.
                                    maxFetch = jsonObject.optBoolean("maxFetch", maxFetch);
                                }
                            }
                            // Cleared on every response path so that another history load can
                            // start.
                            chatDisplayUnderProcess = false;
                        }
                    });
        }
    }

    /**
     * Same flow as the one-to-one history, but rows accumulate in groupChatArrayList and are
     * sorted rather than prepended.
     */
    private void loadGroupChatHistory(String lastFetchedDate, final boolean firstTimeLoad, final String groupWithExt) {
        if (groupWithExt != null && groupWithExt.length() > 0 && groupWithExt.indexOf('@') != -1) {
            String groupName = groupWithExt.substring(0, groupWithExt.indexOf('@'));
            // Opening the group whose message raised the notification cancels notification id 2.
            if (CapVService.groupNameOfNotification != null && CapVService.groupNameOfNotification.equals(groupName)) {
                NotificationManager notificationManager = (NotificationManager) dashBoardActivity
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(2);
            }

            mCapv.getGroupChatHistory(groupName,
                    lastFetchedDate, new ChatListener() {
                        @Override
                        public void onChatAvailable(String chatHistory) {
                            mHandler.postDelayed(dismissDelayProgressBar, 2000);
                            Log.i(TAG, "response :" + chatHistory);
                            JSONObject jsonObject = null;
                            String history = null;
                            try {
                                jsonObject = new JSONObject(chatHistory);
                                history = jsonObject.getString("history");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only the length is checked here. If "history" did not parse, the
                            // Gson result is null and the size check below stops processing.
                            if (chatHistory.length() > 10) {

                                Type listType = new TypeToken<ArrayList<UserChat>>() {
                                }.getType();
                                ArrayList<UserChat> chatList = new Gson().fromJson(history, listType);
                                if (chatList != null && chatList.size() > 0) {
                                    IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                                    GroupChatDataSource groupChatDataSource = iAdapterFactory.getGroupChatDataSource(dashBoardActivity);
                                    if (firstTimeLoad) {
                                        // A first load clears the stored chat of this group, keyed
                                        // by the name with its extension.
                                        groupChatDataSource.deleteGroupChatOfGroup(groupWithExt);
                                    }
                                    for (UserChat userChat : chatList) {
                                        if (userChat.getFromJID().equalsIgnoreCase(mCapv.getNameOfCurrentUserName() + SmackAndGlobalConstants.SERVICE_EXT)) {
                                            userChat.setMe(true);
                                            userChat.setOtherOne(false);
                                        } else {
                                            userChat.setMe(false);
                                            userChat.setOtherOne(true);
                                        }

                                        String body = userChat.getBody();
                                        if (body.contains("fileSenderUsername")) {
                                            try {
                                                JSONTokener jsonTokener = new JSONTokener(body);
                                                JSONObject json = (JSONObject) jsonTokener.nextValue();
                                                FileData fileData = new FileData();
                                                JSONTokener filejsonTokener = new JSONTokener(json.toString());
                                                JSONObject filejson = (JSONObject) filejsonTokener.nextValue();
                                                fileData.setFileName(filejson.getString("filename"));
                                                fileData.setFileId(filejson.getString("fileId"));
                                                fileData.setMimeType(filejson.getString("mimetype"));
                                                fileData.setUrl(filejson.getString("url"));
                                                userChat.setFile(true);
                                                userChat.setFileData(fileData);
                                                userChat.setMessage(body);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            userChat.setMessage(body);
                                        }
                                        SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                                        Date date = new Date(userChat.getSentDate());
                                        String formattedCreatedDate = spf.format(date);
                                        userChat.setTimeStamp(formattedCreatedDate);
                                        long insertId = groupChatDataSource.insertData(userChat);
                                        System.out.println("insertId = " + insertId);
                                        groupChatArrayList.add(userChat);
                                    }
                                    // Rows are sorted after every page, because each page is
                                    // appended at the end of the list.
                                    NetworkUtils.sortUserChat(groupChatArrayList);
                                    // The adapter holds groupChatArrayList, so it is refilled in
                                    // place rather than replaced.
                                    ArrayList<UserChat> re = new ArrayList<>();
                                    re.addAll(groupChatArrayList);
                                    groupChatArrayList.clear();
                                    groupChatArrayList.addAll(re);
                                    groupChatAdapter.notifyDataSetChanged();
                                    // A first load scrolls to the last row. Later pages jump to
                                    // row 10.
                                    if (groupChatArrayList.size() > 0 && firstTimeLoad)
                                        chatListView.setSelection(groupChatArrayList.size() - 1);
                                    else if (groupChatArrayList.size() > 0) {
                                        chatListView.setSelection(10);

                                    }
                                    try {
                                        lastDateOfChatHistory = jsonObject.getString("lastFetched");
                                        maxFetch = jsonObject.getBoolean("maxFetch");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (jsonObject != null) {
                                    // An empty page still tells whether older history is left.
                                    maxFetch = jsonObject.optBoolean("maxFetch", maxFetch);
                                }
                            }
                            chatDisplayUnderProcess = false;
                        }
                    });

        }
    }

    /**
     * Restores the local video tile to the one_to_one width and height and moves it back into
     * OneToOneLayout. It does nothing while localVideo is null.
     */
    private void makeLocalViewNormalSize() {
        if (localVideo != null) {
            TextView textView = (TextView) localVideo.findViewById(R.id.userName);
            textView.setVisibility(View.VISIBLE);
            SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) localVideo.findViewById(203);
            RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) remoteGlSurfaceView.getLayoutParams();
            RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
            remoteLayout.width = (int) getResources().getDimension(R.dimen.one_to_one_width);
            remoteLayout.height = (int) getResources().getDimension(R.dimen.one_to_one_height);
            remoteParams.width = (int) getResources().getDimension(R.dimen.one_to_one_width);
            remoteParams.height = (int) getResources().getDimension(R.dimen.one_to_one_height);

            if (remoteGlSurfaceView != null) {
                remoteGlSurfaceView.setLayoutParams(remoteLayout);
            }
            remoteParams.setMargins(0, 0, 0, 0);
            // With these rules removed, RelativeLayout falls back to placing the view at its
            // top-left.
            remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            remoteParams.removeRule(RelativeLayout.ABOVE);
            localVideo.setLayoutParams(remoteParams);
            localVideo.setPadding(0, 0, 0, 0);
            // Removing and re-adding the view makes it the last child, so it is drawn above its
            // siblings.
            OneToOneLayout.removeView(localVideo);
            OneToOneLayout.addView(localVideo);
        }
    }

	/*
	 * Lays out the video boxes of a call. One view at a time fills the screen and the rest sit as
	 * small boxes in the bottom-right corner. Views are moved by changing their layout params and
	 * re-adding them to the container.
	 */

	/**
	 * Key of a view last placed as a small corner box.
	 */
	String nameOftheViewinRelativeL2 = null;

	/**
	 * Disabling clears the per-video listeners and sets one on videoCallingLayout. Enabling does
	 * the reverse. A touch listener runs for every MotionEvent of a gesture, not once per tap.
	 */
	private void enableAndDisableTouchForVideos(boolean enable) {
		if (!enable) {
			if (localVideo != null) {
				localVideo.setOnTouchListener(null);
			}
			if (remoteVideo != null) {
				remoteVideo.setOnTouchListener(null);
			}
			// This listener returns false, so the layout does not consume the touches it sees.
			videoCallingLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			if (localVideo != null) {
				localVideo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						swapLocalAndRemoteViewsForGroup(localVideo, "203");
						return false;
					}
				});
			}
			if (remoteVideo != null) {
				remoteVideo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						swapLocalAndRemoteViewsForGroup(remoteVideo, "204");
						return false;
					}
				});
			}
			videoCallingLayout.setOnTouchListener(null);
		}
	}

	/**
	 * Turns click-to-swap on or off for every view in videoViews.
	 */
	private void enableAndDisableTouchForVideos1(boolean enable) {
		if (!enable) {
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = it.next();
				View view = pair1.getValue();
				TextView name = (TextView) view.findViewById(R.id.userName);
				if (name != null) {
					// The lookup relies on the userName text equalling a map key exactly. Views
					// without a userName TextView are skipped.
					videoViews.get(name.getText().toString())
							.setOnClickListener(null);
				}
			}
		} else {
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = it.next();
				View view = pair1.getValue();
				TextView name = (TextView) view.findViewById(R.id.userName);
				if (name != null) {
					View rView = videoViews.get(name.getText().toString());
					rView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							swapLocalAndRemoteViewsForOneToOne(v);
						}
					});
				}
			}
		}
	}

	/**
	 * local selects localVideo, otherwise remoteVideo. video selects the camera indicator,
	 * otherwise the microphone one. Each call changes exactly one indicator.
	 */
	private void changeStatusOfViews(boolean local, boolean status,
			boolean video) {
		ImageView videoView;
		ImageView audioView;
		if (local) {
			videoView = (ImageView) localVideo.findViewById(R.id.video_muted);
			audioView = (ImageView) localVideo.findViewById(R.id.audioMute);
		} else {
			videoView = (ImageView) remoteVideo.findViewById(R.id.video_muted);
			audioView = (ImageView) remoteVideo.findViewById(R.id.audioMute);
		}
		// status true hides the muted indicator, false shows it
		if (video && status) {
			videoView.setVisibility(View.GONE);
		} else if (video && !status) {
			videoView.setVisibility(View.VISIBLE);
		} else if (!video && status) {
			audioView.setVisibility(View.GONE);
		} else if (!video && !status) {
			audioView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves every view except the full-screen one out of ll into OneToOneLayout as a small
	 * bottom-right box. When nameOftheViewinRelativeL1 is null, no view is moved and only the
	 * click listeners are re-armed.
	 */
	private void reArrangeTheLayoutsWhenParLeft() {
		Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, View> pair1 = it.next();
			if (nameOftheViewinRelativeL1 != null
					&& !pair1.getKey().toString()
							.equalsIgnoreCase(nameOftheViewinRelativeL1)) {
				final View rView = videoViews.get(pair1.getKey().toString()
						.trim());
				rView.setBackgroundResource(0);
				final SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
						.get(pair1.getKey().toString().trim());
				final RelativeLayout relativeLayout = (RelativeLayout) rView
						.findViewById(R.id.videoView);
				// A view that still has a parent cannot be added to another one. So it leaves ll
				// here, before being re-added to OneToOneLayout below.
				ll.removeView(rView);

				RelativeLayout.LayoutParams localLayout = new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.one_to_one_local_width),
						(int) getResources().getDimension(
								R.dimen.one_to_one_local_height));
				RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.one_to_one_local_width),
						(int) getResources().getDimension(
								R.dimen.one_to_one_local_height));

				rgView.setLayoutParams(localLayout);
				rgView.bringToFront();
				rView.bringToFront();
				rgView.setZOrderOnTop(true);
				rgView.setZOrderMediaOverlay(true);
				rgView.getHolder().setFormat(PixelFormat.RGBA_8888);
				rgView.invalidate();
				rView.invalidate();

				// On phones the small box sits above the bottom call controls. On tablets it is
				// anchored to the parent's bottom edge.
				if (!isTablet) {
					remoteParams.addRule(RelativeLayout.ABOVE,
							video_calling_bottom_layout.getId());
				}
				// Drops any earlier side-by-side placement so only the bottom-right anchors apply.
				remoteParams.removeRule(RelativeLayout.RIGHT_OF);
				remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				rView.setLayoutParams(remoteParams);
				rView.invalidate();

				// Only the re-parenting is posted to the UI thread. The layout params and z-order
				// above are changed on the calling thread.
				dashBoardActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Removing and re-adding the renderer recreates its surface, so the
						// z-order and pixel format set above take effect. The container is then
						// appended last, so it draws above the full-screen view.
						relativeLayout.removeView(rgView);
						relativeLayout.addView(rgView);
						OneToOneLayout.removeView(rView);
						OneToOneLayout.addView(rView);
					}
				});
			}
		}
		// The moved views get their click-to-swap listeners back.
		enableAndDisableTouchForVideos1(true);
	}

	/**
	 * On tablets this first closes the chat and resets padding. A tap on the full-screen view only
	 * toggles the controls. A tap on a small box makes it full screen and shrinks all the others.
	 */
	public void swapLocalAndRemoteViewsForOneToOne(View v) {
		if (isTablet) {
			close_chat.setVisibility(View.VISIBLE);
			enableChatIcon();
			OneToOneLayout.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chatWindow
					.getLayoutParams();
			// Layout param sizes are in raw pixels, so this is 400 px, not 400 dp.
			layoutParams1.width = 400;
			disableViewOnLeftPart();
			dismissChat();
		}
		RelativeLayout.LayoutParams localParamsGlSurfaceView = (RelativeLayout.LayoutParams) v
				.getLayoutParams();

		int localHeight = localParamsGlSurfaceView.height;
		TextView textView = (TextView) v.findViewById(R.id.userName);
		TextView textView1 = (TextView) v.findViewById(R.id.fullName);
		System.out.println("textView1.getText().toString() = "
				+ textView1.getText().toString());
		// A height of MATCH_PARENT is how this class marks the full-screen view.
		if (localHeight == RelativeLayout.LayoutParams.MATCH_PARENT) {
			// Already full screen: only toggle the call controls
			enableOrDisableVideoControls();
		} else {

			// Clicked small video box becomes full screen

			View rView = videoViews.get(textView.getText().toString());
			rView.setOnLongClickListener(null);
			rView.setBackgroundResource(0);
			SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
					.get(textView.getText().toString());
			rView.setBackgroundResource(0);
			TextView textView11 = (TextView) rView.findViewById(R.id.userName);
			TextView textView12 = (TextView) v.findViewById(R.id.fullName);

			RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			RelativeLayout.LayoutParams localParams1 = (RelativeLayout.LayoutParams) rView
					.getLayoutParams();
			localLayout1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localLayout1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			localParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			// The full-screen surface is not put on top. Otherwise it could cover the small
			// renderers, which do call setZOrderOnTop(true).
			rgView.setZOrderOnTop(false);
			rgView.setZOrderMediaOverlay(false);

			textView11.bringToFront();
			textView12.bringToFront();

			if (rgView != null)
				rgView.setLayoutParams(localLayout1);

			localParams1.setMargins(0, 0, 0, 0);
			localParams1.removeRule(RelativeLayout.ABOVE);
			localParams1.removeRule(RelativeLayout.RIGHT_OF);

			rgView.invalidate();
			textView11.invalidate();
			textView12.invalidate();
			rView.invalidate();
			rView.setPadding(0, 0, 0, 0);
			rView.setLayoutParams(localParams1);

			// Re-adding appends the full-screen view to the end of the child list. The small boxes
			// re-added in the loop below come after it and so draw on top.
			OneToOneLayout.removeView(rView);
			OneToOneLayout.addView(rView);
			// Set before the loop so the loop skips the view just made full screen.
			nameOftheViewinRelativeL1 = textView.getText().toString();

			// Remaining video boxes become small

			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = it.next();

				if (nameOftheViewinRelativeL1 != null
						&& !pair1.getKey().toString()
								.equalsIgnoreCase(nameOftheViewinRelativeL1)) {
					View rView1 = videoViews.get(pair1.getKey()
							.toString().trim());
					// Long-press handling is attached to the small boxes only while a one-to-one
					// call is in progress.
					if (checkOneToOneCallUnderProgress()) {
						rView1.setOnLongClickListener(new LongTouchListener());
					}
					rView1.setBackgroundResource(0);
					SurfaceViewRenderer rgView1 = (SurfaceViewRenderer) mRenderSurfaceViews
							.get(pair1.getKey()
									.toString().trim());

					RelativeLayout.LayoutParams localLayout11 = (RelativeLayout.LayoutParams) rgView1
							.getLayoutParams();
					RelativeLayout.LayoutParams localParams11 = (RelativeLayout.LayoutParams) rView1
							.getLayoutParams();

					localLayout11.width = (int) getResources().getDimension(
							R.dimen.one_to_one_local_width);
					localLayout11.height = (int) getResources().getDimension(
							R.dimen.one_to_one_local_height);

					localParams11.width = (int) getResources().getDimension(
							R.dimen.one_to_one_local_width);
					localParams11.height = (int) getResources().getDimension(
							R.dimen.one_to_one_local_height);

					rgView1.setLayoutParams(localLayout11);

					// to bring to front

					rgView1.bringToFront();
					rView1.bringToFront();
					textView.bringToFront();
					textView1.bringToFront();

					rgView1.setZOrderOnTop(true);
					rgView1.setZOrderMediaOverlay(true);
					rgView1.getHolder().setFormat(PixelFormat.RGBA_8888);
					rgView1.invalidate();
					textView.invalidate();
					textView1.invalidate();
					rView1.invalidate();

					if (!isTablet) {
						localParams11.addRule(RelativeLayout.ABOVE,
								video_calling_bottom_layout.getId());
					}
					localParams11.removeRule(RelativeLayout.RIGHT_OF);
					localParams11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					localParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					// Left alignment is removed so the fixed-width box is anchored only by its
					// right edge.
					localParams11.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

					rView1.setLayoutParams(localParams11);
					rView1.invalidate();

					OneToOneLayout.removeView(rView1);
					OneToOneLayout.addView(rView1);
					// With several small views this ends as the last key visited. HashMap
					// iteration order is unspecified, so which key is kept cannot be predicted.
					nameOftheViewinRelativeL2 = pair1.getKey()
							.toString().trim();
				}
			}
		}
	}

	/**
	 * Same swap as the one-to-one version, but tapping the full-screen view shrinks it and
	 * enlarges the others instead of toggling controls.
	 */
	public void swapLocalAndRemoteViewsForGroup(View v) {
		RelativeLayout.LayoutParams localParamsGlSurfaceView = (RelativeLayout.LayoutParams) v
				.getLayoutParams();

		int localHeight = localParamsGlSurfaceView.height;
		TextView textView = (TextView) v.findViewById(R.id.userName);
		TextView textView1 = (TextView) v.findViewById(R.id.fullName);
		// MATCH_PARENT is -1 in every LayoutParams class. So comparing against the LinearLayout
		// constant also works for RelativeLayout params.
		if (localHeight == LinearLayout.LayoutParams.MATCH_PARENT) {

			// Clicked view is full screen: shrink it and enlarge the others

			// Initilaization
			View rView = videoViews.get(textView.getText().toString());
			SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
					.get(textView.getText().toString());

			RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) rView
					.getLayoutParams();

			localLayout.width = (int) (getResources()
					.getDimension(R.dimen.one_to_one_local_width));
			localLayout.height = (int) getResources().getDimension(
					R.dimen.one_to_one_local_height);

			localParams.width = (int) (getResources()
					.getDimension(R.dimen.one_to_one_local_width));
			localParams.height = (int) getResources().getDimension(
					R.dimen.one_to_one_local_height);
			// In this branch the renderer's own params also get the corner rules, unlike in the
			// one-to-one swap.
			if (!isTablet) {

				localLayout.addRule(RelativeLayout.ABOVE,
						video_calling_bottom_layout.getId());
			}
			localLayout.removeRule(RelativeLayout.RIGHT_OF);

			localLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			localLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			rgView.setLayoutParams(localLayout);
			// to bring to front

			rView.bringToFront();
			rView.bringToFront();
			textView.bringToFront();
			textView1.bringToFront();

			rgView.setZOrderOnTop(true);
			rgView.setZOrderMediaOverlay(true);
			rgView.getHolder().setFormat(PixelFormat.RGBA_8888);
			rgView.invalidate();
			textView.invalidate();
			textView1.invalidate();
			rView.invalidate();

			if (!isTablet) {
				localParams.addRule(RelativeLayout.ABOVE,
						video_calling_bottom_layout.getId());
			}
			localParams.removeRule(RelativeLayout.RIGHT_OF);
			localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);

			rView.setLayoutParams(localParams);

			rView.invalidate();
			OneToOneLayout.removeView(rView);
			OneToOneLayout.addView(rView);
			// Set before the loop so the view just shrunk is skipped while the others are
			// enlarged.
			nameOftheViewinRelativeL2 = textView.getText().toString();

			// Every other view is made full screen. With more than one, they stack on each other,
			// and nameOftheViewinRelativeL1 ends as the last one visited.
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = (Map.Entry<String, View>) it
						.next();

				if (nameOftheViewinRelativeL2 != null
						&& !pair1.getKey().toString()
								.equalsIgnoreCase(nameOftheViewinRelativeL2)) {
					View rView1 = videoViews.get(pair1.getKey()
							.toString().trim());
					SurfaceViewRenderer rgView1 = (SurfaceViewRenderer) mRenderSurfaceViews
							.get(pair1.getKey()
									.toString().trim());
					TextView textView11 = (TextView) rView1
							.findViewById(R.id.userName);
					TextView textView12 = (TextView) v
							.findViewById(R.id.fullName);

					RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView1
							.getLayoutParams();
					RelativeLayout.LayoutParams localParams1 = (RelativeLayout.LayoutParams) rView1
							.getLayoutParams();
					rView1.setBackgroundResource(0);
					localLayout1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					localLayout1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

					localParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					localParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

					rgView1.setZOrderOnTop(false);
					rgView1.setZOrderMediaOverlay(false);

					textView11.bringToFront();
					textView12.bringToFront();

					if (rgView1 != null) {
						localLayout1.removeRule(RelativeLayout.ABOVE);
						localLayout1.removeRule(RelativeLayout.RIGHT_OF);
						rgView1.setLayoutParams(localLayout1);
					}

					localParams1.removeRule(RelativeLayout.ABOVE);
					localParams1.removeRule(RelativeLayout.RIGHT_OF);
					localParams1.setMargins(0, 0, 0, 0);

					rgView1.invalidate();
					textView11.invalidate();
					textView12.invalidate();
					rView1.invalidate();
					rView1.setPadding(0, 0, 0, 0);
					rView1.setLayoutParams(localParams1);

					OneToOneLayout.removeView(rView1);
					OneToOneLayout.addView(rView1);
					nameOftheViewinRelativeL1 = textView11.getText().toString();
				}

			}

		} else {

			// Clicked small video box becomes full screen

			View rView = videoViews.get(textView.getText().toString());
			SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
					.get(textView.getText().toString());
			TextView textView11 = (TextView) rView.findViewById(R.id.userName);
			TextView textView12 = (TextView) v.findViewById(R.id.fullName);

			RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			RelativeLayout.LayoutParams localParams1 = (RelativeLayout.LayoutParams) rView
					.getLayoutParams();
			rView.setBackgroundResource(0);
			localLayout1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localLayout1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			localParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;

			rgView.setZOrderOnTop(false);
			rgView.setZOrderMediaOverlay(false);

			textView11.bringToFront();
			textView12.bringToFront();

			if (rgView != null)
				rgView.setLayoutParams(localLayout1);

			localParams1.setMargins(0, 0, 0, 0);
			localParams1.removeRule(RelativeLayout.ABOVE);
			localParams1.removeRule(RelativeLayout.RIGHT_OF);

			rgView.invalidate();
			textView11.invalidate();
			textView12.invalidate();
			rView.invalidate();
			rView.setPadding(0, 0, 0, 0);

			rView.setLayoutParams(localParams1);

			OneToOneLayout.removeView(rView);
			OneToOneLayout.addView(rView);
			nameOftheViewinRelativeL1 = textView.getText().toString();

			// Remaining video boxes become small

			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair1 = (Map.Entry<String, View>) it
						.next();

				if (nameOftheViewinRelativeL1 != null
						&& !pair1.getKey().toString()
								.equalsIgnoreCase(nameOftheViewinRelativeL1)) {
					View rView1 = videoViews.get(pair1.getKey()
							.toString().trim());
					SurfaceViewRenderer rgView1 = (SurfaceViewRenderer) mRenderSurfaceViews
							.get(pair1.getKey()
									.toString().trim());

					RelativeLayout.LayoutParams localLayout11 = (RelativeLayout.LayoutParams) rgView1
							.getLayoutParams();
					RelativeLayout.LayoutParams localParams11 = (RelativeLayout.LayoutParams) rView1
							.getLayoutParams();

					localLayout11.width = (int) (getResources()
							.getDimension(R.dimen.one_to_one_local_width));
					localLayout11.height = (int) getResources().getDimension(
							R.dimen.one_to_one_local_height);

					localParams11.width = (int) (getResources()
							.getDimension(R.dimen.one_to_one_local_width));
					localParams11.height = (int) getResources().getDimension(
							R.dimen.one_to_one_local_height);

					rgView1.setLayoutParams(localLayout11);

					// to bring to front

					rgView1.bringToFront();
					rView1.bringToFront();
					textView.bringToFront();
					textView1.bringToFront();

					rgView1.setZOrderOnTop(true);
					rgView1.setZOrderMediaOverlay(true);
					rgView1.getHolder().setFormat(PixelFormat.RGBA_8888);
					rgView1.invalidate();
					textView.invalidate();
					textView1.invalidate();
					rView1.invalidate();

					if (!isTablet) {
						localParams11.addRule(RelativeLayout.ABOVE,
								video_calling_bottom_layout.getId());
					}
					localParams11.removeRule(RelativeLayout.RIGHT_OF);
					localParams11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					localParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);

					rView1.setLayoutParams(localParams11);
					rView1.invalidate();

					OneToOneLayout.removeView(rView1);
					OneToOneLayout.addView(rView1);
					nameOftheViewinRelativeL2 = pair1.getKey()
							.toString().trim();

				}

			}

		}

	}

	/**
	 * Toggles one view between the audio strip (upper on tablets, bottom on phones) and full size
	 * inside groupAudioCallLayout. Only one view is tracked as enlarged at a time.
	 */
	public void toggleTheVideoInAudioCall(View v) {

		TextView textView12 = (TextView) v.findViewById(R.id.fullName);
		TextView textView11 = (TextView) v.findViewById(R.id.userName);
		String userNmae = textView11.getText().toString();
		boolean videoMax = false;

		// This match is case-sensitive, while the swap loops compare keys with equalsIgnoreCase.
		if (nameOftheViewinRelativeL1 != null
				&& nameOftheViewinRelativeL1.equals(userNmae)) {
			videoMax = true;
		}
		View rView = videoViews.get(textView11.getText().toString());
		SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews
				.get(textView11.getText().toString());
		if (videoMax) {
			RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			RelativeLayout.LayoutParams localParams1 = (RelativeLayout.LayoutParams) rView
					.getLayoutParams();
			localParams1.width = (int) getResources().getDimension(
					R.dimen.one_to_one_local_width);
			localParams1.height = (int) getResources().getDimension(
					R.dimen.one_to_one_local_height);
			localLayout1.width = (int) getResources().getDimension(
					R.dimen.one_to_one_local_width);
			localLayout1.height = (int) getResources().getDimension(
					R.dimen.one_to_one_local_height);
			rgView.setLayoutParams(localLayout1);

			groupAudioCallLayout.removeView(rView);
			LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(
							R.dimen.one_to_one_audio_local_width),
					(int) getResources().getDimension(
							R.dimen.one_to_one_audio_local_height));
			// Raw pixels. This leaves a 10 px gap on the left of the box in the strip.
			reLayoutParams.setMargins(10, 0, 0, 0);
			rView.setLayoutParams(reLayoutParams);
			if (isTablet) {
				group_upper_ll.addView(rView);
			} else {
				group_bottom_ll.addView(rView);
			}
			// Null marks that no view is enlarged, so the next call on any view enlarges that
			// view.
			nameOftheViewinRelativeL1 = null;
		} else {

			RelativeLayout.LayoutParams localLayout1 = (RelativeLayout.LayoutParams) rgView
					.getLayoutParams();
			// Precondition: the view is currently in group_upper_ll or group_bottom_ll, because
			// its params are cast to LinearLayout.LayoutParams.
			LinearLayout.LayoutParams localParams1 = (LinearLayout.LayoutParams) rView
					.getLayoutParams();
			localParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
			localParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;

			localLayout1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			localLayout1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			rgView.setLayoutParams(localLayout1);
			// TO add relative layout

			if (isTablet) {
				group_upper_ll.removeView(rView);
			} else {
				group_bottom_ll.removeView(rView);
			}
			rView.setLayoutParams(localLayout1);
			groupAudioCallLayout.addView(rView);

			nameOftheViewinRelativeL1 = textView11.getText().toString();

		}

	}

	// Arranges the video and audio views of calls, resizes them for tablet or phone
	// layouts, and picks which list or chat window to show.

	/**
	 * Views are looked up again by the text of their userName label, so each label must equal its
	 * key in videoViews. Views with no userName child are left as they are.
	 */
	private void enableAndDisableTouchForVideosForGroup(boolean clickAction){
		if (!clickAction) {
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair = it.next();
				View view = (View) pair.getValue();
				final TextView name  =(TextView) view.findViewById(R.id.userName);
				if(name != null){
					videoViews.get(name.getText().toString()).setOnClickListener(null);
				}
			}
		}else {
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair = it.next();
				View view = (View) pair.getValue();
				final TextView name  =(TextView) view.findViewById(R.id.userName);
				if(name != null){
					View rView = videoViews.get(name.getText().toString());
					// Taps swap the tapped view with the local view. Passing false clears these
					// listeners.
					rView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							swapLocalAndRemoteViewsForGroup(v);
						}
					});
				}
			}
		}

	}




	/**
	 * videoOrAudio true targets the video-muted icon and false the audio-mute icon. state true
	 * hides the icon and false shows it. The video icon is never changed while an audio call is
	 * running. A null view does nothing.
	 */
	private void changeStatusOfViewsFroGroup(View view,boolean state,boolean videoOrAudio){
		if(view != null){
			ImageView videoIcon  =(ImageView) view.findViewById(R.id.video_muted);
			ImageView audiIcon =(ImageView)  view.findViewById(R.id.audioMute);
			if(videoOrAudio == true && state == true){
				if(mCapv.isAudioCallRunning()){

				}else {
					videoIcon.setVisibility(View.GONE);
				}
			}else if(videoOrAudio == true && state == false){
				if(mCapv.isAudioCallRunning()){

				}else{
					videoIcon.setVisibility(View.VISIBLE);
				}
			}else if(videoOrAudio == false && state == true){
				audiIcon.setVisibility(View.GONE);
			}else if(videoOrAudio == false && state == false){
				audiIcon.setVisibility(View.VISIBLE);
			}

		}
	}

	private void resizeAllViewsForGroup(){

		// On tablets with the chat window showing, the container and every tile shrink to the
		// very-small sizes. Otherwise sizing depends on how many views there are.
		if(isTablet){
			if(chatWindow.isShown()){
				chatWindow.setVisibility(View.VISIBLE);
				android.widget.FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
				if(isTablet){
					RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
					scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
					llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
				}else {
					RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
					scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
					llParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
				}

				Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, View> pair = it.next();
					final  TextView name  =(TextView) pair.getValue().findViewById(R.id.userName);
					// Sizes are changed on the existing params objects in place. setLayoutParams
					// is not called here.
					if(!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)){
						View rView = videoViews.get(name.getText().toString());
						View rgView = mRenderSurfaceViews.get(name.getText().toString());

						LinearLayout.LayoutParams rVParams = (android.widget.LinearLayout.LayoutParams) rView.getLayoutParams();
						rVParams.width  = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
						rVParams.height  = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_very_small);

						RelativeLayout.LayoutParams rgParams = (RelativeLayout.LayoutParams) rgView.getLayoutParams();
						rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
						rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_very_small);
					}
				}
			}
			else{
				resizeAllViewWhenChatInvisible();
			}
		}else{
			resizeAllViewWhenChatInvisible();
		}
	}

	private void resizeAllViewWhenChatInvisible() {

		// The container is big only when exactly 3 views are shown. Any other count, including 4
		// or more, gets the small container.
		if(videoViews.size() != 3){
			android.widget.FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
			if(isTablet){
				RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
				scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
				llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
			}else {
				RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
				scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
				llParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
			}
		}else {
			android.widget.FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
			if(isTablet){
				RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
				scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
				llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
			}else {
				RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
				scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
				llParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
			}
		}

		Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, View> pair = it.next();
			final  TextView name  =(TextView) pair.getValue().findViewById(R.id.userName);
			// The view named nameOftheViewinRelativeL1 is skipped, compared ignoring case. Every
			// other view's name must be a key in both videoViews and mRenderSurfaceViews, or the
			// lookups return null.
			if(!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)){
				View rView = videoViews.get(name.getText().toString());
				View rgView = mRenderSurfaceViews.get(name.getText().toString());

				ViewGroup.LayoutParams rVParams = (android.view.ViewGroup.LayoutParams) rView.getLayoutParams();
				// More than 3 views use the multiple-views tile size, so 4 views get a small
				// container with multiple-size tiles.
				if (videoViews.size() > 3) {
					rVParams.width  = (int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big);
					rVParams.height  = (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big);
				}else {
					rVParams.width  = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
					rVParams.height  = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
				}

				ViewGroup.LayoutParams rgParams = (android.view.ViewGroup.LayoutParams) rgView.getLayoutParams();
				if (videoViews.size() > 3) {
					rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big);
					rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big);
				}else {
					rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
					rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
				}
			}
		}
	}

	private void showChatWindow(){

		// One-on-one calls, audio or video, open the chat for a user. Every other task, including
		// NONE, opens a group chat with the same id.
		if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING){
			enableUserChatWindow(getPositionOfUser(userIdOrGroupIdForChatOnVideo),null);
		}else{
			enableGroupChatWindow(getGroupPosition(userIdOrGroupIdForChatOnVideo));
		}
		if(isTablet){
			if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING){

			}else if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING){

			}
		}else{

		}
	}

	/**
	 * count is the 1-based position in HashMap iteration order, which is not the order views were
	 * added, so which participant lands in which row follows the keys' hashes. Rows: 3 or 4 views
	 * put positions 1-2 in the upper row and the rest in the lower; above 4, tablets put 3 in the
	 * upper row, phones 2 upper, 2 lower, rest bottom (6 on a phone gives 2/2/2).
	 */
	private void rearrangeVideosWhenParLeftOnGroup(){

		Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
		int count = 0;
		while (it.hasNext()) {
			count++;	
			Map.Entry<String, View> pair = it.next();
			String key = pair.getKey();

			final View audioView = (View)pair.getValue();

			// Detaches the view from every row before it is re-added below. On the UI thread this
			// runs at once; from another thread it is queued ahead of the adds posted later in
			// this pass, so the order holds.
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					group_upper_ll.removeView(audioView);
					group_lower_ll.removeView(audioView);
					if(!isTablet){
						group_bottom_ll.removeView(audioView);
					}
				}
			});
			// With more than 2 views the one-to-one layout is hidden and each view gets the
			// one-to-one local size with a 10 px left margin before it is re-added.
			if (videoViews.size() > 2) {
				OneToOneLayout.setVisibility(View.GONE);
				android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
				// setMargins takes raw pixels, not dp, so this gap varies with screen density.
				layoutParams.setMargins(10, 0, 0, 0);
				audioView.setLayoutParams(layoutParams);

				if(videoViews.size() <= 4 && videoViews.size() > 2){
					if (count <= 2) {
						dashBoardActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								group_upper_ll.addView(audioView);
							}
						});

					}else if(count > 2){
						dashBoardActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								group_lower_ll.addView(audioView);
							}
						});
					}
				}else if (videoViews.size() > 4) {
					if (isTablet) {
						if (count <= 3) {
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_upper_ll.addView(audioView);
								}
							});

						}else if(count > 3){
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_lower_ll.addView(audioView);
								}
							});
						}
					}else {
						if (count <= 2) {
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_upper_ll.addView(audioView);
								}
							});

						}else if(count > 2 && count <= 4){
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_lower_ll.addView(audioView);
								}
							});
						}else if (count > 4) {
							dashBoardActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									group_bottom_ll.addView(audioView);
								}
							});
						}
					}
				}
			}else {
				dashBoardActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});



				// With 2 or fewer views only the first two positions are placed. The first goes in
				// the upper row; the second goes in the upper row on tablets or the lower row on
				// phones, with a 20 px margin.
				if(count == 1){
					LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
							(int)getResources().getDimension(R.dimen.one_to_one_local_width),
							(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					audioView.setLayoutParams(reLayoutParams);
					// The first view in iteration order becomes localAudioView. Removing and then
					// adding it puts it last in the upper row without a duplicate-parent error.
					localAudioView = audioView;
					group_upper_ll.removeView(localAudioView);
					group_upper_ll.addView(localAudioView);
				}else if(count == 2){
					dashBoardActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
									(int)getResources().getDimension(R.dimen.one_to_one_local_width),
									(int) getResources().getDimension(R.dimen.one_to_one_local_height));
							if(isTablet){
								reLayoutParams.setMargins(20, 0, 0, 0);
								audioView.setLayoutParams(reLayoutParams);
								group_upper_ll.addView(audioView);
							}else {
								reLayoutParams.setMargins(0, 20, 0, 0);
								audioView.setLayoutParams(reLayoutParams);
								group_lower_ll.addView(audioView);

							}

						}
					});
				}

			}
		}
	}

	private void displayCorrespondingList(){
		// One-on-one calls highlight contacts. Group calls, including a low-signal audio group
		// call, highlight groups. Playing a recording shows the recent calls list. Any other task
		// changes nothing.
		if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING){
			highlightContacts();
		}else if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING ||
				videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_AT_LOW_SIGNAL){
			highlightGroups();
		}else if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks. PLAY_RECORDING_VIDEO){
			recentCallsList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Places the given view by the current size of videoViews. Size 1: upper row on tablets, lower
	 * on phones. Size 2: rebuilds both rows, then puts view alone in the lower row. Size 3: lower
	 * row. Size 4: upper on tablets, bottom on phones. Size 5: lower on tablets, bottom on phones.
	 * Any other size does nothing.
	 */
	private void reArrangeViewsForAudioCall(final View view){

		if(videoViews.size() == 1){
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.widget.LinearLayout.LayoutParams reLayoutParams = new android.widget.LinearLayout.LayoutParams(
							(int)getResources().getDimension(R.dimen.one_to_one_audio_local_width),
							(int) getResources().getDimension(R.dimen.one_to_one_audio_local_height));
					if(isTablet){
						reLayoutParams.setMargins(20, 0, 0, 0);
						view.setLayoutParams(reLayoutParams);
						group_upper_ll.addView(view);
					}else {
						reLayoutParams.setMargins(0, 20, 0, 0);
						view.setLayoutParams(reLayoutParams);
						group_lower_ll.addView(view);
					}

				}
			});

		}else if(videoViews.size() == 2){

			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					group_lower_ll.removeAllViews();
					group_upper_ll.removeAllViews();

				}
			});

			// Every mapped view goes into the upper row at the audio tile size. This relies on the
			// removeAllViews posted above running first.
			Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, View> pair = it.next();

				final View audioView = (View)pair.getValue();
				final android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_audio_local_width),(int) getResources().getDimension(R.dimen.one_to_one_audio_local_height));
				layoutParams.setMargins(10, 0, 0, 0);

				dashBoardActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						audioView.setLayoutParams(layoutParams);
						group_upper_ll.addView(audioView);
					}
				});
			}
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					view.setLayoutParams(layoutParams);
					// The margin is set after setLayoutParams but on the same params object, so it
					// still applies at the next layout.
					layoutParams.setMargins(10, 0, 0, 0);

					group_lower_ll.addView(view);
				}
			});

		}else if(videoViews.size() == 3){
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					layoutParams.setMargins(10, 0, 0, 0);
					view.setLayoutParams(layoutParams);
					group_lower_ll.addView(view);

				}
			});
		}else if(videoViews.size() == 4){
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					layoutParams.setMargins(10, 0, 0, 0);
					view.setLayoutParams(layoutParams);

					if (isTablet) {
						group_upper_ll.addView(view);
					}else {
						group_bottom_ll.addView(view);
					}
				}
			});
		}else if(videoViews.size() == 5){
			dashBoardActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
					layoutParams.setMargins(10, 0, 0, 0);
					view.setLayoutParams(layoutParams);

					if (isTablet) {
						group_lower_ll.addView(view);
					}else {
						group_bottom_ll.addView(view);
					}
				}
			});
		}

	}

	/**
	 * Resets the strip holding the views: on tablets the width becomes the very-small size, on
	 * phones the height becomes the small size.
	 */
	private void makeNotLoggedInViewsToOriginalPosition(){
		android.widget.FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
		if(isTablet){
			RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
			scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
			llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
		}else {
			RelativeLayout.LayoutParams scrollParams =	(RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
			scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
			llParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
		}
	}

    /*
     * Dashboard fragment that pages and searches the user list, shows notifications, and drives the
     * in-call video layout and controls.
     */

    private int singleVideoViewHeight;

    private int singleVideoViewWidth;

    private void makeScreenShareOn() {
        dashBoardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = videoViews.get(mCapv.getNameOfCurrentUserName());
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.videoView);
                // Replaces the current user's video with a fresh renderer and shows the screen
                // share icon over it.
                relativeLayout.removeAllViews();
                SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) LayoutInflater.from(dashBoardActivity)
                        .inflate(R.layout.wrapper_video_view, null).findViewById(R.id.glView);
                relativeLayout.addView(surfaceViewRenderer);
                ImageView screenShare = (ImageView) view.findViewById(R.id.screenShare);
                screenShare.setVisibility(View.VISIBLE);
                screenShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the app to the background by opening the home screen.
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }
                });
            }
        });
    }

    public void onLocalVideoAvailable(View surfaceView) {
        // The view changes are posted to the UI thread, because views may only be touched there.
        dashBoardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // During an audio call the local video is ignored, and the slot keeps its current
                // content.
                if (!mCapv.isAudioCallRunning()) {
                    View view = videoViews.get(mCapv.getNameOfCurrentUserName());
                    View sView = mRenderSurfaceViews.get(mCapv.getNameOfCurrentUserName());
                    RelativeLayout.LayoutParams sViewParams = (RelativeLayout.LayoutParams) sView.getLayoutParams();
                    TextView textView = (TextView) view.findViewById(R.id.userName);
                    TextView textView1 = (TextView) view.findViewById(R.id.fullName);
                    SurfaceViewRenderer localSurfaceViewRender = ((SurfaceViewRenderer) surfaceView);
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.videoView);
                    // Clears the slot so it holds only the new renderer.
                    relativeLayout.removeAllViews();
                    RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) localSurfaceViewRender.getLayoutParams();
                    if (sViewParams.height == RelativeLayout.LayoutParams.MATCH_PARENT) {
                        view.setBackgroundResource(0);
                        localLayout.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        localLayout.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        // A SurfaceView's Z-order only takes effect if it is set before the view
                        // is attached to a window, so these calls must stay ahead of addView
                        // below. A full-screen slot keeps the surface under the window so the name
                        // labels can draw over it.
                        localSurfaceViewRender.setZOrderOnTop(false);
                        localSurfaceViewRender.setZOrderMediaOverlay(false);
                        textView.bringToFront();
                        textView1.bringToFront();
                        if (localSurfaceViewRender != null)
                            localSurfaceViewRender.setLayoutParams(localLayout);
                        localSurfaceViewRender.invalidate();
                        textView.invalidate();
                        textView1.invalidate();
                        view.invalidate();
                    } else {
                        localLayout.width = sViewParams.width;
                        localLayout.height = sViewParams.height;
                        // A small slot copies the placeholder's size and puts the surface on top
                        // as a media overlay, so it stays visible above a full-screen video
                        // surface.
                        localSurfaceViewRender.setZOrderOnTop(true);
                        localSurfaceViewRender.setZOrderMediaOverlay(true);
                        localSurfaceViewRender.bringToFront();
                        textView.bringToFront();
                        textView1.bringToFront();
                        if (localSurfaceViewRender != null)
                            localSurfaceViewRender.setLayoutParams(localLayout);
                        localSurfaceViewRender.invalidate();
                        textView.invalidate();
                        textView1.invalidate();
                        view.invalidate();
                    }
                    relativeLayout.addView(localSurfaceViewRender);
                    mRenderSurfaceViews.remove(mCapv.getNameOfCurrentUserName());
                    // The next call reads its layout params from this entry, so it must point at
                    // the live renderer.
                    mRenderSurfaceViews.put(mCapv.getNameOfCurrentUserName(), localSurfaceViewRender);
                    ImageView screenShare = (ImageView) view.findViewById(R.id.screenShare);
                    // The screen share icon is hidden again once camera video is back in the slot.
                    screenShare.setVisibility(View.GONE);
                }
            }
        });
    }

    private void callReject() {
        mCapv.releaseAudioManager();
        enableViewsOnLeftPart();
        if (isTablet) {
            displayCorrespondingList();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        disableIncommingCallView();
        onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_CLOSE, false);
        incomming_call.setVisibility(View.GONE);
        // The reject is passed the current call state. Resetting the state first would pass NONE.
        mCapv.rejectIncommingCall(videoOrAudioCallTasks);
        videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
        if (!isTablet) {
            tabs.setVisibility(View.VISIBLE);
            dismissChat();
        }
    }

    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) dashBoardActivity.getSystemService(dashBoardActivity.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when nothing has focus. The catch absorbs the
            // resulting exception, and the keyboard stays as it is.
            imm.hideSoftInputFromWindow(dashBoardActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Static, so it can be used with any Context without a fragment instance.
     */
    public static void showNoConnectionToast(Context context) {
        Toast.makeText(context, "Check your network connection", Toast.LENGTH_LONG).show();
    }

    private void showRecordedVideos() {
        ll.removeAllViews();
        onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_OPEN, false);
        // Two columns by eight rows gives 16 cells.
        recodedVideos.setColumnCount(2);
        recodedVideos.setRowCount(8);
        videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.PLAY_RECORDING_VIDEO;
        enableVideoViews();
        video_calling_bottom_layout.setVisibility(View.VISIBLE);
        video_right_layout.setVisibility(View.VISIBLE);
    }

    private void enableCallingControls() {
        muteVideoImageView.setVisibility(View.VISIBLE);
        muteAudioImageView.setVisibility(View.VISIBLE);
        recordingVideo.setVisibility(View.VISIBLE);
        flipCamera.setVisibility(View.VISIBLE);
        shareScreen.setVisibility(View.VISIBLE);
        addUserToCall.setVisibility(View.VISIBLE);
    }

    private void enableOnlyEndButtoninAudioControls() {
        // Leaves only the end button; every other call control is hidden.
        shareScreen.setVisibility(View.GONE);
        muteAudioImageView.setVisibility(View.GONE);
        recordingVideo.setVisibility(View.GONE);
        addUserToCall.setVisibility(View.GONE);
        muteVideoImageView.setVisibility(View.GONE);
        shareScreen.setVisibility(View.GONE);
        flipCamera.setVisibility(View.GONE);
    }

    private void enableAudioControl() {
        muteAudioImageView.setVisibility(View.VISIBLE);
        boolean enableReordButton = false;
        // getGroupPosition gives -1 when the id is not a known group, which keeps the record
        // button off for group calls.
        int position = getGroupPosition(userIdOrGroupIdForChatOnVideo);
        if (position != -1) {
            Group group = mGroupList.get(position);
            enableReordButton = group.isAdmin();
        }
        if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING) {
            addUserToCall.setVisibility(View.VISIBLE);
        } else {
            addUserToCall.setVisibility(View.GONE);
        }
        // Java binds && tighter than ||, so the admin check applies only to the two group states.
        // An outgoing one-on-one audio call always gets the record button, and an incoming one
        // never does.
        if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING
                || (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING ||
                videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING) && enableReordButton) {
            recordingVideo.setVisibility(View.VISIBLE);
        } else {
            recordingVideo.setVisibility(View.GONE);
        }
    }

    private void enableVideoControl() {
        muteVideoImageView.setEnabled(true);
        muteVideoImageView.setAlpha(1f);
    }

    /**
     * Disabled controls are dimmed to half opacity; enabling restores full opacity.
     */
    private void disableVideoControl() {
        muteVideoImageView.setEnabled(false);
        muteVideoImageView.setAlpha(0.5f);
    }

    private void disableChatIcon() {
        chatView.setEnabled(false);
        chatView.setAlpha(0.5f);
    }

    private void enableChatIcon() {
        chatView.setEnabled(true);
        chatView.setAlpha(1f);
    }

    /**
     * Posted 2000 ms after a video call starts. It enables the end button only if no remote view
     * has arrived by then.
     */
    private Runnable enableEndButton = new Runnable() {
        @Override
        public void run() {
            // The end button is shown only if no remote view has arrived by the time this runs.
            if (!remoteViewsAvailable) {
                enableEndButton();
            }
        }
    };

    private void enableEndButton() {
        // Only the four video call states show the end button. Audio calls and NONE leave its
        // visibility as it was.
        switch (videoOrAudioCallTasks) {
            case VIDEO_ONE_ON_ONE_INCOMMING:
                end_out_going_call.setVisibility(View.VISIBLE);
                break;
            case VIDEO_ONE_ON_ONE_OUT_GOING:
                end_out_going_call.setVisibility(View.VISIBLE);
                break;
            case VIDEO_GROUP_CALL_OUT_GOING:
                end_out_going_call.setVisibility(View.VISIBLE);
                break;
            case VIDEO_GROUP_CALL_INCOMMING:
                end_out_going_call.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void fetchAllUsersList(int maxResults, int lastFetchId, String userName) {
        Log.i(TAG, "lastFetchId :" + lastFetchId);
        FetchAllUsers fetchAllUsers = new FetchAllUsers(maxResults, lastFetchId, userName, "10048");
        try {
            JSONObject jsonFetchUsers = new JSONObject(fetchAllUsers.compile());
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json");
            // The token saved under AccessToken is sent as a bearer token.
            headers.put("Authorization", "Bearer " + loginPreference.getString("AccessToken", null));
            new GeneralPostTask(dashBoardActivity, headers, null, jsonFetchUsers) {

                @Override
                public void getResponse(String response) {
                    try {
                        Log.i(TAG, "fetchAllUsersList RESPONSE :" + response);
                        JSONObject parse = (JSONObject) new JSONTokener(response).nextValue();
                        // The response holds a JSON string under get_total_users, so it is parsed
                        // a second time to reach userList.
                        String result = parse.getString("get_total_users");
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("userList");
                        // lastFetchUserId is the paging cursor. When the server reports
                        // maxFetchReached instead, allUsersFetched is stored and the cursor stays
                        // at the id this request was sent with. With neither key present, the
                        // cursor is left unchanged.
                        if (jsonObject.has("lastFetchUserId")) {
                            lastFetchUserId = jsonObject.getInt("lastFetchUserId");
                        } else if (jsonObject.has("maxFetchReached")) {
                            loginPreference.edit().putBoolean("allUsersFetched", true).commit();
                            lastFetchUserId = lastFetchId;
                        }
                        Type listType = new TypeToken<ArrayList<SearchUser>>() {
                        }.getType();
                        ArrayList<SearchUser> usersList = null;
                        // A Gson failure leaves usersList null, so nothing is added and only the
                        // progress dialog is dismissed.
                        try {
                            usersList = new Gson().fromJson(jsonArray.toString(), listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgessDialog();
                        }
                        if (usersList != null && usersList.size() > 0) {
                            Log.i(TAG, usersList.get(0).getUser());
                            IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                            UsersDataSource usersDataSource = iAdapterFactory.getUserAdapter(dashBoardActivity);
                            for (SearchUser searchUser : usersList) {
                                if (getPositionOfSearchUser(searchUser.getUser()) == -1) {
                                    addUsersList.add(searchUser);
                                    // The stamp uses the cursor just read from this response, so
                                    // the cursor update above must stay before this loop. Users
                                    // already in the list are neither added nor stored again.
                                    searchUser.setLastFetchUserId(lastFetchUserId);
                                    usersDataSource.insertData(searchUser);
                                }
                            }
                            mAddUserAdapter.notifyDataSetChanged();

                            searchFilterAdapter.notifyDataSetChanged();
                            if (searchQueryString.length() > 0) {
                                searchFilterAdapter.getFilter().filter(searchQueryString);
                                searchFriendList.setVisibility(View.VISIBLE);
                            }
                            // Keeps the list near its new end after a page loads. With 35 users
                            // the selection moves to row 24; with 20 or fewer it returns to the
                            // top.
                            if (addUsersList.size() > 20) {
                                mAddUserList.setSelection(addUsersList.size() - 11);
                            } else {
                                mAddUserList.setSelection(0);
                            }
                            Log.i(TAG, "addUsersList :" + addUsersList.size());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }.execute(settingPreference.getString("um_url", null) + "/profileFetch/getTotalUsers");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchUsersList(String response) {
        try {
            Log.i("Search = ", "response :" + response);
            JSONObject parse = (JSONObject) new JSONTokener(response).nextValue();
            String result = parse.getString("get_search_users");
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("userList");
            // Unlike the full fetch, reaching the end of search results only sets maxFetch in
            // memory and stores nothing.
            if (jsonObject.has("lastFetchUserId")) {
                lastFetchUserId = jsonObject.getInt("lastFetchUserId");
            } else if (jsonObject.has("maxFetchReached")) {
                maxFetch = true;
            }
            Type listType = new TypeToken<ArrayList<SearchUser>>() {
            }.getType();
            ArrayList<SearchUser> usersList = null;
            try {
                usersList = new Gson().fromJson(jsonArray.toString(), listType);
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgessDialog();
            }
            if (usersList != null && usersList.size() > 0) {
                // Snapshot of the size, so the adapter is refreshed and the filter reapplied only
                // when this page added someone new.
                int count = addUsersList.size();
                for (SearchUser searchUser : usersList) {
                    if (getPositionOfSearchUser(searchUser.getUser()) == -1) {
                        addUsersList.add(searchUser);
                    }
                }
                if (count != addUsersList.size()) {
                    searchFilterAdapter.notifyDataSetChanged();
                    if (searchQueryString != null && searchQueryString.length() > 0) {
                        searchFilterAdapter.getFilter().filter(searchQueryString);
                    }
                }
                // Same idea for search results, with a larger window: with 60 users the selection
                // moves to row 40.
                if (addUsersList.size() > 50) {
                    searchFriendList.setSelection(addUsersList.size() - 20);
                } else {
                    searchFriendList.setSelection(0);
                }
                searchStarted = false;
                onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_NO_RESULTS_FOUND, false);
                // Only an empty, non-null query hides the list; a null or non-empty query shows
                // it.
                if (searchQueryString != null && searchQueryString.length() == 0) {
                    disableOnlySearchFriendList();
                } else {
                    displaySearchFriendList();
                }
            } else {
                disableOnlySearchFriendList();
                if (searchQueryString != null && searchQueryString.length() == 0) {
                    onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_NO_RESULTS_FOUND, false);
                } else {
                    onCLickListener.onCLick(DashBoardActivity.UITasks.SHOW_NO_RESULTS_FOUND, false);
                }
            }
            // Posted after both branches, so the search spinner hides once a response is parsed. A
            // JSONException above skips it.
            mHandler.post(dismissSearchFriendDelayProgressBar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateNotifications(boolean showNotifications) {
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        NotificationDataSource notificationDataSource = iAdapterFactory.getNotificationDataSource(dashBoardActivity);
        ArrayList<Notification> notifications = notificationDataSource.getNotificationListOfUser(mCapv.getNameOfCurrentUserName());
        // Clears and refills the same list the adapter holds instead of replacing it, so the
        // adapter sees the new rows.
        notificationArrayList.clear();
        notificationArrayList.addAll(notifications);
        mNotificationAdapter.notifyDataSetChanged();
        // The list is only ever shown here, never hidden.
        if (showNotifications) {
            mNotificationsList.setVisibility(View.VISIBLE);
        }
    }

    private void addBorder() {
        Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, View> pair = it.next();
            TextView name = (TextView) (pair.getValue().findViewById(R.id.userName));
            // Views are looked up by their name label, so map keys must match the label text.
            // equalsIgnoreCase returns false for a null nameOftheViewinRelativeL1, so in that case
            // every view gets a border.
            if (!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {
                View rView = videoViews.get(name.getText().toString());
                rView.setBackgroundResource(R.drawable.video_view_back_ground);
            }
        }
    }

    // Shows how many video views lie beyond the visible ones on each side (phones only).
    private void updateVideosPositon(int currentPosition) {
        if (!isTablet) {
            int totalSize = videoViews.size() + normalViews.size();
            // Views at currentPosition and the two after it count as on screen. With 6 views in
            // total and currentPosition 1, 6 - (1 + 1 + 2) = 2 views remain to the right.
            int rightViews = totalSize - (currentPosition + 1 + 2);
            // Every view before currentPosition lies to the left, so position 3 shows 3.
            int leftViews = currentPosition;
            Log.i(TAG, "rightViews :" + rightViews);
            Log.i(TAG, "leftViews :" + leftViews);
            if (rightViews > 0) {
                rightViewsOnScroll.setVisibility(View.VISIBLE);
                rightSideViewsNumber.setText(String.valueOf(rightViews));
            } else {
                rightViewsOnScroll.setVisibility(View.GONE);
            }
            if (leftViews > 0) {
                leftViewsOnScroll.setVisibility(View.VISIBLE);
                leftSideViewsNumber.setText(String.valueOf(leftViews));
            } else {
                leftViewsOnScroll.setVisibility(View.GONE);
            }
        }
    }

    private void displaySizes() {
        Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, View> pair = it.next();
            TextView name = (TextView) (pair.getValue().findViewById(R.id.userName));
            // The views must carry LinearLayout params. HashMap order is unspecified, so if the
            // side views differ in size, the stored size comes from whichever one was iterated
            // last.
            if (!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {
                View rView = videoViews.get(name.getText().toString());
                LinearLayout.LayoutParams rVParams = (LinearLayout.LayoutParams) rView.getLayoutParams();
                Log.i(TAG, "singleVideoViewWidth :" + rVParams.width);
                Log.i(TAG, "singleVideoViewHeight :" + rVParams.height);
                singleVideoViewWidth = rVParams.width;
                singleVideoViewHeight = rVParams.height;
            }
        }
    }

    private void disableScrollView() {
        rightViewsOnScroll.setVisibility(View.GONE);
        leftViewsOnScroll.setVisibility(View.GONE);
    }

    /*
     * Fragment for contacts, groups, notifications and call views. It reports UI changes to the
     * activity through onCLickListener and sends both received and locally built events through
     * performTaskOnRecievedMessages.
     */

    private boolean oneToOneNotification = false;
    /**
     * Set when opened from a group message notification; RetrieveGroupsTask acts on it after the
     * groups load.
     */
    private boolean groupNotification = false;

    PopupWindow popupWindow;

    /**
     * Handles a pending notification tap on the friends side. Each flag is cleared before its task
     * runs, so a tap is handled once. If both flags are set, the chat message is handled before
     * the friend request. notificationIntent must be set whenever either flag is true.
     */
    private void performFriendsNotificationClickTask() {
        if (oneToOneNotification)
        {
            oneToOneNotification = false;
            // A missing "MessageType" extra gives null here, and switching on a null enum throws
            // NullPointerException. Types other than ONE_TO_ONE_MESSAGE are consumed without
            // action.
            CapV.CapVTasks messageType = (CapV.CapVTasks) notificationIntent.getSerializableExtra("MessageType");
            switch (messageType)
            {
                case ONE_TO_ONE_MESSAGE:
                    Log.i(TAG, "performTaskOnRecievedMessages ONE_TO_ONE_MESSAGE");
                    performTaskOnRecievedMessages(CapV.CapVTasks.ONE_TO_ONE_MESSAGE, notificationIntent, true, null);
                    break;
                default:
                    break;
            }
        }
        if (frientRequestNotify)
        {
            frientRequestNotify = false;
            performTaskOnRecievedMessages(CapV.CapVTasks.FRIEND_REQUEST, notificationIntent, true, null);
        }
    }

    /**
     * Group counterpart of performFriendsNotificationClickTask, with the same clear-before-run
     * rule for both flags.
     */
    private void performGroupsNotificationClickTask() {
        Log.i("WebSocket", "performGroupsNotificationClickTask");
        if (groupNotification)
        {
            groupNotification = false;
            CapV.CapVTasks messageType = (CapV.CapVTasks) notificationIntent.getSerializableExtra("MessageType");
            switch (messageType) {
                case GROUP_MESSAGE:
                    performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_MESSAGE, notificationIntent, true, null);
                    break;
                default:
                    break;
            }
        }
        if(groupRequestNotify)
        {
            groupRequestNotify= false;
            performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_REQUEST,notificationIntent,true,null);
        }
    }

    /**
     * The title comes before the name here, e.g. "Call rejected by " + "bob" gives "Call rejected
     * by bob". showDialogNameFirst uses the reverse order. Nothing is shown or recorded while the
     * activity is not visible, and the title doubles as the fragment tag.
     */
    private void showDialog(String callRejectedUserName, String title)
    {
        if(CapVApplication.isActivityVisible()) {
            Intent disconnect = new Intent();
            disconnect.putExtra("title", title + callRejectedUserName);
            dialog = GeneralAlertDialog.newInstance(disconnect);
            dialog.show(dashBoardActivity.getSupportFragmentManager(), title);
        }
    }

    private void showDialogNameFirst(String callRejectedUserName, String title)
    {
        if(CapVApplication.isActivityVisible()) {
            Intent disconnect = new Intent();
            disconnect.putExtra("title", callRejectedUserName + title);
            dialog = GeneralAlertDialog.newInstance(disconnect);
            dialog.show(dashBoardActivity.getSupportFragmentManager(), title);
        }
    }

    private void dismissAlertDialog()
    {
        // The isAdded check skips a dialog that was created but never attached or was already
        // removed.
        if(dialog!=null && dialog.isAdded()) {
            dialog.dismiss();
        }
        // Also dismiss the file chooser dialog if one is open
        if(fileChooser!=null)
        {
            fileChooser.dismissDialog();
        }
        Utils.closeSystemDialogs(dashBoardActivity);
    }


    /**
     * Group calls and NONE both return false; only the four one-to-one states count.
     */
    private boolean checkOneToOneCallUnderProgress() {
        boolean callInProgress=false;
        if(videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING
                || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING)
            callInProgress= true;
        return callInProgress;
    }

    private void convertIntoChunks(byte[] bytes)
    {
        int x = 1024;
        int len = bytes.length;
        for(int i = 0; i<(len-x+1); i=i+x)
        {
            byte[] temp=  java.util.Arrays.copyOfRange (bytes, i, i+x);
        }
        if(len%x!=0)
        {
            byte[] temp = java.util.Arrays.copyOfRange (bytes, len-(len%x), len);
        }
    }


    private void displaySearchFriendList() {
        if (!isTablet) {
            // On phones the search list is not inside this fragment, so the activity is notified
            // and the task is routed. On tablets the list here is shown directly.
            onCLickListener.onCLick(DashBoardActivity.UITasks.DISPLAY_SEARCH_FRIEND_LIST, false);
            performTaskOnRecievedMessages(CapV.CapVTasks.DISPLAY_SEARCH_FRIEND_LIST, null, false, null);
        } else {
                searchFriendList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity is notified on both layouts, which clears the search text.
     * disableOnlySearchFriendList skips that call, so the text is kept.
     */
    private void disableSearchFriendListAndClearSerchText() {
        onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_SEARCH_FRIEND_lIST, false);
        if (!isTablet) {
            performTaskOnRecievedMessages(CapV.CapVTasks.DISABLE_SEARCH_FRIEND_lIST, null, false, null);
        } else {
                searchFriendList.setVisibility(View.GONE);
        }
    }

    private void disableOnlySearchFriendList() {
        if (!isTablet) {
            performTaskOnRecievedMessages(CapV.CapVTasks.DISABLE_SEARCH_FRIEND_lIST, null, false, null);
        } else {
                searchFriendList.setVisibility(View.GONE);
        }
    }

    /**
     * Order: stop the ringtone, close the calling UI, send idle, hide the view, record the missed
     * call. The call state is reset to NONE only at the end, so every step above runs while it
     * still holds the incoming type.
     */
    private void performDisablingIncomingCallView(String groupNameOrUserName)
    {
        if(audioPlayer!=null) {
            audioPlayer.stop();
        }
        onCLickListener.onCLick(DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_CLOSE,false);
        sendIdleMessage();
        disableIncommingCallView();
        updateMissedCallNotifications(groupNameOrUserName);
        if(isTablet)
        {
            enableViewsOnLeftPart();
            displayCorrespondingList();
        }
        videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    }


    private void startIncommingCall() {
        // Pending incommingCallWaitingTask callbacks are removed first, so the waiting task cannot
        // run after the call has been accepted.
        mHandler.removeCallbacks(incommingCallWaitingTask);

        incomming_call.setVisibility(View.GONE);
        mCapv.releaseAudioManager();
        enableAndDisableTouchForVideos(true);
        disableViewOnLeftPart();
        if(audioPlayer!=null)
        {
            audioPlayer.stop();
        }
        incomming_call.setVisibility(View.GONE);

        // Only the four incoming states start a call. Outgoing states and NONE just hide the
        // incoming view and stop the player.
        if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING) {
            initializeVideoCall(null,CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING);
        }
        else if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING) {
            // Only a group video call clears videoViews before starting, so no views are left from
            // an earlier call.
            videoViews.clear();
            initializeVideoCall(null,CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING);
        }
        else if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING) {
            initializeAudioCall(null,CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING);
        }
        else if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING) {
            initializeAudioCall(null,CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING);
        }
    }

    /**
     * At most one permission is requested per call, because the microphone is checked only once
     * the camera is granted. The method returns false whenever a request was issued, so the caller
     * has to try again after the user answers.
     */
    private boolean checkCameraAndMicPermissions()
    {
        boolean permissionsAreAvailble = true;

        if (!MarshMallowPermission.checkPermissionForCamera(dashBoardActivity))
        {
            permissionsAreAvailble = false;
            MarshMallowPermission.requestPermissionForCamera(dashBoardActivity);
        }
        else
        {
            if (!MarshMallowPermission.checkPermissionForRecord(dashBoardActivity))
            {
                permissionsAreAvailble = false;
                MarshMallowPermission.requestPermissionForRecord(dashBoardActivity);
            }
        }

        return permissionsAreAvailble;
    }

    /**
     * Removes friend requests, missed calls and messages from userName to the current user, with
     * "dummy" passed in the group field. One GOT_NOTIFICATION is sent per deleted row, e.g. 2 + 0
     * + 1 rows give 3 callbacks.
     */
    private void deleteNotificationsForTheUser(String userName)
    {
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        NotificationDataSource notificationDataSource=iAdapterFactory.getNotificationDataSource(dashBoardActivity);
        int noOfFriendRequest=  notificationDataSource.deleteNotificationItem(userName, mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.FRIEND_REQUEST.toString());
        int noOfOneToOneMissedCall=  notificationDataSource.deleteNotificationItem(userName, mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.ONE_ON_ONE_MISSED_CALL.toString());
        int noOfOneToOneMessage=  notificationDataSource.deleteNotificationItem(userName, mCapv.getNameOfCurrentUserName(), "dummy", CapV.CapVTasks.ONE_TO_ONE_MESSAGE.toString());
        int totalNotificationToDelete=noOfFriendRequest+noOfOneToOneMissedCall+noOfOneToOneMessage;

        if(mNotificationsList.isShown())
        {
            updateNotifications(false);
        }
        notificationManager.cancel(1);
        notificationManager.cancel(3);
        for (int i = 0; i < totalNotificationToDelete; i++)
        {
            onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
        }
        // If the visible list became empty, SHOW_NOTIFICATIONS is sent again so the empty state is
        // redrawn.
        if (notificationArrayList != null && notificationArrayList.isEmpty() && mNotificationsList.isShown()) {
            performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_NOTIFICATIONS,null,false,null);
        }
    }

    /**
     * Group counterpart of deleteNotificationsForTheUser, e.g. 1 missed call + 2 requests + 0
     * messages give 3 GOT_NOTIFICATION callbacks.
     */
    private void deleteNotificationForTheGroup(String groupName)
    {
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        NotificationDataSource notificationDataSource=iAdapterFactory.getNotificationDataSource(dashBoardActivity);
        int noOfGroupMissedCalls=  notificationDataSource.deleteGroupNotificationItem(mCapv.getNameOfCurrentUserName(),groupName, CapV.CapVTasks.GROUP_MISSED_CALL.toString());
        int noOfGroupRequests=  notificationDataSource.deleteGroupNotificationItem(mCapv.getNameOfCurrentUserName(),groupName, CapV.CapVTasks.GROUP_REQUEST.toString());
        int noOFGroupMessages=  notificationDataSource.deleteGroupNotificationItem(mCapv.getNameOfCurrentUserName(),groupName, CapV.CapVTasks.GROUP_MESSAGE.toString());
        int totalGroupMotifications=noOFGroupMessages+noOfGroupMissedCalls+noOfGroupRequests;
        if(mNotificationsList.isShown())
        {
            updateNotifications(false);
        }
        notificationManager.cancel(2);
        notificationManager.cancel(4);

        for (int i = 0; i < totalGroupMotifications; i++)
        {
            onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
        }
        if (notificationArrayList != null && notificationArrayList.isEmpty() && mNotificationsList.isShown())
        {
            performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_NOTIFICATIONS,null,false,null);
        }
    }

    /**
     * openChatWindowOrCloseNotify decides whether notifications are cleared first. The group is
     * then joined and stored only when it is not already in mGroupList. Otherwise only its details
     * are refreshed.
     */
    private void acceptGroupRequest(String groupName, String fromUser, boolean openChatWindowOrCloseNotify, boolean acceptedGroupRequest)
    {
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        if(openChatWindowOrCloseNotify)
        {
            NotificationDataSource notificationDataSource=iAdapterFactory.getNotificationDataSource(dashBoardActivity);
            // A fromUser of "dummy" means the sender is not known, so the request is matched by
            // group name alone.
            if(!fromUser.equals("dummy"))
            {
                if(notificationDataSource.getNoOfNotificationOfTask(fromUser, mCapv.getNameOfCurrentUserName(), groupName, CapV.CapVTasks.GROUP_REQUEST.toString())>0)
                {
                    notificationDataSource.deleteNotificationItem(fromUser, mCapv.getNameOfCurrentUserName(), groupName, CapV.CapVTasks.GROUP_REQUEST.toString());
                    onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
                }
            }
            else
            {
                if(notificationDataSource.getNoOfGroupNotificationOfTask(mCapv.getNameOfCurrentUserName(), groupName, CapV.CapVTasks.GROUP_REQUEST.toString())>0)
                {
                    notificationDataSource.deleteGroupNotificationItem(mCapv.getNameOfCurrentUserName(), groupName, CapV.CapVTasks.GROUP_REQUEST.toString());
                    onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, false);
                }
            }
            // This also removes any remaining missed-call, request and message rows for the group,
            // and sends one callback per row.
            deleteNotificationForTheGroup(groupName);
            if(mNotificationsList.isShown())
            {
                updateNotifications(false);
            }
        }

        if (getGroupPosition(groupName) == -1)
        {
            mCapv.joinRoom(groupName + SmackAndGlobalConstants.GROUP_NAME_EXTENSION, fromUser + SmackAndGlobalConstants.SERVICE_EXT);
            Group group = new Group();
            group.setName(groupName);
            group.setProgress(false);
            group.setVideoEnable(true);
            GroupDataSource groupDataSourc   = iAdapterFactory.getGroupAdapter(dashBoardActivity);
            groupDataSourc.insertData(group);
            mGroupList.add(group);
            if(mGroupAdapter!=null) {
                mGroupAdapter.notifyDataSetChanged();
            }
            // Unlike mGroupAdapter, mDeleteGroupAdapter is not null-checked.
            mDeleteGroupAdapter.notifyDataSetChanged();
            Toast.makeText(dashBoardActivity,groupName+" group is created",Toast.LENGTH_LONG).show();

            // Groups are highlighted only when no call is running, and on tablets only while the
            // tabs are visible.
            if (!checkAnyCallUnderProgress()&&((isTablet && isTabsVisible) || !isTablet)) {
                highlightGroups();
            }


            mCapv.getRoomDetails(groupName);

        }
        else
        {
            mCapv.getRoomDetails(groupName);
            // acceptedGroupRequest suppresses the "already exists" toast when the join came from
            // accepting a request.
            if (!acceptedGroupRequest) {
                Toast.makeText(dashBoardActivity,"Group Already exists",Toast.LENGTH_LONG).show();
            }

        }
    }

    private GroupAddUserPopUp groupAddUserPopUp;

    /**
     * Builds a popup of friends who are not already in the call. addList and remotesUsers must be
     * non-null. Remote names with no match in mUsersList are skipped.
     */
    public void addUserOnCallPopUpInitialize(View v)
    {
        LayoutInflater  layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View view = layoutInflater.inflate(R.layout.add_user_popup, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);
        ListView membersList=(ListView)view.findViewById(R.id.membersList);
        addList.clear();
        addList.addAll(mUsersList);
        // Leave out users who are already in the call
        for (String users:remotesUsers)
        {
            User user=null;
            int pos = getPositionOfUser(users);
            if(pos!=-1)
            {
                user=mUsersList.get(pos);
            }

            if(user!=null)
                addList.remove(user);
        }

        groupAddUserPopUp = new GroupAddUserPopUp(dashBoardActivity, R.layout.add_user_popup_item, addList);
        membersList.setAdapter(groupAddUserPopUp);
        groupAddUserPopUp.setAdapterListener(new AdapterListener() {
            @Override
            public void onClick(View view, int position)
            {

                // When both call types report running, video is chosen because it is checked
                // first.
                if (mCapv.isVideoCallRunning())
                {
                    mCapv.addFeierneInOneToONe(mCapv.getNameOfCurrentUserName(),addList.get(position).getName(),"video");
                }
                else if(mCapv.isAudioCallRunning())
                {
                    mCapv.addFeierneInOneToONe(mCapv.getNameOfCurrentUserName(),addList.get(position).getName(),"audio");


                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) dashBoardActivity.getResources().getDimension(R.dimen.pop_up_add_users_width));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        // PopupWindow only dismisses on outside touches when a background is set, so an empty
        // drawable is given.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // The popup is anchored 40 px left of and 18 px below the view that was tapped.
        popupWindow.showAsDropDown(v, -40, 18);

    }

    /**
     * Applies the same filter as addUserOnCallPopUpInitialize. addList is rebuilt in place, so the
     * adapter bound to it sees the change.
     */
    private void refreshPopUp()
    {
        addList.clear();
        addList.addAll(mUsersList);
        for (String users:remotesUsers)
        {
            User user=null;
            int pos = getPositionOfUser(users);
            if(pos!=-1)
            {
                user=mUsersList.get(pos);
            }

            if(user!=null)
                addList.remove(user);
        }
        if(groupAddUserPopUp!=null) {
            groupAddUserPopUp.notifyDataSetChanged();
        }
    }

    private void dismissAddUserPopUp()
    {
        if(popupWindow!=null)
        popupWindow.dismiss();
    }

    /**
     * Returns the last selected group in list order, or null if none is selected.
     */
    private Group getSeletcedGroup()
    {
        Group selectedGroup = null;
        for(Group group : mGroupList)
        {
            if(group.isSelected())
            {
                selectedGroup=group;
            }
        }
        return selectedGroup;
    }

    /**
     * Lookup order: the logged-in user's own full name, then the stored full name, then the name
     * up to the first '_', e.g. "alice_42" gives "alice". For other users, the result of getFriend
     * is dereferenced without a null check.
     */
    private String getFullName(String name)
    {
        IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
        FriendsDataSource friendsDataSource =iAdapterFactory.getFriendsAdapter(dashBoardActivity);
        User user=friendsDataSource.getFriend(name);
        String fullName;
        if(mCapv.getNameOfCurrentUserName().equals(name))
        {
            fullName=mCapv.getUserFullNameOfLoggedInUser();
        }
        else if(user.getFullName()!=null && user.getFullName().length()>0)
        {
            fullName = user.getFullName();
        }
        else
        {
            if(name.contains("_"))
            {
                fullName =  name.substring(0, name.indexOf('_'));
            }
            else
            {
                fullName = name;
            }
        }
        return fullName;
    }

    private void muteAndUnMuteAudio()
    {
        // The keys of videoViews are the participant names that the mute state is sent to.
        ArrayList<String> noOfUsers=new ArrayList<>();
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext())
        {
            HashMap.Entry<String, View> pair= (Map.Entry)it.next();
            noOfUsers.add(pair.getKey());
        }
        // muteAudio true means muted. While muting, false is passed to muteOrUnMuteAudio and
        // "Status" is false; unmuting sends true for both.
        if(!muteAudio)
        {
            mCapv.muteOrUnMuteAudio(false, noOfUsers);
            muteAudio=true;
            mCapv.toggleAudioMute();
            muteAudioImageView.setImageDrawable(getResources().getDrawable(R.drawable.unmute));
            // A locally built intent goes through the same handler as a remote
            // VC_PARTICIPANT_TOGGLE_MEDIA, so the own tile updates the same way as other
            // participants' tiles.
            Intent videoOrAudioStatus = new Intent("Action.ReceiveMessage");
            videoOrAudioStatus.putExtra("MessageType", CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
            videoOrAudioStatus.putExtra("From User",mCapv.getNameOfCurrentUserName());
            videoOrAudioStatus.putExtra("mediaType","audio");
            videoOrAudioStatus.putExtra("Status",false);
            performTaskOnRecievedMessages(CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA, videoOrAudioStatus, false, null);
        }
        else
        {
            mCapv.muteOrUnMuteAudio(true,noOfUsers);
            muteAudio=false;
            mCapv.toggleAudioMute();
            muteAudioImageView.setImageDrawable(getResources().getDrawable(R.drawable.mute));
            Intent videoOrAudioStatus = new Intent("Action.ReceiveMessage");
            videoOrAudioStatus.putExtra("MessageType", CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
            videoOrAudioStatus.putExtra("From User",mCapv.getNameOfCurrentUserName());
            videoOrAudioStatus.putExtra("mediaType","audio");
            videoOrAudioStatus.putExtra("Status",true);
            performTaskOnRecievedMessages(CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA,videoOrAudioStatus,false,null);
        }

    }

    private Intent notificationIntent;

    private boolean noConnection = false;

    private int currentVerticalPosition =0;

    /**
     * Hides the network icon. It is posted 2 seconds after the icon is shown.
     */
    private Runnable disableNetworkStatus = new Runnable() {
        @Override
        public void run() {
            networkState.setVisibility(View.GONE);
        }
    };

    /**
     * Records a missed call. One-on-one calls store the user and full name; group calls store the
     * group name. The unused fields are filled with "dummy".
     */
    private  void updateMissedCallNotifications(String groupNameOrUserName){
        IAdapterFactory myOwn = AdapterAssembler.getConnection(null);
        NotificationDataSource notificationDataSource = myOwn.getNotificationDataSource(dashBoardActivity);
        Notification notification = new Notification();

        if(checkOneToOneCallUnderProgress()){
            notification.setGroupName("dummy");
            notification.setUserName(groupNameOrUserName);
            notification.setFullName(getFullName(groupNameOrUserName));
            notification.setTask(CapV.CapVTasks.ONE_ON_ONE_MISSED_CALL.toString());

        }else{
            notification.setGroupName(groupNameOrUserName);
            notification.setUserName("dummy");
            notification.setFullName("dummy");
            notification.setTask(CapV.CapVTasks.GROUP_MISSED_CALL.toString());
        }
        // The missed call is now recorded, so the pending incoming-call wait task must not fire.
        mHandler.removeCallbacks(incommingCallWaitingTask);
        notification.setLoggedInUserName(mCapv.getNameOfCurrentUserName());
        notificationDataSource.insertData(notification);
        onCLickListener.onCLick(DashBoardActivity.UITasks.GOT_NOTIFICATION, true);
        // The notification list is refreshed only when it is on screen.
        if(mNotificationsList.isShown()){
            updateNotifications(false);
        }

    }

    /**
     * Waits 5 seconds on a background thread, then re-dials from the UI thread in onPostExecute
     * using reconnectName and reconnectTask.
     */
    private class GroupCallReconnectTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                Thread.sleep(5000);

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
            Intent videoCalling = new Intent();
            videoCalling.putExtra("title", "Video Recording is done on background");
            // Reconnect as the caller, whatever the original call direction was
            if(reconnectTask== CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING){
                reconnectTask= CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING;
            }else if(reconnectTask== CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_INCOMMING){
                reconnectTask= CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING;
            }else if(reconnectTask == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING){
                reconnectTask = CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_OUT_GOING;
            }else if(reconnectTask == CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_INCOMMING){
                reconnectTask = CapV.VideoOrAudioCallTasks.AUDIO_ONE_ON_ONE_OUT_GOING;
            }

            // Call types that are already outgoing, or any other value, are passed on unchanged.
            videoCalling.putExtra("messageType", reconnectTask);
            videoCalling.putExtra("userName", reconnectName);
            videoCalling.putExtra("name", reconnectName);
            performVideoCallingTasks(videoCalling);
        }

    }

    /**
     * Receives the video strip's scroll offset in the "Length" extra, which defaults to 0 when
     * absent.
     */
    public class VideoViewScrollReciever extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(tabScrollViewsRoot != null) {
                Log.i(TAG, "total wIDTH :" + tabScrollViewsRoot.getWidth());
            }
            Log.i(TAG, "cURRENT POSIYION :"+intent.getIntExtra("Length", 0));
            int currentLength = intent.getIntExtra("Length", 0);
            if(isTablet){
                // On tablets the videos are stacked vertically. The position only changes when the
                // offset is an exact multiple of the video height. For example, with a height of
                // 400, an offset of 800 gives position 2 and 820 changes nothing.
                float tempCurrentPosition = (float) currentLength/singleVideoViewHeight;
                if((float) currentLength % singleVideoViewHeight == 0) {
                    currentVerticalPosition = (int)tempCurrentPosition;
                    updateVideosPositon(currentVerticalPosition);
                }else if(currentLength == 0){
                    updateVideosPositon(0);
                    currentVerticalPosition = 0;
                }
            }else{
                // On phones the offset is measured in video widths. For example, with a width of
                // 300, an offset of 600 lands exactly on position 2. An offset of 630 (2.1) snaps
                // back to 2, 870 (2.9) snaps forward to 3, and 750 (2.5) leaves the position
                // unchanged.
                float tempCurrentPosition = (float) currentLength/singleVideoViewWidth;
                if((float) currentLength % singleVideoViewWidth == 0) {
                    currentHorizonTalPosition = (int)tempCurrentPosition;
                    updateVideosPositon(currentHorizonTalPosition);
                }else if(currentLength == 0){
                    updateVideosPositon(0);
                    currentHorizonTalPosition = 0;
                }else if(tempCurrentPosition > 0) {
                    // Snap to the nearest video when the scroll is close to a video boundary
                    int updateValue = -1;
                    float floatPointValue = tempCurrentPosition % 1;
                    int intTemp = (int) tempCurrentPosition;
                    if(floatPointValue > 0 && floatPointValue < 0.20 ){
                        updateValue = intTemp ;
                    }else if(floatPointValue > 0.80  && floatPointValue < 1 ){
                        updateValue = intTemp + 1;
                    }

                    if(updateValue >= 0) {
                        currentHorizonTalPosition = updateValue;
                        updateVideosPositon(updateValue);
                    }
                }
            }

        }
    }

    /**
     * Loads stored and offline one-on-one chat on a background thread. onPostExecute then fills
     * the shared list on the UI thread.
     */
    private  class RetriveOneToOneChatFromDB extends AsyncTask<Void,Void,Void>{
        private ArrayList<UserChat> oneToOneChatHistory;
        private ArrayList<UserChat> chatOffLineData;
        private String userName;

        public RetriveOneToOneChatFromDB(String userName) {
            this.userName  = userName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            IAdapterFactory myOwn = AdapterAssembler.getConnection(null);
            OneToOneChatDataSource oneToOneChatDataSource =  myOwn.getOneToOneChatAdapter(dashBoardActivity);
            OneToOneChatOffLIneDataSource oneToOneChatOffLIneDataSource = myOwn.getOneToOneChatOffLineDataSource(dashBoardActivity);
            oneToOneChatHistory =oneToOneChatDataSource.getOneToOneChatOfUser(userName);
            chatOffLineData = oneToOneChatOffLIneDataSource.getOneToOneChatOfUser(userName);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When the stored history is empty, the list is left as it was, even if offline rows
            // exist.
            if(oneToOneChatHistory.size()>0) {
                for (UserChat userChat : oneToOneChatHistory) {

                    // A row is "mine" when its sender equals the current user name plus
                    // SERVICE_EXT, ignoring case.
                    if (userChat.getFromJID().equalsIgnoreCase(mCapv.getNameOfCurrentUserName() + SmackAndGlobalConstants.SERVICE_EXT)) {
                        userChat.setMe(true);
                        userChat.setOtherOne(false);
                    } else {
                        userChat.setMe(false);
                        userChat.setOtherOne(true);
                    }
                    userChat.setMessage(userChat.getBody());
                    SimpleDateFormat spf=new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                    String formattedCreatedDate=spf.format(new Date(userChat.getSentDate()));
                    userChat.setTimeStamp(formattedCreatedDate);
                    if (userChat.getLastFetchedDate() != null) {
                        // Keeps the last non-null fetch date in the order the rows were read,
                        // before sorting.
                        lastDateOfChatHistory = userChat.getLastFetchedDate();
                    }

                }

                // Only the stored history is sorted. Offline rows are appended after it in the
                // order they were read, so they always appear last.
                NetworkUtils.sortUserChat(oneToOneChatHistory);
                userChatList.clear();
                userChatList.addAll(oneToOneChatHistory);
                if(chatOffLineData!= null && chatOffLineData.size()>0){
                    userChatList.addAll(chatOffLineData);
                }
                oneToOneChatAdapter.notifyDataSetChanged();
                if(userChatList.size() > 0){
                    // Scroll to the newest row.
                    chatListView.setSelection(userChatList.size() - 1);
                }



            }

            // Cleared whether or not any rows were found, so another load can start.
            chatDisplayUnderProcess = false;

        }
    }

    /**
     * Group counterpart of the one-on-one loader. Rows are keyed by the group name plus
     * GROUP_NAME_EXTENSION.
     */
    private  class RetriveGroupChatFromDB extends AsyncTask<Void,Void,Void>{
        private ArrayList<UserChat> groupChatHistory;
        private ArrayList<UserChat> groupOfflineChat;
        private String groupName;

        public RetriveGroupChatFromDB(String groupName) {
            this.groupName =groupName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            IAdapterFactory myOwn = AdapterAssembler.getConnection(null);
            GroupChatDataSource groupChatDataSource =  myOwn.getGroupChatDataSource(dashBoardActivity);
            GroupChatOffLineDataSource groupChatOffLineDataSource =  myOwn.getGroupChatOffLineDataSource(dashBoardActivity);
            groupChatHistory =groupChatDataSource.getGroupChatOfUser(groupName + SmackAndGlobalConstants.GROUP_NAME_EXTENSION);
            groupOfflineChat =groupChatOffLineDataSource.getGroupChatOfUser(groupName + SmackAndGlobalConstants.GROUP_NAME_EXTENSION);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(groupChatHistory.size()>0) {
                for (UserChat userChat : groupChatHistory) {

                    // Rows without a sender are treated as someone else's.
                    if (userChat.getFromJID() != null && userChat.getFromJID().equalsIgnoreCase(mCapv.getNameOfCurrentUserName() + SmackAndGlobalConstants.SERVICE_EXT)) {
                        userChat.setMe(true);
                        userChat.setOtherOne(false);
                    } else {
                        userChat.setMe(false);
                        userChat.setOtherOne(true);
                    }
                    userChat.setMessage(userChat.getBody());
                    // Group rows show only the time of day, with no date.
                    SimpleDateFormat spf=new SimpleDateFormat("HH:mm:ss");
                    String formattedCreatedDate=spf.format(new Date(userChat.getSentDate()));
                    userChat.setTimeStamp(formattedCreatedDate);
                    if (userChat.getLastFetchedDate() != null) {
                        lastDateOfChatHistory = userChat.getLastFetchedDate();
                    }

                }

                NetworkUtils.sortUserChat(groupChatHistory);
                groupChatArrayList.clear();
                groupChatArrayList.addAll(groupChatHistory);
                // Offline group messages are appended unsorted after the sorted history.
                if(groupOfflineChat!= null && groupOfflineChat.size()>0){
                    groupChatArrayList.addAll(groupOfflineChat);
                }
                groupChatAdapter.notifyDataSetChanged();
                if(groupChatArrayList.size() > 0){
                    chatListView.setSelection(groupChatArrayList.size() - 1);
                }



            }

            // Cleared on every completion, including an empty history.
            chatDisplayUnderProcess = false;

        }
    }

    /**
     * Handles connectivity changes, phone ringing and file-transfer status in one receiver.
     */
    public class ConnectivityAndPhoneReceiver extends BroadcastReceiver {

        private boolean firtTime = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
                switch (NetworkUtils.getNetworkType(context)) {

                    case TYPE_WIFI:
                    case TYPE_4G:
                    case TYPE_3G:
                        noConnection = false;

                        // Connection is back, so cancel the pending 40-second exit armed when it
                        // dropped.
                        mHandler.removeCallbacks(exitWhenNoConnection);
                        // The first broadcast seen by this receiver doesn't flash the indicator.
                        // Later reconnects show it for 2 seconds.
                        if(!firtTime) {
                            networkState.setVisibility(View.VISIBLE);
                            networkState.setImageResource(R.drawable.networkactive);
                            mHandler.postDelayed(disableNetworkStatus,2000);
                        }
                        firtTime = false;
                        // A connection that returns during a call with remote users ends that call
                        // and re-dials it after the reconnect delay.
                        if (checkAnyCallUnderProgress()) {
                            if (remotesUsers != null && remotesUsers.size() > 0) {
                                // The name and call type are copied into the reconnect fields
                                // before exit(). The reconnect task reads these copies five
                                // seconds later.
                                reconnectName = userIdOrGroupIdForChatOnVideo;
                                reconnectTask =videoOrAudioCallTasks;
                                onCLickListener.onCLick(DashBoardActivity.UITasks.SHOW_RECONNETING, false);
                                exit();

                                new GroupCallReconnectTask().execute();
                            }
                        }
                        break;
                    case TYPE_NOT_CONNECTED:

                        // Only the first not-connected broadcast after a connected state shows the
                        // error icon and arms the 40-second exit. A repeated one just clears the
                        // flag.
                        if (!noConnection) {
                            noConnection = true;
                            networkState.setVisibility(View.VISIBLE);
                            networkState.setImageResource(R.drawable.networkerror);
                            mHandler.postDelayed(disableNetworkStatus,2000);
                            // The toast and the reconnecting label are shown only for group calls,
                            // never for one-on-one calls.
                            if ( checkAnyCallUnderProgress()  && !checkOneToOneCallUnderProgress()){
                                if(!NetworkUtils.checkInternetConnection1(dashBoardActivity)) {
                                    Toast toast1 = Toast.makeText(dashBoardActivity,
                                            "reconnect when connection is available", Toast.LENGTH_LONG);
                                    toast1.show();
                                    if (remotesUsers != null && remotesUsers.size() > 0) {
                                        reconnecting.setVisibility(View.VISIBLE);

                                    }

                                }

                            }

                            // exitWhenNoConnection runs after 40 seconds unless a connected
                            // broadcast removes it first.
                            mHandler.postDelayed(exitWhenNoConnection, 40000);
                        } else {
                            noConnection = false;
                        }

                        break;
                    default:
                        break;
                }
            }else if(intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                String state=intent.getStringExtra("state");
                // A phone call rings during an app call. If the incoming-call panel is up, that
                // incoming app call is rejected. Otherwise the current call is ended.
                if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){

                    if (checkAnyCallUnderProgress()) {
                        if ((incomming_call != null && incomming_call.isShown()) ) {
                            mHandler.removeCallbacks(incommingCallWaitingTask);
                            callReject();
                        }else{
                            exit();
                        }
                    }
                }
            }else if(intent.getAction().equals("com.capv.mainfragment.reciever") && CapVApplication.isActivityVisible()){
                String timeStamp = intent.getStringExtra("fileTimeStamp");
                String filestatus = intent.getStringExtra("FileStatus");
                if(filestatus.equals("Sent")) {
                    Intent disconnect = new Intent();
                    disconnect.putExtra("title", "File sent successfully");
                    dialog = GeneralAlertDialog.newInstance(disconnect);
                    dialog.show(dashBoardActivity.getSupportFragmentManager(), "File Status");
                }
                // mOneToOne decides which chat list and adapter receive the status.
                if(mOneToOne) {
                    for (UserChat chat : userChatList) {
                        // Rows are matched by their formatted timestamp text, so fileTimeStamp
                        // must use the format of the list it targets: "dd/MM/yy HH:mm:ss" for
                        // one-on-one, "HH:mm:ss" for group. Every row with an equal timestamp gets
                        // the status.
                        if (chat.getTimeStamp().equalsIgnoreCase(timeStamp)) {
                            chat.setFileStatusText(filestatus);
                        }
                    }
                    oneToOneChatAdapter.notifyDataSetChanged();
                }else{
                    for (UserChat chat : groupChatArrayList) {
                        if (chat.getTimeStamp().equalsIgnoreCase(timeStamp)) {
                            chat.setFileStatusText(filestatus);
                        }
                    }
                    groupChatAdapter.notifyDataSetChanged();
                }
            }


        }
    }

    /**
     * The tabs run in the order contacts, groups, recent calls, call logs. A left swipe moves
     * forward and a right swipe moves back. Swipes at either end, and top or bottom swipes, do
     * nothing.
     */
    public class TabsGuestureListenure implements SwipeListener{

        @Override
        public void onSwipeRight(int id) {
            Log.i(TAG, "onSwipeRight()");

            switch (id) {
                case R.id.groupsList:
                    highlightContacts();
                    break;
                case R.id.recentCallList:
                    highlightGroups();
                    break;
                case R.id.callLogsList:
                    highLightRecentCalls();
                    break;

            }
        }

        @Override
        public void onSwipeLeft(int id) {
            Log.i(TAG, "onSwipelEFT()");

            switch (id) {
                case R.id.contactsList:
                    highlightGroups();
                    break;
                case R.id.groupsList:
                    highLightRecentCalls();
                    break;
                case R.id.recentCallList:
                    highLightCallLogs();
                    break;

            }
        }

        @Override
        public void onSwipeTop(int id) {

        }

        @Override
        public void onSwipeBottom(int id) {

        }
    }

    class RetrieveFriendsTask extends AsyncTask<Void, Void, List<User>> {

        private ProgressDialog retrieveUsersDialog;

        @Override
        protected List<User> doInBackground(Void... voids) {
            System.out.println("RetrieveFriendsTaskdoInBackground");

            IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);

            FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);

            List<User> list = friendsDataSource.getAllUsersList();
            // With an empty result the shared lists keep their previous contents.
            if (list.size() > 0) {
                for (User user : list) {
                    if (user.isStatusPending()) {
                        // Set on the same User objects that go into mUsersList, so the tag travels
                        // with each entry.
                        user.setSortOrder("A");
                    } else {
                        user.setSortOrder("B");
                    }
                }

                // Both lists are rebuilt from the same result: mUsersList holds every user,
                // mDeleteUsersList only the non-pending ones.
                mUsersList.clear();
                mDeleteUsersList.clear();

                for (User user : list) {
                    // getStatus() must be non-null for every user.
                    if (!user.getStatus().equalsIgnoreCase(CapV.Status.PENDING.toString())) {
                        mDeleteUsersList.add(user);
                    }
                }

                mUsersList.addAll(list);

                NetworkUtils.sortArrayList(mUsersList);

            }


            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("RetrieveFriendsTaskonPreExecute");

            // The dialog is created only while the layout is on screen and shown only while the
            // activity is visible; onPostExecute checks for null and isShowing before dismissing.
            if (main_root.isShown()) {
                retrieveUsersDialog = new ProgressDialog(dashBoardActivity);
                retrieveUsersDialog.setIndeterminate(true);
                retrieveUsersDialog.setCancelable(false);

                retrieveUsersDialog.setMessage("Retrieving the users list Please Wait..");
                if (CapVApplication.isActivityVisible()) {
                    retrieveUsersDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(List<User> friends) {
            super.onPostExecute(friends);
            System.out.println("RetrieveFriendsTaskonPostExecute");
            // Null when onPreExecute skipped creating the dialog.
            if (retrieveUsersDialog != null && retrieveUsersDialog.isShowing()) {
                retrieveUsersDialog.dismiss();
            }


            // Adapters are notified only when there is at least one user.
            if (mUsersList != null && mUsersList.size() > 0) {
                mContactsAdapter.notifyDataSetChanged();
                mDeleteUserAdapter.notifyDataSetChanged();
            }


            performFriendsNotificationClickTask();
        }
    }


    /**
     * Loads in the background but changes the shared lists only in onPostExecute, on the UI
     * thread.
     */
    class RetrieveFriendsTask1 extends AsyncTask<Void, Void, List<User>> {

        private ProgressDialog retrieveUsersDialog;

        @Override
        protected List<User> doInBackground(Void... voids) {
            System.out.println("RetrieveFriendsTaskdoInBackground");

            IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);


            FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);

            List<User> list = friendsDataSource.getAllUsersList();
            if (list.size() > 0) {
                for (User user : list) {
                    if (user.isStatusPending()) {
                        user.setSortOrder("A");
                    } else {
                        user.setSortOrder("B");
                    }
                }
            }


            ArrayList<User> mDummy = new ArrayList<>();

            ArrayList<User> mDummy2 = new ArrayList<>();

            for (User user : list) {
                if (!user.getStatus().equalsIgnoreCase(CapV.Status.PENDING.toString())) {
                    mDummy.add(user);
                }

            }

            mDummy2.addAll(list);

            NetworkUtils.sortArrayList(mDummy2);


            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("RetrieveFriendsTaskonPreExecute");

            if (main_root.isShown()) {
                retrieveUsersDialog = new ProgressDialog(dashBoardActivity);
                retrieveUsersDialog.setIndeterminate(true);
                retrieveUsersDialog.setCancelable(false);

                retrieveUsersDialog.setMessage("Retrieving the users list Please Wait..");
                if (CapVApplication.isActivityVisible()) {
                    retrieveUsersDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(List<User> friends) {
            super.onPostExecute(friends);
            System.out.println("RetrieveFriendsTaskonPostExecute");
            if (retrieveUsersDialog != null && retrieveUsersDialog.isShowing()) {
                retrieveUsersDialog.dismiss();
            }

            // A null or empty result leaves the lists and adapters as they were.
            if (friends != null && friends.size() > 0) {

                if (mUsersList != null && mDeleteUsersList != null) {
                    mUsersList.clear();

                    mUsersList.addAll(friends);

                    NetworkUtils.sortArrayList(mUsersList);

                    mContactsAdapter.notifyDataSetChanged();

                    mDeleteUsersList.clear();

                    for (User user : friends) {
                        if (!user.getStatus().equalsIgnoreCase(CapV.Status.PENDING.toString())) {
                            mDeleteUsersList.add(user);
                        }
                    }

                    mDeleteUserAdapter.notifyDataSetChanged();
                }
            }



            performFriendsNotificationClickTask();


            // onCLickListener must be set before this task completes.
            onCLickListener.onCLick(DashBoardActivity.UITasks.SEARCH_CLEAR, false);
        }
    }

    class RetrieveGroupsTask extends AsyncTask<Void, Void, Void> {

        private boolean groupsFetchedFromRoaster = false;

        @Override
        protected Void doInBackground(Void... voids) {
            // true: groups come from the local database; false: they come from the server's joined
            // rooms.
            if (localSyncPreference.getBoolean("groupsSync", false)) {
                groupsFetchedFromRoaster = false;
                IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);


                GroupDataSource groupDataSource = iAdapterFactory.getGroupAdapter(dashBoardActivity);

                List<Group> list = groupDataSource.getAllGroupsList();

                if (list.size() > 0) {
                    mGroupList.clear();
                    mGroupList.addAll(list);
                } else {
                    // An empty local table resets the flag, so the next run takes the server
                    // branch instead.
                    localSyncPreference.edit().putBoolean("groupsSync", false).commit();
                }
            } else {


                // The server is asked only when the list is still empty, so groups already shown
                // are never refetched here.
                if (mCapv != null && NetworkUtils.checkInternetConnection(dashBoardActivity) && mGroupList != null && mGroupList.size() == 0) {
                    ArrayList<String> groupsList = new ArrayList<String>();
                    ArrayList<String> list = mCapv.joinedRooms();
                    if (list != null && list.size() > 0) {
                        groupsFetchedFromRoaster = true;
                        groupsList.addAll(list);
                        mGroupList.clear();

                        for (String groupName : groupsList) {
                            Group group = new Group();
                            // Groups built from joinedRooms carry only their name.
                            group.setName(groupName);
                            mGroupList.add(group);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (main_root.isShown()) {
                groupFetchProgressDialog = new ProgressDialog(dashBoardActivity);
                groupFetchProgressDialog.setIndeterminate(true);
                groupFetchProgressDialog.setCancelable(false);

                groupFetchProgressDialog.setMessage("Retrieving the groups Please Wait..");
                if (CapVApplication.isActivityVisible()) {
                    groupFetchProgressDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (groupFetchProgressDialog != null && groupFetchProgressDialog.isShowing()) {
                groupFetchProgressDialog.dismiss();
            }

            if (mGroupList != null && mGroupList.size() > 0) {
                mGroupAdapter.notifyDataSetChanged();
            }


            addGroupClickListener();

            if (groupNotification) {
                // notificationIntent must carry a MessageType extra here, since switching on a
                // null enum throws. Only GROUP_MESSAGE is handled.
                CapV.CapVTasks messageType = (CapV.CapVTasks) notificationIntent.getSerializableExtra("MessageType");
                switch (messageType) {
                    case GROUP_MESSAGE:
                        performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_MESSAGE, notificationIntent, true, null);
                        break;
                }
                // Cleared so the notification is acted on once.
                groupNotification = false;
            }

            if (groupRequestNotify) {
                performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_REQUEST, notificationIntent, false, null);
            }

            if (dashBoardActivity != null) {
                InputMethodManager imm = (InputMethodManager) dashBoardActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses enterMessage's window token, so enterMessage must already be bound.
                imm.hideSoftInputFromWindow(enterMessage.getWindowToken(), 0);
            }
            // Reset once the groups load has finished.
            isButtonClicked = false;
        }
    }


    class SendMessageTask extends AsyncTask<Void, Void, Void> {

        private String groupName;

        private String message;

        public SendMessageTask(String groupName, String message) {
            this.groupName = groupName;
            this.message = message;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // mCapv must be non-null; sending runs off the UI thread.
            mCapv.sendGroupMessage(groupName, message);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Moves the tapped participant's video into the main layout and returns
     * the previously shown one to the side list.
     */
    private class toggleVideos implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            addBorder();
            if (nameOftheViewinRelativeL1 != null) {
                System.out.println("nameOftheViewinRelativeL1 = " + nameOftheViewinRelativeL1);
                View rView = videoViews.get(nameOftheViewinRelativeL1);
                View rgView = mRenderSurfaceViews.get(nameOftheViewinRelativeL1);
                rView.setBackgroundResource(0);
                RelativeLayout.LayoutParams layoutParams;
                // Exactly three participants use the three-view size; any other count uses the
                // multiple-view size.
                if (videoViews.size() == 3) {
                    layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
                } else {
                    layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big));
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                rgView.setLayoutParams(layoutParams);

                // Height 0 with weight 1 lets ll share its height among its weighted children.
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1);
                rView.setLayoutParams(llParam);

                // onClick runs on the UI thread, so runOnUiThread executes this Runnable at once:
                // the listener is cleared and the view moved to ll before the toggleVideos
                // listener below is set again.
                dashBoardActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rView.setOnClickListener(null);
                        OneToOneLayout.removeView(rView);
                        ll.addView(rView);

                    }
                });
                rView.setOnClickListener(new toggleVideos());
            }


            TextView name = (TextView) v.findViewById(R.id.userName);
            // The tapped row is matched by the text of its userName view, so videoViews and
            // mRenderSurfaceViews must use that same name as key.
            final View rView = videoViews.get(name.getText().toString());
            rView.setBackgroundResource(0);
            SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews.get(name.getText().toString());


            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            rgView.bringToFront();
            rView.bringToFront();

            rgView.setLayoutParams(lParams);

            // Both flags false keep this renderer's surface at the default layer rather than above
            // other surfaces.
            rgView.setZOrderOnTop(false);

            rgView.setZOrderMediaOverlay(false);

            rgView.bringToFront();

            layoutParams.removeRule(RelativeLayout.RIGHT_OF);
            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);


            rView.setLayoutParams(layoutParams);
            rView.invalidate();
            rgView.invalidate();
            rView.invalidate();
            rView.setOnClickListener(null);

            dashBoardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // While in the main layout, a tap toggles the video controls instead of
                    // swapping views.
                    rView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            enableOrDisableVideoControls();
                        }
                    });
                    OneToOneLayout.setVisibility(View.VISIBLE);
                    // The view is removed from both possible parents first, because addView throws
                    // IllegalStateException for a child that still has a parent.
                    ll.removeView(rView);
                    OneToOneLayout.removeView(rView);
                    OneToOneLayout.addView(rView);
                }
            });


            // Recorded after the swap so the next tap knows which view to return to ll.
            nameOftheViewinRelativeL1 = name.getText().toString();

            resizeAllViewsForGroup();


        }
    }


            private class RetrievesRemainingUsersInGroup extends AsyncTask<String, Void, Void> {

                @Override
                protected Void doInBackground(String... strings) {
                    ArrayList<RemaingUserForGroup> remaingUserForGroups = mCapv.getRemainaingUsersList(strings[0]);
                    // Appends without clearing, so entries from earlier runs remain. strings[0]
                    // must be the group name.
                    mRemainingUsersInGroup.addAll(remaingUserForGroups);
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Unlike the other tasks, this dialog does not depend on main_root being
                    // shown.
                    progressDialog = new ProgressDialog(dashBoardActivity);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);

                    progressDialog.setMessage("Retrieving the groups Please Wait..");
                    if (CapVApplication.isActivityVisible()) {
                        progressDialog.show();
                    }
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    addUserToGroupAdapter.notifyDataSetChanged();
                }
            }
}
