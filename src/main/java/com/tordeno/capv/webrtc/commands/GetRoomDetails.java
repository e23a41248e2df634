/*
 * Builds the request for one room's details: compile() writes capv_msg "get_room_details" and the
 * given room name under "room", and returns the JSON as a string.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomDetails extends RtcCommandBase
{

    private String roomName;

    public GetRoomDetails(String roomName)
    {
        this.roomName = roomName;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("capv_msg", "get_room_details");
            mainObject.put("room", roomName);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
