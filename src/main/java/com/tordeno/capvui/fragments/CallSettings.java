/*
 * Lets the user turn audio and video calls on or off with two switches. Their starting state comes
 * from the SettingPreference keys audio and video, which default to on. Each tap first runs a
 * connectivity check. On success, the switch's new state is sent to CapV.updateCallSettings. On
 * failure, the switch is flipped back and a network alert is shown. onCreateView depends on the
 * activity that onAttach stored, which the fragment lifecycle provides first.
 */
package com.tordeno.capvui.fragments;

import android.content.Context;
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

public class CallSettings extends Fragment implements View.OnClickListener {
    private SwitchCompat audioCall, videoCall;
    private SharedPreferences settingPreference, loginPreferences;
    private AppCompatActivity settingsActivity;
    /**
     * True while a CheckNetWorkConnectionTask is pending, so the two switches cannot start
     * overlapping checks.
     */
    private boolean isButtonClicked = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity. Its support fragment manager is
        // used to show the network alert.
        settingsActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_settings, null);
        settingPreference = settingsActivity.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        loginPreferences = settingsActivity.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        audioCall = (SwitchCompat) view.findViewById(R.id.audioCall);
        videoCall = (SwitchCompat) view.findViewById(R.id.videoCall);
        // The preferences are only read here; this class never writes the switch states back to
        // them.
        audioCall.setChecked(settingPreference.getBoolean("audio", true));
        videoCall.setChecked(settingPreference.getBoolean("video", true));
        audioCall.setOnClickListener(this);
        videoCall.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(final View buttonView) {
        // Only one connectivity check runs at a time. The flag is cleared in the callback, and
        // clicks in between have their toggle undone.
        if (!isButtonClicked) {
            isButtonClicked = true;
            new CheckNetWorkConnectionTask(settingsActivity) {
                public void getResponse(boolean status) {
                    isButtonClicked = false;
                    if (status) {
                        // buttonView is captured at tap time, so its id tells which switch started
                        // this check.
                        switch (buttonView.getId()) {
                            case R.id.audioCall:
                                // The boolean argument tells the two switches apart: false is sent
                                // with the audio switch state and true with the video switch
                                // state.
                                CapV.getInstance().updateCallSettings(settingsActivity, false, audioCall.isChecked());
                                break;
                            case R.id.videoCall:
                                CapV.getInstance().updateCallSettings(settingsActivity, true, videoCall.isChecked());
                                break;
                            default:
                                break;
                        }
                    } else {
                        // No connection: revert the switch to its previous state
                        ((CompoundButton) buttonView).setChecked(!((CompoundButton) buttonView).isChecked());
                        NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                        // The second argument to show is the fragment tag, not text shown by this
                        // call.
                        networkDialogAlert.show(settingsActivity.getSupportFragmentManager(), "Please check internet connection");
                    }
                }
            }.execute();
        } else {
            // A check is already running: undo the toggle this click made.
            ((CompoundButton) buttonView).setChecked(!((CompoundButton) buttonView).isChecked());
        }

    }
}
