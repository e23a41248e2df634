package com.tordeno.capvui.fragments;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.GroupChatDataSource;
import com.tordeno.capv.db.daos.GroupChatOffLineDataSource;
import com.tordeno.capv.db.daos.OneToOneChatDataSource;
import com.tordeno.capv.db.daos.OneToOneChatOffLIneDataSource;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.musicplayer.AudioPlayer;
import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.ContactsAdapter;
import com.tordeno.capvui.adapter.DeleteUserAdapter;
import com.tordeno.capvui.adapter.GroupChatAdapter;
import com.tordeno.capvui.adapter.OneToOneChatAdapter;
import com.tordeno.capvui.utilities.MarshMallowPermission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.webrtc.SurfaceViewRenderer;

public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener  {

    private RelativeLayout OneToOneLayout;
    private RelativeLayout addFriendToGroupsFooter;
    private LinearLayout group_upper_ll;
    /**
     * -1 means no group has been selected yet.
     */
    private int mLatestPosition = -1;
    private ProgressDialog progressDialog;
    private ArrayList<String> remotesUsers;
    private OneToOneChatAdapter oneToOneChatAdapter;
    private ArrayList<UserChat> userChatList;
    private ListView chatListView;
    ArrayList<UserChat> groupChatArrayList;
    private GroupChatAdapter groupChatAdapter;
    private boolean isTablet;
    private LinearLayout group_bottom_ll;
    private LinearLayout ll;
    private CapV mCapv;
    private View groupVideoCallSeperator;
    /**
     * Scroll offset of the video strip, reapplied after views are added.
     */
    private int currentHorizonTalPosition = 0;
    private ProgressDialog groupFetchProgressDialog;
    private RelativeLayout incomming_call;
    private HashMap<String, View> mRenderSurfaceViews;
    private HashMap<String, View> videoViews;
    private HorizontalScrollView mobileScrollViewsRoot;
    private ScrollView tabScrollViewsRoot;
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    private VideoViewScrollReciever horizontalScrollReciever;
    //Constants
    public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();

    //UI requirements
    private AppCompatActivity dashBoardActivity;
    /**
     * Stopped in onDestroy when set.
     */
    private AudioPlayer audioPlayer;


    private RelativeLayout mContactsHeader, mGroupHeader;
    private boolean mOneToOne = true;
    private String userIdOfChatPerson;

    private ArrayList<User> mUsersList;
    private ArrayList<User> mDeleteUsersList;
    private ArrayList<Group> mGroupList;


    private Handler mHandler;

    //Adapters
    private ContactsAdapter mContactsAdapter;
    private DeleteUserAdapter mDeleteUserAdapter;

    private ConnectivityAndPhoneReceiver connectivityChangeReceiver;

    private SharedPreferences videoCallSharedPreferences;

    private OnCLickListener onCLickListener;

    /**
     * Callback to the hosting activity. resetCallDurationtime tells it whether to restart the call
     * timer.
     */
    public interface OnCLickListener {
        public void onCLick(DashBoardActivity.UITasks uiTasks, boolean resetCallDurationtime);
    }

    private boolean savedInstanceStateDone;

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

}
