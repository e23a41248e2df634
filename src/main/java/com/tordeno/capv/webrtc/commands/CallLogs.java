/*
 * Requests one page of call-log events: compile() writes capv_msg "call_log_events", the fixed
 * fetchType "call_log", and the paging values resultOffset and maxResults as JSON numbers.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogs extends RtcCommandBase
{

    private int resultOffset, maxResults;

    public CallLogs(int resultOffset, int maxResults)
    {
        this.resultOffset = resultOffset;
        this.maxResults = maxResults;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObj = new JSONObject();
        try
        {
            mainObj.put("capv_msg", "call_log_events");
            // Both ints are passed through unchecked, so zero or negative values are sent as they
            // are.
            mainObj.put("resultOffset", resultOffset);
            mainObj.put("maxResults", maxResults);
            mainObj.put("fetchType", "call_log");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mainObj.toString();
    }
}
