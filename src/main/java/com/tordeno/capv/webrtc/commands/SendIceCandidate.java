/*
 * Serializes a WebRTC ICE candidate into an onIceCandidate request. It copies the candidate's SDP
 * line index, candidate line and media id, and adds the logged-in user as endpointName.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class SendIceCandidate extends RtcCommandBase {
    private IceCandidate candidate;
    private String loggedInUser;

    private int index;

    public SendIceCandidate(IceCandidate candidate, String loggedInUser, int index) {
        this.candidate = candidate;
        this.loggedInUser = loggedInUser;
        this.index = index;
    }

    @Override
    public String compile() throws JSONException {
        // There is no try block here, so any JSONException from put leaves compile and reaches the
        // caller, unlike in the other commands.
        JSONObject payload = new JSONObject();
        payload.put("method", "onIceCandidate");
        // The index given to the constructor becomes the request id.
        payload.put("id", index);
        JSONObject JsonCandidate = new JSONObject();
        JsonCandidate.put("sdpMLineIndex", candidate.sdpMLineIndex);
        JsonCandidate.put("candidate", candidate.sdp);
        JsonCandidate.put("sdpMid", candidate.sdpMid);
        JsonCandidate.put("endpointName", loggedInUser);
        payload.put("params", JsonCandidate);
        return payload.toString();
    }
}
