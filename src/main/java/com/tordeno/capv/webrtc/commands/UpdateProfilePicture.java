/*
 * Builds an upload_profile_picture message that carries picture data the caller has already
 * encoded as a string.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfilePicture extends RtcCommandBase {

    private String encodedData;

    public UpdateProfilePicture(String encodedData) {
        this.encodedData = encodedData;
    }

    @Override
    public String compile() throws JSONException {
        /**
         *{"capv_msg": "upload_profile_picture", "profilePictureData": "jpegdata"}
         */
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("capv_msg", "upload_profile_picture");
            // The encoded string is inserted whole, so the message length grows with the picture
            // size.
            jsonObject.put("profilePictureData", encodedData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
