/*
 * Sends the local video and mic on/off flags as a participant_media_status message that names both
 * the sender and the target.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class TryItSendVideoAndMicStatus extends RtcCommandBase {

    private boolean videoStatus;
    private boolean micStatus;
    private String par1;
    private String par2;


    public TryItSendVideoAndMicStatus(boolean videoStatus, boolean micStatus, String par1, String par2) {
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
            // As in the request for these states, par2 is the from value and par1 the to value, so
            // callers pass the target first.
            videoAndMicObject.put("from", par2);
            videoAndMicObject.put("to", par1);
            videoAndMicObject.put("videoStatus", videoStatus);
            videoAndMicObject.put("micStatus", micStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoAndMicObject.toString();

    }
}
