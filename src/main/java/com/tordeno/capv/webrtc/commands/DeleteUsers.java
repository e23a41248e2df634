/*
 * Builds the request that removes one or more friends: compile() writes capv_msg "delete_friend"
 * and the user names as a JSON array under "friendsList".
 */
package com.tordeno.capv.webrtc.commands;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUsers extends RtcCommandBase
{
    private ArrayList<String> friendsList;

    public DeleteUsers(ArrayList<String> list)
    {
        this.friendsList = list;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObj = new JSONObject();
        try
        {
            mainObj.put("capv_msg", "delete_friend");
            // There is one array element per list entry, in list order, so several friends go in a
            // single message.
            mainObj.put("friendsList", new JSONArray(friendsList));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObj.toString();
    }
}
