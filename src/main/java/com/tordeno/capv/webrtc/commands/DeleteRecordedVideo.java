/*
 * Builds the request that deletes a recorded video, identified by its room id: capv_msg
 * "delete_rec_video" with the id under "delete_room_id", serialized by compile().
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteRecordedVideo extends RtcCommandBase
{
    private String roomId;

    public DeleteRecordedVideo(String roomId)
    {
        this.roomId = roomId;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("capv_msg", "delete_rec_video");
            // The id is sent as a string, without parsing.
            mainObject.put("delete_room_id", roomId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
