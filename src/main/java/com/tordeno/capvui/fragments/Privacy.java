/*
 * Shows three privacy switches, for last seen, status and profile photo, each initialised from its
 * stored setting with a default of off. All three share one click handler, which runs an
 * asynchronous network check and, when connected, sends the tapped switch's state through its
 * matching CapV update call. Without a connection the tapped switch is flipped back and a network
 * alert shown. No busy flag is kept, so every tap starts its own check.
 */
package com.tordeno.capvui.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;
import com.tordeno.capvui.dialog.NetworkDialogAlert;

public class Privacy extends Fragment implements View.OnClickListener {
    private SwitchCompat lastSeen, showStatus, showProfilePhoto;
    private SharedPreferences settingPreference, loginPreferences;
    private AppCompatActivity settingsActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settingsActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy, null);
        settingPreference = settingsActivity.getSharedPreferences("SettingPreference", ContextWrapper.MODE_PRIVATE);
        loginPreferences = settingsActivity.getSharedPreferences("LoginPreferences", ContextWrapper.MODE_PRIVATE);
        lastSeen = (SwitchCompat) view.findViewById(R.id.lastSeen);
        showStatus = (SwitchCompat) view.findViewById(R.id.showStatus);
        showProfilePhoto = (SwitchCompat) view.findViewById(R.id.showProfilePhoto);
        // The stored keys are read only to set the initial state; updates go through CapV, not
        // through this preference object.
        lastSeen.setChecked(settingPreference.getBoolean("privacy_last_seen",false));
        showStatus.setChecked(settingPreference.getBoolean("privacy_status",false));
        showProfilePhoto.setChecked(settingPreference.getBoolean("privacy_profile_photo",false));
        // One listener serves all three switches and tells them apart by view id once the check
        // answers.
        lastSeen.setOnClickListener(this);
        showStatus.setOnClickListener(this);
        showProfilePhoto.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(final View buttonView) {
        // The check's answer arrives later, and the callback captures the tapped view so it can
        // pick the update or revert that view.
        new CheckNetWorkConnectionTask(settingsActivity) {
            @Override
            public void getResponse(boolean isConnected) {
                if (isConnected){
                    // Each case reads the switch's current checked state, which the click has
                    // already toggled to the user's choice.
                    switch (buttonView.getId()){
                        case R.id.lastSeen:
                            CapV.getInstance().updateLastSeen(settingsActivity,lastSeen.isChecked());
                            break;
                        case R.id.showStatus:
                            CapV.getInstance().updateShowStatusSettings(settingsActivity,showStatus.isChecked());
                            break;
                        case R.id.showProfilePhoto:
                            CapV.getInstance().updateShowProfileImageSetting(settingsActivity,showProfilePhoto.isChecked());
                            break;
                    }
                } else {
                    // Revert the toggle since the change could not be sent
                    ((CompoundButton)buttonView).setChecked(!((CompoundButton)buttonView).isChecked());
                    // The tag passed to show also identifies this dialog in the activity's
                    // fragment manager.
                    NetworkDialogAlert newFragment = new NetworkDialogAlert();
                    newFragment.show(settingsActivity.getSupportFragmentManager(), "Please check internet connection");
                }
            }
        }.execute();
    }
}
