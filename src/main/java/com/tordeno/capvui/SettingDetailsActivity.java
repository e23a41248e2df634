/*
 * Shows one settings screen full-size, choosing its fragment from the SettingsAdapter.Tasks extra
 * sent by SettingActivity. It also registers a SettingsChangesReciever for the settings-update
 * action for as long as it lives.
 */
package com.tordeno.capvui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.tordeno.capvui.adapter.SettingsAdapter;
import com.tordeno.capvui.fragments.CallSettings;
import com.tordeno.capvui.fragments.ChangePassWord;
import com.tordeno.capvui.fragments.Chat;
import com.tordeno.capvui.fragments.Notifications;
import com.tordeno.capvui.fragments.Privacy;
import com.tordeno.capvui.receivers.SettingsChangesReciever;

public class SettingDetailsActivity extends AppCompatActivity{

    SettingsChangesReciever settingsChangesReciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_detail_activity);
        ActionBar ab = getSupportActionBar();
        ab.hide();
        // Registered before the saved-state check so every creation registers it, which matches
        // the unconditional unregister in onDestroy.
        settingsChangesReciever = new SettingsChangesReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SettingActivity.ACTION_UPDATE_SETTINGS);
        registerReceiver(settingsChangesReciever, intentFilter);


        SettingsAdapter.Tasks task =(SettingsAdapter.Tasks)getIntent().getSerializableExtra(SettingActivity.TASK_NAME);
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The task extra must be present, because switching on a null enum throws
        // NullPointerException; an unmatched task commits an empty transaction.
        switch (task){
            case CHANGE_PASSWORD:
                ChangePassWord frag = new ChangePassWord();
                fragmentTransaction.add(R.id.settingDetail,frag);

                break;
            case CHAT:
                Chat frag1 = new Chat();
                fragmentTransaction.add(R.id.settingDetail,frag1);
                break;
            case NOTIFICATIONS:
                Notifications frag2 = new Notifications();
                fragmentTransaction.add(R.id.settingDetail,frag2);

                break;
            case CALL_SETTINGS:
                CallSettings frag3 = new CallSettings();
                fragmentTransaction.add(R.id.settingDetail,frag3);

                break;
            case PRIVACY:
                Privacy frag4 = new Privacy();
                fragmentTransaction.add(R.id.settingDetail,frag4);

                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(settingsChangesReciever);
    }

    /**
     * Touches outside child views hide the soft keyboard; errors are ignored and the event is
     * always consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        return true;
    }
}
