package com.tordeno.capv.pojo;

/**
 * A pending invitation to a group, from "pendingReqArray" (Gson, keys "inviter" and "room").
 */
public class GroupRequest {

    String inviter;
    String room;

    public String getInviter() {
        return inviter;
    }

    public String getRoom() {
        return room;
    }
}
