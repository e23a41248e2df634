/*
 * Builds one page of a user-list fetch: the requesting user, the page size, the id of the last
 * user already fetched and a client id, with no capv_msg or id key of its own.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchAllUsers extends RtcCommandBase
{
    int maxResults, lastFetchId;
    String userName, clientId;

    public FetchAllUsers(int maxResults, int lastFetchId, String userName, String clientId)
    {
        this.maxResults = maxResults;
        this.lastFetchId = lastFetchId;
        this.userName = userName;
        this.clientId = clientId;
    }

    @Override
    public String compile() throws JSONException
    {

        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("userName", userName);
            mainObject.put("maxResults", maxResults);
            // The constructor's lastFetchId is sent under the key lastFetchUserId.
            mainObject.put("lastFetchUserId", lastFetchId);
            // searchText is a fixed empty string, and the constructor offers no way to set it.
            mainObject.put("searchText", "");
            mainObject.put("clientId", clientId);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObject.toString();
    }
}
