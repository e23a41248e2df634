// Stand-in for the WebRTC engine (org.webrtc): the microphone source; it records nothing.
package org.webrtc;

public class AudioSource {

    AudioSource() {
    }

    public void dispose() {
        // Nothing was opened.
    }
}
