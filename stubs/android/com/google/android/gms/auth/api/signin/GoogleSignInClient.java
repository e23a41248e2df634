// Stand-in for Google Play services' GoogleSignInClient (Google sign-in). Its sign-in intent starts
// the stand-in's SignInHubActivity, which answers for the local test account; start it with
// startActivityForResult and read the result with Auth.GoogleSignInApi.getSignInResultFromIntent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class);
    }
}
