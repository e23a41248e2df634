/*
 * Builds the request that adds friends to an existing room: compile() puts capv_msg
 * "add_group_friends", the room name under "roomname" and the friend names as a JSON array.
 */
package com.tordeno.capv.webrtc.commands;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserToGroup extends RtcCommandBase
{
    private String roomName;
    private ArrayList<String> friendsList;

    public AddUserToGroup(String roomName, ArrayList<String> friendsList)
    {

        this.roomName = roomName;
        this.friendsList = friendsList;
    }

    @Override
    public String compile() throws JSONException
    {

        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("capv_msg", "add_group_friends");
            mainObject.put("roomname", roomName);
            // The list becomes an array only here, in list order, so edits to the caller's list
            // made before compile() are sent.
            mainObject.put("friendsList", new JSONArray(friendsList));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObject.toString();
    }
}
