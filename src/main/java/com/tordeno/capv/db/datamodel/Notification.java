/*
 * Row object for one stored notification: a plain holder of six strings with a getter and setter
 * each. CapVService's storeNotification fills every field and passes the object to
 * NotificationDataSource.insertData.
 */
package com.tordeno.capv.db.datamodel;

/**
 * A stored notification of the logged-in user (loggedInUserName). task holds a CapV.CapVTasks
 * name; fields a task doesn't use hold "dummy".
 */
public class Notification extends Data {

    /**
     * The bare sender or inviter name. CapVService cuts off everything from the first '@' before
     * storing it.
     */
    public String userName;
    /**
     * Holds the group name for group messages and group requests, and "dummy" for one-to-one
     * messages and friend requests.
     */
    public String groupName;
    public String fullName;
    public String task;
    public String loggedInUserName;
    /**
     * For a received file this is the file's path; for friend and group requests it is "dummy".
     */
    public String message;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getLoggedInUserName() {
        return loggedInUserName;
    }

    public void setLoggedInUserName(String loggedInUserName) {
        this.loggedInUserName = loggedInUserName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
