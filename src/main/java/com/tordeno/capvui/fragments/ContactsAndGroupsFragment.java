package com.tordeno.capvui.fragments;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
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
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.musicplayer.AudioPlayer;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.RemaingUserForGroup;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.utilities.NetworkUtils;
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
import com.tordeno.capvui.adapter.ContactsAdapter;
import com.tordeno.capvui.adapter.DeleteGroupAdapter;
import com.tordeno.capvui.adapter.DeleteUserAdapter;
import com.tordeno.capvui.adapter.EmotionsGridViewAdapter;
import com.tordeno.capvui.adapter.GroupAdapter;
import com.tordeno.capvui.adapter.NotificationAdapter;
import com.tordeno.capvui.adapter.SearchFilterAdapter;
import com.tordeno.capvui.dialog.NoticeDialogFragment;
import com.tordeno.capvui.pojo.RecordUi;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.webrtc.VideoRenderer;

/**
 * Main contacts, groups, chat and call screen. It registers itself as the click listener for most
 * controls in the inflated layout. Several adapters are built over the same backing lists, so
 * changing one list changes every adapter built on it.
 */
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {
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
private ContactsAdapter mContactsAdapter;
private RelativeLayout mContactsHeader;
private ListView mContactsList;
private DeleteGroupAdapter mDeleteGroupAdapter;
private TextView mDeleteSelectedGroups;
private TextView mDeleteUser;
private DeleteUserAdapter mDeleteUserAdapter;
private TextView mDeleteUsers;
private ArrayList<User> mDeleteUsersList;
private GroupAdapter mGroupAdapter;
private RelativeLayout mGroupHeader;
private ArrayList<Group> mGroupList;
private EditText mGroupName;
private TextView mGroups;
private ListView mGroupsListView;
private Handler mHandler;
private NotificationAdapter mNotificationAdapter;
private ListView mNotificationsList;
private TextView mRecordedvideos;
private ArrayList<RemaingUserForGroup> mRemainingUsersInGroup;
private HashMap<String, View> mRenderSurfaceViews;
private TextView mUsers;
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

            // Both branches tell the activity to close the search list. Phones also run the same
            // task through performTaskOnRecievedMessages here.
            if (!isTablet) {
                onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_SEARCH_FRIEND_lIST, false);
                performTaskOnRecievedMessages(CapV.CapVTasks.DISABLE_SEARCH_FRIEND_lIST, null, false, null);
            } else {
                onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_SEARCH_FRIEND_lIST, false);
            }
            // The name read from the row gets the "_10048" suffix before the request. The add-user
            // list path passes getUser() unchanged.
            addFriendOrAcceptRequest(textView.getText().toString() + "_10048", fullName.getText().toString(), true);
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
}
