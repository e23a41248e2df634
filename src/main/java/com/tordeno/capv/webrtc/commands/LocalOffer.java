/*
 * Wraps a local SDP offer in a JSON-RPC 2.0 request for the publishVideo method: roomId serves as
 * the request id, and params holds the offer with doLoopback set to false.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalOffer extends RtcCommandBase
{
    private int roomId;
    private String sdpOffer;

    public LocalOffer(int roomId,String sdpOffer)
    {
        this.roomId = roomId;
        this.sdpOffer = sdpOffer;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("method",  "publishVideo");
            // roomId is an int, so the id goes out as a JSON number rather than a string.
            obj.put("id", roomId);
            obj.put("jsonrpc", "2.0");
            JSONObject objTwo = new JSONObject();
            objTwo.put("sdpOffer",sdpOffer);
            objTwo.put("doLoopback", false);
            obj.put("params", objTwo);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
