/*
 * Edits two chat settings, a history length in days and a backup switch, both loaded from
 * SettingPreference: chathistory, where 0 shows an empty field, and chatbackup, which defaults to
 * off. The switch and the submit button share one isButtonClicked flag, so only one connectivity
 * check is pending at a time. Toggling the switch alone only runs a check and flips the switch
 * back on failure. The values reach CapV.updateChatSetting only through submit, after the check
 * succeeds and the days field is not empty.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.R;
import com.tordeno.capvui.dialog.NetworkDialogAlert;

public class Chat extends Fragment {
    private AppCompatActivity settingsActivity;
    private EditText noOfDays;
    private SwitchCompat chatBackUp;
    private ImageView submit;
    private SharedPreferences settingPreference, loginPreferences;
    /**
     * Shared by both click listeners, so a check started by either one blocks the other until
     * getResponse clears it.
     */
    private boolean isButtonClicked = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settingsActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat, null);
        noOfDays = (EditText) view.findViewById(R.id.noOfDays);
        chatBackUp = (SwitchCompat) view.findViewById(R.id.chatBackUp);
        submit = (ImageView) view.findViewById(R.id.submit);
        settingPreference = settingsActivity.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        loginPreferences = settingsActivity.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        // A stored 0 is treated as unset and shown as an empty field, so the user must type a
        // value before submitting again.
        int chatHistoryinDays = settingPreference.getInt("chathistory", 0);
        if (chatHistoryinDays == 0)
            noOfDays.setText("");
        else
            noOfDays.setText(String.valueOf(chatHistoryinDays));
        settingPreference.getBoolean("chatbackup", false);
        chatBackUp.setChecked(settingPreference.getBoolean("chatbackup", false));

        chatBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners share one isButtonClicked flag. While either check runs, taps on
                // the submit button are ignored and taps on the switch are undone.
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(settingsActivity) {
                        public void getResponse(boolean status) {
                            // The flag is cleared before the result is handled, so a later tap can
                            // start a new check.
                            isButtonClicked = false;
                            if (!status) {
                                // No connection: revert the switch to its previous state
                                chatBackUp.setChecked(!chatBackUp.isChecked() ? true : false);
                                NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                networkDialogAlert.show(settingsActivity.getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();

                } else {
                    chatBackUp.setChecked(!chatBackUp.isChecked());
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(settingsActivity) {
                        public void getResponse(boolean status) {
                            // Cleared first, as in the switch listener, so a failed check does not
                            // leave both controls blocked.
                            isButtonClicked = false;
                            if (status) {
                                if (validation())
                                    CapV.getInstance().updateChatSetting(settingsActivity, noOfDays.getText().toString(), chatBackUp.isChecked());
                            } else {
                                NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                networkDialogAlert.show(settingsActivity.getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();
                }
            }
        });

        return view;
    }

    /**
     * Returns false only for an empty days field, which then gets the error and focus. The text is
     * not trimmed, so a single space passes.
     */
    private boolean validation() {
        boolean flag = true;
        if (noOfDays.getText().toString().length() > 0)
            flag = flag & true;
        else {
            noOfDays.setError("Please enter name");
            noOfDays.requestFocus();
            flag = flag & false;
        }
        return flag;
    }

}
