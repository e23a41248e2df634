/*
 * Builds the signal that asks for a call participant's media status: id
 * "get_participant_media_status", with the sender under "from" and the participant under "to".
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoAndMicStatus extends RtcCommandBase
{
    private String toUser;
    private String fromUser;

    /**
     * The constructor takes the recipient first and the sender second, the reverse of the order in
     * which compile() adds them.
     */
    public GetVideoAndMicStatus(String toUser, String fromUser)
    {
        this.toUser = toUser;
        this.fromUser = fromUser;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObj = new JSONObject();
        try
        {
            mainObj.put("id", "get_participant_media_status");
            mainObj.put("from", fromUser);
            mainObj.put("to", toUser);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObj.toString();
    }
}
