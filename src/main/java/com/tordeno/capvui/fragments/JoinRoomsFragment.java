/*
 * Shows the current user's joinable rooms in a list and turns taps into broadcasts for the hosting
 * dashboard activity. The list is fetched over HTTP from a URL built from the settings and login
 * preferences, parsed from the response's "result" array, and copied into the one list that the
 * adapter wraps. A receiver registered on the application context between onCreate and onDestroy
 * refetches the list whenever a room-created broadcast arrives. Tapping a room broadcasts a
 * start-video-call task carrying its room number, and the create and logout controls are wired
 * only on non-tablet layouts.
 */
package com.tordeno.capvui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.network.GeneralGetTask;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardNewActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.GroupsJoinListAdapter;
import com.tordeno.capvui.dialog.NoticeDialogFragment;
import com.tordeno.capvui.listeners.ActivityListener;
import com.tordeno.capvui.pojo.Room;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoomsFragment extends Fragment implements View.OnClickListener {
    private ListView join_rooms_list;
    private ImageView logout;
    private SharedPreferences loginPreferences, settingPreference;
    private GroupsJoinListAdapter groupsJoinListAdapter;
    /**
     * Shared with the adapter and refilled in place by the fetch, so the adapter's reference stays
     * valid; because the instance is retained, a recreated view reuses the rooms already loaded.
     */
    private ArrayList<Room> roomArrayList;
    public static final String ROOM_NAME = "RoomName";
    private boolean isTablet;
    private TextView noRooms;
    private DashBoardNewActivity dashBoardNewActivity;
    private ActivityListener activityListener;
    private MessageReceiver messageReciever;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a DashBoardNewActivity or this cast throws; onCreate and every later
        // method depend on this reference being set first.
        dashBoardNewActivity = (DashBoardNewActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageReciever = new MessageReceiver();
        IntentFilter filter = new IntentFilter(MessageReceiver.ROOM_CREATED_ACTION);
        // Registered on the application context so it is not bound to one activity instance; it
        // must be unregistered on that same context in onDestroy.
        dashBoardNewActivity.getApplicationContext().registerReceiver(messageReciever, filter);

    }

    public void setActivityListener(ActivityListener activityListener){
        this.activityListener = activityListener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join_rooms, container, false);
        // With the instance retained across configuration changes, onCreate and onDestroy are not
        // repeated on recreation, so the receiver stays registered exactly once.
        setRetainInstance(true);
        // The tablet flag from resources decides below whether the create, logout and name views
        // get wired at all.
        isTablet = JoinRoomsFragment.this.getResources().getBoolean(R.bool.isTablet);
        join_rooms_list = (ListView) view.findViewById(R.id.join_rooms_list);
        Button createNewRoom = (Button) view.findViewById(R.id.createNewRoom);
        logout = (ImageView) view.findViewById(R.id.logout);
        noRooms = (TextView) view.findViewById(R.id.noRooms);
        TextView fullName = (TextView) view.findViewById(R.id.fullName);
        loginPreferences = dashBoardNewActivity.getSharedPreferences("LoginPreferences", ContextWrapper.MODE_PRIVATE);
        settingPreference = dashBoardNewActivity.getSharedPreferences("SettingPreference", ContextWrapper.MODE_PRIVATE);
        if (roomArrayList == null) {
            roomArrayList = new ArrayList<>();
        }
        groupsJoinListAdapter = new GroupsJoinListAdapter(dashBoardNewActivity, R.layout.join_rooms_row_item, roomArrayList);
        groupsJoinListAdapter.setOnCLickListener(new GroupsJoinListAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Guards against a tap arriving while the list is empty, for example before the
                // first fetch has answered.
                if (roomArrayList != null && roomArrayList.size() > 0) {
                    Room user = roomArrayList.get(position);
                    // The navigation action plus the UiTask extra tells the broadcast's receiver
                    // what to do; the tapped room's number travels under ROOM_NAME.
                    Intent intent = new Intent("com.tordeno.uinavigation");
                    intent.putExtra("UiTask",ActivityListener.UITasks.START_VIDEO_CALL);
                    intent.putExtra(ROOM_NAME,user.getRoom_no());
                    dashBoardNewActivity.sendBroadcast(intent);

                }
            }
        });
        join_rooms_list.setAdapter(groupsJoinListAdapter);
        // The list is fetched again every time the view is created, not only when the fragment is
        // first made.
        getJoinRoomList();
        if (!isTablet) {
            createNewRoom.setOnClickListener(this);
            logout.setOnClickListener(this);
            // If no full name was stored, setText receives null and the view shows empty text.
            fullName.setText(loginPreferences.getString("fullName", null));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; skipping it would leave the receiver on the
        // application context holding this fragment.
        dashBoardNewActivity.getApplicationContext().unregisterReceiver(messageReciever);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void getJoinRoomList() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + loginPreferences.getString("AccessToken", null));
        // For example, a stored um_url U and user name "alice" give U +
        // "/getTryItRoom/10048/alice".
        String url = settingPreference.getString("um_url", null) + "/getTryItRoom/10048/" + loginPreferences.getString("UserName", "");
        Log.i(WebSocketMesseger.TAG, "Request for joinrooms :" + url);
        new GeneralGetTask(headers, dashBoardNewActivity) {
            @Override
            public void getResponse(String response) {
                Log.i(WebSocketMesseger.TAG, "join rooms response :" + response);
                try {
                    // The response must be a JSON object whose "result" field is an array, or a
                    // JSONException is thrown.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    Type listType = new TypeToken<ArrayList<Room>>() {
                    }.getType();
                    ArrayList<Room> roomsList = new Gson().fromJson(jsonArray.toString(), listType);
                    // Clearing and refilling the same list, then notifying, updates the existing
                    // adapter without creating a new one.
                    roomArrayList.clear();
                    roomArrayList.addAll(roomsList);
                    groupsJoinListAdapter.notifyDataSetChanged();
                    // Zero rooms shows the empty-state label; one or more hides it.
                    if (roomArrayList != null && roomArrayList.size()>0){
                        noRooms.setVisibility(View.GONE);
                    }else{
                        noRooms.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On a parse failure the list and the empty-state label keep their previous
                    // contents.
                    e.printStackTrace();
                }
            }
        }.execute(url);
    }

    @Override
    public void onClick(View view) {
        // Only reached on non-tablet layouts, since only there are these two views given this
        // listener.
        switch (view.getId()) {
            case R.id.logout:
                Intent intent1 = new Intent();
                intent1.putExtra("title", "Do you want to exit meeting?");
                intent1.putExtra("messageType", CapV.VideoOrAudioCallTasks.JOIN_ROOMS_EXIT);
                // Logout only opens a confirmation dialog tagged with the join-rooms exit task;
                // nothing is ended here.
                NoticeDialogFragment newFragment = NoticeDialogFragment.newInstance(intent1, null, 0);
                newFragment.show(getActivity().getSupportFragmentManager(), "Do you want to exit meeting?");
                break;
            case R.id.createNewRoom:
                Intent intent = new Intent("com.tordeno.uinavigation");
                intent.putExtra("UiTask",ActivityListener.UITasks.OPEN_CREATE_ROOM);
                dashBoardNewActivity.sendBroadcast(intent);
                break;
        }
    }
    /**
     * Non-static so that it can call getJoinRoomList on this fragment instance.
     */
    public class MessageReceiver extends BroadcastReceiver {
        public static final String ROOM_CREATED_ACTION = "com.tordeno.rommcreated";
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the comparison ignores case.
            if (intent.getAction().equalsIgnoreCase(ROOM_CREATED_ACTION)){
               getJoinRoomList();
            }

        }
    }
}
