package com.tordeno.capvui.fragments;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.GroupDataSource;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.musicplayer.AudioPlayer;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.DeleteGroupAdapter;
import com.tordeno.capvui.adapter.GroupAdapter;
import com.tordeno.capvui.adapter.GroupAddUserPopUp;
import com.tordeno.capvui.dialog.GeneralAlertDialog;
import com.tordeno.capvui.listeners.AdapterListener;
import com.tordeno.capvui.utilities.FileChooser;
import com.tordeno.capvui.utilities.MarshMallowPermission;
import com.tordeno.capvui.utilities.Utils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fragment for contacts, groups, notifications and call views. It reports UI changes to the
 * activity through onCLickListener and sends both received and locally built events through
 * performTaskOnRecievedMessages.
 */
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener
{
    public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();
    private boolean isTabsVisible = true;

    private boolean oneToOneNotification = false;
    private boolean groupNotification = false;
    private boolean frientRequestNotify = false;
    private boolean groupRequestNotify = false;
    public FileChooser fileChooser;
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    private ImageView muteAudioImageView;
    private boolean muteAudio = false;
    PopupWindow popupWindow;
    private boolean isTablet;
    private AppCompatActivity dashBoardActivity;
    private DialogFragment dialog;
    private RelativeLayout incomming_call;
    private CapV mCapv;
    private DeleteGroupAdapter mDeleteGroupAdapter;
    private GroupAdapter mGroupAdapter;
    private ArrayList<Group> mGroupList;
    private Handler mHandler;
    private ListView mNotificationsList;
    private ArrayList<User> mUsersList;
    private ArrayList<Notification> notificationArrayList;
    private NotificationManager notificationManager;
    private OnCLickListener onCLickListener;
    private ListView searchFriendList;
    private HashMap<String, View> videoViews;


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

    private AudioPlayer audioPlayer;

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
    private ArrayList<User> addList;
    private ArrayList<String> remotesUsers;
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

}
