// Stand-in for Google Play services' GoogleSignInApi (Google sign-in): reads a sign-in's outcome from
// the result Intent of the sign-in activity.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
