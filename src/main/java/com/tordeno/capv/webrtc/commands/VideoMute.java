/*
 * Builds a video toggle message from one user to a list of users, turning the list into a JSON
 * array under to.
 */
package com.tordeno.capv.webrtc.commands;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoMute extends RtcCommandBase {

    private String fromUser;
    private boolean status;
    private ArrayList<String> noOfUsers;
    private String toUser;


    public VideoMute(String fromUser, boolean status, ArrayList<String> noOfUsers) {
        this.fromUser = fromUser;
        this.status = status;
        this.toUser = toUser;
        this.noOfUsers = noOfUsers;
    }

    @Override
    public String compile() throws JSONException {
        //{"id":"vc_participant_toggle_media","from":"...","to":[...],"mediaType":"video","status":true}
        JSONObject item = new JSONObject();
        try {
            item.put("id", "vc_participant_toggle_media");
            item.put("from", fromUser);
            item.put("mediaType", "video");
            item.put("status", status);
            // The JSONArray keeps the list order, so the list ["a","b"] produces "to":["a","b"]
            // and an empty list gives "to":[].
            item.put("to", new JSONArray(noOfUsers));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
