package com.tordeno.capvui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.tordeno.capv.db.daos.GroupDataSource;
import com.tordeno.capv.db.daos.UsersDataSource;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.RemaingUserForGroup;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.utilities.FileUtils;
import com.tordeno.capv.webrtc.commands.VideoMute;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.AddFriendToGroupAdapter;
import com.tordeno.capvui.adapter.AddGroupAdapter;
import com.tordeno.capvui.adapter.AddUserAdapter;
import com.tordeno.capvui.adapter.ContactsAdapter;
import com.tordeno.capvui.adapter.DeleteGroupAdapter;
import com.tordeno.capvui.adapter.DeleteUserAdapter;
import com.tordeno.capvui.adapter.GroupAdapter;
import com.tordeno.capvui.adapter.GroupChatAdapter;
import com.tordeno.capvui.adapter.OneToOneChatAdapter;
import com.tordeno.capvui.utilities.FieldValidations;
import com.tordeno.capvui.utilities.FileChooser;
import com.tordeno.capvui.utilities.FileTransferTask;
import com.tordeno.capvui.utilities.MarshMallowPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

/**
 * Dashboard fragment for contacts, groups and calls: one click handler drives the lists, chat
 * window and in-call controls.
 */
public class ContactsAndGroupsFragment extends Fragment implements
        View.OnClickListener {

    private ImageView chatView;

    private AppCompatActivity dashBoardActivity;
    private boolean isTabsVisible = true;
    private boolean isButtonClicked = false;

    //paging state for the add users list
    private String searchQueryString;
    /**
     * previousTotal, loading and maxFetch are the paging state of the add-users list and are reset
     * together when that list opens.
     */
    private int previousTotal = 0;
    /**
     * Id of the last user received, the point the next page is fetched from.
     */
    private int lastFetchUserId;
    /**
     * Starts true so the first page counts as already requested.
     */
    private boolean loading = true;
    private boolean maxFetch = false;
    private ArrayList<SearchUser> addUsersList;
    private ArrayList<User> mDeleteUsersList;


    private ImageView addFriendToGroup;

    //local components from xml
    private LinearLayout tabs;
    private TextView mDeleteUser;
    private TextView editGroups;
    private TextView deleteGroups;
    private RelativeLayout chatWindow;
    private ImageView close_chat;
    private ListView mContactsList;
    private TextView cancelFriendsAddition;
    private TextView cancelDeleteUsers;
    private TextView cancelDeleteGroups;
    private ListView mAddUserList;
    private ListView mAddGroupList;
    private ListView mGroupsListView;
    private ImageView category;
    private RelativeLayout emotionsRoot;
    private EditText enterMessage;
    private ListView chatListView;
    public FileChooser fileChooser;
    private RelativeLayout rightViewsOnScroll;
    private RelativeLayout leftViewsOnScroll;
    private HorizontalScrollView mobileScrollViewsRoot;
    private ScrollView tabScrollViewsRoot;
    private boolean isTablet;

    //local adapter declarations
    private ContactsAdapter mContactsAdapter;
    private AddUserAdapter mAddUserAdapter;
    private AddGroupAdapter mAddGroupAdapter;
    private GroupAdapter mGroupAdapter;
    private DeleteGroupAdapter mDeleteGroupAdapter;
    private OneToOneChatAdapter oneToOneChatAdapter;
    private DeleteUserAdapter mDeleteUserAdapter;
    private AddFriendToGroupAdapter addFriendToGroupAdapter;
    private GroupChatAdapter groupChatAdapter;

    //local classes objects required
    private Handler mHandler;
    private CapV mCapv;

    private ProgressBar chatHistoryProgressBar;
    boolean chatDisplayUnderProcess = false;
    /**
     * Chooses whether mLatestPosition and the chat list refer to a contact or to a group.
     */
    private boolean mOneToOne = true;


    private TextView name_of_chat_person_onChatWindow;
    ArrayList<UserChat> groupChatArrayList;

    private ArrayList<UserChat> userChatList;
    /**
     * -1 means no chat is selected; otherwise an index into mUsersList or mGroupList, depending on
     * mOneToOne.
     */
    private int mLatestPosition = -1;

    private TextView reconnecting;

    private ImageView addUserToCall;
    private ImageView muteVideoImageView;
    private ImageView recordingVideo;
    private boolean muteAudio = false;
    private boolean muteVideo = false;
    private boolean recordingVideoStatus = false;

    private String userIdOrGroupIdForChatOnVideo;
    /**
     * Keys are the participants whose video views are shown; muting video sends to exactly these
     * keys.
     */
    private HashMap<String, View> videoViews;
    private ArrayList<String> remotesUsers;

    /**
     * NONE means no call; the value decides which permission accept needs and how recording is
     * labelled.
     */
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    private SharedPreferences settingPreference;
    private ImageView shareScreen;
    private ArrayList<User> mUsersList;
    private ArrayList<Group> mGroupList;
    private EditText mGroupName;
    private ImageView end_out_going_call;
    private  TextView groupNameLabel;
    private ArrayList<RemaingUserForGroup>  mRemainingUsersInGroup;
    private String selectedGroup;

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
                                            fOut.write(bytes);
                                            fOut.close();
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


    /**
     * Posted 2000 ms after a file transfer starts to hide the chat spinner.
     */
    private Runnable dismissDelayProgressBar = new Runnable() {
        @Override
        public void run() {
            chatHistoryProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Wraps exit() so it can be posted to mHandler.
     */
    private Runnable exit = new Runnable() {
        @Override
        public void run() {
            exit();
        }
    };

}
