/*
 * Builds one chunk of a file-share message: capv_msg "file_share", the file name, the recipient,
 * the encoded chunk under "stream", its chunk number, the total file size and a more flag, with
 * type "group" added only for group chats.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferOnWebSocket extends RtcCommandBase
{
    private String fileName, chatPersonName;
    private String encodedStream;
    private boolean more, group;
    private int chunkNum;
    private long fileSize ;

    public FileTransferOnWebSocket(String fileName, String chatPersonName, String encodedStream,boolean group,boolean more,int chunkNum,long fileSize)
    {
        this.fileName = fileName;
        this.chatPersonName = chatPersonName;
        this.encodedStream = encodedStream;
        this.more = more;
        this.group=group;
        this.chunkNum = chunkNum;
        this.fileSize=fileSize;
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
            // For a one-to-one chat the type key is left out entirely rather than set to some
            // other value.
            if(group) {
                mainObject.put("type", "group");
            }
            mainObject.put("stream", encodedStream);
            // more, fileSize and chunkNum go out as a JSON boolean and JSON numbers, not as text.
            mainObject.put("more",more);
            mainObject.put("fileSize",fileSize);
            mainObject.put("chunkNum",chunkNum);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return mainObject.toString();
    }
}
