package com.tordeno.capvui.fragments;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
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
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.GroupChatAdapter;
import com.tordeno.capvui.adapter.OneToOneChatAdapter;
import com.tordeno.capvui.dialog.GeneralAlertDialog;
import com.tordeno.capvui.listeners.SwipeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG =ContactsAndGroupsFragment.class.getSimpleName();
    private ListView mNotificationsList;

    private ScrollView tabScrollViewsRoot;
    private CapV mCapv;
    private AppCompatActivity dashBoardActivity;
    private OnCLickListener onCLickListener;
    private RelativeLayout incomming_call;
    private ListView chatListView;
    private OneToOneChatAdapter oneToOneChatAdapter ;
    private ArrayList<UserChat>  userChatList;
    private ListView callLogsList;
    private GroupChatAdapter groupChatAdapter;
    ArrayList<UserChat> groupChatArrayList;
    private Handler mHandler;
    boolean chatDisplayUnderProcess=false;
    String lastDateOfChatHistory;
    private ImageView networkState;
    private boolean noConnection = false;
    private boolean isTablet;
    private ArrayList<String> remotesUsers;
    private TextView reconnecting;
    private String reconnectName;
    private CapV.VideoOrAudioCallTasks reconnectTask;
    private boolean mOneToOne=true;
    private DialogFragment dialog;
    private int currentHorizonTalPosition = 0;
    private int currentVerticalPosition =0;
    private int singleVideoViewWidth;
    private int singleVideoViewHeight;
    private String userIdOrGroupIdForChatOnVideo;
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;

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
     * Wraps exit() so it can be posted to the handler.
     */
    private Runnable exit = new Runnable() {
        @Override
        public void run() {
            exit();
        }
    };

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

}
