/*
 * Produces the fixed keep-alive message {"capv_msg":"ping"}; it holds no state, so every call
 * returns the same text.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class Ping extends RtcCommandBase {

    @Override
    public String compile() throws JSONException {
        // {
        //   "capv_msg": "ping",
        // }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("capv_msg", "ping");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
