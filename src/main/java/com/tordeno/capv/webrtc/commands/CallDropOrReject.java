/*
 * Builds the exit signal for a one-to-one call: id "exit" with a nested callDetails object that
 * holds the fixed callType "one-one", the room number and the other party's name.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class CallDropOrReject extends RtcCommandBase
{
    private String roomNumber;
    private String calleName;

    public CallDropOrReject(String roomNumber, String calleName)
    {
        this.roomNumber = roomNumber;
        this.calleName = calleName;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("id", "exit");
            JSONObject inerObjet = new JSONObject();
            inerObjet.put("callType", "one-one");
            inerObjet.put("roomNumber", roomNumber);
            // The value from calleName is sent under the key callerName.
            inerObjet.put("callerName", calleName);
            mainObject.put("callDetails", inerObjet);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
