/*
 * Shows a form for a room name and comma-separated invitee emails, checks them, and posts a
 * room-creation request built from saved login and setting preferences. When the server reports
 * success, it posts invitations for the returned room, clears the form and broadcasts that a room
 * was created. Tablets show a missing-invitee warning inline with yes/no buttons in place of the
 * create button. Phones show InviteeDetailsAlertDialogFragment instead, which answers through
 * onAccept or onRejext. The noInvitesErrorVisible flag links validation, the text watcher, the
 * buttons and onResume so the warning can be restored or cleared. onAttach must run before
 * onCreateView because the preferences are read through the host activity.
 */
package com.tordeno.capvui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordeno.capv.network.GeneralPostTask;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.utilities.Utils;
import com.tordeno.capvui.DashBoardNewActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.dialog.InviteeDetailsAlertDialogFragment;
import com.tordeno.capvui.dialog.RoomCreatedSuccessDialogFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomFragment extends Fragment implements View.OnClickListener, InviteeDetailsAlertDialogFragment.Listener {


    private EditText roomName;
    private EditText email_invites;
    private DashBoardNewActivity mDashBoardNewActivity;
    private SharedPreferences settingPreference;
    private SharedPreferences loginPreferences;
    private Button no_invitee_details;
    private Button yes_invitee_details;
    private TextView fullname;
    private RelativeLayout rl_error_invitee;
    /**
     * True only between onResume and onPause, so the text watcher reacts to typing only while the
     * form is in the foreground.
     */
    private boolean isVisible;
    /**
     * Set by validateFields when the invitee field is empty, and cleared by typing, the "no"
     * button or the phone text watcher. Because the instance is retained, it survives view
     * recreation, and onResume reapplies the warning from it.
     */
    public boolean noInvitesErrorVisible;
    Button btn_create_room;
    public static final String ROOM_CREATED_SUCCESS_FULLY = "RoomCreatedSuccessFully";
    /**
     * Read from a resource in onCreateView; it chooses inline warnings and the yes/no buttons
     * (true) or the close icon and alert dialog (false).
     */
    private boolean isTablet;
    private ImageView mCloseCreateRoom;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be DashBoardNewActivity; any other activity fails this cast with
        // ClassCastException.
        mDashBoardNewActivity = (DashBoardNewActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_room, container, false);
        mCloseCreateRoom = (ImageView) rootView.findViewById(R.id.closeCreateRoom);
        // Keeps this fragment object, and so its flags, across configuration changes, while the
        // views below are inflated and looked up again each time.
        setRetainInstance(true);
        settingPreference = mDashBoardNewActivity.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        loginPreferences = mDashBoardNewActivity.getSharedPreferences("LoginPreferences", mDashBoardNewActivity.MODE_PRIVATE);
        btn_create_room = (Button) rootView.findViewById(R.id.btn_create_room);
        roomName = (EditText) rootView.findViewById(R.id.roomName);
        email_invites = (EditText) rootView.findViewById(R.id.email_invites);
        fullname = ((TextView) rootView.findViewById(R.id.fullname));
        rl_error_invitee = ((RelativeLayout) rootView.findViewById(R.id.rl_error_invitee));
        yes_invitee_details = ((Button) rootView.findViewById(R.id.yes_invitee_details));
        no_invitee_details = ((Button) rootView.findViewById(R.id.no_invitee_details));
        // The watcher reads isTablet, which is assigned a few lines later, but no text change can
        // reach it before onCreateView returns.
        email_invites.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isVisible) {
                    // Tablet case: the warning is removed only once text is present and the
                    // warning is showing. For example, typing "a" after a failed submit hides the
                    // panel and brings back the create button.
                    if (charSequence.length() > 0 && noInvitesErrorVisible && isTablet) {
                        noInvitesErrorVisible = false;
                        email_invites.setHintTextColor(getResources().getColor(R.color.hint_color));
                        email_invites.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg));
                        rl_error_invitee.setVisibility(View.GONE);
                        btn_create_room.setVisibility(View.VISIBLE);
                    } else if (!isTablet) {
                        noInvitesErrorVisible = false;
                        email_invites.setHintTextColor(getResources().getColor(R.color.hint_color));
                        email_invites.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            yes_invitee_details.setOnClickListener(this);
            no_invitee_details.setOnClickListener(this);
            fullname.setText(loginPreferences.getString("fullName", ""));
        } else {
            // The close icon is wired only on phones, and the yes/no buttons only on tablets, so
            // onClick gets only the IDs that fit the device.
            mCloseCreateRoom.setOnClickListener(this);
        }
        btn_create_room.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Freshly inflated views start with default styling, so a warning that was pending before
        // recreation is drawn again here. Phones only get focus.
        if (noInvitesErrorVisible) {
            email_invites.requestFocus();
            if (isTablet) {
                email_invites.setHintTextColor(getResources().getColor(R.color.alert_color));
                email_invites.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg_error));
                rl_error_invitee.setVisibility(View.VISIBLE);
                btn_create_room.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeCreateRoom:
                mDashBoardNewActivity.onBackPressed();
                break;
            case R.id.btn_create_room:
                if (validateFields()) {
                    createRoom();
                }
                break;
            case R.id.yes_invitee_details:
                // "Yes" means create the room without invitees, and it calls createRoom directly
                // with no new validation.
                createRoom();
                break;
            case R.id.no_invitee_details:
                // "No" leaves room creation undone and returns the form to normal so addresses can
                // be entered.
                noInvitesErrorVisible = false;
                if (isTablet) {
                    rl_error_invitee.setVisibility(View.GONE);
                    btn_create_room.setVisibility(View.VISIBLE);
                    email_invites.setHintTextColor(getResources().getColor(R.color.hint_color));
                    email_invites.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg));
                }
                break;
        }
    }

    /**
     * Builds the JSON body from the stored user name and the current room name text, and sends it
     * with a bearer token from login preferences to um_url plus "/createTryItRoom/". A
     * JSONException during building is only printed, and the request still goes out.
     */
    public void createRoom() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + loginPreferences.getString("AccessToken", null));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", loginPreferences.getString("UserName",""));
            jsonObject.put("client_Id", "YOUR_CLIENT_ID");
            jsonObject.put("is_recoding", "0");
            jsonObject.put("room_name", roomName.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = settingPreference.getString("um_url", null) + "/createTryItRoom/";
        Log.i(WebSocketMesseger.TAG, "Request for joinrooms :" + url);
        // GeneralPostTask is given the activity, headers and body, and is started with the URL;
        // getResponse gets the reply text.
        new GeneralPostTask(mDashBoardNewActivity, headers, null, jsonObject) {
            @Override
            public void getResponse(String response) {
                Log.i(WebSocketMesseger.TAG, "join rooms response :" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "status" of "success" (any letter case) goes on. Any other status
                    // does nothing visible, and an unparsable reply or missing "result"/"room"
                    // ends in the catch below.
                    if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                        // The "room" value from "result" becomes the room ID placed in the
                        // invitation URL.
                        String roomName = jsonObject1.getString("room");
                        RoomCreatedSuccessDialogFragment newFragment = RoomCreatedSuccessDialogFragment.newInstance();
                        // A screen left before this answer (detached, or stopped with its state
                        // saved) can't show the dialog; the invitations and the room-created
                        // broadcast still go out.
                        if (isAdded() && !isStateSaved()) {
                            newFragment.show(getFragmentManager(), ROOM_CREATED_SUCCESS_FULLY);
                        }
                        // This must run before the fields are cleared, since
                        // sendInivitationToRooms reads the invitee text when it is called.
                        sendInivitationToRooms(roomName);
                        email_invites.setText("");
                        // The qualifier is needed because the local String roomName shadows the
                        // EditText field here.
                        CreateRoomFragment.this.roomName.setText("");
                        // Resources come from the activity, not getResources(), which throws once
                        // the fragment is detached.
                        email_invites.setHintTextColor(mDashBoardNewActivity.getResources().getColor(R.color.hint_color));
                        email_invites.setBackground(mDashBoardNewActivity.getResources().getDrawable(R.drawable.create_room_et_bg));
                        if (isTablet) {
                            rl_error_invitee.setVisibility(View.GONE);
                            btn_create_room.setVisibility(View.VISIBLE);
                        }
                        // Listeners for "com.tordeno.rommcreated" get a bare intent with no
                        // extras.
                        Intent roomCreatedIntent = new Intent("com.tordeno.rommcreated");
                        mDashBoardNewActivity.sendBroadcast(roomCreatedIntent);
                        // Phones leave the form after success; tablets keep it on screen, now
                        // empty.
                        if (!isTablet) {
                            mDashBoardNewActivity.onBackPressed();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }.execute(new String[]{url});
    }

    /**
     * Posts one invitation request with no Authorization header. The full name is both userName
     * and senderName, the room ID is added to the invite URL, and "email" carries the whole
     * comma-separated invitee text as typed. The endpoint comes from the "inviteUrl" setting, with
     * a built-in default.
     */
    private void sendInivitationToRooms(String roomId) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", loginPreferences.getString("fullName",""));
            jsonObject.put("senderName", loginPreferences.getString("fullName",""));
            jsonObject.put("messageToSend", "Meetly Video Calling Invite");
            jsonObject.put("inviteURL", "https://meet.example/meetings/#/dashboard/" + roomId);
            jsonObject.put("email", email_invites.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = settingPreference.getString("inviteUrl", "https://invite.example/comtryit/sendInvite");
        Log.i(WebSocketMesseger.TAG, "Request for joinrooms :" + url);
        new GeneralPostTask(mDashBoardNewActivity, headers, null, jsonObject) {
            @Override
            public void getResponse(String response) {
                Log.i(WebSocketMesseger.TAG, "rooms inivite response :" + response);
                try {
                    // The parsed object is not read. Parsing decides whether the fields are
                    // cleared: an unparsable reply skips the clearing and only prints the
                    // exception.
                    JSONObject jsonObject = new JSONObject(response);
                    email_invites.setText("");
                    roomName.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.execute(new String[]{url});
    }

    /**
     * Returns true only when the room name passes the pattern and at least one invitee is given
     * with every comma-separated part accepted by Utils.isValidEmail. A false result also marks
     * the failing field.
     */
    private boolean validateFields() {
        boolean ret = true;
        String roomNameText = roomName.getText().toString();
        // Accepts 3 to 20 characters, all letters, digits or spaces. For example, "Team 7" passes
        // and "ab" or "dev-room" fails.
        if (roomNameText == null || !roomNameText.matches("^[A-Za-z0-9" + " ]{3,20}$")) {
            roomName.setError("Room name can contain alphabets, numeric values and space and should be Min 3 and Max 20 characters");
            roomName.requestFocus();
            ret = false;
        }
        // Empty text also fails the pattern, so this check replaces that general message with a
        // more specific one.
        if (roomNameText.length() == 0) {
            roomName.setError("Please enter a room name to create");
            roomName.requestFocus();
            ret = false;
        }
        String emailInvities = email_invites.getText().toString();
        // Invitees are checked only after the name passes, so at most one field shows a problem.
        if (ret && emailInvities.length() == 0) {
            email_invites.requestFocus();
            ret = false;
            noInvitesErrorVisible = true;
            if (isTablet) {
                rl_error_invitee.setVisibility(View.VISIBLE);
                btn_create_room.setVisibility(View.GONE);
                email_invites.setHintTextColor(getResources().getColor(R.color.alert_color));
                email_invites.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg_error));
            } else {
                InviteeDetailsAlertDialogFragment inviteeDetailsAlertDialogFragment = InviteeDetailsAlertDialogFragment.newInstance();
                // Makes this fragment the dialog's target; this class implements the dialog's
                // Listener through onAccept and onRejext.
                inviteeDetailsAlertDialogFragment.setTargetFragment(this, 0);
                inviteeDetailsAlertDialogFragment.show(getFragmentManager(), "No invites");
            }
        } else if (ret && emailInvities.length() > 0) {
            List<String> emailList = Arrays.asList(emailInvities.split(","));
            // The loop does not stop at the first bad address; each bad one sets the same error
            // again.
            for (String email : emailList) {
                if (!Utils.isValidEmail(email)) {
                    ret = false;
                    email_invites.setError("Please enter a valid email address");
                    email_invites.setHintTextColor(getResources().getColor(R.color.alert_color));
                    email_invites.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg_error));
                }
            }
        }
        return ret;
    }

    @Override
    public void onAccept() {
        // Accepting the phone dialog creates the room with an empty invitee list, with no new
        // validation.
        createRoom();

    }

    @Override
    public void onRejext() {
        // Declining keeps noInvitesErrorVisible set and marks the field as an error, so the phone
        // text watcher clears the styling at the next edit.
        email_invites.setHintTextColor(getResources().getColor(R.color.alert_color));
        email_invites.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg_error));
        email_invites.requestFocus();
    }
}
