/*
 * Hosts the main signed-in screen: a profile fragment in the top container and a
 * contacts-and-groups fragment in the list container, with this activity acting as the UI listener
 * of the CapV singleton. onCreate registers with CapV, sets up the lock-screen receiver, the
 * Facebook login callback and the permission chain, and keeps any pending call or notification
 * intent in the shared intent field. The CapV callbacks onStarted and onInitialization add both
 * fragments once the web socket is connected, and that step hands the pending intent to the
 * contacts fragment and then clears it. Later server events arrive in performCapVtasks, are routed
 * by their MessageType extra, and mostly go to the contacts fragment. The two fragments talk back
 * through click listeners that switch container visibility and layout, and through each other's
 * task methods.
 */
package com.tordeno.capvui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.pojo.UserProfile;
import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capv.wrapper.CapVListener;
import com.tordeno.capvui.dialog.NetworkDialogAlert;
import com.tordeno.capvui.dialog.NoNetworkAlert;
import com.tordeno.capvui.dialog.NoticeDialogFragment;
import com.tordeno.capvui.fragments.ContactsAndGroupsFragment;
import com.tordeno.capvui.fragments.ProfileFragment;
import com.tordeno.capvui.utilities.ImageUtils;
import com.tordeno.capvui.utilities.MarshMallowPermission;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Gets button clicks from the notice dialogs, Google API connection failures and every CapV event
 * callback, so it is the one point where network events meet the two fragments.
 */
public class DashBoardActivity extends AppCompatActivity implements NoticeDialogFragment.NoticeDialogListener,
        GoogleApiClient.OnConnectionFailedListener,
        CapVListener {
    public static final String LOCAL_VIEW = "LocalView";
    /**
     * Request code shared by three different results: a gallery pick, a captured image path and an
     * edited user profile. onActivityResult tells them apart only by what the returned Intent
     * carries. The GET_USER_DETAILS case in performCapVtasks starts EditProfileActivity with the
     * literal 10, which equals this value.
     */
    public static final int GALLERY_INTENT = 10;
    private static final String TAG = DashBoardActivity.class.getSimpleName();
    /**
     * The CapV singleton. This activity becomes its UI listener in onCreate and calls deactivate
     * in onDestroy, so callbacks arrive only between those two points.
     */
    private CapV mCapVManager;
    /**
     * The pending intent for the contacts fragment. onCreate sets it for an incoming-call launch,
     * or leaves a notification intent in it when that intent has no MessageType.
     * addContactsAndGroupFragmentToActivity delivers it once and sets it to null. onPause also
     * drops it when the screen is on.
     */
    private Intent intent;
    /**
     * Registered in onCreate and unregistered in onDestroy. Both calls must stay paired, because
     * unregistering a receiver that was never registered throws.
     */
    private ScreenLockReceiver screenLockReceiver;
    /**
     * Holds the keys LoginType, BasicAuth, Logout and AppClosedOnScreenLock, which decide logout
     * handling, reconnect retries and the forced return to login.
     */
    private SharedPreferences loginPreferences;
    private SharedPreferences settingPreference;
    private WebSocketMesseger webSocketForVideoCall;
    /**
     * Its SCREEN_SHARE flag decides whether a remote view on an audio call goes into the audio
     * layout or is handled as plain audio.
     */
    private SharedPreferences videoCallSharedPreferences;
    private GoogleApiClient mGoogleApiClient;
    private CallbackManager callbackManager;
    /**
     * Can be created early in onCreate when the launch comes from a local notification, so that
     * setNotification is applied before the fragment is added. Otherwise it is created lazily.
     * Most CapV callbacks call it directly and expect it to exist by the time they fire.
     */
    private ContactsAndGroupsFragment mContactsAndGroupsFragment;
    private ProfileFragment mProfileFragment;
    /**
     * Unread-notification counter kept by gotNotification, which never lets it go below zero. Its
     * value is copied into the profile fragment just before that fragment is first added.
     */
    private int mNoOfNotifications = 0;
    private CapVService mXmppService;
    private boolean mBounded = false;
    /**
     * The list container and the profile container, plus the reconnecting banner and the
     * empty-search panel, are all found after setContentView in onCreate. The fragment listeners
     * switch their visibility and layout params.
     */
    private FrameLayout multiListViewContainer;
    private FrameLayout profileContainer;
    private TextView mReconnecting;
    private RelativeLayout noResultFound;
    /**
     * Holds the network alert shown when the connectivity check in onActivityResult fails, so
     * dismissDialog can close it when an incoming call arrives.
     */
    private DialogFragment dialog;
    /**
     * Dismissed in onResume whenever it is non-null.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from a resource in onCreate to lock the orientation: landscape on tablets, portrait
     * otherwise.
     */
    boolean isTablet = false;
    private boolean capVStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets app-wide state saying the activity exists. onDestroy resets it to false.
        CapVApplication.setActivityCreated(true);
        mCapVManager = CapV.getInstance();
        // The listener is set before activate, so any callback that activation triggers already
        // has this activity as its target.
        mCapVManager.setUiListener(this);
        mCapVManager.activate(this);
        screenLockReceiver = new ScreenLockReceiver();
        // The filter takes both screen-on and the app's incoming-call action. Priority 2 affects
        // only the ordering of ordered broadcasts. The receiver acts only on the incoming-call
        // action.
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction("com.tordeno.capvui.INCOMING_CALL");
        mIntentFilter.setPriority(2);
        registerReceiver(screenLockReceiver, mIntentFilter);
        // Keeps the display awake for as long as this window is showing, whether or not a call is
        // active.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // An incoming-call launch, marked by the isReciever extra, also lets the window show over
        // the lock screen, turn the screen on and dismiss the keyguard, so the call can be
        // answered without unlocking.
        if (getIntent().getBooleanExtra("isReciever", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The Facebook SDK is initialised before AppEventsLogger and LoginManager are used below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);

        // The callback manager is bound to the shared LoginManager. A successful login only logs
        // the user id, while cancel and error each show a toast.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // Both the result and its access token are null-checked before the user id
                        // is read.
                        if (loginResult != null) {
                            if (loginResult.getAccessToken() != null) {
                                AccessToken accessToken = loginResult.getAccessToken();
                                String userId = accessToken.getUserId();
                                System.out.println("userId = " + userId);
                            }
                        }
                        Log.d("Success", "Login");

                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(DashBoardActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(DashBoardActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        // Only one permission is requested here: camera if missing, otherwise audio recording.
        // onRequestPermissionsResult continues the chain when a grant comes back.
        if (!MarshMallowPermission.checkPermissionForCamera(this)) {
            MarshMallowPermission.requestPermissionForCamera(this);
        } else if (!MarshMallowPermission.checkPermissionForRecord(this)) {
            MarshMallowPermission.requestPermissionForRecord(this);
        }
        loginPreferences = getSharedPreferences("LoginPreferences", MODE_PRIVATE);
        settingPreference = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        videoCallSharedPreferences = getSharedPreferences("VideoPreference", MODE_PRIVATE);
        // The flag is reset to false on every create. commit writes it to storage before
        // returning.
        loginPreferences.edit().putBoolean("AppClosedOnScreenLock", false).commit();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs only on a fresh start, not when the activity is rebuilt from saved state, so a
        // pending call or notification is not replayed after recreation.
        if (savedInstanceState == null) {
            // A call launch keeps the whole launching intent as pending. Any other launch looks
            // for a notification intent wrapped in EXTRA_INTENT.
            boolean isReceiva = getIntent().getBooleanExtra("isReciever", false);
            if (isReceiva) {
                intent = getIntent();
                Log.i(WebSocketMesseger.TAG, DashBoardActivity.class.getSimpleName() + "got incomming intent");
            } else {
                //for local notification
                intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
                if (intent != null) {
                    // The MessageType picks which one of the four flags passed to setNotification
                    // is true. The flag order is one-to-one, group, friend request, group request.
                    // For example, GROUP_MESSAGE gives false, true, false, false.
                    CapV.CapVTasks taskType = (CapV.CapVTasks) intent.getSerializableExtra("MessageType");
                    if (taskType != null) {
                        mContactsAndGroupsFragment = new ContactsAndGroupsFragment();
                        switch (taskType) {
                            case GROUP_MESSAGE:
                                mContactsAndGroupsFragment.setNotification(false, true, false, false, intent);
                                break;
                            case ONE_TO_ONE_MESSAGE:
                                mContactsAndGroupsFragment.setNotification(true, false, false, false, intent);
                                break;
                            case FRIEND_REQUEST:
                                mContactsAndGroupsFragment.setNotification(false, false, true, false, intent);
                                break;
                            case GROUP_REQUEST:
                                mContactsAndGroupsFragment.setNotification(false, false, false, true, intent);
                                break;
                        }
                        // Cleared so that addContactsAndGroupFragmentToActivity does not also
                        // treat the notification as an incoming-call intent. If MessageType was
                        // null, the wrapped intent stays pending and is later handed over through
                        // setIncommingCallIntent.
                        intent = null;
                    }

                }
            }
        }


        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The layout must be inflated before the findViewById lookups that follow, or those
        // lookups return null.
        setContentView(R.layout.fragment_dash_board);
        profileContainer = (FrameLayout) findViewById(R.id.profileContainer);
        multiListViewContainer = (FrameLayout) findViewById(R.id.listContainer);
        mReconnecting = (TextView) findViewById(R.id.reconnecting);
        noResultFound = (RelativeLayout) findViewById(R.id.noResultFound);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            new CheckNetWorkConnectionTask(this) {
                @Override
                public void getResponse(boolean connectionStatus) {
                    if (connectionStatus) {
                        if (requestCode == GALLERY_INTENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
                            Uri targetUri = data.getData();
                            Bitmap bitmap;

                            // The stream is read once by ImageUtils.getSizeOfFile to measure the
                            // byte size. Measuring consumes it, so it is closed and opened again
                            // before decoding.
                            InputStream iStream = null;
                            try {
                                iStream = getContentResolver().openInputStream(targetUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            long sizeOfPicture = ImageUtils.getSizeOfFile(iStream);

                            try {
                                iStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                iStream = getContentResolver().openInputStream(targetUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The sample size is picked from the file size in bytes: up to
                            // 1,000,000 gives 2, up to 1,500,000 gives 6, and anything larger
                            // gives 8. For example, a 1,200,000-byte image gets 6, so each side is
                            // decoded at one sixth, which is 1/36 of the pixels.
                            if (sizeOfPicture <= 1000000) {
                                options.inSampleSize = 2;
                            } else if (sizeOfPicture > 1000000 && sizeOfPicture <= 1500000) {
                                options.inSampleSize = 6;
                            } else if (sizeOfPicture > 1500000) {
                                options.inSampleSize = 8;
                            }
                            // With bounds-only decoding off, decodeStream returns a full bitmap
                            // instead of just its dimensions.
                            options.inJustDecodeBounds = false;
                            // decodeStream writes the image's padding into this rect, or leaves it
                            // at -1 when there is none. The rect is not read afterwards.
                            Rect r = new Rect(-1, -1, -1, -1);
                            bitmap = BitmapFactory.decodeStream(iStream, r, options);
                            try {
                                iStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Whatever the source format, the image is re-encoded as JPEG at
                            // quality 100. These bytes become the profile image.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] b = baos.toByteArray();
                            if (b != null) {
                                // The new image is stored in CapV and written to local storage
                                // before the profile fragment is asked to refresh, so both copies
                                // are current when it redraws.
                                mCapVManager.setProfileImage(mCapVManager.getNameOfCurrentUserName(), b);
                                saveProfileImage(mCapVManager.getNameOfCurrentUserName(), b);
                                mProfileFragment.performTask(ProfileFragment.UiTasks.CHANGE_PROFILE_IMAGE);
                            }
                        } else if (requestCode == GALLERY_INTENT && resultCode == RESULT_OK && data != null && data.getSerializableExtra("userProfile") != null) {
                            UserProfile userProfile = (UserProfile) data.getSerializableExtra("userProfile");
                            mCapVManager.setUserProfile(userProfile);
                        } else if (requestCode == GALLERY_INTENT && resultCode == RESULT_OK && data != null && data.getStringExtra("capturedImagePath") != null) {
                            Bitmap bitmap = null;
                            InputStream iStream = null;
                            try {
                                iStream = new FileInputStream(data.getStringExtra("capturedImagePath"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            long sizeOfPicture = ImageUtils.getSizeOfFile(iStream);

                            try {
                                iStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                iStream = new FileInputStream(data.getStringExtra("capturedImagePath"));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            if (sizeOfPicture <= 1000000) {
                                options.inSampleSize = 2;
                            } else if (sizeOfPicture > 1000000 && sizeOfPicture <= 1500000) {
                                options.inSampleSize = 6;
                            } else if (sizeOfPicture > 1500000) {
                                options.inSampleSize = 8;
                            }
                            options.inJustDecodeBounds = false;
                            Rect r = new Rect(-1, -1, -1, -1);
                            bitmap = BitmapFactory.decodeStream(iStream, r, options);
                            try {
                                iStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] b = baos.toByteArray();
                            if (b != null) {
                                mCapVManager.setProfileImage(mCapVManager.getNameOfCurrentUserName(), b);
                                saveProfileImage(mCapVManager.getNameOfCurrentUserName(), b);
                                mProfileFragment.performTask(ProfileFragment.UiTasks.CHANGE_PROFILE_IMAGE);

                            }
                        } else if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
                            mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.SCREEN_SHARE_ON, data, false, null);
                        }

                    } else {
                        // Stored in the dialog field so that dismissDialog can close it later.
                        dialog = new NetworkDialogAlert();
                        dialog.show(getSupportFragmentManager(), "Please check internet connection");
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // After the grant for request code 1, external storage is requested next.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MarshMallowPermission.requestPermissionForExternalStorage(this);
                } else {
                    Toast.makeText(this, "Permission deny for recording", Toast.LENGTH_SHORT).show();
                }
                break;

            // After the grant for request code 3, audio recording is requested next, but only if
            // it is still missing.
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!MarshMallowPermission.checkPermissionForRecord(this)) {
                        MarshMallowPermission.requestPermissionForRecord(this);
                    }
                } else {
                    Toast.makeText(this, "Permission deny to access camera", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onDialogPositiveClick(Intent data) {
        Log.i("websocket", "onDialogPositiveClick");
        CapV.VideoOrAudioCallTasks taskType = (CapV.VideoOrAudioCallTasks) data.getSerializableExtra("messageType");
        if (taskType == CapV.VideoOrAudioCallTasks.LOG_OUT) {
            mCapVManager.logout();
            // If the key is absent, the default is MANUAL, which needs no provider sign-out. A
            // stored string that is not an enum constant name makes valueOf throw
            // IllegalArgumentException.
            LoginActivity.LoginType loginType = LoginActivity.LoginType.valueOf(loginPreferences.getString("LoginType", LoginActivity.LoginType.MANUAL.toString()));
            switch (loginType) {
                case MANUAL:
                    break;
                case FB:
                    LoginManager.getInstance().logOut();
                    break;
                case GOOGLEPLUS:
                    signOut();
                    break;
            }
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Log.i(WebSocketMesseger.TAG, "Normal Logout Finish");
            finish();
        } else {
            mContactsAndGroupsFragment.performVideoCallingTasks(data);
        }
    }

    @Override
    public void onDialogNegativeClick(final DialogFragment dialog) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(WebSocketMesseger.TAG, DashBoardActivity.class.getSimpleName() + "onResume");
        CapVApplication.activityResumed();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        CapVApplication.activityPaused();
        Log.i("CapVService", "on Pause Screen Lock " + settingPreference.getBoolean("screenLock", false));
        PowerManager pm = (PowerManager)
                getSystemService(POWER_SERVICE);
        if (pm.isScreenOn()) {
            intent = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCapVManager.deactivate();
        unregisterReceiver(screenLockReceiver);
        CapVApplication.setActivityCreated(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * May run more than once, from onStarted and from onInitialization. isAdded makes sure the
     * fragment is attached only once. Later calls only deliver a pending intent, run as the task
     * named by its MessageType. The intent is cleared at the end in every case, so each pending
     * intent is delivered at most once.
     */
    private void addContactsAndGroupFragmentToActivity() {
        Log.i(WebSocketMesseger.TAG, DashBoardActivity.class.getSimpleName() + "addContactsAndGroupFragmentToActivity");
        if (mContactsAndGroupsFragment == null) {
            mContactsAndGroupsFragment = new ContactsAndGroupsFragment();
        }
        if (intent != null) {
            mContactsAndGroupsFragment.setIncommingCallIntent(intent);
        }
        if (mContactsAndGroupsFragment.isAdded()) {
            if (intent != null) {
                CapV.CapVTasks task = (CapV.CapVTasks) intent.getSerializableExtra("MessageType");
                mContactsAndGroupsFragment.performTaskOnRecievedMessages(task, intent, false, null);
            }
        } else {
            // The first add wires in the CapV manager and a listener that lets the fragment drive
            // this screen's layout. The add is committed with commitAllowingStateLoss, so it does
            // not throw when a callback arrives after the state was saved, though the add can then
            // be lost on restore.
            mContactsAndGroupsFragment.setCapVManager(mCapVManager);

            mContactsAndGroupsFragment.setOnClickListener(new ContactsAndGroupsFragment.OnCLickListener() {
                @Override
                public void onCLick(UITasks tasks, boolean notificationIncreementFlag) {
                    // New full-size params are built on each click. They are applied only in the
                    // chat and calling cases, where they replace the container's params
                    // completely, so any earlier rules are dropped.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Re-reads the tablet flag locally. On tablets the chat and calling cases
                    // leave the layout as it is.
                    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                    switch (tasks) {
                        case SHOW_NO_RESULTS_FOUND:
                            noResultFound.setVisibility(View.VISIBLE);
                            break;
                        case DISABLE_NO_RESULTS_FOUND:
                            noResultFound.setVisibility(View.GONE);
                            break;
                        // Reconnecting hides both containers and shows the banner.
                        // DISABLE_RECONNECTING brings back only the list, while
                        // DISABLE_RECONNECTING_SHOW_OTHERS restores both.
                        case SHOW_RECONNETING:
                            profileContainer.setVisibility(View.GONE);
                            multiListViewContainer.setVisibility(View.GONE);
                            mReconnecting.setVisibility(View.VISIBLE);
                            break;
                        case ENABLE_ALL_UI:
                            profileContainer.setVisibility(View.VISIBLE);
                            multiListViewContainer.setVisibility(View.VISIBLE);
                            break;
                        case DISABLE_ALL_UI:
                            profileContainer.setVisibility(View.GONE);
                            multiListViewContainer.setVisibility(View.GONE);
                            break;
                        case DISABLE_RECONNECTING:
                            multiListViewContainer.setVisibility(View.VISIBLE);
                            mReconnecting.setVisibility(View.GONE);
                            break;
                        case DISABLE_RECONNECTING_SHOW_OTHERS:
                            profileContainer.setVisibility(View.VISIBLE);
                            multiListViewContainer.setVisibility(View.VISIBLE);
                            mReconnecting.setVisibility(View.GONE);
                            break;
                        case MAXIMIZE_VIDEO:
                            profileContainer.setVisibility(View.GONE);
                            break;
                        case MINIMIZE_VIDEO:
                            // The profile is restored only while the reconnecting banner is not
                            // showing, so the banner state always wins over video minimising.
                            if (!mReconnecting.isShown()) {
                                profileContainer.setVisibility(View.VISIBLE);
                            }
                            break;
                        case CHAT_OPEN:
                            if (!isTablet) {
                                // Without a BELOW anchor the list fills the parent and covers the
                                // profile area while a chat is open on a phone.
                                params.addRule(RelativeLayout.BELOW, 0);
                                multiListViewContainer.setLayoutParams(params);
                                multiListViewContainer.setClickable(true);
                            }
                            break;
                        case CHAT_CLOSE:
                            if (!isTablet) {
                                // Anchors the list below the profile container again, restoring
                                // the split layout on phones.
                                params.addRule(RelativeLayout.BELOW, profileContainer.getId());
                                multiListViewContainer.setLayoutParams(params);
                            }
                            break;
                        // On phones the calling view takes the whole screen, with the profile
                        // hidden and the list unanchored.
                        case VIDEO_OR_AUDIO_CALLING_OPEN:
                            if (!isTablet) {
                                params.addRule(RelativeLayout.BELOW, 0);
                                profileContainer.setVisibility(View.GONE);
                                multiListViewContainer.setLayoutParams(params);
                                multiListViewContainer.setClickable(true);
                            }
                            break;
                        case VIDEO_OR_AUDIO_CALLING_CLOSE:
                            if (!isTablet) {
                                // The profile comes back only if the reconnecting banner is not
                                // showing, the same rule as MINIMIZE_VIDEO.
                                if (!mReconnecting.isShown()) {
                                    profileContainer.setVisibility(View.VISIBLE);
                                }
                                params.addRule(RelativeLayout.BELOW, profileContainer.getId());
                                multiListViewContainer.setLayoutParams(params);
                            }
                            break;
                        case GOT_NOTIFICATION:
                            // The boolean from the fragment chooses between incrementing and
                            // decrementing the counter.
                            gotNotification(notificationIncreementFlag);
                            break;
                        case DISABLE_SEARCH_FRIEND_lIST:
                            // Clearing the friend search in the list resets the profile fragment
                            // to show everything again.
                            mProfileFragment.performTask(ProfileFragment.UiTasks.DISPLAY_ALL);
                            break;
                        case SEARCH_CLEAR:
                            mProfileFragment.performTask(ProfileFragment.UiTasks.SEARCH_CLEAR);
                            break;
                    }
                }
            });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.listContainer, mContactsAndGroupsFragment);
            transaction.commitAllowingStateLoss();

        }
        intent = null;
    }

    /**
     * Creates the profile fragment lazily and adds it once. The notification count and CapV
     * manager are handed over before the add. Its listener turns profile actions into CapV tasks
     * on the contacts fragment, so the contacts fragment must already exist. Both callers add it
     * first.
     */
    private void addProfileFragmentToActivity() {
        if (mProfileFragment == null) {
            mProfileFragment = new ProfileFragment();
        }

        if (!mProfileFragment.isAdded()) {

            mProfileFragment.setNoOfNotifications(mNoOfNotifications);
            mProfileFragment.setCapVManager(mCapVManager);

            mProfileFragment.setOnCLickListener(new ProfileFragment.OnClickListener() {
                @Override
                public void onClick(UITasks tasks, String toFriend) {
                    switch (tasks) {
                        case DISABLE_NO_RESULTS_FOUND:
                            noResultFound.setVisibility(View.GONE);
                            break;
                        case DISABLE_SEARCH_FRIEND_lIST:
                            // Only this case and SEARCH_FRIEND pass toFriend on. This case also
                            // passes true as the third argument.
                            mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.DISABLE_SEARCH_FRIEND_lIST, null, true, toFriend);
                            break;
                        case SHOW_NOTIFICATIONS:
                            mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_NOTIFICATIONS, null, false, null);
                            break;

                        case SHOW_SETTINGS:
                            mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.SHOW_SETTINGS, null, false, null);
                            break;
                        case SEARCH_FRIEND:
                            mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.SEARCH_FRIEND, null, false, toFriend);
                            break;
                        case FETCH_FRIENDS_LIST:
                            mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.FETCH_FRIENDS_LIST, null, false, null);
                            break;
                    }

                }
            });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.profileContainer, mProfileFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onInitialization(boolean tryIt) {
        Log.i("WebSocketMesseger", "DashBoard onInitialization");
        if (mContactsAndGroupsFragment != null) {
            mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.RECONNECTED, null, false, null);
        }
        if (mCapVManager.isWebSocketConnected()) {
            addContactsAndGroupFragmentToActivity();
            addProfileFragmentToActivity();
        }
    }

    @Override
    public void onError() {
        Log.i(MarshMallowPermission.TAG, DashBoardActivity.class.getSimpleName() + "onError()");
        if (NetworkUtils.checkInternetConnection(this)) {
            if (loginPreferences.getString("BasicAuth", null) != null) {
                mCapVManager.startCapV();
            } else {
                showNoNetworkAlert("Please contact your local admin / verify userName and Password");
            }
        }
    }

    private void showNoNetworkAlert(String title) {
        // The alert is shown only while the activity is visible, with the title passed through the
        // Intent's title extra.
        if (CapVApplication.isActivityVisible()) {
            Intent disconnect = new Intent();
            disconnect.putExtra("title", title);
            NoNetworkAlert newFragment = NoNetworkAlert.newInstance(disconnect);
            newFragment.show(getSupportFragmentManager(), "Please check internet connection");
        }

    }

    @Override
    public void onStarted() {
        Log.i(MarshMallowPermission.TAG, DashBoardActivity.class.getSimpleName() + "onStarted()");
        Log.i(TAG, "onStarted()");
        if (!loginPreferences.getBoolean("Logout", false)) {
            if (NetworkUtils.checkInternetConnection(this)) {

                if (mCapVManager.isWebSocketConnected()) {
                    addContactsAndGroupFragmentToActivity();
                    addProfileFragmentToActivity();
                }

            } else {
                Intent intentSettings = new Intent(Settings.ACTION_SETTINGS);
                intentSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSettings);
            }

        } else {
            Toast.makeText(this, "please login Again", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            Log.i(WebSocketMesseger.TAG, "onStarted Finish");
            finish();
        }
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onLocalVideoAdded(Intent intent, View view) {
        Log.i("websocket", "onLocalVideoAdded");
        CapV.VideoOrAudioCallTasks mVideoTaskType = (CapV.VideoOrAudioCallTasks) intent.getSerializableExtra("VideoTaskType");
        switch (mVideoTaskType) {
            case VIDEO_ONE_ON_ONE_INCOMMING:
            case VIDEO_ONE_ON_ONE_OUT_GOING:
                mContactsAndGroupsFragment.performGroupVideoCallTask(intent, view);
                break;
            case VIDEO_GROUP_CALL_OUT_GOING:
            case VIDEO_GROUP_CALL_INCOMMING:
                mContactsAndGroupsFragment.performGroupVideoCallTask(intent, view);
                break;
        }
    }

    @Override
    public void onRemoteVideoAdded(Intent intent, View view) {
        CapV.VideoOrAudioCallTasks mVideoTaskType = (CapV.VideoOrAudioCallTasks) intent.getSerializableExtra("VideoTaskType");
        switch (mVideoTaskType) {
            case VIDEO_ONE_ON_ONE_INCOMMING:
            case VIDEO_ONE_ON_ONE_OUT_GOING:
                mContactsAndGroupsFragment.performGroupVideoCallTask(intent, view);
                break;
            case VIDEO_GROUP_CALL_OUT_GOING:
            case VIDEO_GROUP_CALL_INCOMMING:
                mContactsAndGroupsFragment.performGroupVideoCallTask(intent, view);
                break;
            case AUDIO_ONE_ON_ONE_INCOMMING:
            case AUDIO_ONE_ON_ONE_OUT_GOING:
            case AUDIO_GROUP_CALL_INCOMMING:
            case AUDIO_GROUP_CALL_OUT_GOING:
            case AUDIO_GROUP_CALL_AT_LOW_SIGNAL:
                if(videoCallSharedPreferences.getBoolean("SCREEN_SHARE",false)){
                    mContactsAndGroupsFragment.addVieoInAudioLayout(intent, view);
                }else {
                    mContactsAndGroupsFragment.performAudioCallTask(intent);
                }
                break;
        }
    }

    @Override
    public void onRecordedStreamAdded(VideoDetails videoDetails) {
        mContactsAndGroupsFragment.onRecordedStreamAdded(videoDetails);
    }

    @Override
    public void performCapVtasks(Intent intent, View view) {
        CapV.CapVTasks taskType = (CapV.CapVTasks) intent.getSerializableExtra("MessageType");
        if (mContactsAndGroupsFragment != null) {
            switch (taskType) {
                case GROUP_MESSAGE:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_MESSAGE, intent, false, null);
                    break;
                case ONE_TO_ONE_MESSAGE:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.ONE_TO_ONE_MESSAGE, intent, false, null);
                    break;
                case FRIEND_REQUEST: {
                    Log.i("WebSocket", "DashBaord FRIEND_REQUEST_FROM");
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.FRIEND_REQUEST, intent, true, null);
                }
                break;
                case GROUP_REQUEST:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_REQUEST, intent, true, null);
                    break;
                case ADD_GROUP:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.ADD_GROUP, intent, true, null);
                    break;
                case SEARCH_RESULT:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.SEARCH_RESULT, intent, false, null);
                    break;
                case LOGGED_IN_USER_IS_IN_CALL:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.LOGGED_IN_USER_IS_IN_CALL, intent, false, null);
                    break;
                case SCREEN_SHARE:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.SCREEN_SHARE, intent, false, null);
                    break;
                case DELETE_ROOM:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.DELETE_ROOM, intent, false, null);
                    break;
                case FRIEND_UNSUBSCRIBED:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.FRIEND_UNSUBSCRIBED, intent, false, null);
                    break;
                case UPDATE_USER_DATA:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.UPDATE_USER_DATA, intent, false, null);
                    break;
                case GET_PROFILE_PICTURE:
                    // The From User extra must be present. A picture of the signed-in user
                    // refreshes the profile fragment, and any other user's picture goes to the
                    // contacts list.
                    if (intent.getStringExtra("From User").equals(mCapVManager.getNameOfCurrentUserName())) {
                        mProfileFragment.performTask(ProfileFragment.UiTasks.CHANGE_PROFILE_IMAGE);
                    } else {
                        mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.GET_PROFILE_PICTURE, intent, false, null);
                    }
                    break;
                case FRIEND_SUBSCRIBED:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.FRIEND_SUBSCRIBED, intent, false, null);
                    break;
                case BUDDY_STATUS:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.BUDDY_STATUS, intent, false, null);
                    break;
                case GET_USER_DETAILS: {
                    // Builds a UserProfile from the JSON in the Message extra and opens
                    // EditProfileActivity with it. Invalid JSON fails before the profile object
                    // exists, so nothing opens. A missing key or a non-string value fails after
                    // construction, so a partly filled profile still opens. For example, JSON
                    // without email gets first and last name set but no email or phone.
                    UserProfile userProfile = null;
                    try {
                        JSONObject userdetails = new JSONObject(intent.getStringExtra("Message"));
                        userProfile = new UserProfile();
                        userProfile.setFirstName((String) userdetails.get("firstName"));
                        userProfile.setLastName((String) userdetails.get("lastName"));
                        userProfile.setEmail((String) userdetails.get("email"));
                        userProfile.setPhoneNo((String) userdetails.get("mobile"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (userProfile != null) {
                        Intent editProfileIntent = new Intent(this, EditProfileActivity.class);
                        editProfileIntent.putExtra("userProfile", userProfile);
                        // Request code 10 equals GALLERY_INTENT, so the edited profile comes back
                        // through the userProfile branch of onActivityResult.
                        startActivityForResult(editProfileIntent, 10);
                    }
                }
                break;
                case ROOM_DETAILS:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.ROOM_DETAILS, intent, false, null);
                    break;
                case USER_FULL_NAME:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.USER_FULL_NAME, intent, false, null);
                    break;
                case CALL_EXIT:
                    // These tasks pass null instead of the event intent, since the fragment gets
                    // no payload for them.
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.CALL_EXIT, null, false, null);
                    break;
                case END_GROUP_CALL:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.END_GROUP_CALL, intent, false, null);
                    break;
                case POPULATED_FRIENDS_TO_DB:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.POPULATED_FRIENDS_TO_DB, null, false, null);
                    break;
                case POPULATED_GROUP_TO_DB:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.POPULATED_GROUP_TO_DB, null, false, null);
                    break;
                case POPULATED_USERS_TO_DB:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.POPULATED_USERS_TO_DB, null, false, null);
                    break;
                case VC_PARTICIPANT_TOGGLE_MEDIA:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA, intent, false, null);
                    break;
                case SIGNAL_STRENGTH_LOW:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.SIGNAL_STRENGTH_LOW, intent, false, null);
                    break;
                case SIGNAL_STRENGTH_HIGH:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.SIGNAL_STRENGTH_HIGH, intent, false, null);
                    break;
                case END_THE_CALL:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.END_THE_CALL, intent, false, null);
                    break;
                case GROUP_RECEIVED_MESSAGE_ONRESUME:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_MESSAGE, intent, true, null);
                    break;
                case ONE_TO_ONE_RECEIVED_MESSAGE_ONRESUME:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.ONE_TO_ONE_MESSAGE, intent, true, null);
                    break;
                case FRIEND_STATUS:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.FRIEND_STATUS, intent, false, null);
                    break;
                case GROUP_REQUEST_NOTIFICATION:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_REQUEST_NOTIFICATION, intent, false, null);
                    break;
                case FRIEND_REQUEST_NOTIFICATION:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.FRIEND_REQUEST_NOTIFICATION, intent, false, null);
                    break;
                case INCOMMING_CALL_ONE_TO_ONE:
                    // Dialogs are cleared before incoming-call tasks are handed to the fragment,
                    // which receives them under the names ONE_ON_ONE_INCOMMING and
                    // GROUP_CALL_INCOMMING.
                    dismissDialog();
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.ONE_ON_ONE_INCOMMING, intent, false, null);
                    break;
                case INCOMMING_GROUP_CALL:
                    dismissDialog();
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_CALL_INCOMMING, intent, false, null);
                    break;
                case PARTICIPANT_JOINED:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.PARTICIPANT_JOINED, intent, false, null);
                    break;
                case PARTICIPANT_LEFT:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.PARTICIPANT_LEFT, intent, false, null);
                    break;
                case CALL_ENDED:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.CALL_ENDED, intent, false, null);
                    break;
                case USER_NOT_LOGGED_IN:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.USER_NOT_LOGGED_IN, intent, false, null);
                    break;
                case USER_IS_BUSY:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.USER_IS_BUSY, intent, false, null);
                    break;
                case CALL_DROP:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.CALL_DROP, intent, false, null);
                    break;
                case CALL_REJECT:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.CALL_REJECT, intent, false, null);
                    break;
                case RECORDED_VIDEOS:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.RECORDED_VIDEOS, intent, false, null);
                    break;
                case CALL_LOGS:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.CALL_LOGS, intent, false, null);
                    break;
                case FRIENDS_LIST:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.FRIENDS_LIST, intent, false, null);
                    break;
                case GROUPS_LIST:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.GROUPS_LIST, intent, false, null);
                    break;
                case PENDING_USERS:
                    mContactsAndGroupsFragment.performTaskOnRecievedMessages(CapV.CapVTasks.PENDING_USERS, intent, false, null);
                    break;
                case SETTINGS_ARE_UPDATED: {
                    // Both settings cases change the action of the incoming intent in place and
                    // send it again as a broadcast, so any receiver listening for this action gets
                    // the original extras.
                    intent.setAction("Action.updatedSettings");
                    sendBroadcast(intent);
                }
                break;
                case CHANGE_PASSWORD: {
                    intent.setAction("Action.updatedSettings");
                    sendBroadcast(intent);
                }
                break;
            }
        }
    }

    @Override
    public void onLocalVideoAvailable(View view) {
        mContactsAndGroupsFragment.onLocalVideoAvailable(view);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Decrementing at zero leaves the count at zero. For example, two decrements from 1 give 0 and
     * then 0. The profile fragment, if it exists, is then asked to update its displayed number.
     */
    private void gotNotification(boolean notificationIncementFlag) {
        if (notificationIncementFlag) {
            mNoOfNotifications++;
        } else {
            if (mNoOfNotifications > 0) {
                mNoOfNotifications--;
            }
        }
        if (mProfileFragment != null) {
            mProfileFragment.upDateNotificationNo();
        }
    }

    /**
     * Returns true only when the call socket, the shared WebSocketMesseger socket and its
     * connection are all non-null and the connection is open. Any null along the chain gives
     * false.
     */
    private boolean checkXmmpAndWebSocketStatus() {
        boolean status = false;
        if (mXmppService.webSocketForVideoCall != null) {
            if (WebSocketMesseger.getWebSocket() != null) {
                if (WebSocketMesseger.getWebSocket().getConnection() != null) {
                    if (WebSocketMesseger.getWebSocket().getConnection().isOpen()) {
                        status = true;
                    }
                }
            }
        }
        return status;
    }

    private void signOut() {

    }

    /**
     * Writes the bytes to a file named after the user, inside the app-private profileImages
     * directory, replacing any earlier file of that name. Null or empty input writes nothing. I/O
     * errors are printed, not thrown.
     */
    public void saveProfileImage(String fromUser, byte[] image) {
        try {
            if (image != null && image.length > 0) {
                System.out.println("image is available");
                try {
                    File dir = getDir("profileImages", Context.MODE_PRIVATE);
                    File file = new File(dir, fromUser);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(image, 0, image.length);
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the stored network alert if any, then tells the profile fragment to close its own
     * dialog. The profile fragment must exist when this runs.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        mProfileFragment.performTask(ProfileFragment.UiTasks.DISMISS_DIALOG);
    }

    /**
     * Shared vocabulary for both fragments' click listeners. Each listener handles only its own
     * subset of constants, and constants a listener does not handle are silently ignored.
     */
    public enum UITasks {SEARCH_CLEAR, SHOW_RECONNETING,
        DISABLE_RECONNECTING,
        DISABLE_RECONNECTING_SHOW_OTHERS,
        DISABLE_ALL_UI,
        ENABLE_ALL_UI,
        MAXIMIZE_VIDEO,
        MINIMIZE_VIDEO,
        CHAT_OPEN,
        CHAT_CLOSE,
        VIDEO_OR_AUDIO_CALLING_OPEN,
        VIDEO_OR_AUDIO_CALLING_CLOSE,
        GOT_NOTIFICATION,
        DISPLAY_SEARCH_FRIEND_LIST,
        DISABLE_SEARCH_FRIEND_lIST,
        SHOW_USER_STATUS,
        CLOSE_USER_STATUS,
        SHOW_NOTIFICATIONS,
        SHOW_SETTINGS,
        SEARCH_FRIEND,
        FETCH_FRIENDS_LIST,
        DISABLE_NO_RESULTS_FOUND,
        SHOW_NO_RESULTS_FOUND
    }

    /**
     * Inner class, so it can finish the enclosing activity. Although it is registered for
     * screen-on as well, it acts only on the incoming-call action, and only while the screen is
     * off.
     */
    public class ScreenLockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            if (intent.getAction().equals("com.tordeno.capvui.INCOMING_CALL") && !pm.isScreenOn()) {
                Log.i(WebSocketMesseger.TAG, "ScreenLockReceiver Finish");
                finish();
            }
        }

    }

    private class MessagesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
        }

    }
}
