/*
 * Builds a message_send message in which the id key, not capv_msg, names the type; it carries only
 * the text and no receiver.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class TryItSendMessage extends RtcCommandBase {

    private String messageSend;

    public TryItSendMessage(String messageSend) {
        this.messageSend = messageSend;
    }

    @Override
    public String compile() throws JSONException {
        JSONObject item = new JSONObject();
        try {
            item.put("id", "message_send");
            item.put("message", messageSend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
