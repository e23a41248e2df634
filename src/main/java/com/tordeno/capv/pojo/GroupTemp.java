/*
 * A plain holder with a getter and setter for each of five fields; nothing here derives one field
 * from another. Because occupants stays an org.json JSONObject, reading it takes JSONObject calls,
 * and the get variants of those calls throw JSONException on a missing key.
 */
package com.tordeno.capv.pojo;

import org.json.JSONObject;

/**
 * One entry of the hosted rooms list as it arrives, before it becomes a Group (occupants still the
 * JSON object).
 */
public class GroupTemp {

    private String name;
    /**
     * Null until setOccupants is called; the getter returns this same object.
     */
    private JSONObject occupants;
    private boolean admin;
    private boolean progress;
    private boolean videoEnable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject getOccupants() {
        return occupants;
    }

    public void setOccupants(JSONObject occupants) {
        this.occupants = occupants;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }
}
