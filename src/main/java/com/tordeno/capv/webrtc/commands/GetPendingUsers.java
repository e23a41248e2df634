/*
 * Builds a request with no parameters whose only key is capv_msg "get_roster_users"; it carries no
 * user data, so all instances produce identical text.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPendingUsers extends RtcCommandBase {
    @Override
    public String compile() throws JSONException {
        JSONObject pendingUsersObj = new JSONObject();
        try {
            pendingUsersObj.put("capv_msg","get_roster_users");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pendingUsersObj.toString();
    }
}
