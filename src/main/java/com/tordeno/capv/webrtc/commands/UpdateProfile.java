/*
 * Builds an update_profile message from a UserProfile and nests its four fields in an
 * updateProfileData object.
 */
package com.tordeno.capv.webrtc.commands;

import com.tordeno.capv.pojo.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile extends RtcCommandBase {

    private UserProfile userProfile;

    public UpdateProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String compile() throws JSONException {
        //{"capv_msg":"update_profile","updateProfileData":{"firstName":"...","lastName":"...","email":"...","mobile":"..."}}
        JSONObject updateProfileJson = new JSONObject();
        try {
            updateProfileJson.put("capv_msg", "update_profile");
            JSONObject updateProfileData = new JSONObject();
            // The getters run here, so the profile's values at compile time are the ones sent. A
            // null userProfile throws NullPointerException, which the catch for JSONException does
            // not stop.
            updateProfileData.put("firstName", userProfile.getFirstName());
            updateProfileData.put("lastName", userProfile.getLastName());
            updateProfileData.put("email", userProfile.getEmail());
            // The phone number getter feeds the key mobile, so the key and the getter names
            // differ.
            updateProfileData.put("mobile", userProfile.getPhoneNo());
            updateProfileJson.put("updateProfileData", updateProfileData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return updateProfileJson.toString();
    }
}
