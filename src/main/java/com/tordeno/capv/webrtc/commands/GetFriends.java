/*
 * Builds a request with no parameters whose only content is capv_msg "get_users", so every
 * instance compiles to the same text.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriends extends RtcCommandBase {


    @Override
    public String compile() throws JSONException {
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("capv_msg","get_users");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
