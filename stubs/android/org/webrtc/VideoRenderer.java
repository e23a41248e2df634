// Stand-in for the WebRTC engine (org.webrtc): joins a video track to the view that would show its
// frames; no frames pass.
package org.webrtc;

public class VideoRenderer {

    /** What frames would be drawn on, for example a SurfaceViewRenderer. */
    public interface Callbacks {
    }

    private final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
