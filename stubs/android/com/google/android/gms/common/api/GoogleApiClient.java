// Stand-in for Google Play services' GoogleApiClient: only the type and its connection-failure
// listener, which the screens declare; the stand-in never connects, so it never fails.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
