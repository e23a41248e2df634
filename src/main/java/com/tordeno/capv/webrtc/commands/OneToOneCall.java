/*
 * Turns a call request into JSON text for the caller to send. The video-or-audio choice becomes
 * the callMode string, and the host comes from a shared constant.
 */
package com.tordeno.capv.webrtc.commands;

import com.tordeno.capv.constants.SmackAndGlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class OneToOneCall extends RtcCommandBase {
    private boolean videoCall;
    private String calleId;

    public OneToOneCall(boolean videoCall, String calleId) {
        this.videoCall = videoCall;
        this.calleId = calleId;
    }

    @Override
    public String compile() throws JSONException {
        JSONObject item = new JSONObject();
        try {
            item.put("id", "one-one");
            item.put("host", SmackAndGlobalConstants.SERVICE_NAME);
            item.put("callType", "one-one");
            item.put("callee", calleId);
            // True gives callMode "video" and false gives "audio", so exactly one callMode value
            // is written.
            if (videoCall) {
                item.put("callMode", "video");
            } else {
                item.put("callMode", "audio");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
