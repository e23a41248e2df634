/*
 * Builds the request that deletes several rooms at once: compile() writes capv_msg "delete_group"
 * and the room names as a JSON array under "roomsList".
 */
package com.tordeno.capv.webrtc.commands;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGroups extends RtcCommandBase
{

    private ArrayList<String> groupsList;

    public DeleteGroups(ArrayList<String> list)
    {
        this.groupsList = list;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("capv_msg", "delete_group");
            // Each list entry becomes one array element, in list order, and an empty list sends an
            // empty array.
            mainObject.put("roomsList", new JSONArray(groupsList));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObject.toString();
    }
}
