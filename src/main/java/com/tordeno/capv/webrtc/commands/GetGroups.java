/*
 * Builds a request with no parameters whose only key is capv_msg "get_hostedrooms", so every
 * instance compiles to the same JSON string.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroups extends RtcCommandBase
{

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("capv_msg", "get_hostedrooms");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObject.toString();
    }
}
