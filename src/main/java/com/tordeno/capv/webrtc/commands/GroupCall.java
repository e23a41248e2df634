/*
 * Builds the signal that starts a group call in a room: id "group", the host service name from
 * SmackAndGlobalConstants, the room id under room_jid, the occupants under callee, a fixed
 * callType "group" and an audio or video callMode.
 */
package com.tordeno.capv.webrtc.commands;

import com.tordeno.capv.constants.SmackAndGlobalConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCall extends RtcCommandBase
{

    private String occupantsList;
    private String groupId;
    private boolean videoCall;

    public GroupCall(String occupantsList, String groupId, boolean videoCall)
    {
        this.occupantsList = occupantsList;
        this.groupId = groupId;
        this.videoCall = videoCall;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("id", "group");
            mainObject.put("host", SmackAndGlobalConstants.SERVICE_NAME);
            mainObject.put("room_jid", groupId);
            // occupantsList is one string, not an array, so any list formatting is up to the
            // caller.
            mainObject.put("callee", occupantsList);
            mainObject.put("callType", "group");
            // videoCall true gives callMode "video", and false gives "audio".
            if (videoCall)
            {
                mainObject.put("callMode", "video");
            }
            else
            {
                mainObject.put("callMode", "audio");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
