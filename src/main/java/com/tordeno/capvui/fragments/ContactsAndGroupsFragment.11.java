package com.tordeno.capvui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.CallLogsAdapter;
import com.tordeno.capvui.adapter.DeleteUserAdapter;
import com.tordeno.capvui.adapter.RecordedVideosAdapter;
import com.tordeno.capvui.customview.StretchVideoView;
import com.tordeno.capvui.pojo.RecordUi;
import com.tordeno.capvui.pojo.RecordedVideos;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {

    private boolean isSignalevelLow = false;
    private boolean isSignalLevelHigh = false;
    private boolean isTabsVisible = true;
    private boolean isTablet;

    private ListView mGroupsListView;
    private AlertDialog redirectingToVieoCall;
    private AlertDialog redirectingToAudioCall;
    private ListView callLogsList;
    private GridLayout recodedVideos;
    private Handler mHandler;
    private ImageView exitVideoCall;

    private CapV mCapv;
    private ProgressDialog progressDialog;
    private RelativeLayout main_root;
    private RecordedVideosAdapter recordedVideosAdapter;
    private CallLogsAdapter callLogsAdapter;
    private HashMap<String, View> videoViews;
    private HashMap<String, RecordUi> records;
    ArrayList<RecordedVideos> recordedVideosList;
    private AppCompatActivity dashBoardActivity;
    private ListView mNotificationsList;
    private ListView recentCallsList;

    private ListView addFriendToGroupList;
    private RelativeLayout addFriendToGroup_root;
    private RelativeLayout addFriendToGroupsFooter;
    private RelativeLayout addUserToGroupHeader;
    private ListView addUsersToGroup;
    private RelativeLayout chatWindow;
    private TextView commingSoon;
    private RelativeLayout createGroupRoot;
    private RelativeLayout deleteContactsHeader;
    private RelativeLayout deleteGroupHeader;
    private ListView deleteGroupLsit;
    private ListView deleteUserLsit;
    private ListView mAddGroupList;
    private ListView mAddUserList;
    private RelativeLayout mContactsHeader;
    private ListView mContactsList;
    private TextView mDeleteSelectedGroups;
    private DeleteUserAdapter mDeleteUserAdapter;
    private TextView mDeleteUsers;
    private ArrayList<User> mDeleteUsersList;
    private RelativeLayout mGroupHeader;
    private ListView searchFriendList;
    private ListView settingsList;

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
     * The single record of which call or playback is active; exit and checkAnyCallUnderProgress
     * both branch on it. NONE means nothing is running.
     */
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    private boolean mShowContacts = true;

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
        final String video_url = "https://media-server.example/videos/" + pl.get(0);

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
                    videoView.setVideoPath("https://media-server.example/videos/" + pl.get(index));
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

}
