// Stand-in for the WebRTC engine (org.webrtc): a peer connection that negotiates but carries no
// media. createOffer writes SDP text from the local tracks and the OfferToReceiveAudio/Video
// constraints (one m-line per kind, sendrecv/sendonly/recvonly, ice-ufrag, ice-pwd, fingerprint);
// setLocalDescription gathers one host candidate on 127.0.0.1 per new m-line; an answer applied by
// setRemoteDescription must match the offer's m-lines and carry ice-ufrag and fingerprint, and a
// remote stream is reported for the media the answer sends. Callbacks come on the main looper, in
// order, as the engine's signalling thread would send them; none comes after close().
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PeerConnection {

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, CLOSED
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, CLOSED
    }

    /**
     * Only four callbacks, unlike the engine's Observer, which also has onSignalingChange,
     * onIceGatheringChange, onRemoveStream and onDataChannel among others; this stub never reports
     * those events.
     */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);

        void onRenegotiationNeeded();
    }

    private static final String[] KINDS = {MediaStreamTrack.AUDIO_TRACK_KIND, MediaStreamTrack.VIDEO_TRACK_KIND};
    private static final String[][] AUDIO_CODECS = {{"111", "opus/48000/2"}, {"0", "PCMU/8000"}, {"8", "PCMA/8000"}};
    private static final String[][] VIDEO_CODECS = {{"96", "VP8/90000"}, {"98", "VP9/90000"}, {"100", "H264/90000"}};
    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One m-line of a description. */
    private static class MediaSection {
        String kind;
        String mid;
        String direction;
        boolean rejected;
        String streamLabel;
        boolean iceUfrag;
        boolean fingerprint;
        int candidates;
    }

    private final Observer observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final Set<String> gatheredMids = new HashSet<>();
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    private final String fingerprint;
    private final String cname = randomToken(16);
    private final long sessionId = Math.abs(RANDOM.nextLong() >> 2);
    private final int localPort = 49152 + RANDOM.nextInt(16384);
    private int sessionVersion = 1;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private List<MediaSection> localMedia = new ArrayList<>();
    private SessionDescription remoteDescription;
    private MediaStream remoteStream;
    private int remoteCandidates;
    private boolean renegotiationPosted;

    PeerConnection(Observer observer) {
        this.observer = observer;
        // The fingerprint is random bytes, not the SHA-256 digest of a DTLS certificate as in the
        // engine, so it matches no certificate.
        byte[] digest = new byte[32];
        RANDOM.nextBytes(digest);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        fingerprint = hex.toString();
    }

    public boolean addStream(MediaStream stream) {
        if (signalingState == SignalingState.CLOSED || localStreams.contains(stream)) {
            return false;
        }
        localStreams.add(stream);
        stream.attach(this);
        renegotiationNeeded();
        return true;
    }

    public void removeStream(MediaStream stream) {
        if (localStreams.remove(stream)) {
            stream.detach(this);
            renegotiationNeeded();
        }
    }

    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState == SignalingState.CLOSED) {
            return;
        }
        // m-lines once offered keep their place; a kind not offered yet is added when it is wanted.
        List<String> kinds = new ArrayList<>();
        for (MediaSection section : localMedia) {
            kinds.add(section.kind);
        }
        for (String kind : KINDS) {
            if (!kinds.contains(kind) && !direction(kind, constraints).equals("inactive")) {
                kinds.add(kind);
            }
        }
        StringBuilder sdp = new StringBuilder();
        line(sdp, "v=0");
        line(sdp, "o=- " + sessionId + " " + sessionVersion++ + " IN IP4 127.0.0.1");
        line(sdp, "s=-");
        line(sdp, "t=0 0");
        if (!kinds.isEmpty()) {
            line(sdp, "a=group:BUNDLE " + String.join(" ", kinds));
        }
        StringBuilder wms = new StringBuilder("a=msid-semantic: WMS");
        for (MediaStream stream : localStreams) {
            wms.append(' ').append(stream.label());
        }
        line(sdp, wms.toString());
        for (String kind : kinds) {
            // The payload types and codecs are fixed lists here; the engine builds them from the
            // codecs it supports.
            String[][] codecs = kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) ? AUDIO_CODECS : VIDEO_CODECS;
            StringBuilder mLine = new StringBuilder("m=" + kind + " 9 UDP/TLS/RTP/SAVPF");
            for (String[] codec : codecs) {
                mLine.append(' ').append(codec[0]);
            }
            line(sdp, mLine.toString());
            line(sdp, "c=IN IP4 0.0.0.0");
            line(sdp, "a=rtcp:9 IN IP4 0.0.0.0");
            line(sdp, "a=ice-ufrag:" + iceUfrag);
            line(sdp, "a=ice-pwd:" + icePwd);
            line(sdp, "a=fingerprint:sha-256 " + fingerprint);
            line(sdp, "a=setup:actpass");
            line(sdp, "a=mid:" + kind);
            line(sdp, "a=" + direction(kind, constraints));
            line(sdp, "a=rtcp-mux");
            for (String[] codec : codecs) {
                line(sdp, "a=rtpmap:" + codec[0] + " " + codec[1]);
            }
            for (MediaStream stream : localStreams) {
                List<? extends MediaStreamTrack> tracks = kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND)
                        ? stream.audioTracks : stream.videoTracks;
                for (MediaStreamTrack track : tracks) {
                    long ssrc = 1 + RANDOM.nextInt(Integer.MAX_VALUE);
                    line(sdp, "a=ssrc:" + ssrc + " cname:" + cname);
                    line(sdp, "a=ssrc:" + ssrc + " msid:" + stream.label() + " " + track.id());
                }
            }
        }
        final SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, sdp.toString());
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onCreateSuccess(offer);
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        // Only an offer made from STABLE is accepted here; the engine also sets a local answer
        // after a remote offer.
        if (sdp.type != SessionDescription.Type.OFFER || signalingState != SignalingState.STABLE) {
            failSet(sdpObserver, "Failed to set local " + sdp.type + " sdp: Called in wrong state: " + signalingState);
            return;
        }
        List<MediaSection> media = parse(sdp.description);
        localMedia = media;
        signalingState = SignalingState.HAVE_LOCAL_OFFER;
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetSuccess();
            }
        });
        for (int i = 0; i < media.size(); i++) {
            if (gatheredMids.add(media.get(i).mid)) {
                final IceCandidate candidate = new IceCandidate(media.get(i).mid, i, "candidate:"
                        + (1 + RANDOM.nextInt(999999999)) + " 1 udp 2122260223 127.0.0.1 " + localPort
                        + " typ host generation 0 ufrag " + iceUfrag);
                post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onIceCandidate(candidate);
                    }
                });
            }
        }
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        // Only an answer is taken; the engine also accepts a remote offer in STABLE and moves to
        // HAVE_REMOTE_OFFER, a state this stub lacks.
        if (sdp.type != SessionDescription.Type.ANSWER || signalingState != SignalingState.HAVE_LOCAL_OFFER) {
            failSet(sdpObserver, "Failed to set remote " + sdp.type + " sdp: Called in wrong state: " + signalingState);
            return;
        }
        List<MediaSection> answer = parse(sdp.description);
        if (answer.size() != localMedia.size()) {
            failSet(sdpObserver, "Failed to set remote answer sdp: The answer has " + answer.size()
                    + " m-lines, the offer " + localMedia.size());
            return;
        }
        for (int i = 0; i < answer.size(); i++) {
            if (!answer.get(i).kind.equals(localMedia.get(i).kind)) {
                failSet(sdpObserver, "Failed to set remote answer sdp: The order of m-lines in answer doesn't match order in offer");
                return;
            }
            if (!answer.get(i).iceUfrag || !answer.get(i).fingerprint) {
                failSet(sdpObserver, "Failed to set remote answer sdp: m-line " + i + " has no ice-ufrag or no fingerprint");
                return;
            }
        }
        remoteDescription = sdp;
        signalingState = SignalingState.STABLE;
        boolean newStream = false;
        for (int i = 0; i < answer.size(); i++) {
            MediaSection remote = answer.get(i);
            remoteCandidates += remote.candidates;
            boolean received = localMedia.get(i).direction.equals("sendrecv") || localMedia.get(i).direction.equals("recvonly");
            boolean sent = remote.direction.equals("sendrecv") || remote.direction.equals("sendonly");
            if (!received || !sent) {
                continue;
            }
            // This stub keeps one remote stream per connection, with at most one track per kind,
            // and calls onAddStream only when it is first made; the engine reports each stream the
            // answer names.
            if (remoteStream == null) {
                remoteStream = new MediaStream(remote.streamLabel != null ? remote.streamLabel : "default");
                newStream = true;
            }
            if (remote.kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) && remoteStream.audioTracks.isEmpty()) {
                remoteStream.addTrack(new AudioTrack(remoteStream.label() + "a0"));
            } else if (remote.kind.equals(MediaStreamTrack.VIDEO_TRACK_KIND) && remoteStream.videoTracks.isEmpty()) {
                remoteStream.addTrack(new VideoTrack(remoteStream.label() + "v0"));
            }
        }
        if (newStream) {
            final MediaStream stream = remoteStream;
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onAddStream(stream);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetSuccess();
            }
        });
        updateIceConnectionState();
    }

    /** Takes a remote candidate; false when there is no remote description yet or it fits no m-line. */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (signalingState == SignalingState.CLOSED || remoteDescription == null || candidate.sdp == null
                || candidate.sdpMLineIndex < 0 || candidate.sdpMLineIndex >= localMedia.size()
                || !candidate.sdp.replaceFirst("^a=", "").startsWith("candidate:")) {
            return false;
        }
        remoteCandidates++;
        updateIceConnectionState();
        return true;
    }

    public void close() {
        if (signalingState == SignalingState.CLOSED) {
            return;
        }
        signalingState = SignalingState.CLOSED;
        iceConnectionState = IceConnectionState.CLOSED;
        handler.removeCallbacksAndMessages(null);
    }

    /** Closes the connection and disposes the streams it still sends and the stream it received. */
    public void dispose() {
        close();
        for (MediaStream stream : localStreams) {
            stream.detach(this);
            stream.dispose();
        }
        localStreams.clear();
        if (remoteStream != null) {
            remoteStream.dispose();
        }
    }

    /** Called by a sent stream whose tracks changed; one callback stands for any changes made meanwhile. */
    void renegotiationNeeded() {
        if (signalingState == SignalingState.CLOSED || renegotiationPosted) {
            return;
        }
        renegotiationPosted = true;
        post(new Runnable() {
            @Override
            public void run() {
                renegotiationPosted = false;
                observer.onRenegotiationNeeded();
            }
        });
    }

    /**
     * The state goes to CONNECTED once a remote description and any remote candidate exist, with
     * no connectivity checks; the engine also reports COMPLETED, DISCONNECTED and FAILED, which
     * never occur here.
     */
    private void updateIceConnectionState() {
        if (iceConnectionState == IceConnectionState.NEW && remoteDescription != null) {
            setIceConnectionState(IceConnectionState.CHECKING);
        }
        if (iceConnectionState == IceConnectionState.CHECKING && remoteCandidates > 0) {
            setIceConnectionState(IceConnectionState.CONNECTED);
        }
    }

    private void setIceConnectionState(final IceConnectionState state) {
        iceConnectionState = state;
        post(new Runnable() {
            @Override
            public void run() {
                observer.onIceConnectionChange(state);
            }
        });
    }

    private String direction(String kind, MediaConstraints constraints) {
        boolean send = false;
        for (MediaStream stream : localStreams) {
            send |= kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) ? !stream.audioTracks.isEmpty() : !stream.videoTracks.isEmpty();
        }
        String offerToReceive = constraints == null ? null
                : constraints.get(kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) ? "OfferToReceiveAudio" : "OfferToReceiveVideo");
        boolean receive = offerToReceive != null ? Boolean.parseBoolean(offerToReceive) : send;
        return send && receive ? "sendrecv" : send ? "sendonly" : receive ? "recvonly" : "inactive";
    }

    private static List<MediaSection> parse(String description) {
        List<MediaSection> media = new ArrayList<>();
        String sessionDirection = "sendrecv";
        boolean sessionIceUfrag = false;
        boolean sessionFingerprint = false;
        MediaSection section = null;
        for (String line : description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                String[] fields = line.substring(2).split(" ");
                section = new MediaSection();
                section.kind = fields[0];
                section.mid = String.valueOf(media.size());
                section.direction = sessionDirection;
                section.rejected = fields.length > 1 && fields[1].equals("0");
                section.iceUfrag = sessionIceUfrag;
                section.fingerprint = sessionFingerprint;
                media.add(section);
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")
                    || line.equals("a=inactive")) {
                if (section == null) {
                    sessionDirection = line.substring(2);
                } else {
                    section.direction = line.substring(2);
                }
            } else if (line.startsWith("a=ice-ufrag:")) {
                if (section == null) {
                    sessionIceUfrag = true;
                } else {
                    section.iceUfrag = true;
                }
            } else if (line.startsWith("a=fingerprint:")) {
                if (section == null) {
                    sessionFingerprint = true;
                } else {
                    section.fingerprint = true;
                }
            } else if (section != null && line.startsWith("a=mid:")) {
                section.mid = line.substring(6);
            } else if (section != null && line.startsWith("a=candidate:")) {
                section.candidates++;
            } else if (section != null && line.startsWith("a=msid:")) {
                section.streamLabel = line.substring(7).split(" ")[0];
            } else if (section != null && line.startsWith("a=ssrc:") && line.contains(" msid:")) {
                section.streamLabel = line.substring(line.indexOf(" msid:") + 6).split(" ")[0];
            }
        }
        for (MediaSection rejected : media) {
            if (rejected.rejected) {
                rejected.direction = "inactive";
            }
        }
        return media;
    }

    private void failSet(final SdpObserver sdpObserver, final String error) {
        post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetFailure(error);
            }
        });
    }

    private void post(Runnable runnable) {
        if (signalingState != SignalingState.CLOSED) {
            handler.post(runnable);
        }
    }

    private static void line(StringBuilder sdp, String line) {
        sdp.append(line).append("\r\n");
    }

    private static String randomToken(int length) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(TOKEN_CHARS.charAt(RANDOM.nextInt(TOKEN_CHARS.length())));
        }
        return token.toString();
    }
}
