// Stand-in for the WebRTC engine (org.webrtc): the renderer settings the views take.
package org.webrtc;

public class RendererCommon {

    /** Told of the first frame and of frame size changes; the stand-in has no frames to tell of. */
    public interface RendererEvents {
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
    }
}
