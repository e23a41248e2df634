package com.tordeno.capvui.fragments;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.UsersDataSource;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.SearchUser;
import com.tordeno.capv.webrtc.WebRtcClient;
import com.tordeno.capv.webrtc.commands.GroupCall;
import com.tordeno.capv.webrtc.commands.InCall;
import com.tordeno.capv.webrtc.commands.JoinGroupOrOneToOne;
import com.tordeno.capv.webrtc.commands.OneToOneCall;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.AddUserAdapter;
import com.tordeno.capvui.adapter.RecordedVideosAdapter;
import com.tordeno.capvui.adapter.SearchFilterAdapter;
import com.tordeno.capvui.utilities.ViewController;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONException;
import org.webrtc.VideoRenderer;

public class ContactsAndGroupsFragment extends Fragment implements
		View.OnClickListener {

	public final static String TAG = ContactsAndGroupsFragment.class
			.getSimpleName();

	private CapV mCapv;

	private OnCLickListener onCLickListener;

	private AppCompatActivity dashBoardActivity;

	private CircleImageView out_going_profile_image;

	private TextView out_going_callerName;

	private RelativeLayout video_right_layout;

	private RelativeLayout video_calling_bottom_layout;

	private boolean remoteViewsAvailable = false;

	private ScrollView tabScrollViewsRoot;

	private boolean isButtonClicked = false;

	private GridLayout recodedVideos;

	private RelativeLayout OneToOneLayout;

	private LinearLayout ll;

	private LinearLayout group_upper_ll;

	private LinearLayout group_lower_ll;

	private LinearLayout group_bottom_ll;

	private ArrayList<VideoRenderer.Callbacks> remoteRendersList;

	private RelativeLayout chatWindow;

	private RelativeLayout mContactsHeader;
	private RelativeLayout mGroupHeader;
	private RelativeLayout addFriendToGroupsFooter;

	private HashMap<String, View> videoViews;
	private HashMap<String, View> normalViews;
	private RecordedVideosAdapter recordedVideosAdapter;

	private SearchFilterAdapter searchFilterAdapter;
	private ArrayList<String> remotesUsers;

	private ArrayList<String> videoUsers;

	private RelativeLayout outGoingCallLabel;

	private ArrayList<Group> mGroupList;
	private String userIdOrGroupIdForChatOnVideo;

	private Handler mHandler;

	private TextView noofmsg;

	private int mNoOfmeaagesWhileInCall = 0;

	private ImageView chatView;

	private boolean audioRemoteStreamAdded = false;

	private View localAudioView;

	private boolean muteAudio = false;

	private boolean muteVideo = false;

	private boolean recordingVideoStatus = false;

	private ImageView muteAudioImageView;

	private ImageView muteVideoImageView;

	private ImageView recordingVideo;

	private ImageView close_chat;
	private ImageView addUserToCall;
	private ImageView end_out_going_call;
	private ImageView shareScreen;

	private boolean isCallEnded = false;

	private AlertDialog redirectingToAudioCall;

	private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;

	private View groupVideoCallSeperator;

	String nameOftheViewinRelativeL1 = null;

	private SharedPreferences settingPreference, videoCallSharedPreferences;

	/**
	 * Posted 2000 ms after a video call starts. It enables the end button only if no remote view
	 * has arrived by then.
	 */
	private Runnable enableEndButton = new Runnable() {
		@Override
		public void run() {
			if (!remoteViewsAvailable) {
				enableEndButton();
			}
		}
	};

	/**
	 * Posted 2000 ms after an audio call starts. exitAudioCall removes it so the controls do not
	 * reappear after hang-up.
	 */
	private Runnable enableAudioControls = new Runnable() {
		@Override
		public void run() {
			video_calling_bottom_layout.setVisibility(View.VISIBLE);
			video_right_layout.setVisibility(View.VISIBLE);
		}
	};

	private SharedPreferences loginPreference;

	private boolean isTablet;

	private ImageView exitVideoCall;

	private HorizontalScrollView mobileScrollViewsRoot;

	private ListView recentCallsList;

	private TextView reconnecting;

	private AddUserAdapter mAddUserAdapter;

	private ArrayList<SearchUser> addUsersList;

	private ArrayList<User> mUsersList;

	private ArrayList<User> mDeleteUsersList;

	/**
	 * Adds the user only when no entry in addUsersList matched. The new entry goes to both
	 * adapters and is stored through the user data source. When several entries match, position
	 * keeps the last one, but only the -1 check is used.
	 */
	private void addUserFromAddListAdapter(User user) {
		int position = -1;
		for (int index = 0; index < addUsersList.size(); index++) {
			if (user.getFullName().equalsIgnoreCase(
					addUsersList.get(index).getUser())) {
				position = index;
			}
		}
		if (position == -1) {
			SearchUser searchUser = new SearchUser();
			// getUser() must contain '@'. Only the part before the first '@' is kept, so
			// "alice@host" becomes "alice".
			searchUser.setUser(user.getUser().substring(0,
					user.getUser().indexOf('@')));
			searchUser.setEmail(user.getEmail());
			searchUser.setFullName(user.getFullName());
			addUsersList.add(searchUser);
			mAddUserAdapter.notifyDataSetChanged();
			searchFilterAdapter.notifyDataSetChanged();

			IAdapterFactory iAdapterFactory = AdapterAssembler
					.getConnection(null);
			UsersDataSource usersDataSource = iAdapterFactory
					.getUserAdapter(dashBoardActivity);
			usersDataSource.insertData(searchUser);
		}
	}

	/**
	 * Iterator.remove is used so that removing during the loop does not throw
	 * ConcurrentModificationException. Every matching entry is removed, deleted from the friends
	 * table, and has its notifications cleared.
	 */
	private void deleteUserFromUsersList(User deleteUser) {
		for (Iterator<User> iterator = mUsersList.iterator(); iterator
				.hasNext();) {
			User user = iterator.next();
			if (user.getUser().equals(deleteUser.getUser())) {
				iterator.remove();
				// remove it from database
				IAdapterFactory iAdapterFactory = AdapterAssembler
						.getConnection(null);
				FriendsDataSource friendsDataSource = iAdapterFactory
						.getFriendsAdapter(dashBoardActivity);
				friendsDataSource.deleteData(user);
				// Same rule as the add path: the user id must contain '@', and the notification
				// key is the part before it.
				String userName = user.getUser().substring(0,
						user.getUser().indexOf('@'));
				deleteNotificationsForTheUser(userName);
			}
		}
	}

	/**
	 * Removes every entry whose id equals deleteUser's id. This list only changes in memory;
	 * nothing is deleted from the database here.
	 */
	private void deleteUserFromDeleteUsersList(User deleteUser) {
		for (Iterator<User> iterator = mDeleteUsersList.iterator(); iterator
				.hasNext();) {
			User user = iterator.next();
			if (user.getUser().equals(deleteUser.getUser())) {
				iterator.remove();
			}
		}
	}

	/**
	 * Sort keys order pending requests first ("A"), then available or subscribed ("B"), then
	 * everything else ("D"). valueOf throws IllegalArgumentException for a status string that is
	 * not a CapV.Status constant. Statuses that reach the default branch keep their previous sort
	 * order.
	 */
	private void setSortOrder(User user) {
		switch (CapV.Status.valueOf(user.getStatus().toUpperCase())) {
			case AWAY:
				user.setSortOrder("D");
				break;
			case AVAILABLE:
				user.setSortOrder("B");
				break;
			case UNAVAILABLE:
				user.setSortOrder("D");
				break;
			case PENDING:
				user.setSortOrder("A");
				break;
			case SUBSCRIBED:
				user.setSortOrder("B");
				break;
			case UNSUBSCRIBE:
				user.setSortOrder("D");
				break;
			case UNSUBSCRIBED:
				user.setSortOrder("D");
				break;
			default:
				break;
		}

	}

	/*
	 * Exit video call
	 */
	private void exitVideoCall() {
		Log.i("websocket", "exitVideoCall");
		ViewController.enableView(shareScreen);
		dismissAddUserPopUp();
		groupVideoCallSeperator.setVisibility(View.GONE);
		disableScrollView();
		// The pending end-button task is cancelled before remoteViewsAvailable is reset. Otherwise
		// it could still fire after the call has closed.
		mHandler.removeCallbacks(enableEndButton);
		remoteViewsAvailable = false;
		enableVideoControl();
		if (isTablet) {
			OneToOneLayout.setPadding(0, 0, 0, 0);
			((RelativeLayout.LayoutParams) chatWindow.getLayoutParams())
				.width = 400;
		}

		// The steps above run on every exit. Call state, views and lists are torn down only while
		// a call is still running.
		if (CapV.isVideoOrAudioCallRunning()) {
			mHandler.removeCallbacks(callWaitingTask);
			enableCallingControls();
			disableVideoControls();
			disableVideoViewLayout();
			OneToOneLayout.removeAllViews();
			ll.removeAllViews();

			muteAudio = false;
			muteAudioImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.mute));
			muteVideo = false;
			muteVideoImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.mutevideo));

			recordingVideoStatus = false;
			recordingVideo.setImageDrawable(getResources().getDrawable(
				R.drawable.record));

			shareScreen.setImageDrawable(getResources().getDrawable(
				R.drawable.screen_sharing_icon));
			settingPreference.edit().putBoolean("screenShare", false).commit();

			// The close callback is skipped while the redirect-to-audio dialog is showing.
			if (redirectingToAudioCall == null
				|| !redirectingToAudioCall.isShowing()) {

				onCLickListener.onCLick(
					DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_CLOSE,
					false);

			}

			enableViewsOnLeftPart();

			outGoingCallLabel.setVisibility(View.GONE);
			end_out_going_call.setVisibility(View.GONE);
			enableAndDisableTouchForVideos(false);
			if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
				|| videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.AUDIO_GROUP_CALL_INCOMMING) {
			}
			if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING
				|| videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING) {
				video_calling_bottom_layout.setVisibility(View.GONE);
				video_right_layout.setVisibility(View.GONE);
				enableAndDisableTouchForVideos(false);
				remoteRendersList.clear();

				if (isTablet) {
					tabScrollViewsRoot.setVisibility(View.GONE);
					makeNotLoggedInViewsToOriginalPosition();
				} else {
					mobileScrollViewsRoot.setVisibility(View.GONE);
				}

			}
			// The per-call maps and the remote user list are cleared so the next call starts
			// empty.
			videoViews.clear();
			normalViews.clear();
			remotesUsers.clear();
			noofmsg.setVisibility(View.GONE);
			mNoOfmeaagesWhileInCall = 0;
			changeLayoutParamsForChat();
			dismissChat();
			if (isTablet) {
				displayCorrespondingList();
			}

			WebRtcClient.isVideoMuted = false;
			WebRtcClient.isAudioMuted = false;

			// The task field is reset last because the group checks above read it.
			videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
		}
	}

	private void exitAudioCall() {
		if (CapV.isVideoOrAudioCallRunning()) {
			// Before any views are removed, the call leaves video-in-audio mode and both delayed
			// tasks are cancelled.
			mCapv.makeVideoinAduioCall(false);
			dismissAddUserPopUp();
			ViewController.enableView(shareScreen);
			OneToOneLayout.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(enableAudioControls);
			mHandler.removeCallbacks(callWaitingTask);
			audioRemoteStreamAdded = false;
			isCallEnded = false;
			muteAudio = false;
			muteAudioImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.mute));
			muteVideo = false;
			muteVideoImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.mutevideo));

			recordingVideoStatus = false;
			recordingVideo.setImageDrawable(getResources().getDrawable(
				R.drawable.record));

			shareScreen.setImageDrawable(getResources().getDrawable(
				R.drawable.screen_sharing_icon));
			settingPreference.edit().putBoolean("screenShare", false).commit();

			// end audio and show all the views
			enableCallingControls();
			onCLickListener.onCLick(
				DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_CLOSE,
				false);

			OneToOneLayout.removeAllViews();
			group_lower_ll.removeAllViews();
			group_upper_ll.removeAllViews();
			// group_bottom_ll is cleared only on phones.
			if (!isTablet) {
				group_bottom_ll.removeAllViews();
			}

			videoViews.clear();
			normalViews.clear();
			remotesUsers.clear();
			disableVideoViewLayout();
			chatView.setVisibility(View.VISIBLE);

			if (isTablet) {
				displayCorrespondingList();
				close_chat.setVisibility(View.VISIBLE);
			}
			videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
			noofmsg.setVisibility(View.GONE);
			mNoOfmeaagesWhileInCall = 0;
			changeLayoutParamsForChat();
			dismissChat();
			WebRtcClient.isVideoMuted = false;
			WebRtcClient.isAudioMuted = false;
			nameOftheViewinRelativeL1 = null;
			enableViewsOnLeftPart();

		}

	}

	/*
	 * Exit Recorded videos
	 */

	private void exitRecordedVideos() {
		// Teardown runs only when the grid still holds recorded videos. The exit icon and
		// isButtonClicked are reset in every case.
		if (recodedVideos.getChildCount() > 0) {
			onCLickListener.onCLick(
				DashBoardActivity.UITasks.VIDEO_OR_AUDIO_CALLING_CLOSE,
				false);
			recodedVideos.removeAllViews();
			videoViews.clear();
			disableVideoViewLayout();

			enableViewsOnLeftPart();
			if (isTablet) {
				highLightRecentCalls();
			}
			chatView.setVisibility(View.VISIBLE);
			enableCallingControls();
			enableAndDisableTouchForVideos(false);
			videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
			if (!isTablet) {
				recentCallsList.setVisibility(View.VISIBLE);
			}

			recordedVideosAdapter.notifyDataSetChanged();

		}

		exitVideoCall.setImageDrawable(getResources().getDrawable(
			R.drawable.end));
		isButtonClicked = false;

	}

	private void initializeVideoCall(String userIdOrGroupId,
		CapV.VideoOrAudioCallTasks videoCallTasks) {
		Log.i("websocket", "initializeVideoCall");

		// Screen-share flags are cleared in both preference files before a new call starts.
		videoCallSharedPreferences.edit().putBoolean("SCREEN_SHARE", false)
			.commit();
		shareScreen.setImageDrawable(getResources().getDrawable(
			R.drawable.screen_sharing_icon));
		settingPreference.edit().putBoolean("screenShare", false).commit();

		videoCallSharedPreferences.edit().putBoolean("videoCall", true)
			.commit();
		video_calling_bottom_layout.setVisibility(View.GONE);
		video_right_layout.setVisibility(View.GONE);

		// Recording is offered for an outgoing one-to-one video call, or for a group video call
		// when the current user is admin of the group. The group is looked up through
		// userIdOrGroupIdForChatOnVideo and the mode through the videoOrAudioCallTasks field, so
		// both must be set before this method is called.
		int position = getGroupPosition(userIdOrGroupIdForChatOnVideo);
		boolean enableReordButton = false;
		enableVideoViews();
		if (position != -1) {
			Group group = mGroupList.get(position);
			enableReordButton = group.isAdmin();

		}
		if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_ONE_ON_ONE_OUT_GOING
			|| ((videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_OUT_GOING || videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.VIDEO_GROUP_CALL_INCOMMING) && enableReordButton)) {
			recordingVideo.setVisibility(View.VISIBLE);
		} else {
			recordingVideo.setVisibility(View.GONE);
		}

		mHandler.postDelayed(enableEndButton, 2000);

		switch (videoCallTasks) {
			case VIDEO_GROUP_CALL_INCOMMING:
				addUserToCall.setVisibility(View.GONE);
				videoViews.clear();
				break;
			case VIDEO_ONE_ON_ONE_OUT_GOING:
				// The outgoing label stays hidden while the reconnecting banner is shown.
				if (!reconnecting.isShown()) {
					outGoingCallLabel.setVisibility(View.VISIBLE);
				}
				Log.i("websocket", "get username");
				String fullName = videoCallSharedPreferences.getString(
					"SelectedUser", "");
				out_going_callerName.setText(fullName);
				Log.i("websocket", "getProfileImagesFromMemory");
				byte[] byteArray = mCapv
					.getProfileImagesFromMemory(userIdOrGroupId);
				// A null or empty image falls back to the default icon. Otherwise the image is
				// scaled to 70x70 px without filtering.
				if (byteArray != null && byteArray.length > 0) {
					Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
						byteArray.length);
					out_going_profile_image.setImageBitmap(Bitmap
						.createScaledBitmap(bmp, 70, 70, false));
				} else {
					out_going_profile_image.setImageDrawable(getResources()
						.getDrawable(R.drawable.profile_icon));
				}
				Log.i(TAG, "pORFILE IMAGE IS ADDED");
				break;
			case VIDEO_GROUP_CALL_OUT_GOING:
				addUserToCall.setVisibility(View.GONE);
				videoViews.clear();
				if (!reconnecting.isShown()) {
					outGoingCallLabel.setVisibility(View.VISIBLE);
				}
				out_going_profile_image.setImageDrawable(getResources()
					.getDrawable(R.drawable.groupavatarforvideocalling));
				out_going_callerName.setText(userIdOrGroupId);
				break;
			default:
				break;
		}
		// Only after the view state is set is the call placed. callWaitingTask is then scheduled
		// for 60 s, and both exit paths cancel it.
		mCapv.doVideoCall(userIdOrGroupId, videoCallTasks);

		mHandler.postDelayed(callWaitingTask, 60000L);

	}

	private void initializeAudioCall(String userIdOrGroupId,
		CapV.VideoOrAudioCallTasks videoCallTasks) {

		videoCallSharedPreferences.edit().putBoolean("SCREEN_SHARE", false)
			.commit();

		Log.i("websocket", "initializeAudioCall");
		// An audio call marks video as muted. Both exit paths reset this flag to false.
		WebRtcClient.isVideoMuted = true;
		settingPreference.edit().putBoolean("screenShare", false).commit();
		videoCallSharedPreferences.edit().putBoolean("videoCall", false)
			.commit();
		video_calling_bottom_layout.setVisibility(View.GONE);
		video_right_layout.setVisibility(View.GONE);
		end_out_going_call.setVisibility(View.GONE);
		mHandler.postDelayed(enableAudioControls, 2000);
		enableVideoViews();
		if (isTablet) {
		}

		mContactsHeader.setVisibility(View.GONE);
		enableOnlyEndButtoninAudioControls();
		mGroupHeader.setVisibility(View.GONE);
		addFriendToGroupsFooter.setVisibility(View.GONE);

		View view = LayoutInflater.from(dashBoardActivity).inflate(
			R.layout.audio_view, null);
		TextView textView = (TextView) view.findViewById(R.id.userName);
		String fullName = loginPreference.getString("fullName", "");
		// Names longer than 13 characters are cut to 13 and followed by "..". A 20-character name
		// therefore shows as 15 characters.
		if (fullName.length() > 13) {
			fullName = fullName.substring(0, 13) + "..";
		}
		textView.setText(fullName);
		LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams(
			(int) getResources().getDimension(R.dimen.one_to_one_local_width),
			(int) getResources()
				.getDimension(R.dimen.one_to_one_local_height));
		view.setLayoutParams(reLayoutParams);

		localAudioView = view;

		group_upper_ll.addView(localAudioView);

		// The local audio view is stored under the current user's name, the same key scheme used
		// for the remote views.
		videoViews.put(mCapv.getNameOfCurrentUserName(), localAudioView);

		// The reconnecting banner is hidden and the listener notified through runOnUiThread, so
		// the view changes run on the UI thread.
		dashBoardActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				reconnecting.setVisibility(View.GONE);
				onCLickListener
					.onCLick(DashBoardActivity.UITasks.DISABLE_RECONNECTING,
						false);
			}
		});
		switch (videoCallTasks) {
			case AUDIO_ONE_ON_ONE_INCOMMING:
				addUserToCall.setVisibility(View.GONE);
				break;
			case AUDIO_GROUP_CALL_INCOMMING:
				addUserToCall.setVisibility(View.GONE);
				break;

			default:
				break;
		}
		mCapv.doAudioCall(userIdOrGroupId, videoCallTasks);
		mHandler.postDelayed(callWaitingTask, 60000L);

	}

	/**
	 * A null list counts as available. Only a non-null empty list returns false.
	 */
	private boolean areVideoUsersAvailable() {
		boolean isUsersAvailable = true;
		if (videoUsers != null && videoUsers.size() == 0) {
			isUsersAvailable = false;
		}
		return isUsersAvailable;
	}

	/**
	 * The call command is sent only while the socket is connected. A JSONException is logged, and
	 * the in-call notice is still attempted.
	 */
	private void sendOneToOneMessage(String calleId, boolean isVideoCall) {
		OneToOneCall oneToOneCallCommand = new OneToOneCall(isVideoCall, calleId);
		if (mCapv.isWebSocketConnected()) {
			try {
				mCapv.sendMessageonWebSocket(oneToOneCallCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendInCallMessage();
	}

	private void joinOneToOneCallMessage(boolean isVideoCall) {
		if (mCapv.isWebSocketConnected()) {
			// The last argument is true for one-to-one and false for group. Nothing is sent,
			// including the in-call notice, when the socket is down.
			JoinGroupOrOneToOne joinOneToOneCommand = new JoinGroupOrOneToOne(
					mCapv.getNameOfCurrentUserName(), mCapv.getRoomId(),
					isVideoCall, true);
			try {
				mCapv.sendMessageonWebSocket(joinOneToOneCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendInCallMessage();
		}
	}

	private void joinGroupMessage(boolean isVideoCall) {
		if (mCapv.isWebSocketConnected()) {
			JoinGroupOrOneToOne joinGroupCommand = new JoinGroupOrOneToOne(
					mCapv.getNameOfCurrentUserName(), mCapv.getRoomId(),
					isVideoCall, false);
			try {
				mCapv.sendMessageonWebSocket(joinGroupCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendInCallMessage();
		}
	}

	private void sendGroupCallingMessage(String groupName,
										 String occupantsList, boolean isVideoCall) {
		GroupCall groupCallCommand = new GroupCall(occupantsList, groupName,
				isVideoCall);
		if (mCapv.isWebSocketConnected()) {
			try {
				mCapv.sendMessageonWebSocket(groupCallCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendInCallMessage();
	}

	/**
	 * Announces the current user as in a call. It is silently skipped when the socket is not
	 * connected.
	 */
	private void sendInCallMessage() {
		InCall inCallCommand = new InCall(mCapv.getNameOfCurrentUserName());
		if (mCapv.isWebSocketConnected()) {
			try {
				mCapv.sendMessageonWebSocket(inCallCommand.compile());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
