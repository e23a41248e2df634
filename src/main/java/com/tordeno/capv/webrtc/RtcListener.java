package com.tordeno.capv.webrtc;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;

/**
 * Told by WebRtcClient of the local media and by NBMWebRTCPeer of what the peer connections
 * produce. CapV extends it.
 */
public abstract class RtcListener {

    public abstract void onCallReceived(String from);

    public abstract void onCallReady(String callId);

    /** The ICE connection state of a peer connection changed; newStatus is the state's name. */
    public abstract void onStatusChanged(String newStatus);

    /** The call's local media is first up; videoCall tells whether it holds camera video. */
    public abstract void onLocalStream(MediaStream localStream, boolean videoCall);

    /** The local video was made again (camera back, or the screen shared instead). */
    public abstract void onLocalStreamAvailable(MediaStream localStream, boolean videoCall);

    public abstract void onAddRemoteStream(MediaStream remoteStream);

    public abstract void onRemoveRemoteStream(int endPoint);

    /** A local ICE candidate of the connection being negotiated, to be sent to the media server. */
    public abstract void onIceCandidateReceived(IceCandidate localIceCandidate);
}
