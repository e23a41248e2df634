/*
 * Builds the exit signal sent when a call is dropped, for either a one-to-one or a group room; the
 * constructor and compile() each write an info log line under the class-name tag.
 */
package com.tordeno.capv.webrtc.commands;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CallExit extends RtcCommandBase
{
    public static final String TAG = CallExit.class.getSimpleName();
    private String roomNumber;
    private boolean oneToOne;

    public CallExit(String roomNumber, boolean oneToOne)
    {
        Log.i(TAG, "CallExit()");
        this.roomNumber = roomNumber;
        this.oneToOne = oneToOne;
    }

    @Override
    public String compile() throws JSONException
    {
        Log.i(TAG, "compile()");
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("id", "exit");
            JSONObject callDetails = new JSONObject();
            // oneToOne picks callType: true gives "one-one", false gives "group".
            if (oneToOne)
            {
                callDetails.put("callType", "one-one");
            }
            else
            {
                callDetails.put("callType", "group");
            }
            callDetails.put("roomNumber", roomNumber);
            // dropped is written as the string "true", not as a JSON boolean.
            callDetails.put("dropped", "true");
            jsonObj.put("callDetails", callDetails);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
