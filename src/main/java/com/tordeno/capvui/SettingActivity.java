/*
 * Hosts the settings list and, on tablets, a detail pane beside it. On tablets the detail pane
 * starts with ChangePassWord, and each selection from SettingListFragment replaces it. On phones a
 * selection opens SettingDetailsActivity with the chosen task. The SettingsChangesReciever is
 * registered only on tablets and only on a fresh start, and savedInstance records this so that
 * onDestroy unregisters exactly what was registered.
 */
package com.tordeno.capvui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.tordeno.capvui.adapter.SettingsAdapter;
import com.tordeno.capvui.fragments.CallSettings;
import com.tordeno.capvui.fragments.ChangePassWord;
import com.tordeno.capvui.fragments.Chat;
import com.tordeno.capvui.fragments.Notifications;
import com.tordeno.capvui.fragments.Privacy;
import com.tordeno.capvui.fragments.SettingListFragment;
import com.tordeno.capvui.receivers.SettingsChangesReciever;

public class SettingActivity extends AppCompatActivity implements SettingListFragment.SomeEventListener {
    /**
     * Extra key carrying the selected SettingsAdapter.Tasks value to SettingDetailsActivity.
     */
    public static final String TASK_NAME="taskName";
    SettingsChangesReciever settingsChangesReciever;
    /**
     * Broadcast action that SettingsChangesReciever listens for, both here and in
     * SettingDetailsActivity.
     */
    public final static String ACTION_UPDATE_SETTINGS = "Action.updatedSettings";
    boolean isTablet =false;
    public static final String PASSWORD_CHANGED_SUCCESSFULLY = "Password changed successfully";

    private ImageView close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        ActionBar ab = getSupportActionBar();
        ab.hide();
        // A recreated instance finishes at once instead of rebuilding its fragments, so nothing is
        // registered or added on that path.
        if(savedInstanceState != null) {
            savedInstance=true;
           finish();
       }else
        {
            savedInstance=false;
            // Registered only on tablets; onDestroy mirrors this same condition when
            // unregistering.
            if(isTablet) {
                 settingsChangesReciever = new SettingsChangesReciever();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_UPDATE_SETTINGS);
                registerReceiver(settingsChangesReciever, intentFilter);
            }
            close=(ImageView)findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            SettingListFragment settingListFragment = new SettingListFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.settingFragment, settingListFragment);
            fragmentTransaction.commit();



            // The tablet detail pane opens on the change-password screen until another entry is
            // selected.
            if (isTablet) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                ChangePassWord fragment = new ChangePassWord();
                transaction.replace(R.id.settingDetail, fragment);
                transaction.commit();
            }
        }

    }


    /**
     * True when onCreate took the finish path; onDestroy then skips unregistering, since no
     * receiver was registered.
     */
    private boolean savedInstance=false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
       if(!savedInstance && isTablet) {
           unregisterReceiver(settingsChangesReciever);
       }
    }

    /**
     * Called by SettingListFragment when an entry is chosen. On tablets it swaps the detail pane
     * in one transaction, which is committed empty for unknown tasks. On phones it starts a detail
     * activity instead.
     */
    @Override
    public void selectedEvent(SettingsAdapter.Tasks task){
        if(isTablet) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            switch (task) {
                case CHANGE_PASSWORD:
                    ChangePassWord frag = new ChangePassWord();
                    fragmentTransaction.replace(R.id.settingDetail,frag);

                    break;
                case CHAT:
                    Chat frag1 = new Chat();
                    fragmentTransaction.replace(R.id.settingDetail,frag1);

                    break;
                case NOTIFICATIONS:
                    Notifications frag2 = new Notifications();
                    fragmentTransaction.replace(R.id.settingDetail,frag2);

                    break;
                case CALL_SETTINGS:
                    CallSettings frag3 = new CallSettings();
                    fragmentTransaction.replace(R.id.settingDetail,frag3);

                    break;
                case PRIVACY:
                    Privacy frag4 = new Privacy();
                    fragmentTransaction.replace(R.id.settingDetail,frag4);

                    break;
                default:
                    break;
            }
            fragmentTransaction.commit();
        }else {

            Intent intent = new Intent(SettingActivity.this, SettingDetailsActivity.class);
            intent.putExtra(TASK_NAME, task);
            startActivity(intent);

        }
    }

        /**
         * Touches outside child views hide the soft keyboard; a missing focused view is ignored
         * and the event is always consumed.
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
