// Stand-in for the WebRTC engine (org.webrtc): the source fed by a capturer; it receives no frames.
package org.webrtc;

public class VideoSource {

    private VideoCapturer capturer;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void dispose() {
        capturer = null;
    }
}
