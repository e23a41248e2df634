package com.tordeno.capv.pojo;

/**
 * The property a configuration value belongs to (Gson, keys "id" and "name").
 */
public class ConfigProperty {

    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
