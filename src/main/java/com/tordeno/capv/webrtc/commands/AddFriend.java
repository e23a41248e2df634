/*
 * Builds the request to add a user as a friend: a JSON object with capv_msg "add_friend" and that
 * user's name, turned into a string by compile().
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriend extends RtcCommandBase
{
    private String name;

    public AddFriend(String name)
    {
        this.name = name;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("capv_msg", "add_friend");
            mainObject.put("name", name);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObject.toString();
    }
}
