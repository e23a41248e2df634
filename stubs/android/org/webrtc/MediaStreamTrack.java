// Stand-in for the WebRTC engine (org.webrtc): a track's id, kind and enabled state; it carries no
// media.
package org.webrtc;

public abstract class MediaStreamTrack {

    static final String AUDIO_TRACK_KIND = "audio";
    static final String VIDEO_TRACK_KIND = "video";

    private final String id;
    private boolean enabled = true;
    private boolean disposed;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public abstract String kind();

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        if (disposed) {
            return false;
        }
        enabled = enable;
        return true;
    }

    public void dispose() {
        disposed = true;
        enabled = false;
    }
}
