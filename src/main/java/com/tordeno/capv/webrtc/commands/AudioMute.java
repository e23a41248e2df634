/*
 * Builds the media-toggle signal that reports the sender's microphone state: compile() writes id
 * "vc_participant_toggle_media", mediaType "mic", the status flag and the recipient names as an
 * array under "to".
 */
package com.tordeno.capv.webrtc.commands;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioMute extends RtcCommandBase
{

    private String fromUser;
    private boolean status;
    private String toUser;
    private ArrayList<String> noOfUsers;

    public AudioMute(String fromUser, boolean status, ArrayList<String> noOfUsers)
    {
        this.fromUser = fromUser;
        this.status = status;
        this.toUser = toUser;
        this.noOfUsers = noOfUsers;
    }

    @Override
    public String compile() throws JSONException
    {

        JSONObject mainObj = new JSONObject();
        try
        {
            mainObj.put("id", "vc_participant_toggle_media");
            mainObj.put("from", fromUser);
            mainObj.put("mediaType", "mic");
            // status is written as a JSON boolean, not as text.
            mainObj.put("status", status);
            // Each entry of noOfUsers becomes one element of the "to" array, in list order.
            mainObj.put("to", new JSONArray(noOfUsers));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObj.toString();
    }
}
