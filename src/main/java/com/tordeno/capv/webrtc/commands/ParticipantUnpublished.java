/*
 * Builds a JSON-RPC 2.0 unsubscribeFromVideo request that names the sender whose video is no
 * longer wanted.
 */
package com.tordeno.capv.webrtc.commands;

import com.tordeno.capv.service.WebSocketMesseger;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantUnpublished extends RtcCommandBase {

    private String userName;
    private int index;

    public ParticipantUnpublished(String userName, int index) {
        this.userName = userName;
        this.index = index;
    }

    @Override
    public String compile() throws JSONException {
        //{"id":0,"method":"unsubscribeFromVideo","jsonrpc":"2.0","params":{"sender":""}}
        JSONObject jsonObject = new JSONObject();
        try {
            // The request id is read from the static WebSocketMesseger.id when compile runs, not
            // when the object is made, so two commands built together can carry different ids if
            // that field changes between their compile calls.
            jsonObject.put("id", WebSocketMesseger.id);
            jsonObject.put("method", "unsubscribeFromVideo");
            jsonObject.put("jsonrpc", "2.0");
            JSONObject params = new JSONObject();
            params.put("sender", userName);
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
