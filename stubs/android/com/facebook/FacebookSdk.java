// Stand-in for the Facebook SDK's FacebookSdk (sign-in service): nothing to set up, as the stand-in
// answers every login itself for a local test account (see login.LoginManager).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
