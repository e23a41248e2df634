package com.tordeno.capv.pojo;

import com.tordeno.capv.db.datamodel.Data;

/**
 * A user of the service found by the user list or the search. Gson fills it from the "userList"
 * array, so user, fullName, email and profilePicture are the JSON keys.
 */
public class SearchUser extends Data {

    String user;
    String fullName;
    String email;
    int lastFetchUserId;
    ProfilePicture profilePicture;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLastFetchUserId() {
        return lastFetchUserId;
    }

    public void setLastFetchUserId(int lastFetchUserId) {
        this.lastFetchUserId = lastFetchUserId;
    }

    public ProfilePicture getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(ProfilePicture profilePicture) {
        this.profilePicture = profilePicture;
    }
}
