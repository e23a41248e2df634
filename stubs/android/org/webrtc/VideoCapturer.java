// Stand-in for the WebRTC engine (org.webrtc): a capturer that feeds a VideoSource; the stand-in
// capturers only keep their capturing state and deliver no frames.
package org.webrtc;

public interface VideoCapturer {

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
