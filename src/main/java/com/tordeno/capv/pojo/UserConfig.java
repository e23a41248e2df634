package com.tordeno.capv.pojo;

/**
 * One setting of the user, from "userConfig" or "userSettings" (Gson, keys "id", "propValue" and
 * "configProperty").
 */
public class UserConfig {

    int id;
    String propValue;
    ConfigProperty configProperty;

    public int getId() {
        return id;
    }

    public String getPropValue() {
        return propValue;
    }

    public ConfigProperty getConfigProperty() {
        return configProperty;
    }
}
