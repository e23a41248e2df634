/*
 * Builds a user search request from a text query, a page size, a client id and the id of the last
 * user already fetched.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUser extends RtcCommandBase {

    int maxResults;
    int lastFetchId;
    String userName;
    String search, clientId;

    public SearchUser(int maxResults, int lastFetchId, String userName, String search, String clientId) {
        this.maxResults = maxResults;
        this.lastFetchId = lastFetchId;
        this.userName = userName;
        this.search = search;
        this.clientId = clientId;
    }

    @Override
    public String compile() throws JSONException {
        JSONObject item = new JSONObject();
        try {
            item.put("userName", userName);
            item.put("maxResults", maxResults);
            // The lastFetchId field is sent as lastFetchUserId and the search text as user, so
            // field and key names differ; unlike most commands there is no id or capv_msg key.
            item.put("lastFetchUserId", lastFetchId);
            item.put("user", search);
            item.put("clientId", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item.toString();
    }
}
