/*
 * Builds the message that turns down an invitation into a room: capv_msg "decline_room_request"
 * with the room and the inviting user, returned as JSON text by compile().
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class DeclineGroupRequest extends RtcCommandBase
{

    private String room;
    private String inviter;

    public DeclineGroupRequest(String room, String inviter)
    {
        this.room = room;
        this.inviter = inviter;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            // The keys match AcceptGroupRequest; only this capv_msg value differs.
            mainObject.put("capv_msg", "decline_room_request");
            mainObject.put("room", room);
            mainObject.put("inviter", inviter);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
