/*
 * Builds a message_send chat message addressed to one receiver.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOneToOneMessage extends RtcCommandBase {

    private String toUser;
    private String message;


    public SendOneToOneMessage(String toUser, String message) {
        this.toUser = toUser;
        this.message = message;
    }

    @Override
    public String compile() throws JSONException {
        // {"capv_msg":"message_send","message":"...","receiver":"..."}
        JSONObject item = new JSONObject();
        try {
            item.put("capv_msg", "message_send");
            item.put("message", message);
            // The target user goes under receiver, the only key naming who gets the text; nothing
            // checks that it is non-empty.
            item.put("receiver", toUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
