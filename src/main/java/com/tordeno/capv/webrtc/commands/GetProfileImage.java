package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the profile picture of userName. The answer is get_profile_picture_response with
 * userName and profilePictureData.
 */
public class GetProfileImage extends RtcCommandBase {

    private String userName;

    public GetProfileImage(String userName) {
        this.userName = userName;
    }

    @Override
    public String compile() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("capv_msg", "get_profile_picture");
            jsonObject.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
