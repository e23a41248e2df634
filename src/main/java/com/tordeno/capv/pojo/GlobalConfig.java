package com.tordeno.capv.pojo;

/**
 * One entry of the global configuration's "result" array (Gson, keys "clientId", "propValue" and
 * "configProperty").
 */
public class GlobalConfig {

    int clientId;
    String propValue;
    ConfigProperty configProperty;

    public int getClientId() {
        return clientId;
    }

    public String getPropValue() {
        return propValue;
    }

    public ConfigProperty getConfigProperty() {
        return configProperty;
    }
}
