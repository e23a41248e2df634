/*
 * Builds the user-status signal that marks the logged-in user as in a call: id "userstatus",
 * status "incall" and the user name, as produced by compile().
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class InCall extends RtcCommandBase
{
    private String loggedInUser;

    public InCall(String loggedInUser)
    {
        this.loggedInUser = loggedInUser;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("id", "userstatus");
            // CallIdle sends the same shape with status "idle".
            object.put("status", "incall");
            object.put("userName", loggedInUser);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object.toString();
    }
}
