package com.tordeno.capvui.fragments;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.RemaingUserForGroup;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.ContactsAdapter;
import com.tordeno.capvui.adapter.GroupAdapter;
import com.tordeno.capvui.dialog.NoticeDialogFragment;
import com.tordeno.capvui.utilities.MarshMallowPermission;
import java.util.ArrayList;

/**
 * Hosts the contacts, groups, recorded videos and call logs tabs, and turns adapter row clicks
 * into call dialogs, chat windows or group edits; the row position always indexes mUsersList or
 * mGroupList, so adapter order must match those lists.
 */
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {

    private TextView mUsers;
    private TextView mGroups;
    private ImageView mAddUser;
    private LinearLayout tabs;
    private TextView editGroups;
    private TextView deleteGroups;
    private ImageView mAddGroup;
    private TextView mDeleteUser;
    private TextView mCallLogs;
    private TextView mRecordedvideos;
    private ContactsAdapter mContactsAdapter;
    private GroupAdapter mGroupAdapter;
    private Handler mHandler;
    private RelativeLayout mContactsHeader;
    private boolean savedInstanceStateDone;
    private OnCLickListener onCLickListener;
    private ArrayList<Group> mGroupList;
    private ArrayList<User> mUsersList;
    /**
     * Stays NONE while no call is active; closing a chat on a phone shows the tabs again only in
     * that state.
     */
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    /**
     * While true, CHAT_OPEN clicks are ignored so a second chat window cannot be opened during one
     * being set up.
     */
    boolean chatDisplayUnderProcess = false;
    private AppCompatActivity dashBoardActivity;
    private DialogFragment dialog;
    private SharedPreferences videoCallSharedPreferences;
    private ArrayList<RemaingUserForGroup> mRemainingUsersInGroup;
    private String selectedGroup;
    private boolean isTablet;
    private RelativeLayout chatWindow;
    private TextView name_of_chat_person_onChatWindow;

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
}
