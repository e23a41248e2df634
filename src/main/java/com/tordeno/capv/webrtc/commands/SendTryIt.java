/*
 * Builds a tryit request for the room held in the static WebSocketMesseger.roomId. That field is
 * read when compile runs, so it must be set before this command is compiled.
 */
package com.tordeno.capv.webrtc.commands;

import com.tordeno.capv.service.WebSocketMesseger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTryIt extends RtcCommandBase {

    @Override
    public String compile() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "tryit");
            jsonObject.put("room", WebSocketMesseger.roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
