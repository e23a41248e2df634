/*
 * Builds a mic toggle message for a participant in the room held in WebSocketMesseger.roomId,
 * which is read when compile runs.
 */
package com.tordeno.capv.webrtc.commands;

import com.tordeno.capv.service.WebSocketMesseger;

import org.json.JSONException;
import org.json.JSONObject;

public class TryItAudioMute extends RtcCommandBase {

    private String fromUser;
    private boolean status;


    public TryItAudioMute(String fromUser, boolean status) {
        this.fromUser = fromUser;
        this.status = status;
    }

    @Override
    public String compile() throws JSONException {
        JSONObject item = new JSONObject();
        try {
            item.put("id", "vc_participant_toggle_media");
            item.put("from", fromUser);
            item.put("room", WebSocketMesseger.roomId);
            item.put("mediaType", "mic");
            // status is the boolean given to the constructor; mediaType is always mic here, and
            // the video toggle differs only in that value.
            item.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
