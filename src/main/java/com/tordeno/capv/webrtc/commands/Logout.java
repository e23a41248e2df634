/*
 * Builds a logout request with no parameters whose only key is capv_msg "logout", so compile()
 * returns the same JSON text on every call.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends RtcCommandBase {


    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObj = new JSONObject();
        try
        {
            mainObj.put("capv_msg","logout");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObj.toString();
    }
}
