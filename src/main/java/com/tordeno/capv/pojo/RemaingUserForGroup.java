package com.tordeno.capv.pojo;

/**
 * A friend who is not yet in a group, offered for adding to it; selected marks the ones picked.
 */
public class RemaingUserForGroup {

    private String user;
    private String fullName;
    private boolean selected;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
