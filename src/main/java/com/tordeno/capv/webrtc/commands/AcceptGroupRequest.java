/*
 * Builds the message that accepts an invitation into a room: capv_msg "accept_room_request", the
 * room name and the inviting user, serialized to a JSON string by compile().
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptGroupRequest extends RtcCommandBase
{

    private String roomName;
    private String inviter;

    public AcceptGroupRequest(String roomName, String inviter)
    {
        this.roomName = roomName;
        this.inviter = inviter;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            // DeclineGroupRequest uses the same keys, room and inviter; only the capv_msg value
            // differs.
            mainObject.put("capv_msg", "accept_room_request");
            mainObject.put("room", roomName);
            mainObject.put("inviter", inviter);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
