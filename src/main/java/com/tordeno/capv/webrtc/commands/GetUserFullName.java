/*
 * Builds the lookup of another user's full name: capv_msg "get_unknown_user_fullname" with the
 * user name under "requestedUser", returned as a JSON string by compile().
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserFullName extends RtcCommandBase {

    private String username;

    public GetUserFullName(String username) {
        this.username = username;
    }

    @Override
    public String compile() throws JSONException {
        JSONObject userDetailObj = new JSONObject();
        try {
            userDetailObj.put("capv_msg","get_unknown_user_fullname");
            userDetailObj.put("requestedUser",username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userDetailObj.toString();
    }
}
