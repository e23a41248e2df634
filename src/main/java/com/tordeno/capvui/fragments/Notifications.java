/*
 * Shows one switch for the notification setting, starting from the stored "notifications" value
 * with a default of on. Each tap first runs an asynchronous network check, and only a connected
 * result sends the switch's new state through CapV. The isButtonClicked flag marks a check in
 * flight: taps made meanwhile are undone at once, and a failed check undoes the tap and shows a
 * network alert.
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

public class Notifications extends Fragment{
    private SwitchCompat notificationsSwitch;
    private SharedPreferences settingPreference,loginPreferences;
    private AppCompatActivity settingsActivity;
    /**
     * Set when a check starts and cleared when its answer arrives, so at most one check runs at a
     * time.
     */
    private boolean isButtonClicked = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settingsActivity = (AppCompatActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notifications,null);
        notificationsSwitch = (SwitchCompat) view.findViewById(R.id.notifications);
        settingPreference = settingsActivity.getSharedPreferences("SettingPreference", ContextWrapper.MODE_PRIVATE);
        loginPreferences = settingsActivity.getSharedPreferences("LoginPreferences", ContextWrapper.MODE_PRIVATE);
        // The switch is only initialised from this stored value here; writing the new value is
        // left to the CapV call.
        notificationsSwitch.setChecked(settingPreference.getBoolean("notifications",true));
        notificationsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View buttonView) {
                // Ignore further clicks until the pending connection check answers
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(settingsActivity) {
                        @Override
                        public void getResponse(boolean isConnected) {
                            // Cleared before handling the answer, so the next tap may start a new
                            // check whatever the result.
                            isButtonClicked = false;
                            if (isConnected) {
                                // By the time the click listener runs the switch has already
                                // toggled, so isChecked is the value the user just chose.
                                CapV.getInstance().upDateNotificationSettings(settingsActivity, notificationsSwitch.isChecked());
                            } else {
                                ((CompoundButton) buttonView).setChecked(!((CompoundButton) buttonView).isChecked());
                                NetworkDialogAlert newFragment = new NetworkDialogAlert();
                                newFragment.show(settingsActivity.getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();
                } else {
                    ((CompoundButton) buttonView).setChecked(!((CompoundButton) buttonView).isChecked());
                }
            }
        });
        return view;
    }


}
