/*
 * Wraps an SDP offer and a sender connection id in a receiveVideoFrom request whose id is the int
 * room id.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteOffer extends RtcCommandBase {

    private int roomId;
    private String sdpOffer;
    private String connectionId;

    public RemoteOffer(int roomId, String sdpOffer, String connectionId) {
        this.roomId = roomId;
        this.sdpOffer = sdpOffer;
        this.connectionId = connectionId;
    }

    @Override
    public String compile() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "receiveVideoFrom");
            // The int room id doubles as the request id, so this value is numeric rather than a
            // string id as in the call commands.
            jsonObject.put("id", roomId);
            JSONObject sdpOfferObject = new JSONObject();
            // The offer text and the sender go together in the nested params object, not at the
            // top level.
            sdpOfferObject.put("sdpOffer", sdpOffer);
            sdpOfferObject.put("sender", connectionId);
            jsonObject.put("params", sdpOfferObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
