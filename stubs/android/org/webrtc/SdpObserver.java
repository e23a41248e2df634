// Stand-in for the WebRTC engine (org.webrtc): told the outcome of creating and setting descriptions.
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
