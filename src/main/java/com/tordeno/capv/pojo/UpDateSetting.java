/*
 * Carries one user setting change: the user id, the property name and its value as a string, and
 * the numeric id of the config property, each stored and returned unchanged by its accessors.
 */
package com.tordeno.capv.pojo;

public class UpDateSetting {
 int userId;
 String userPropName;
 String propValue;
 int configPropertyId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserPropName() {
        return userPropName;
    }

    public void setUserPropName(String userPropName) {
        this.userPropName = userPropName;
    }

    public String getPropValue() {
        return propValue;
    }

    public void setPropValue(String propValue) {
        this.propValue = propValue;
    }

    public int getConfigPropertyId() {
        return configPropertyId;
    }

    public void setConfigPropertyId(int configPropertyId) {
        this.configPropertyId = configPropertyId;
    }
}
