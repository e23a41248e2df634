// Stand-in for the WebRTC engine (org.webrtc): a labelled set of tracks. A change of tracks in a
// stream that peer connections send tells them that a new negotiation is needed, as the engine does.
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MediaStream {

    public final LinkedList<AudioTrack> audioTracks = new LinkedList<>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<>();

    private final String label;
    private final List<PeerConnection> senders = new ArrayList<>();

    MediaStream(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public boolean addTrack(AudioTrack track) {
        return changed(audioTracks.add(track));
    }

    public boolean addTrack(VideoTrack track) {
        return changed(videoTracks.add(track));
    }

    public boolean removeTrack(AudioTrack track) {
        return changed(audioTracks.remove(track));
    }

    public boolean removeTrack(VideoTrack track) {
        return changed(videoTracks.remove(track));
    }

    /** Disposes the stream and its tracks. */
    public void dispose() {
        for (AudioTrack track : audioTracks) {
            track.dispose();
        }
        for (VideoTrack track : videoTracks) {
            track.dispose();
        }
        audioTracks.clear();
        videoTracks.clear();
        senders.clear();
    }

    void attach(PeerConnection connection) {
        senders.add(connection);
    }

    void detach(PeerConnection connection) {
        senders.remove(connection);
    }

    private boolean changed(boolean changed) {
        if (changed) {
            for (PeerConnection connection : new ArrayList<>(senders)) {
                connection.renegotiationNeeded();
            }
        }
        return changed;
    }
}
