package com.tordeno.capv.db.datamodel;

import java.io.Serializable;

/**
 * A friend (or pending friend) of the logged-in user. Gson fills it from the "users" arrays of the
 * roster and user lists, so the field names are the JSON keys. user is the JID (name +
 * SERVICE_EXT), name the bare user name. sortOrder "A" marks a pending entry, "B" a friend.
 */
public class User extends Data implements Serializable {

    public String user;
    public String name;
    public String fullName;
    public String email;
    public String status;
    public String sortOrder;
    public boolean selected;
    public boolean statusPending;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isStatusPending() {
        return statusPending;
    }

    public void setStatusPending(boolean statusPending) {
        this.statusPending = statusPending;
    }
}
