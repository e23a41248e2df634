// Stand-in for the WebRTC engine (org.webrtc): a camera capturer that can switch between the
// device's cameras.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
