// Stand-in for Google Play services' sign-in activity (Google sign-in). It answers as Google would
// for a local test account: it finishes at once with RESULT_OK and that account's id, given name
// and family name in its result Intent.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_ID = "googleSignInAccountId";
    public static final String EXTRA_GIVEN_NAME = "googleSignInAccountGivenName";
    public static final String EXTRA_FAMILY_NAME = "googleSignInAccountFamilyName";

    /** The local test account every sign-in signs in. */
    public static final String LOCAL_ACCOUNT_ID = "100000000000002";
    public static final String LOCAL_ACCOUNT_GIVEN_NAME = "Test";
    public static final String LOCAL_ACCOUNT_FAMILY_NAME = "User";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent account = new Intent();
        account.putExtra(EXTRA_ID, LOCAL_ACCOUNT_ID);
        account.putExtra(EXTRA_GIVEN_NAME, LOCAL_ACCOUNT_GIVEN_NAME);
        account.putExtra(EXTRA_FAMILY_NAME, LOCAL_ACCOUNT_FAMILY_NAME);
        setResult(RESULT_OK, account);
        finish();
    }
}
