/*
 * Builds a call_reject message for a room and tags it as a one-to-one or a group call.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class RejectCall extends RtcCommandBase {
    private String roomId;
    private boolean oneToOne;

    public RejectCall(String roomId, boolean oneToOne) {
        this.roomId = roomId;
        this.oneToOne = oneToOne;
    }

    @Override
    public String compile() throws JSONException {
        //{"id":"call_reject","roomNumber":"...","callType":"one-one"}
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "call_reject");
            jsonObject.put("roomNumber", roomId);
            // True writes callType "one-one", the same value the one-to-one call request sends;
            // false writes "group".
            if (oneToOne) {
                jsonObject.put("callType", "one-one");
            } else {
                jsonObject.put("callType", "group");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
