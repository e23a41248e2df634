/*
 * Builds a request with no parameters whose only key is capv_msg "get_user_details"; no user name
 * is sent, so every instance yields the same string.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserDetails extends RtcCommandBase
{
    @Override
    public String compile() throws JSONException
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("capv_msg", "get_user_details");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object.toString();
    }
}
