// Stand-in for the Facebook SDK's Profile: the signed-in account's id and names, and the current
// profile, which trackers are told about when it changes.
package com.facebook;

import java.util.ArrayList;

public class Profile {

    private static Profile currentProfile;
    static final ArrayList<ProfileTracker> trackers = new ArrayList<>();

    private final String id;
    private final String firstName;
    private final String lastName;

    public Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }
}
