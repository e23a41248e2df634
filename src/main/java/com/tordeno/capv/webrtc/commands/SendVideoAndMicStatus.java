/*
 * Reports the local camera and microphone on/off states to another participant as a
 * participant_media_status message.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVideoAndMicStatus extends RtcCommandBase {

    private boolean videoStatus;
    private boolean micStatus;
    private String par1;
    private String par2;


    public SendVideoAndMicStatus(boolean videoStatus, boolean micStatus, String par1, String par2) {
        this.videoStatus = videoStatus;
        this.micStatus = micStatus;
        this.par1 = par1;
        this.par2 = par2;
    }

    @Override
    public String compile() throws JSONException {

        JSONObject videoAndMicObject = new JSONObject();
        try {
            videoAndMicObject.put("id", "participant_media_status");
            // par1 is the value sent under to; the two booleans that follow are written as JSON
            // true or false, not as strings.
            videoAndMicObject.put("to", par1);
            videoAndMicObject.put("videoStatus", videoStatus);
            videoAndMicObject.put("micStatus", micStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoAndMicObject.toString();

    }
}
