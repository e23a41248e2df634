/*
 * Builds the signal that joins a call, one-to-one or group: the id names the call type, host is
 * the service name from SmackAndGlobalConstants, and the user, the room and an audio or video mode
 * follow.
 */
package com.tordeno.capv.webrtc.commands;

import com.tordeno.capv.constants.SmackAndGlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinGroupOrOneToOne extends RtcCommandBase
{
    private String loggedInUser;
    private String roomNumber;
    private boolean videoCall;
    private boolean oneToOne;

    public JoinGroupOrOneToOne(String loggedInUser, String roomNumber, boolean videoCall, boolean oneToOne)
    {
        this.loggedInUser = loggedInUser;
        this.roomNumber = roomNumber;
        this.videoCall = videoCall;
        this.oneToOne = oneToOne;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mObject = new JSONObject();

        try
        {
            // oneToOne true gives id "one-one" and false gives id "group", the same id that
            // GroupCall sends.
            if (oneToOne)
            {
                mObject.put("id", "one-one");
            }
            else
            {
                mObject.put("id", "group");
            }
            mObject.put("host", SmackAndGlobalConstants.SERVICE_NAME);
            mObject.put("userId", loggedInUser);
            // The room number goes under callerId, not under a room key.
            mObject.put("callerId", roomNumber);
            // videoCall true gives callMode "video", and false gives "audio".
            if (videoCall)
            {
                mObject.put("callMode", "video");
            }
            else
            {
                mObject.put("callMode", "audio");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mObject.toString();
    }
}
