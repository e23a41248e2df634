/*
 * Builds a video toggle message for the room in WebSocketMesseger.roomId, which is read at compile
 * time, so the room must be set first.
 */
package com.tordeno.capv.webrtc.commands;

import com.tordeno.capv.service.WebSocketMesseger;

import org.json.JSONException;
import org.json.JSONObject;

public class TryItVideoMute extends RtcCommandBase {

    private String fromUser;
    private boolean status;


    public TryItVideoMute(String fromUser, boolean status) {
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
            // Same layout as the mic toggle; only mediaType differs, here video, and status
            // carries the constructor flag.
            item.put("mediaType", "video");
            item.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
