// Stand-in for the Facebook SDK's LoginManager (Facebook sign-in). A login answers as Facebook would
// for a local test account: the account's token and profile become current and the registered
// callback gets onSuccess, on the main thread. Logout clears both.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    /** The local test account every login signs in. */
    public static final String LOCAL_USER_ID = "100000000000001";
    public static final String LOCAL_FIRST_NAME = "Test";
    public static final String LOCAL_LAST_NAME = "User";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The last registered callback gets the answers.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), LOCAL_USER_ID);
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(new Profile(LOCAL_USER_ID, LOCAL_FIRST_NAME, LOCAL_LAST_NAME));
                if (callback != null) {
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
