/*
 * Holds a profile picture value together with a separate string naming its type, each set and read
 * back unchanged.
 */
package com.tordeno.capv.pojo;

public class ProfilePicture {

    String profilePicType;
    String profilePic;

    public String getProfilePicType() {
        return profilePicType;
    }

    public void setProfilePicType(String profilePicType) {
        this.profilePicType = profilePicType;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
