/*
 * Turns the friend's name into the JSON text {"capv_msg": "decline_friend_request", "name": ...}
 * that compile returns for sending.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the decline message for a friend request, the counterpart of AcceptFriendRequest.
 */
public class RejectFriendRequest extends RtcCommandBase
{

    private String name;

    public RejectFriendRequest(String name)
    {
        this.name = name;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObj = new JSONObject();
        try
        {
            mainObj.put("capv_msg", "decline_friend_request");
            mainObj.put("name", name);
        }
        catch (JSONException e)
        {
            // A JSONException from put is only printed, so compile still returns the object with
            // the fields set so far.
            e.printStackTrace();
        }
        return mainObj.toString();
    }
}
