package com.tordeno.capvui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.daos.UsersDataSource;
import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.musicplayer.AudioPlayer;
import com.tordeno.capv.network.GeneralPostTask;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.webrtc.commands.FetchAllUsers;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.AddUserAdapter;
import com.tordeno.capvui.adapter.NotificationAdapter;
import com.tordeno.capvui.adapter.SearchFilterAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.SurfaceViewRenderer;

/**
 * Dashboard fragment that pages and searches the user list, shows notifications, and drives the
 * in-call video layout and controls.
 */
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();

    private RelativeLayout incomming_call;
    private ImageView end_out_going_call;
    private RelativeLayout leftViewsOnScroll;
    private TextView leftSideViewsNumber;
    private CapV mCapv;
    private RelativeLayout rightViewsOnScroll;
    private TextView rightSideViewsNumber;
    private ImageView chatView;
    private RelativeLayout video_calling_bottom_layout;
    private RelativeLayout video_right_layout;
    private ImageView flipCamera;
    private ImageView muteVideoImageView;
    private ImageView muteAudioImageView;
    private ImageView shareScreen;
    private ImageView recordingVideo;
    private ImageView addUserToCall;
    private GridLayout recodedVideos;
    private boolean searchStarted = false;
    private boolean maxFetch = false;
    private SharedPreferences loginPreference;
    private SharedPreferences settingPreference;
    private LinearLayout ll;
    private boolean isTablet;
    /**
     * Current call state. It decides which controls show and is passed along when a call is
     * rejected.
     */
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    String nameOftheViewinRelativeL1 = null;
    private HashMap<String, View> normalViews;
    /**
     * Keyed by user name, matching each view's userName label.
     */
    private HashMap<String, View> videoViews;
    private ArrayList<Group> mGroupList;
    private OnCLickListener onCLickListener;
    private LinearLayout tabs;
    private ArrayList<SearchUser> addUsersList;
    private AddUserAdapter mAddUserAdapter;
    private ListView mAddUserList;
    private String userIdOrGroupIdForChatOnVideo;
    private AudioPlayer audioPlayer;
    private ArrayList<Notification> notificationArrayList;
    private NotificationAdapter mNotificationAdapter;
    private ListView mNotificationsList;

    /**
     * Paging cursor read from user list responses.
     */
    private int lastFetchUserId;

    private Handler mHandler;

    private ListView searchFriendList;

    private int singleVideoViewHeight;

    private int singleVideoViewWidth;

    private SearchFilterAdapter searchFilterAdapter;

    /**
     * Current renderer view per user name. Its layout params mark a slot as full screen
     * (MATCH_PARENT) or small.
     */
    private HashMap<String, View> mRenderSurfaceViews;

    private String searchQueryString;

    private SurfaceViewRenderer localSurfaceViewRender;

    private AppCompatActivity dashBoardActivity;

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

    private Runnable dismissSearchFriendDelayProgressBar = new Runnable() {
        @Override
        public void run() {
            searchFriendProgressBar.setVisibility(View.GONE);
        }
    };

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
}
