/*
 * Hosts the dashboard screen by swapping fragments in a single container under the DASHBOARD tag,
 * and starts try-it video calls. On create it chooses the first fragment: a join-to-try fragment
 * when launched with link data, a DashBroardFragment on tablets, and a JoinRoomsFragment
 * otherwise. Navigation requests arrive either through callBack or as a broadcast of
 * MessageReciever.ACTION carrying a UITasks extra. START_VIDEO_CALL passes a user name to
 * CapV.initializationTryIt with this activity as listener. When onInitialization(true) comes back,
 * the activity opens TryItDashBoard, as an incoming call if roomNo is set or an outgoing one
 * otherwise, and then finishes.
 */
package com.tordeno.capvui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capv.wrapper.CapVListener;
import com.tordeno.capvui.dialog.NoticeDialogFragment;
import com.tordeno.capvui.fragments.CreateRoomFragment;
import com.tordeno.capvui.fragments.DashBroardFragment;
import com.tordeno.capvui.fragments.JoinRoomToTryVideoCallFragment;
import com.tordeno.capvui.fragments.JoinRoomsFragment;
import com.tordeno.capvui.listeners.ActivityListener;

public class DashBoardNewActivity extends AppCompatActivity implements NoticeDialogFragment.NoticeDialogListener, ActivityListener, CapVListener {

	public static final String DASHBOARD = "DashBoard";
	public static final String CALLING_TYPE = "CallingType";
	public static final String ROOMID = "RoomId";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so broadcasts are handled only while
	 * the activity exists.
	 */
	private MessageReciever messageReciever;
	private SharedPreferences loginPreferences;
	/**
	 * Created lazily and reused by OPEN_JOIN_ROOMS and onBackPressed instead of being rebuilt on
	 * every request.
	 */
	private JoinRoomsFragment joinRoomsFragment;
	private DashBroardFragment dashBroardFragment;
	/**
	 * Read from the isTablet resource; it decides the first fragment and whether back does
	 * anything.
	 */
	private boolean isTablet = false;
	/**
	 * Set from a meeting link or from a RoomName extra; in onInitialization, a non-null value
	 * means an incoming call.
	 */
	private String roomNo;


	public class MessageReciever extends BroadcastReceiver {

		public static final String ACTION = "com.tordeno.uinavigation";
		public static final String UI_TASK = "UiTask";
		// Held by this app alone (signature level), so other apps can't drive these screens.
		public static final String PERMISSION = "com.tordeno.capvui.permission.UI_NAVIGATION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase(ACTION)){
				// Senders must put an ActivityListener.UITasks value under UI_TASK, because
				// switching on a null value throws.
				ActivityListener.UITasks task = (ActivityListener.UITasks) intent.getSerializableExtra(UI_TASK);
				switch (task){

					case OPEN_CREATE_ROOM:
						CreateRoomFragment createRoomFragment = new CreateRoomFragment();
						replaceFragment(createRoomFragment);
						break;
					case OPEN_JOIN_ROOMS:
						if(joinRoomsFragment == null){
							joinRoomsFragment = new JoinRoomsFragment();
						}
						joinRoomsFragment.setActivityListener(DashBoardNewActivity.this);
						replaceFragment(joinRoomsFragment);
						break;
					case START_VIDEO_CALL:
						if(intent.hasExtra("RoomName")){
							String roomName = intent.getStringExtra("RoomName");
							roomNo = roomName;
						}
						String userName = "";
						if(intent.hasExtra("JoineeName")){
							userName = intent.getStringExtra("JoineeName");
							// Spaces are stripped before the name is passed on, so "Guest User"
							// becomes "GuestUser".
							userName = userName.replace(" ", "");
						}else{
							// With no JoineeName extra, the stored fullName is used, or an empty
							// string if none is saved.
							userName = loginPreferences.getString("fullName", "");
							userName = userName.replace(" ", "");
						}
						// tryIt only starts initialization; the screen change happens later, in
						// onInitialization.
						tryIt(userName);
						SharedPreferences.Editor manualEditor = loginPreferences.edit();
						manualEditor.putString("LoginType",
								LoginActivity.LoginType.TRY_IT.toString()).commit();
						break;
				}
			}
		}
	}

	@Override
	public void callBack(ActivityListener.UITasks task){
		// Only OPEN_CREATE_ROOM is handled here, and any other task is ignored.
		switch (task){

			case OPEN_CREATE_ROOM:
				CreateRoomFragment createRoomFragment = new CreateRoomFragment();
				replaceFragment(createRoomFragment);
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onInitialization(boolean tryIt) {
		// A false result does nothing, so the user stays on the current fragment.
		if (tryIt){
			Intent dashBaordIntent = new Intent(DashBoardNewActivity.this, TryItDashBoard.class);
			if(roomNo != null){
				dashBaordIntent.putExtra(CALLING_TYPE, CapV.VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_INCOMMING);
				dashBaordIntent.putExtra(ROOMID, roomNo);
				// The room is also published through the static WebSocketMesseger.roomId so that
				// code reading that field sees the same room.
				WebSocketMesseger.roomId = roomNo;
				Log.i(WebSocketMesseger.TAG, "roomId :" + roomNo);
			}else{
				dashBaordIntent.putExtra(CALLING_TYPE, CapV.VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_OUT_GOING);
			}
			startActivity(dashBaordIntent);
			// Finishing removes this dashboard, so back from the call screen does not return here.
			finish();
		}
	}

	@Override
	public void onError() {

	}

	@Override
	public void onStarted() {

	}

	@Override
	public void onStopped() {

	}

	@Override
	public void onLocalVideoAdded(Intent intent, View local) {

	}

	@Override
	public void onRemoteVideoAdded(Intent intent, View remote) {

	}

	@Override
	public void onRecordedStreamAdded(VideoDetails videoDetails) {

	}

	@Override
	public void performCapVtasks(Intent intent, View local) {

	}

	@Override
	public void onLocalVideoAvailable(View local) {

	}

	/**
	 * Separate from ActivityListener.UITasks, which is the type callBack and the receiver switch
	 * on; nothing in this class switches on these values.
	 */
	public enum UITasks{
		START_LOGIN,
		LOGIN_SUCCESS,
		LOGIN_FAIL
	}

	@Override
	public void onDialogPositiveClick(Intent data) {
		CapV.VideoOrAudioCallTasks messageType = (CapV.VideoOrAudioCallTasks) data
				.getSerializableExtra("messageType");
		// The TryIt flag is cleared on every positive click, before the message type is checked.
		loginPreferences.edit().putBoolean("TryIt", false).commit();
		if (messageType == CapV.VideoOrAudioCallTasks.JOIN_ROOMS_EXIT) {
			Intent loginIntent = new Intent(DashBoardNewActivity.this, DashBoardActivity.class);
			startActivity(loginIntent);
			finish();
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so back never closes this activity or pops the back
		// stack. On tablets it does nothing, and on phones it only brings back JoinRoomsFragment
		// when that fragment is not already added.
		if(!isTablet){
			if(joinRoomsFragment == null || !joinRoomsFragment.isAdded()){
				if(joinRoomsFragment == null){
					joinRoomsFragment = new JoinRoomsFragment();
					joinRoomsFragment.setActivityListener(this);
				}
				replaceFragment(joinRoomsFragment);
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dash_board);
		loginPreferences = this.getSharedPreferences("LoginPreferences", MODE_PRIVATE);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		messageReciever = new MessageReciever();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MessageReciever.ACTION);
		// Passing PERMISSION means only senders that hold it are delivered; a null handler runs
		// onReceive on the main thread.
		registerReceiver(messageReciever, intentFilter, MessageReciever.PERMISSION, null);
		// After recreation the fragment manager restores the tagged fragment, so the null checks
		// below avoid adding a second one.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(DASHBOARD);

		Uri intentData = getIntent().getData();

		// Opened from a meeting link: the room number follows the dashboard prefix
		if(intentData != null){

			System.out.println("uri.getPath() = "+intentData.getPath());
			System.out.println("uri.toString() = "+intentData.toString());
			String pattern = "https://meetings.example/meetings/#/dashboard/";
			String uri = intentData.toString();
			if(uri.startsWith(pattern)){
				// For example, a link made of the pattern followed by " 4567 " gives roomNo
				// "4567". A link that does not start with the pattern leaves roomNo unchanged.
				roomNo = uri.toString().substring(pattern.length()).trim();
				System.out.println("roomNo = "+roomNo);
				roomNo = uri.toString().substring(pattern.length()).trim();
			}
			Log.i(WebSocketMesseger.TAG, "roomId :" + roomNo);

			// Launching from a link shows the join-to-try fragment on both phones and tablets.
			if(fragment == null){
				JoinRoomToTryVideoCallFragment joinRoomToTryVideoCallFragment =
						new JoinRoomToTryVideoCallFragment();
				addFragment(joinRoomToTryVideoCallFragment);
			}
		}else{
			if (isTablet) {
				if(fragment == null){
					dashBroardFragment = new DashBroardFragment();
					addFragment(dashBroardFragment);
				}
			} else {
				if(fragment == null){
					joinRoomsFragment = new JoinRoomsFragment();
					joinRoomsFragment.setActivityListener(this);
					addFragment(joinRoomsFragment);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(DASHBOARD);

		Uri intentData = getIntent().getData();

		// Runs on every resume while the launch intent carries data, so the join-to-try fragment
		// is put back if another fragment has replaced it.
		if(intentData != null){

			System.out.println("uri.getPath() = "+intentData.getPath());
			System.out.println("uri.toString() = "+intentData.toString());
			String pattern = "https://meetings.example/meetings/#/dashboard/";
			String uri = intentData.toString();
			if(uri.startsWith(pattern)){
				roomNo = uri.toString().substring(pattern.length()).trim();
				System.out.println("roomNo = "+roomNo);
				roomNo = uri.toString().substring(pattern.length()).trim();
			}
			Log.i(WebSocketMesseger.TAG, "roomId :" + roomNo);

			if(!(fragment instanceof JoinRoomToTryVideoCallFragment)){
				JoinRoomToTryVideoCallFragment joinRoomToTryVideoCallFragment =
						new JoinRoomToTryVideoCallFragment();
				replaceFragment(joinRoomToTryVideoCallFragment);
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReciever);
	}


	/**
	 * Adds to the back stack and allows state loss, so it can run from the receiver even after
	 * state is saved, at the cost of the change possibly being dropped on restore.
	 */
	public void replaceFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.dash_board_container, fragment, DASHBOARD);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Uses a plain commit with no back stack entry; a plain commit throws if it runs after the
	 * state is saved, which is why it is only called from onCreate here.
	 */
	public void addFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.dash_board_container, fragment, DASHBOARD);
		ft.commit();
	}

	/**
	 * The alternate input method focus flag is set on the window before the CapV try-it session is
	 * created with the given name.
	 */
	private void tryIt(String tryItName) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		CapV capVManager = CapV.initializationTryIt(this, tryItName);
		// Setting this activity as the UI listener is what routes onInitialization back here.
		capVManager.setUiListener(this);
	}

}
