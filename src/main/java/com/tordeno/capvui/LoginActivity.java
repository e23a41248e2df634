/*
 * Runs the app's entry screen. One layout holds try-it, login, sign-up and forgot-password panels,
 * and only one of them is shown at a time. A session starts by one of five routes: typed
 * credentials, a newly registered account, a Facebook account, a Google account, or a guest try-it
 * name. Each route ends in login() or tryIt(), which hand this activity to CapV as its listener;
 * onInitialization then opens the matching dashboard and closes this screen, and onError lets the
 * user retry. The button handlers share isButtonClicked to ignore repeat taps while a network
 * check or login is pending, and layoutType records the visible panel for onBackPressed. Settings,
 * the login type and remembered credentials are kept in three SharedPreferences files that these
 * methods read and write.
 */
package com.tordeno.capvui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeno.capv.listener.GeneralListener;
import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.network.GeneralGetTask;
import com.tordeno.capv.network.GeneralPostTask;
import com.tordeno.capv.pojo.Register;
import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.utilities.Utils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capv.wrapper.CapVErrors;
import com.tordeno.capv.wrapper.CapVListener;
import com.tordeno.capv.wrapper.CapVRegistration;
import com.tordeno.capvui.constants.ErrorConstants;
import com.tordeno.capvui.dialog.NetworkDialogAlert;
import com.tordeno.capvui.utilities.MarshMallowPermission;
import com.tordeno.capvui.utilities.ViewController;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click handler for every button on the screen and as the CapVListener given to
 * CapV, so login results come back to this same object.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CapVListener {


    public static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Receives Facebook login results. onActivityResult forwards results carrying
     * LOGIN_REQUEST_CODE here, so that the callback registered in onCreate fires.
     */
    private CallbackManager callbackManager;
    /**
     * Shows the Facebook button again once the access token becomes null. It is stopped in
     * onDestroy.
     */
    private AccessTokenTracker accessTokenTracker;
    /**
     * Assigned by login() from CapV.initialization. tryIt() keeps its CapV instance in a local
     * variable instead of this field.
     */
    private CapV capVManager;

    /**
     * Read from the isTablet boolean resource in onCreate. It locks the screen to landscape on
     * tablets and to portrait otherwise.
     */
    boolean isTablet = false;
    private TextView forgotPassword;
    private RelativeLayout mLoginLayout, mSignUpLayout, mBottomLayout, mTryitLayout;
    private RelativeLayout forgotPassWordLayout;
    private EditText mUsername, mPassword, mFirstName, mLastName, mEmail, mMobile, mRegisterUserName, mSignPassword, mTryItName;

    private EditText mConfirmPassword;
    private Button mLogin, mSignUp, tryIt;
    private ImageView registerButton, submitPassword;
    private CheckBox remember;
    /**
     * Room id parsed from a try-it link in onResume. When it is non-null, onInitialization opens
     * the try-it dashboard as an incoming call and publishes the id to WebSocketMesseger.roomId.
     */
    private String roomNo;
    private ImageView facebookloginButton;
    private EditText mForgotPasswordName;
    private ProgressDialog mProgressDialog;
    /**
     * Panel currently shown. It starts as TRYIT, is switched by the click handlers and
     * onBackPressed, and lets a back press leave the activity only when it is LOGIN.
     */
    private LayoutType layoutType = LayoutType.TRYIT;
    /**
     * loginPreferences holds the login type, profile fields, RegisteredStatus, and the ClientId
     * and Secretkey that login() passes to CapV. settingPreference supplies um_url, the base of
     * every server request in this class.
     */
    private SharedPreferences loginPreferences,settingPreference;
    public static final String LOGIN_PREFERENCES = "LoginPreferences";
    /**
     * Keys into LoginPreferences and into intent extras; the value stored under LOGIN_TYPE is a
     * LoginType name.
     */
    public static final String LOGIN_TYPE = "LoginType", CALLING_TYPE = "CallingType", ROOM_NO = "roomNo";
    /**
     * True between onResume and onPause; showProgessDialog displays its dialog only while this is
     * set.
     */
    private boolean isActivityVisible = false;

    /**
     * Request code matched in onActivityResult to route a result to callbackManager.
     */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private CapVService mXmppService;
    private boolean mBounded = false;
    /**
     * Holds USER_NAME and PASSWORD while the Remember box is checked. onCreate prefills the login
     * fields from it.
     */
    private SharedPreferences mRememberPreferences;
    private static final String REMEMBER_PREFERENCES_NAME = "Remember Preferences Name";
    public static final String USER_NAME = "UserName", PASSWORD = "Password";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed by signIn() and matched in onActivityResult to pick the Google sign-in
     * branch.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Debounce flag. It is set when a guarded button starts async work and cleared in that work's
     * callback, or in onInitialization and onError for the login button, so taps in between are
     * ignored.
     */
    private boolean isButtonClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised, and the callback manager created and registered, before
        // setContentView. The Facebook callback is therefore in place before any button can start
        // a login.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        callbackManager = CallbackManager.Factory.create();
        // On success the Facebook button is hidden and the account is registered on the server,
        // which leads on to login. onCancel and onError only show a toast.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    ProfileTracker mProfileTracker;

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d("Success", "Login");
                        facebookloginButton.setVisibility(View.GONE);
                        // Right after login the current profile may not be loaded yet. A
                        // ProfileTracker then waits for the first profile change, stops itself so
                        // it fires only once, and registers using the new profile.
                        if (Profile.getCurrentProfile() == null) {
                            mProfileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile profile, Profile profile2) {
                                    Log.v("facebook - profile", profile2.getFirstName());
                                    mProfileTracker.stopTracking();
                                    registerFaceBookAccount(profile2);
                                }
                            };
                        } else {
                            Profile profile = Profile.getCurrentProfile();
                            Log.v("facebook - profile", profile.getFirstName());
                            registerFaceBookAccount(profile);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(LoginActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(LoginActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        setContentView(R.layout.new_login);
        loginPreferences = getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        // RegisteredStatus is reset to false each time the activity is created. Only a successful
        // sign-up in onClick sets it back to true.
        loginPreferences.edit().putBoolean("RegisteredStatus", false).commit();
        settingPreference = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mRememberPreferences = getSharedPreferences(REMEMBER_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mLogin = (Button) findViewById(R.id.login);
        mSignUp = (Button) findViewById(R.id.signUp);
        tryIt = (Button) findViewById(R.id.tryIt);

        forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        remember = (CheckBox) findViewById(R.id.remember);
        // Checking the box saves the current username and password, but only if validate() passes;
        // otherwise validate() marks the empty field. Unchecking removes both keys, so the next
        // launch starts with empty login fields.
        remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if (validate()) {
                        SharedPreferences.Editor editor = mRememberPreferences.edit();
                        editor.putString(USER_NAME, mUsername.getText().toString());
                        editor.putString(PASSWORD, mPassword.getText().toString());
                        editor.commit();
                    }
                } else {
                    mRememberPreferences.edit().remove(USER_NAME).remove(PASSWORD).commit();
                }
            }
        });

        findViewById(R.id.google_sign_in_button).setOnClickListener(this);
        mUsername = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mMobile = (EditText) findViewById(R.id.mobile);
        mEmail = (EditText) findViewById(R.id.email);
        mSignPassword = (EditText) findViewById(R.id.signUp_password);
        mConfirmPassword = (EditText) findViewById(R.id.confirmPassword);
        mLastName = (EditText) findViewById(R.id.last_name);
        mFirstName = (EditText) findViewById(R.id.first_name);
        mRegisterUserName = (EditText) findViewById(R.id.registerUsername);
        mTryItName = (EditText) findViewById(R.id.try_it_name);
        mForgotPasswordName = (EditText) findViewById(R.id.forgotPasswordName);
        facebookloginButton = (ImageView) findViewById(R.id.facebook_login_button);
        registerButton = (ImageView) findViewById(R.id.register);
        submitPassword = (ImageView) findViewById(R.id.submitPassword);
        ImageView mLoginButton = (ImageView) findViewById(R.id.loginButton);

        mLoginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
        mSignUpLayout = (RelativeLayout) findViewById(R.id.signUpLayout);
        mTryitLayout = (RelativeLayout) findViewById(R.id.tryit_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        forgotPassWordLayout = (RelativeLayout) findViewById(R.id.forgotPassWordLayout);

        // A null current token means the Facebook session ended, so the Facebook button, which is
        // hidden on login success, is shown again.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null)
                {
                    Log.i("Logout","Success");
                    facebookloginButton.setVisibility(View.VISIBLE);
                }
            }
        };
        if (AccessToken.getCurrentAccessToken() != null) {

        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // A single onClick handles every one of these views and dispatches on the view id.
        registerButton.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mSignUp.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        facebookloginButton.setOnClickListener(this);
        tryIt.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        submitPassword.setOnClickListener(this);
        // Prefills the login fields from the remembered values; with nothing stored, each field
        // gets an empty string.
        mUsername.setText(mRememberPreferences.getString(USER_NAME, ""));
        mPassword.setText(mRememberPreferences.getString(PASSWORD, ""));
    }

    @Override
    protected void onResume() {
        super.onResume();

        isActivityVisible = true;

        // A try-it invitation arrives as the intent's data URI. The expected prefix is built by
        // cutting um_url just before "common" and appending "#/tryit/". For example, um_url
        // "X/common/Y" gives "X/#/tryit/", and data "X/#/tryit/42 " yields roomNo "42" after the
        // trim.
        Uri uri = getIntent().getData();
        if (uri != null) {
            System.out.println("uri.getPath() = " + uri.getPath());
            System.out.println("uri.toString() = " + uri.toString());
            String umUrl =  settingPreference.getString("um_url",null);
            String newTryItUrl = umUrl.substring(0,umUrl.indexOf("common"))+"#/tryit/";

            if (uri.toString().startsWith(newTryItUrl)) {
                System.out.println("roomNo = " + uri.toString().substring(newTryItUrl.length()).trim());
                roomNo = uri.toString().substring(newTryItUrl.length()).trim();
                if (roomNo!=null){
                    // The try-it button is relabelled Join so the user enters the linked room
                    // rather than starting a new one.
                    tryIt.setText("Join");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tracker so it no longer delivers token changes to this destroyed activity.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode = " + requestCode);
        // Facebook results are identified by LOGIN_REQUEST_CODE and must pass through
        // callbackManager for the callback registered in onCreate to run. Google results under
        // RC_SIGN_IN are unpacked into a GoogleSignInResult and handled by handleSignInResult.
        if (requestCode == LOGIN_REQUEST_CODE) {
            callbackManager.onActivityResult(requestCode, resultCode, data);

        } else if (requestCode == RC_SIGN_IN) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }

    }

    @Override
    public void onInitialization(boolean isTryI) {
        isButtonClicked = false;
        dismissProgressDialog();
        if (isTryI) {
            Intent dashBaordIntent = new Intent(LoginActivity.this, TryItDashBoard.class);
            if (roomNo != null) {
                dashBaordIntent.putExtra(CALLING_TYPE, CapV.VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_INCOMMING);
                // The room id is handed to the messaging layer through a static field rather than
                // through the intent.
                WebSocketMesseger.roomId = roomNo;
            } else {
                dashBaordIntent.putExtra(CALLING_TYPE, CapV.VideoOrAudioCallTasks.VIDEO_CALL_TRY_IT_OUT_GOING);
            }
            startActivity(dashBaordIntent);
        } else {
            Intent dashBaordIntent = new Intent(LoginActivity.this, DashBoardActivity.class);
            startActivity(dashBaordIntent);
        }
        finish();
    }




    @Override
    public void onError() {
        isButtonClicked = false;
        dismissProgressDialog();
        Toast.makeText(LoginActivity.this, "Please contact your local admin / verify userName and Password", Toast.LENGTH_LONG).show();
    }

    /**
     * The remaining CapVListener callbacks concern calls and video streams and have no action on
     * this screen.
     */
    @Override
    public void onStarted() {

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
    public void performCapVtasks(Intent conferenceFragment, View surface) {
    }

    @Override
    public void onLocalVideoAvailable(View surface) {

    }

    private void signOut() {

    }

    private void revokeAccess() {

    }

    /**
     * Launches the Google sign-in screen with the default options. Its result comes back through
     * onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        startActivityForResult(GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * On success the Google button is hidden and the account is registered on the server, which
     * leads on to login. On failure the button is shown again.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            updateUI(true);
            registerGoogleAccount(acct);
        } else {
            updateUI(false);
        }
    }

    private void updateUI(boolean signedIn) {
        if (signedIn) {
            findViewById(R.id.google_sign_in_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.google_sign_in_button).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Most buttons run their work inside a CheckNetWorkConnectionTask; its getResponse clears
     * isButtonClicked before acting, so a later tap is accepted once the check answers. The login
     * panel switch and the login button use the synchronous NetworkUtils check instead.
     */
    @Override
    public void onClick(View v) {
        getResources().getBoolean(R.bool.isTablet);
        // Handle clicks for buttons
        switch (v.getId()) {
            // Showing the login panel hides every other panel and the bottom bar, so only one
            // panel is visible at a time.
            case R.id.login:
                if (NetworkUtils.checkInternetConnection(this)) {
                    clearAllErrors();
                    layoutType = LayoutType.LOGIN;
                    mLoginLayout.setVisibility(View.VISIBLE);
                    mSignUpLayout.setVisibility(View.GONE);
                    mTryitLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    forgotPassWordLayout.setVisibility(View.GONE);
                } else {
                    NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                    networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");
                }
                break;
            case R.id.signUp:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    // The network check runs asynchronously, and the sign-up panel appears only in
                    // getResponse once connectivity is confirmed.
                    new CheckNetWorkConnectionTask(this) {
                        @Override
                        public void getResponse(boolean connectionStatus) {
                            isButtonClicked = false;
                            if (connectionStatus) {
                                clearAllErrors();
                                layoutType = LayoutType.REGISTER;
                                mLoginLayout.setVisibility(View.GONE);
                                mSignUpLayout.setVisibility(View.VISIBLE);
                                mTryitLayout.setVisibility(View.GONE);
                                mBottomLayout.setVisibility(View.GONE);
                                forgotPassWordLayout.setVisibility(View.GONE);
                            } else {
                                NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();
                }
                break;
            // isButtonClicked stays set after login() starts and is cleared in onInitialization or
            // onError. Each early exit here (invalid fields, no network) clears it directly.
            case R.id.loginButton:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    if (NetworkUtils.checkInternetConnection(LoginActivity.this)) {
                        if (validate()) {
                            login(mUsername.getText().toString().trim(), mPassword.getText().toString().trim());
                            // The credentials are saved untrimmed, exactly as typed, while login()
                            // receives the trimmed values.
                            if (remember.isChecked()) {
                                SharedPreferences.Editor editor = mRememberPreferences.edit();
                                editor.putString(USER_NAME, mUsername.getText().toString());
                                editor.putString(PASSWORD, mPassword.getText().toString());
                                editor.commit();
                            }

                            // The login type is stored under LOGIN_TYPE in LoginPreferences as the
                            // enum's name, for example "MANUAL".
                            SharedPreferences.Editor manualEditor = loginPreferences.edit();
                            manualEditor.putString(LoginActivity.LOGIN_TYPE, LoginType.MANUAL.toString()).commit();
                        } else {
                            isButtonClicked = false;
                        }
                    } else {

                        isButtonClicked = false;
                        NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                        networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");

                    }
                }
                break;

            case R.id.facebook_login_button:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(this) {
                        @Override
                        public void getResponse(boolean connectionStatus) {
                            isButtonClicked = false;
                            if (connectionStatus) {
                                // The type is stored as FB before the Facebook dialog opens. The
                                // result returns through onActivityResult and the callback
                                // registered in onCreate.
                                SharedPreferences.Editor editor = loginPreferences.edit();
                                editor.putString(LoginActivity.LOGIN_TYPE, LoginType.FB.toString()).commit();
                                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "user_friends"));
                            } else {
                                NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();
                }
                break;

            case R.id.google_sign_in_button:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(this) {
                        @Override
                        public void getResponse(boolean connectionStatus) {
                            isButtonClicked = false;
                            if (connectionStatus) {
                                // signIn() only starts the Google activity, so the GOOGLEPLUS type
                                // is written before any sign-in result arrives.
                                signIn();
                                SharedPreferences.Editor signIneditor = loginPreferences.edit();
                                signIneditor.putString(LoginActivity.LOGIN_TYPE, LoginType.GOOGLEPLUS.toString()).commit();
                            } else {
                                NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();
                }
                break;

            case R.id.register:
                // Registration does not use the debounce flag. validateRegistrationFields marks
                // every bad field before returning false.
                if (validateRegistrationFields()) {
                    showProgessDialog("Please wait registration under progress .....");
                    Register register = new Register();
                    register.setUserName(mRegisterUserName.getText().toString().trim());
                    register.setPassword(mSignPassword.getText().toString().trim());
                    register.setFirstName(mFirstName.getText().toString().trim());
                    register.setLastName(mLastName.getText().toString().trim());
                    register.setMobile(mMobile.getText().toString().trim());
                    // The email is sent untrimmed, while validation and the saved profile use the
                    // trimmed value.
                    register.setEmail(mEmail.getText().toString());
                    CapVRegistration.registerUser(LoginActivity.this, register, new GeneralListener() {
                        @Override
                        public void onResponse(String response, CapVErrors.Errors errors) {
                            try {

                                // Errors.None only means the request went through; the server's
                                // status field decides whether sign-up succeeded. On success the
                                // login panel is shown, the profile fields and RegisteredStatus
                                // are saved, and login() runs with the new credentials. The
                                // progress dialog stays up through this, because login() opens a
                                // new dialog only when none is showing.
                                if (errors == CapVErrors.Errors.None) {
                                    JSONObject json = new JSONObject(response);
                                    String status = (String) json.get("status");
                                    if (status.equalsIgnoreCase("success")) {
                                        Toast.makeText(LoginActivity.this, "User successfully registered", Toast.LENGTH_LONG).show();
                                        clearAllErrors();
                                        layoutType = LayoutType.LOGIN;
                                        mLoginLayout.setVisibility(View.VISIBLE);
                                        mSignUpLayout.setVisibility(View.GONE);
                                        mTryitLayout.setVisibility(View.GONE);
                                        mBottomLayout.setVisibility(View.GONE);
                                        forgotPassWordLayout.setVisibility(View.GONE);

                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putString("FirstName",mFirstName.getText().toString().trim());
                                        editor.putString("LastName",mLastName.getText().toString().trim());
                                        editor.putString("Email",mEmail.getText().toString().trim());
                                        editor.putString("PhoneNumber",mMobile.getText().toString().trim());
                                        editor.putBoolean("RegisteredStatus",true);
                                        editor.commit();

                                        SharedPreferences.Editor manualEditor = loginPreferences.edit();
                                        manualEditor.putString(LoginActivity.LOGIN_TYPE, LoginType.MANUAL.toString()).commit();
                                        login(mRegisterUserName.getText().toString().trim(), mSignPassword.getText().toString().trim());
                                    }

                                } else if (errors == CapVErrors.Errors.NoNetwork) {
                                    // Each known error code ends the wait with its own message,
                                    // and the dialog is dismissed in every one of these branches.
                                    dismissProgressDialog();
                                    NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                    networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");

                                } else if (errors == CapVErrors.Errors.UserAlreadyExist) {
                                    Toast.makeText(LoginActivity.this, "User already exist", Toast.LENGTH_LONG).show();
                                    dismissProgressDialog();
                                } else if (errors == CapVErrors.Errors.BadRequest) {
                                    Toast.makeText(LoginActivity.this, "Invalid inputs", Toast.LENGTH_LONG).show();
                                    dismissProgressDialog();
                                } else if (errors == CapVErrors.Errors.ContactLocalAdmin) {
                                    Toast.makeText(LoginActivity.this, "Please contact your local admin / verify userName and Password", Toast.LENGTH_LONG).show();
                                    dismissProgressDialog();
                                }
                            } catch (Exception e) {
                                // Any parse failure, such as a missing status key, ends the wait
                                // with the generic admin message.
                                System.out.println("e = " + e);
                                Toast.makeText(LoginActivity.this, "Please contact your local admin / verify userName and Password", Toast.LENGTH_LONG).show();
                                dismissProgressDialog();
                            }
                        }
                    });
                }
                break;
            case R.id.tryIt:
                // Camera and microphone permissions are checked before the debounce flag and the
                // network check, so a refused permission costs no network round trip.
                if (!MarshMallowPermission.checkCameraAndMicPermissions(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "Please call tryit after allowing the camera and record permissions", Toast.LENGTH_LONG).show();
                } else {
                    if (!isButtonClicked) {
                        isButtonClicked = true;
                        new CheckNetWorkConnectionTask(this) {
                            @Override
                            public void getResponse(boolean connectionStatus) {
                                isButtonClicked = false;
                                if (connectionStatus) {
                                    // validateTryIt checks the untrimmed text, while tryIt()
                                    // receives the trimmed name. A trailing space therefore fails
                                    // the pattern and blocks the session.
                                    if (validateTryIt()) {
                                        try {
                                            tryIt(mTryItName.getText().toString().trim());
                                            // LOGIN_TYPE is written only when tryIt() returns
                                            // without throwing. An exception is printed and skips
                                            // the write.
                                            SharedPreferences.Editor manualEditor = loginPreferences.edit();
                                            manualEditor.putString(LoginActivity.LOGIN_TYPE, LoginType.TRY_IT.toString()).commit();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                    networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");
                                }
                            }
                        }.execute();
                    }
                }
                break;
            case R.id.forgotPassword:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(this) {
                        @Override
                        public void getResponse(boolean connectionStatus) {
                            isButtonClicked = false;
                            if (connectionStatus) {
                                layoutType = LayoutType.FORGOT_PASSWORD;
                                mLoginLayout.setVisibility(View.GONE);
                                mSignUpLayout.setVisibility(View.GONE);
                                mTryitLayout.setVisibility(View.GONE);
                                mBottomLayout.setVisibility(View.GONE);
                                forgotPassWordLayout.setVisibility(View.VISIBLE);
                            } else {
                                NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();
                }
                break;

            case R.id.submitPassword:
                if (!isButtonClicked) {
                    isButtonClicked = true;
                    new CheckNetWorkConnectionTask(this) {
                        @Override
                        public void getResponse(boolean connectionStatus) {
                            isButtonClicked = false;
                            if (connectionStatus) {
                                // An empty name only shows a toast. Otherwise a GET goes to um_url
                                // + "/user/resetPassword/" + the untrimmed name. Status "success"
                                // returns to the login panel; "fail" shows the server's message on
                                // the name field and as a toast; any parse error shows a retry
                                // toast.
                                if (mForgotPasswordName.getText().toString().length() > 0) {
                                    showProgessDialog("Please Wait..");
                                    new GeneralGetTask(null, LoginActivity.this) {
                                        @Override
                                        public void getResponse(String response) {
                                            dismissProgressDialog();
                                            try {
                                                JSONObject json = new JSONObject(response);
                                                String status = (String) json.get("status");
                                                if (status.equalsIgnoreCase("success")) {
                                                    clearAllErrors();
                                                    layoutType = LayoutType.LOGIN;
                                                    mLoginLayout.setVisibility(View.VISIBLE);
                                                    mSignUpLayout.setVisibility(View.GONE);
                                                    mTryitLayout.setVisibility(View.GONE);
                                                    mBottomLayout.setVisibility(View.GONE);
                                                    forgotPassWordLayout.setVisibility(View.GONE);
                                                    Toast.makeText(LoginActivity.this, "Password send to your mail", Toast.LENGTH_LONG).show();
                                                } else if (status.equalsIgnoreCase("fail")) {
                                                    mForgotPasswordName.setError((String) json.get("message"));
                                                    Toast.makeText(LoginActivity.this, (String) json.get("message"), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(LoginActivity.this, "Unable to reset password, please try again", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }.execute(settingPreference.getString("um_url",null) + "/user/resetPassword/" + mForgotPasswordName.getText().toString());
                                } else {
                                    Toast.makeText(LoginActivity.this,"Please enter User name",Toast.LENGTH_LONG).show();
                                }
                            } else {
                                NetworkDialogAlert networkDialogAlert = new NetworkDialogAlert();
                                networkDialogAlert.show(getSupportFragmentManager(), "Please check internet connection");
                            }
                        }
                    }.execute();
                }
                break;
        }
    }

    /**
     * Checks only that both login fields are non-empty, username first. For example, with both
     * fields empty only the username field is marked. A password made of spaces counts as entered,
     * because the text is not trimmed here.
     */
    public boolean validate() {

        boolean result = false;
        if (mUsername.getText().toString().length() > 0) {
            if (mPassword.getText().toString().length() > 0) {
                result = true;
            } else {
                mPassword.setError("Please enter Password");
                mPassword.requestFocus();
                result = false;
            }
        } else {
            mUsername.setError("Please enter User name");
            mUsername.requestFocus();
            result = false;
        }
        return result;
    }

    /**
     * Returns true only for 1 to 13 ASCII letters and dots, for example "Ann.B". An empty name
     * first gets "Please enter name", which the pattern check then replaces with the invalid-name
     * message. A separate check also rejects any name holding both a listed special character and
     * a digit, for example "a1@".
     */
    public boolean validateTryIt() {

        if (mTryItName.getText().toString().length() <= 0) {
            mTryItName.setError("Please enter name");
            mTryItName.requestFocus();
        }
        String tryIt = mTryItName.getText().toString();

        boolean isValid = true;

        if (tryIt != null && !tryIt.matches("^[A-Za-z.]{1,13}$")) {
            mTryItName.setError("Invalid tryit name. Alphabets and . are allowed");
            mTryItName.requestFocus();
            isValid = false;
        }

        String special = "!@#$%^&_";
        String specialPattern = ".*[" + Pattern.quote(special) + "].*";
        String numberPattern = ".*[0-9].*";
        if (tryIt != null && tryIt.length() > 0 && tryIt.matches(specialPattern) && tryIt.matches(numberPattern)) {
            mTryItName.setError("Invalid tryit name. Alphabets and . are allowed");
            mTryItName.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Registers the Facebook user with the server and then logs in, whether the account is new or
     * already existed. The profile id becomes userName, and the device's ANDROID_ID is sent as
     * deviceId. The password is derived rather than typed: id "12345" gives "12345@fb", so every
     * later Facebook login for that id produces the same password.
     */
    private void registerFaceBookAccount(Profile profile) {

        String androidID = Settings.System.getString(LoginActivity.this.getContentResolver(),
                Settings.System.ANDROID_ID);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", profile.getId());
            jsonObject.put("firstName", profile.getFirstName());
            jsonObject.put("lastName", profile.getLastName());
            jsonObject.put("registrationSource", "fb");
            jsonObject.put("osType", "Android");
            jsonObject.put("deviceId", androidID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These headers declare the request body and the expected response as JSON.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        new GeneralPostTask(LoginActivity.this, headers, null, jsonObject) {
            @Override
            public void getResponse(String response) {

                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String status = (String) json.get("status");
                    // status is tested before message. When the status is not "success" and the
                    // response has no message key, JSONObject.get throws, and the catch shows the
                    // generic admin toast.
                    if (status.equalsIgnoreCase("success")) {
                        Toast.makeText(LoginActivity.this, "User successfully registered", Toast.LENGTH_LONG).show();
                        String username = (String) jsonObject.get("userName");
                        String password = username + "@" + "fb";
                        Log.i("username :", username);
                        login(username, password);
                    } else if (((String) json.get("message")).equalsIgnoreCase("User already exist")) {
                        Toast.makeText(LoginActivity.this, "User already exist", Toast.LENGTH_LONG).show();
                        String username = (String) jsonObject.get("userName");
                        String password = username + "@" + "fb";
                        login(username, password);
                    } else if (status.equalsIgnoreCase("Bad Request")) {
                        Toast.makeText(LoginActivity.this, "Invalid inputs", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    System.out.println("e = " + e);
                    Toast.makeText(LoginActivity.this, "Please contact your local admin / verify userName and Password", Toast.LENGTH_LONG).show();
                }

            }
        }.execute(settingPreference.getString("um_url",null) + "/user/register");
    }

    private void registerGoogleAccount(GoogleSignInAccount acct) {

        String androidID = Settings.System.getString(LoginActivity.this.getContentResolver(),
                Settings.System.ANDROID_ID);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", acct.getId());
            jsonObject.put("firstName", acct.getGivenName());
            jsonObject.put("lastName", acct.getFamilyName());
            jsonObject.put("registrationSource", "gplus");
            jsonObject.put("osType", "Android");
            jsonObject.put("deviceId", androidID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        new GeneralPostTask(LoginActivity.this, headers, null, jsonObject) {
            @Override
            public void getResponse(String response) {

                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String status = (String) json.get("status");
                    if (status.equalsIgnoreCase("success")) {
                        Toast.makeText(LoginActivity.this, "User successfully registered", Toast.LENGTH_LONG).show();
                        String username = (String) jsonObject.get("userName");
                        String password = username + "@" + "gplus";
                        login(username, password);
                    } else if (((String) json.get("message")).equalsIgnoreCase("User already exist")) {
                        Toast.makeText(LoginActivity.this, "User already exist", Toast.LENGTH_LONG).show();
                        String username = (String) jsonObject.get("userName");
                        String password = username + "@" + "gplus";
                        login(username, password);
                    } else if (status.equalsIgnoreCase("Bad Request")) {
                        Toast.makeText(LoginActivity.this, "Invalid inputs", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    System.out.println("e = " + e);
                    Toast.makeText(LoginActivity.this, "Please contact your local admin / verify userName and Password", Toast.LENGTH_LONG).show();
                }
            }
        }.execute(settingPreference.getString("um_url",null) + "/user/register");
    }


    /**
     * Starts an authenticated CapV session with this activity as listener; onInitialization and
     * onError are the callbacks that clear the flag and the dialog. The dialog check reuses one
     * already shown by the sign-up flow instead of stacking a second. ClientId and Secretkey are
     * read from LoginPreferences and are null if they were never stored.
     */
    private void login(String userName, String password) {

        if (mProgressDialog == null || ((mProgressDialog != null && !mProgressDialog.isShowing()))) {
            showProgessDialog("please wait login under progress...");
        }

        // The input-method flag is set on the window before CapV starts and is not cleared in this
        // class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


        capVManager = CapV.initialization(LoginActivity.this, userName, password, loginPreferences.getString("ClientId",null),  loginPreferences.getString("Secretkey",null), LoginActivity.this);
    }

    /**
     * Starts a guest session under the given name. The listener is attached with setUiListener
     * after creation, whereas login() passes it to the factory call.
     */
    private void tryIt(String userName) {

        showProgessDialog("Please Wait..");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        CapV capVManager = CapV.initializationTryIt(LoginActivity.this, userName);
        capVManager.setUiListener(this);

    }

    /**
     * Runs every check without returning early, so all bad fields are marked at once; since each
     * failure calls requestFocus, focus ends on the last failing field. The username must start
     * and end with a letter or digit, with 4 to 13 letters, digits, "_" or "." between, giving 6
     * to 15 characters. For example, "ab_cd1" passes and "abcde" fails.
     */
    private boolean validateRegistrationFields() {
        boolean isValid = true;

        String userName = mRegisterUserName.getText().toString().trim();
        if (userName == null || !userName.matches("^[A-Za-z0-9][A-Za-z0-9_.]{4,13}[A-Za-z0-9]$")) {
            mRegisterUserName.setError(ErrorConstants.Errors.USERNAME_NOT_VALID.getErrorName());
            mRegisterUserName.requestFocus();
            isValid = false;
        }
        String password = mSignPassword.getText().toString().trim();
        String special = "!@#$%^&";
        String specialPattern = ".*[" + Pattern.quote(special) + "].*";
        String numberPattern = ".*[0-9].*";
        String letterPattern = ".*[A-Z].*";
        // The password must be 6 to 15 characters, start with a letter or digit, and use only
        // letters, digits and !@#$%^&. It must also contain at least one of those symbols, one
        // digit and one capital letter: "Abc12!" passes, while "abc12!" fails for lack of a
        // capital. The length test comes before charAt(0), so an empty password is rejected before
        // any character is read.
        if (password == null || password.length() <= 0 || !password.matches(specialPattern) || !password.matches(numberPattern) || !password.matches(letterPattern) || !Character.isLetterOrDigit(password.charAt(0)) || !password.matches("^[A-Za-z0-9][A-Za-z0-9!@#$%^&]{5,14}$")) {
            mSignPassword.setError(ErrorConstants.Errors.PASSWORD_NOT_VALID.getErrorName());
            mSignPassword.requestFocus();
            isValid = false;
        }

        String firstName = mFirstName.getText().toString().trim();
        // First and last names each allow 1 to 20 letters or spaces after trimming.
        if (firstName == null || !firstName.matches("^[A-Za-z ]{1,20}$")) {
            mFirstName.setError(ErrorConstants.Errors.FIRST_NAME_NOT_VALID.getErrorName());
            mFirstName.requestFocus();
            isValid = false;
        }

        String lastName = mLastName.getText().toString().trim();
        if (lastName == null || !lastName.matches("^[A-Za-z ]{1,20}$")) {
            mLastName.setError(ErrorConstants.Errors.LAST_NAME_NOT_VALID.getErrorName());
            mLastName.requestFocus();
            isValid = false;
        }

        String email = mEmail.getText().toString().trim();
        if (!Utils.isValidEmail(email)) {
            mEmail.setError(ErrorConstants.Errors.EMAIL_NOT_VALID.getErrorName());
            mEmail.requestFocus();
            isValid = false;
        }

        String phoneNumber = mMobile.getText().toString().trim();

        // The number must pass Utils.isValidPhone and be exactly 10 characters long.
        if (!Utils.isValidPhone(phoneNumber) || phoneNumber.length() != 10) {
            mMobile.setError(ErrorConstants.Errors.MOBILE_NO_VALID.getErrorName());
            mMobile.requestFocus();
            isValid = false;
        }

        // The emptiness checks run after the format checks, so for an empty field the "enter …"
        // message replaces the format message set above.
        if (mRegisterUserName.getText().toString().trim().length() == 0) {
            mRegisterUserName.setError(ErrorConstants.Errors.ENTER_USER_NAME.getErrorName());
            mRegisterUserName.requestFocus();
            isValid = false;
        }

        if (mFirstName.getText().toString().trim().length() == 0) {
            mFirstName.setError(ErrorConstants.Errors.ENTER_FIRST_NAME.getErrorName());
            mFirstName.requestFocus();
            isValid = false;
        }

        if (mLastName.getText().toString().trim().length() == 0) {
            mLastName.setError(ErrorConstants.Errors.ENTER_LAST_NAME.getErrorName());
            mLastName.requestFocus();
            isValid = false;
        }

        if (mSignPassword.getText().toString().trim().length() == 0) {
            mSignPassword.setError(ErrorConstants.Errors.PASSWORD_NOT_VALID.getErrorName());
            mSignPassword.requestFocus();
            isValid = false;
        }

        if (mConfirmPassword.getText().toString().length() == 0) {
            mConfirmPassword.setError(ErrorConstants.Errors.PASSWORD_NOT_VALID.getErrorName());
            mConfirmPassword.requestFocus();
            isValid = false;
        }

        // The confirmation is compared with the untrimmed password text, so a trailing space in
        // only one of the two fields counts as a mismatch.
        if (!mSignPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            mConfirmPassword.setError(ErrorConstants.Errors.PASSWORD_NOT_MATCHING.getErrorName());
            mConfirmPassword.requestFocus();
            isValid = false;
        }

        if (mEmail.getText().toString().length() == 0) {
            mEmail.setError(ErrorConstants.Errors.ENTER_EMAIL_ID.getErrorName());
            mEmail.requestFocus();
            isValid = false;
        }

        if (mMobile.getText().toString().length() == 0) {
            mMobile.setError(ErrorConstants.Errors.ENTER_MOBILE_NUMBER.getErrorName());
            mMobile.requestFocus();
            isValid = false;
        }

        return isValid;

    }

    /**
     * Back first hides the soft keyboard when ViewController.hideSoftKeyboard reports that it did
     * so. Otherwise it leaves the activity from the login panel, and from any other panel it
     * returns to the login panel. Because layoutType starts as TRYIT, the first back press on the
     * opening screen shows the login panel and a second one exits.
     */
    @Override
    public void onBackPressed() {
        clearAllErrors();
        if (layoutType == LoginActivity.LayoutType.LOGIN) {

            if (!ViewController.hideSoftKeyboard(this)) {
                super.onBackPressed();
            }

        } else {
            if (!ViewController.hideSoftKeyboard(this)) {
                mLoginLayout.setVisibility(View.VISIBLE);
                mSignUpLayout.setVisibility(View.GONE);
                forgotPassWordLayout.setVisibility(View.GONE);
                mTryitLayout.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                layoutType = LayoutType.LOGIN;
            }
        }
    }

    private void initiateTryIt(String userName) {
        tryIt(mTryItName.getText().toString().trim());
        SharedPreferences.Editor manualEditor = loginPreferences.edit();
        manualEditor.putString(LoginActivity.LOGIN_TYPE, LoginType.TRY_IT.toString()).commit();
    }

    private void clearAllRegistrationFields() {
        mRegisterUserName.getText().clear();
        mSignPassword.getText().clear();
        mFirstName.getText().clear();
        mLastName.getText().clear();
        mEmail.getText().clear();
        mMobile.getText().clear();
        mMobile.getText().clear();
        mConfirmPassword.getText().clear();

    }

    /**
     * Clears error marks on the sign-up, forgot-password and try-it fields. Errors set on the
     * login username and password fields are left in place.
     */
    private void clearAllErrors() {
        mForgotPasswordName.setError(null);
        mRegisterUserName.setError(null);
        mSignPassword.setError(null);
        mFirstName.setError(null);
        mLastName.setError(null);
        mEmail.setError(null);
        mMobile.setError(null);
        mMobile.setError(null);
        mConfirmPassword.setError(null);
        mTryItName.setError(null);
    }

    private void tryItFields() {
        mTryItName.getText().clear();
    }

    /**
     * Touches not consumed by a child view hide the soft keyboard. The catch covers
     * getCurrentFocus() returning null when nothing has focus. Returning true reports every such
     * event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Visible panel, kept in layoutType; only LOGIN lets a back press leave the activity.
     */
    private enum LayoutType {

        TRYIT, LOGIN, REGISTER, FORGOT_PASSWORD
    }

    /**
     * Creates a fresh non-cancelable spinner on each call and replaces the reference, so only the
     * newest dialog can be dismissed through dismissProgressDialog. When the activity is not
     * visible, the dialog is built but not shown, and dismissProgressDialog then leaves it alone.
     */
    private void showProgessDialog(String title) {
        mProgressDialog = new ProgressDialog(LoginActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(title);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (isActivityVisible)
            mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created or the current one is not showing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Names stored under LOGIN_TYPE to record which route started the session.
     */
    public enum LoginType {

        FB, GOOGLEPLUS, MANUAL, TRY_IT
    }
}
