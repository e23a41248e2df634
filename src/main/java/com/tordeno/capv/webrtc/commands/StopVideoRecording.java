/*
 * Builds the video_record_stop request, the counterpart of the start request, with the same
 * clientId, callType and target keys.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class StopVideoRecording extends RtcCommandBase {

    String callee;
    String callType;
    boolean isGroupCalling;

    public StopVideoRecording(String callee, String callType, boolean isGroupCalling) {
        this.callee = callee;
        this.callType = callType;
        this.isGroupCalling = isGroupCalling;
    }

    @Override
    public String compile() throws JSONException {
        // {"id":"video_record_stop","callee":"...","callType":"one-one","clientId":"10048"}
        JSONObject item = new JSONObject();
        try {
            item.put("id", "video_record_stop");
            //hard coded
            item.put("clientId", "10048");
            item.put("callType", callType);
            // A group call sends its target as room_jid and any other call sends it as callee, so
            // passing the same flag value as at start puts the target under the same key.
            if(isGroupCalling){
                item.put("room_jid", callee);
            }else{
                item.put("callee", callee);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
