/*
 * Common type for commands that each render themselves to JSON text through compile.
 */
package com.tordeno.capv.webrtc.commands;

import org.json.JSONException;

public abstract class RtcCommandBase {
    public abstract String compile() throws JSONException;
}
