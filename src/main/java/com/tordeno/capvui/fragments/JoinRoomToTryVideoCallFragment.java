/*
 * Asks for the user's name and, once it passes validation, broadcasts a request on
 * "com.tordeno.uinavigation" to start a video call under that name. Validation accepts 3 to 20
 * letters, digits or spaces and marks the field with an error otherwise.
 */
package com.tordeno.capvui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tordeno.capvui.DashBoardNewActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.listeners.ActivityListener;

public class JoinRoomToTryVideoCallFragment extends Fragment implements View.OnClickListener {

    private DashBoardNewActivity dashBoardNewActivity;
    Button btn_join_room_link;
    EditText joinee_name;
    public static final String JOINEE_NAME = "JoineeName";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be DashBoardNewActivity, or this cast throws ClassCastException; onClick
        // sends its broadcast through that activity.
        dashBoardNewActivity = (DashBoardNewActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.join_room_link, container, false);
        // Keeps this instance across configuration changes; the views are still inflated again on
        // each call.
        setRetainInstance(true);
        joinee_name = (EditText)view.findViewById(R.id.joinee_name);
        Button btn_join_room_link = (Button)view.findViewById(R.id.btn_join_room_link);
        btn_join_room_link.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_join_room_link:
                if(validateFields()) {
                    // Receivers for "com.tordeno.uinavigation" get START_VIDEO_CALL and the name
                    // under JOINEE_NAME. Nothing is sent when validation fails.
                    Intent intent = new Intent("com.tordeno.uinavigation");
                    intent.putExtra("UiTask", ActivityListener.UITasks.START_VIDEO_CALL);
                    intent.putExtra(JOINEE_NAME, joinee_name.getText().toString());
                    dashBoardNewActivity.sendBroadcast(intent);
                }
                break;
        }
    }

    /**
     * For example, "Al" fails for being too short, and "Ana Maria" passes. On failure, the field
     * gets an error message and focus.
     */
    private boolean validateFields()
    {
        boolean ret = true;
        String roomNameText = joinee_name.getText().toString();
        if(roomNameText == null || !roomNameText.matches("^[A-Za-z0-9"+" ]{3,20}$"))
        {
            joinee_name.setError("Name can contain alphabets, numeric values and space and should be Min 3 and Max 20 characters");
            joinee_name.requestFocus();
            ret = false;
        }
        // Empty input also fails the pattern above, so this replaces that message with a prompt to
        // enter a name.
        if(roomNameText.length()==0)
        {
            joinee_name.setError("Please enter your name to join the call");
            joinee_name.requestFocus();
            ret = false;
        }
        return ret;
    }
}
