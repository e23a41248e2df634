/*
 * Builds the screen-share notice for one receiver: capv_msg "SCREEN_SHARE_INTIATED", the
 * receiver's name, and the status flag carried under the key "message".
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiateScreenShare extends RtcCommandBase
{

    private String receiver;
    private boolean status;

    public InitiateScreenShare(String receiver, boolean status)
    {
        this.receiver = receiver;
        this.status = status;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject oneToOneObj = new JSONObject();
        try
        {
            oneToOneObj.put("capv_msg", "SCREEN_SHARE_INTIATED");
            // status is sent under "message" as a JSON boolean, so the receiver gets true or false
            // rather than text.
            oneToOneObj.put("message", status);
            oneToOneObj.put("receiver", receiver);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return oneToOneObj.toString();
    }
}
