/*
 * Builds a signal with no parameters that is keyed by id rather than capv_msg; its only content is
 * id "get_tryit_room", the same for every instance.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTryItRoom extends RtcCommandBase
{

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("id", "get_tryit_room");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
