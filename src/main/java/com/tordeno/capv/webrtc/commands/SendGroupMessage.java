/*
 * Builds a group_message_send message that carries chat text to a room number.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGroupMessage extends RtcCommandBase {
    private String roomNumber;
    private String message;

    public SendGroupMessage(String roomNumber, String message) {
        this.roomNumber = roomNumber;
        this.message = message;
    }

    @Override
    public String compile() throws JSONException {
        // {"capv_msg":"group_message_send","room":"...","message":"..."}
        JSONObject item = new JSONObject();
        try {
            item.put("capv_msg", "group_message_send");
            // The text is passed as is; org.json escapes quotes and control characters when
            // toString runs, so the message needs no escaping beforehand.
            item.put("message", message);
            item.put("room", roomNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
