/*
 * Builds the request that creates a room from selected friends: capv_msg "selected_friends", the
 * friend names as a JSON array and the room name under "roomname", serialized by compile().
 */
package com.tordeno.capv.webrtc.commands;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroup extends RtcCommandBase
{

    private String name;
    private ArrayList<String> friendsList;

    public CreateGroup(String name, ArrayList<String> list)
    {
        this.name = name;
        this.friendsList = list;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("capv_msg", "selected_friends");
            // The list is read here, not in the constructor, and kept in list order.
            mainObject.put("friendsList", new JSONArray(friendsList));
            mainObject.put("roomname", name);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObject.toString();
    }
}
