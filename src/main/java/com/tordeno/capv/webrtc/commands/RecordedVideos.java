/*
 * Builds the request for a list of recorded videos, passing the offset and the count from the
 * constructor unchanged into the resultOffset and maxResults keys.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordedVideos extends RtcCommandBase {

    private int resultOffset;
    private int maxResults;

    public RecordedVideos(int resultOffset, int maxResults) {
        this.resultOffset = resultOffset;
        this.maxResults = maxResults;
    }

    @Override
    public String compile() throws JSONException {
        //{"capv_msg":"get_Rec_Videos","fetchType":"recorded_videos","clientId":"10048","resultOffset":0,"maxResults":10}
        JSONObject item = new JSONObject();
        try {
            item.put("capv_msg", "get_Rec_Videos");
            // Both ints go in as given; nothing checks that the offset is non-negative or the
            // count above zero, so the receiver sees whatever the caller passed.
            item.put("resultOffset", resultOffset);
            item.put("maxResults", maxResults);
            //hard coded
            item.put("clientId", "10048");
            //hard coded
            item.put("fetchType", "recorded_videos");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item.toString();
    }
}
