/*
 * Builds the user-status signal that marks the logged-in user as idle: id "userstatus", status
 * "idle" and the user name, returned as a JSON string by compile().
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class CallIdle extends RtcCommandBase
{
    private String loggedInUser;

    public CallIdle(String loggedInUser)
    {
        this.loggedInUser = loggedInUser;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {

            mainObject.put("id", "userstatus");
            // InCall has the same shape; only the status value differs.
            mainObject.put("status", "idle");
            mainObject.put("userName", loggedInUser);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
