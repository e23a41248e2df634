/*
 * Shows the splash layout, then decides whether to open the login screen or the dashboard once the
 * CapV manager reports its state. onCreate locks the orientation by device type and loads the
 * setting and login preferences. onResume registers this activity as the CapV UI listener and
 * activates the manager, and onPause deactivates it, so the CapV callbacks are bracketed by those
 * two calls. The onStarted, onInitialization and onError callbacks lead into
 * displayLoginOrHomeActivity, which waits two seconds on a background thread, checks the network
 * and the stored credentials, and then either starts the next activity or shows an alert dialog.
 * The homeScreenFlag field is shared between these callbacks so that onInitialization does not
 * route a second time.
 */
package com.tordeno.capvui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capv.wrapper.CapVListener;
import com.tordeno.capvui.dialog.NoNetworkAlert;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SplashScreenActivity extends AppCompatActivity implements CapVListener{

    public static final String TAG = SplashScreenActivity.class.getSimpleName();

    private boolean                     mBounded               = false;
    private CapV                        mCapVManager;
    private SharedPreferences           loginPreferences;
    /**
     * True once a dashboard route has been requested, because displayLoginOrHomeActivity sets it
     * to the inverse of its login flag. onInitialization checks it so that it does not start a
     * second route.
     */
    private boolean                     homeScreenFlag;
    private SharedPreferences settingPreference;
    /**
     * True between onResume and onPause. showNoNetworkAlert does nothing while it is false, so no
     * dialog is shown over a paused activity.
     */
    private boolean isActivityVisible = false;
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA surface for the window once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Intent intent = new Intent(this, CapVService.class);
        setContentView(R.layout.splash_screen_activity);
        settingPreference = this.getSharedPreferences("SettingPreference",
                Context.MODE_PRIVATE);

        loginPreferences = this.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);

        // R.bool.isTablet is resolved from the resources, so its value depends on which resource
        // qualifiers match the device. Tablets are held in landscape and other devices in
        // portrait.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        SharedPreferences.Editor editor = settingPreference.edit();
        // Called with this activity as the context before onResume activates the manager.
        CapV.getGlobalConfig(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        // Fetched again on every resume and registered as the listener, so callbacks reach this
        // instance. onPause depends on this field having been set here.
        mCapVManager = CapV.getInstance();
        mCapVManager.setUiListener(this);
        mCapVManager.activate(this);
    }

    /**
     * Slides the logo in using the translate animation. clearAnimation stops any earlier run
     * first, and setFillAfter keeps the view at the end position instead of letting it snap back.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.translate);
        anim.reset();
        anim.setFillAfter(true);
        ImageView iv = (ImageView) findViewById(R.id.logo);
        iv.clearAnimation();
        iv.startAnimation(anim);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
        // Stops CapV activity while the screen is hidden; onResume activates it again.
        mCapVManager.deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes to LoginActivity when loginFlag is true and to DashBoardActivity otherwise, after a
     * fixed 2000 ms delay on a new thread so the splash stays visible. Both targets need a working
     * connection and a stored BasicAuth string; otherwise an alert with the matching message is
     * shown and this activity stays open. Example: with loginFlag false and both checks passing,
     * homeScreenFlag becomes true, and after two seconds this activity finishes and the dashboard
     * starts.
     */
    private void displayLoginOrHomeActivity(final boolean loginFlag) {

        homeScreenFlag = !loginFlag;
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if(NetworkUtils.checkInternetConnection(SplashScreenActivity.this)) {
                        if(loginPreferences.getString("BasicAuth",null)!=null) {
                            // finish runs before the next activity starts, so the splash leaves
                            // the back stack and Back does not return to it.
                            finish();
                            Intent intent;
                            if (loginFlag) {
                                intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                            } else {
                                intent = new Intent(SplashScreenActivity.this, DashBoardActivity.class);
                            }
                            startActivity(intent);
                        }else {
                           showNoNetworkAlert("Please contact your local admin / verify userName and Password");
                        }
                    }else {
                        showNoNetworkAlert("Network unavailable.please try again later");
                    }
                }
            }
        };
        timerThread.start();
    }

    @Override
    public void onInitialization(boolean tryIt) {
        Log.i(CapVService.TAG, "Before onInitialization");
        // Skipped when a dashboard route is already pending. For example, onStarted with Logout
        // false has already set homeScreenFlag; without this check the dashboard would be started
        // twice.
        if(!homeScreenFlag) {
            Log.i(CapVService.TAG, "onInitialization");
            displayLoginOrHomeActivity(false);
        }
    }

    @Override
    public void onError() {
        Log.i(CapVService.TAG, "onError");
        // The Logout flag defaults to true, so a missing key counts as logged out and leads to the
        // login screen. When the user is logged in, the manager is restarted with startCapV only
        // if a connection and credentials are both present.
        if(!loginPreferences.getBoolean("Logout", true)) {
            if(NetworkUtils.checkInternetConnection(this)) {
                if(loginPreferences.getString("BasicAuth",null)!=null) {
                    mCapVManager.startCapV();
                }else {
                    showNoNetworkAlert("Please contact your local admin / verify userName and Password");
                }
            }else {
                showNoNetworkAlert("Network unavailable.please try again later");
            }
        }else {
            displayLoginOrHomeActivity(true);
        }
    }

    @Override
    public void onStarted() {
        Log.i(CapVService.TAG, "onStarted");

        // A Logout value of true, or no value at all, opens the login screen; false opens the
        // dashboard.
        if(loginPreferences.getBoolean("Logout",true)) {
            displayLoginOrHomeActivity(true);
        }else {
            displayLoginOrHomeActivity(false);
        }
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onLocalVideoAdded(Intent intent, View view) {

    }

    @Override
    public void onRemoteVideoAdded(Intent intent, View view) {
    }

    @Override
    public void onRecordedStreamAdded(VideoDetails videoDetails) {
    }

    @Override
    public void performCapVtasks(Intent intent, View view) {
    }

    @Override
    public void onLocalVideoAvailable(View view) {

    }
    /**
     * Builds the NoNetworkAlert from an Intent whose "title" extra carries the message. The
     * fragment tag is the same fixed string whatever the message is.
     */
    private void showNoNetworkAlert(String title){
        if(isActivityVisible) {
            Intent disconnect = new Intent();
            disconnect.putExtra("title", title);
            NoNetworkAlert noNetworkAlert = NoNetworkAlert.newInstance(disconnect);
            noNetworkAlert.show(getSupportFragmentManager(), "Please check internet connection");
        }
    }

    /**
     * Returns true only when a connection is present and a BasicAuth string is stored. Both
     * failing paths keep the default of false.
     */
    private boolean idInternetAndBasicAuthAvailable() {
        boolean connectionavailable = false;
        if(NetworkUtils.checkInternetConnection(this)){
            if(loginPreferences.getString("BasicAuth",null)!=null) {
                connectionavailable = true;
            }else{
                connectionavailable = false;
            }
        }
        return connectionavailable;
    }
}
