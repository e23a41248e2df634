package com.tordeno.capvui.fragments;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.network.FileReceiveTask;
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.utilities.FileUtils;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.AddGroupAdapter;
import com.tordeno.capvui.adapter.AddUserAdapter;
import com.tordeno.capvui.adapter.ContactsAdapter;
import com.tordeno.capvui.adapter.DeleteGroupAdapter;
import com.tordeno.capvui.adapter.DeleteUserAdapter;
import com.tordeno.capvui.adapter.GroupAdapter;
import com.tordeno.capvui.adapter.GroupChatAdapter;
import com.tordeno.capvui.adapter.SearchFilterAdapter;
import com.tordeno.capvui.listeners.AdapterListener;
import com.tordeno.capvui.utilities.FileTransferTask;
import com.tordeno.capvui.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();

    private ContactsAdapter mContactsAdapter;
    private GroupAdapter mGroupAdapter;
    private DeleteUserAdapter mDeleteUserAdapter;
    private DeleteGroupAdapter mDeleteGroupAdapter;
    private AddGroupAdapter mAddGroupAdapter;
    private AddUserAdapter mAddUserAdapter;
    private RelativeLayout mContactsHeader, mGroupHeader;
    private ArrayList<User> mUsersList;
    private ArrayList<User> mDeleteUsersList;
    private ArrayList<Group> mGroupList;
    private ArrayList<SearchUser> addUsersList;
    private CapV mCapv;
    private LinearLayout tabs;
    private ListView chatListView;
    private LinearLayout chatListViewRoot;
    private RelativeLayout chatWindow, chatViewBottomLayout;
    private RelativeLayout addFriendToGroupsFooter;
    private TextView noofmsg;
    private Handler mHandler;
    private int previousTotal = 0;
    private boolean loading = true;
    private AppCompatActivity dashBoardActivity;
    private OnCLickListener onCLickListener;
    private EditText enterMessage;
    private RelativeLayout emotionsRoot;
    private TextView name_of_chat_person_onChatWindow;
    private boolean maxFetch = false;
    boolean chatDisplayUnderProcess = false;
    private int mNoOfmeaagesWhileInCall = 0;
    private boolean mOneToOne = true;
    private boolean mShowContacts = true;
    private boolean chatMinimize = false;
    private SharedPreferences settingPreference, loginPreference;
    private SearchFilterAdapter searchFilterAdapter;
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    private ProgressBar chatHistoryProgressBar;
    private int mLatestPosition = -1;
    ArrayList<UserChat> groupChatArrayList;
    private GroupChatAdapter groupChatAdapter;
    private ArrayList<Notification> notificationArrayList;
    String lastUrl, lastDateOfChatHistory;
    private boolean isTablet;
    String chatPersonOrGroupName;

    // Hides the chat history progress bar after a delay
    private Runnable dismissDelayProgressBar = new Runnable() {
        @Override
        public void run() {
            chatHistoryProgressBar.setVisibility(View.GONE);
        }
    };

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
}
