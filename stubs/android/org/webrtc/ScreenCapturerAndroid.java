// Stand-in for the WebRTC engine (org.webrtc) and the screen: a capturer built from the
// MediaProjection permission result; it starts no projection and delivers no frames.
package org.webrtc;

import android.content.Intent;

public class ScreenCapturerAndroid implements VideoCapturer {

    private Intent mediaProjectionPermissionResultData;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (mediaProjectionPermissionResultData == null) {
            throw new IllegalStateException("No screen capture permission, or capturer disposed");
        }
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
        mediaProjectionPermissionResultData = null;
    }
}
