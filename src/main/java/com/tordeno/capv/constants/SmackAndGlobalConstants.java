package com.tordeno.capv.constants;

/**
 * The chat service name and the JID suffixes built from it. FetchGlobalConfigDetails replaces them
 * with the global config's "capv.chatserver.service" at every start, so they are not final.
 */
public class SmackAndGlobalConstants
{
    public static String SERVICE_NAME = "capv.local";
    public static String SERVICE_EXT = "@" + SERVICE_NAME;
    public static String GROUP_NAME_EXTENSION = "@conference." + SERVICE_NAME;
}
