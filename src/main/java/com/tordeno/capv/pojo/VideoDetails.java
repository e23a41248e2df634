package com.tordeno.capv.pojo;

import org.json.JSONArray;

/**
 * The recordings of one participant of a call: status holds the participant's user name, result
 * the JSON array of the recorded files.
 */
public class VideoDetails {

    private String status;
    private JSONArray result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JSONArray getResult() {
        return result;
    }

    public void setResult(JSONArray result) {
        this.result = result;
    }
}
