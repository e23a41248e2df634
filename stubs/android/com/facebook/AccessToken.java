// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in account, and the current
// one, which trackers are told about when it changes (login, logout).
package com.facebook;

import java.util.ArrayList;

public class AccessToken {

    private static AccessToken currentAccessToken;
    static final ArrayList<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = currentAccessToken;
        currentAccessToken = accessToken;
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }
}
