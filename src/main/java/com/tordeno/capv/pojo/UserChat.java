/*
 * A mutable holder for one chat line. Every field is public, so Gson and other code can set fields
 * directly alongside the getters and setters. CapVService reads offline lines of this type, sends
 * body to the bare part of toJID, stamps sentDate and timeStamp with the upload time, and inserts
 * the lines into the history tables. No field here is derived from another.
 */
package com.tordeno.capv.pojo;

import com.tordeno.capv.db.datamodel.Data;

/**
 * One chat line, of a one-to-one or a group chat. Gson fills it from the "history" array of the
 * chat-history responses, so fromJID, toJID, toJIDResource, body and sentDate (epoch ms) are the
 * JSON keys. The same names are the columns of the chat tables.
 */
public class UserChat extends Data {

    public boolean me;
    public boolean otherOne;
    public boolean smiley;
    public boolean file;
    /**
     * Has only a getter here, so it is set through the public field or by Gson.
     */
    public boolean image;
    public String message;
    public String body;
    public String fromJID;
    /**
     * For offline upload, CapVService sends to the part before the first '@' of this value.
     */
    public String toJID;
    public String toJIDResource;
    /**
     * Set to System.currentTimeMillis() when an offline line is uploaded, replacing the time it
     * was written.
     */
    public long sentDate;
    /**
     * The format depends on the chat: uploaded one-to-one lines get "dd/MM/yy HH:mm:ss", group
     * lines only "HH:mm:ss".
     */
    public String timeStamp;
    /**
     * dateLabel and groupName have getters only, so they are filled through the public fields or
     * by Gson.
     */
    public String dateLabel;
    public String groupName;
    public String lastFetchedDate;
    public String fileStatusText;
    /**
     * Has a setter but no getter here; readers use the public field.
     */
    public boolean fileSent;
    public FileData fileData;

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public boolean isOtherOne() {
        return otherOne;
    }

    public void setOtherOne(boolean otherOne) {
        this.otherOne = otherOne;
    }

    public boolean isSmiley() {
        return smiley;
    }

    public void setSmiley(boolean smiley) {
        this.smiley = smiley;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public boolean isImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFromJID() {
        return fromJID;
    }

    public void setFromJID(String fromJID) {
        this.fromJID = fromJID;
    }

    public String getToJID() {
        return toJID;
    }

    public void setToJID(String toJID) {
        this.toJID = toJID;
    }

    public String getToJIDResource() {
        return toJIDResource;
    }

    public void setToJIDResource(String toJIDResource) {
        this.toJIDResource = toJIDResource;
    }

    public long getSentDate() {
        return sentDate;
    }

    public void setSentDate(long sentDate) {
        this.sentDate = sentDate;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLastFetchedDate() {
        return lastFetchedDate;
    }

    public void setLastFetchedDate(String lastFetchedDate) {
        this.lastFetchedDate = lastFetchedDate;
    }

    public String getFileStatusText() {
        return fileStatusText;
    }

    public void setFileStatusText(String fileStatusText) {
        this.fileStatusText = fileStatusText;
    }

    public void setFileSent(boolean fileSent) {
        this.fileSent = fileSent;
    }

    public FileData getFileData() {
        return fileData;
    }

    public void setFileData(FileData fileData) {
        this.fileData = fileData;
    }
}
