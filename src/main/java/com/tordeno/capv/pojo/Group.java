/*
 * Holds one group chat entry: its name, status text, occupants string and list of UserChat
 * messages, plus boolean flags for expand, selection, animation, progress, video and admin state.
 * Every field is public and also has a getter and setter, so direct field access and the accessors
 * read and write the same value.
 */
package com.tordeno.capv.pojo;

import com.tordeno.capv.db.datamodel.Data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so serializing a Group also serializes groupChatArrayList and the fields inherited
 * from Data, and their contents must be serializable for that to succeed.
 */
public class Group extends Data implements Serializable {


    public String name;
    public String status;
    public boolean statusPending;
    public boolean expand;
    public boolean isAnimated;
    public boolean closeAnimation;
    public boolean selected = false;
    public String occupants;
    /**
     * Starts as an empty list, so getGroupChatArrayList returns a non-null list unless
     * setGroupChatArrayList is given null.
     */
    public ArrayList<UserChat> groupChatArrayList = new ArrayList<>();
    public boolean isVideoEnable;
    public boolean isProgress;
    public boolean isAdmin;

    public boolean isVideoEnable() {
        return isVideoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        isVideoEnable = videoEnable;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public void setProgress(boolean progress) {
        isProgress = progress;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isStatusPending() {
        return statusPending;
    }

    public void setStatusPending(boolean statusPending) {
        this.statusPending = statusPending;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public ArrayList<UserChat> getGroupChatArrayList() {
        return groupChatArrayList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are seen
     * through this Group, and the reverse.
     */
    public void setGroupChatArrayList(ArrayList<UserChat> groupChatArrayList) {
        this.groupChatArrayList = groupChatArrayList;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }

    public boolean isCloseAnimation() {
        return closeAnimation;
    }

    public void setCloseAnimation(boolean closeAnimation) {
        this.closeAnimation = closeAnimation;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOccupants() {
        return occupants;
    }

    public void setOccupants(String occupants) {
        this.occupants = occupants;
    }
}
