/*
 * Builds a file-share message addressed to a group chat: capv_msg "file_share", a fixed type
 * "group", the target under "to", the occupants array and the encoded content under "stream", with
 * no chunk or size fields.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileTransfer extends RtcCommandBase
{
    private String fileName, chatPersonName;
    private JSONArray roomMemJsonArray;
    private String encodedStream;

    public FileTransfer(String fileName, String chatPersonName, JSONArray roomMemJsonArray, String encodedStream)
    {
        this.fileName = fileName;
        this.chatPersonName = chatPersonName;
        this.roomMemJsonArray = roomMemJsonArray;
        this.encodedStream = encodedStream;
    }

    @Override
    public String compile() throws JSONException
    {
        JSONObject mainObject = new JSONObject();
        try
        {
            mainObject.put("fileName", fileName);
            mainObject.put("to", chatPersonName);
            mainObject.put("capv_msg", "file_share");
            // type is always "group" here, while FileTransferOnWebSocket adds it only for group
            // chats.
            mainObject.put("type", "group");
            mainObject.put("occupants", roomMemJsonArray);
            // encodedStream is placed as it is, so any encoding is done by the caller.
            mainObject.put("stream", encodedStream);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObject.toString();
    }
}
