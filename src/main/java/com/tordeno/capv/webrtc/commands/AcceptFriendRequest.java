/*
 * Builds the message that accepts a friend request: a JSON object with capv_msg
 * "accept_friend_request" and the other user's name, returned as text by compile().
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptFriendRequest extends RtcCommandBase
{

    private String name;

    public AcceptFriendRequest(String name)
    {
        this.name = name;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObj = new JSONObject();
        try
        {
            mainObj.put("capv_msg", "accept_friend_request");
            mainObj.put("name", name);
        }
        catch (JSONException e)
        {
            // Failures are only printed, so the object built so far is still returned.
            e.printStackTrace();
        }
        return mainObj.toString();
    }
}
