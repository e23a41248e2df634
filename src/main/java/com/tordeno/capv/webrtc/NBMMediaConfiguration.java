package com.tordeno.capv.webrtc;

/**
 * The media configuration handed to NBMWebRTCPeer. The call's media settings travel in
 * NBMWebRTCPeer.NBMPeerConnectionParameters; this one keeps the defaults and holds nothing yet.
 */
public class NBMMediaConfiguration {

    public NBMMediaConfiguration() {
    }
}
