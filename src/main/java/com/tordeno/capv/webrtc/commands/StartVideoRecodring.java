/*
 * Builds a video_record_start request whose target key depends on whether the recording is for a
 * group call.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class StartVideoRecodring extends RtcCommandBase {

    String callee;
    String callType;
    boolean isGroupCalling;

    public StartVideoRecodring(String callee, String callType, boolean isGroupCalling) {
        this.callee = callee;
        this.callType = callType;
        this.isGroupCalling = isGroupCalling;
    }

    @Override
    public String compile() throws JSONException {
        JSONObject item = new JSONObject();
        try {
            item.put("id", "video_record_start");
            //hard coded
            item.put("clientId", "10048");
            item.put("callType", callType);
            // With isGroupCalling true the callee string is sent as room_jid, otherwise as callee,
            // so exactly one of the two keys is present; callType is passed through unchanged and
            // is not derived from the flag.
            if (isGroupCalling) {
                item.put("room_jid", callee);
            } else {
                item.put("callee", callee);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
