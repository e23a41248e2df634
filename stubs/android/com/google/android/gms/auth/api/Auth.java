// Stand-in for Google Play services' Auth (Google sign-in entry points). GoogleSignInApi reads the
// account that the stand-in's SignInHubActivity put in its result; no account (cancelled, or no
// data) is an unsuccessful result.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class Auth {

    private Auth() {
    }

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(SignInHubActivity.EXTRA_ID) == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(
                    data.getStringExtra(SignInHubActivity.EXTRA_ID),
                    data.getStringExtra(SignInHubActivity.EXTRA_GIVEN_NAME),
                    data.getStringExtra(SignInHubActivity.EXTRA_FAMILY_NAME)));
        }
    };
}
