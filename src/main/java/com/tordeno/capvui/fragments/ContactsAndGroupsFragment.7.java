package com.tordeno.capvui.fragments;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.network.FileReceiveTask;
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.OneToOneChatAdapter;
import com.tordeno.capvui.adapter.RecordedVideosAdapter;
import com.tordeno.capvui.listeners.AdapterListener;
import com.tordeno.capvui.pojo.RecordedVideos;
import com.tordeno.capvui.utilities.FileTransferTask;
import com.tordeno.capvui.utilities.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();
    private CapV mCapv;
    private TextView noofmsg;
    private boolean isTablet;
    private LinearLayout chatListViewRoot;
    private RelativeLayout outGoingCallLabel;
    private ImageView end_out_going_call;

    private OneToOneChatAdapter oneToOneChatAdapter;
    private ArrayList<UserChat> userChatList;
    private ListView chatListView;
    private TextView name_of_chat_person_onChatWindow;
    private String userIdOfChatPerson;
    private String userIdOrGroupId;
    String lastUrl;
    String chatPersonOrGroupName;
    private int previousTotal = 0;
    private boolean loading = true;
    private RelativeLayout chatWindow;
    private RecordedVideosAdapter recordedVideosAdapter;
    private ArrayList<User> mUsersList;
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    private String userIdOrGroupIdForChatOnVideo;
    private int mLatestPosition = -1;
    private HashMap<String, View> videoViews;
    private RelativeLayout chatViewBottomLayout;
    private Handler mHandler;
    private ProgressBar chatHistoryProgressBar;
    private boolean maxFetch = false;
    boolean chatDisplayUnderProcess = false;
    private SharedPreferences loginPreference;
    private AppCompatActivity dashBoardActivity;
    private OnCLickListener onCLickListener;
    private SharedPreferences settingPreference;
    private int mNoOfmeaagesWhileInCall = 0;
    private boolean mOneToOne = true;
    private RelativeLayout mContactsHeader;
    private boolean chatMinimize = false;
    ArrayList<RecordedVideos> recordedVideosList;
    private Runnable dismissDelayProgressBar = new Runnable() {
        @Override
        public void run() {
            chatHistoryProgressBar.setVisibility(View.GONE);
        }
    };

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
                                    // Failures to open a file are ignored, and the user gets no
                                    // message.
                                    Utils.openFile(dashBoardActivity, file);

                                } catch (Exception e) {
                                }
                            } else {
                                if (mUserChat.getFileData().getFileAbsolutePath() != null) {
                                    try {
                                        Utils.openFile(dashBoardActivity, new File(mUserChat.getFileData().getFileAbsolutePath()));
                                    } catch (Exception e) {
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
}
