/*
 * Asks for a participant's media status with a get_participant_media_status message.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class TryItGetVideoAndMicStatus extends RtcCommandBase {

    private String par1;
    private String par2;


    public TryItGetVideoAndMicStatus(String par1, String par2) {
        this.par1 = par1;
        this.par2 = par2;
    }

    @Override
    public String compile() throws JSONException {

        //{"id":"get_participant_media_status","from":"...","to":"..."}
        JSONObject videoAndMicObject = new JSONObject();
        try {
            videoAndMicObject.put("id", "get_participant_media_status");
            // The constructor takes par1 then par2, but they are written in reverse: par2 goes
            // under from and par1 under to.
            videoAndMicObject.put("from", par2);
            videoAndMicObject.put("to", par1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoAndMicObject.toString();

    }
}
