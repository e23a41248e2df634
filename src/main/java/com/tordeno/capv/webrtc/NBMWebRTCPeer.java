/*
 * Negotiates each peer connection as an SDP offer from this side, then the media server's answer,
 * with ICE candidates exchanged alongside. initialize must run before generateOffer, because
 * connections are built from the factory it takes from webRtcClient. The inner NBMPeerConnection
 * reads the outer fields directly (factory, webRtcClient, webSocketMesseger, videoEnabled,
 * listener, connections). Replacing webRtcClient through setVideoEnabled therefore changes the
 * constraints, codecs and local stream that later offers use. Remote candidates that arrive before
 * an answer wait in their connection, and a renegotiation of the published stream waits until the
 * previous offer is answered.
 */
package com.tordeno.capv.webrtc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.webrtc.commands.LocalOffer;
import com.tordeno.capv.webrtc.commands.RemoteOffer;
import com.tordeno.capv.webrtc.commands.RtcCommandBase;

import org.json.JSONException;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The call's peer connections with the media server, keyed by connection id: one publishing the
 * local stream (id = own user name) and one receiving per remote participant (id = that user's
 * name). Offers go out through the WebSocketMesseger (LocalOffer to publish, RemoteOffer to
 * receive); answers and remote ICE candidates come back through processAnswer and
 * addRemoteIceCandidate. Local candidates and remote streams go to the listener.
 */
public class NBMWebRTCPeer {

    /**
     * VIDEO_PREFERENCE and CURRENT_ID name the preferences file and key where
     * onRenegotiationNeeded stores the id of the connection that is publishing again.
     */
    private static final String TAG = "NBMWebRTCPeer";
    private static final String VIDEO_PREFERENCE = "VideoPreference";
    private static final String CURRENT_ID = "CurrentId";

    /** The media settings of a call. */
    public static class NBMPeerConnectionParameters {
        /**
         * Of these settings, only audioCodec and videoCodec are read in this class, by
         * createOffer.
         */
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoStartBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean cpuOveruseDetection;

        public NBMPeerConnectionParameters(boolean videoCallEnabled, boolean loopback, int videoWidth,
                                           int videoHeight, int videoFps, int videoStartBitrate,
                                           String videoCodec, boolean videoCodecHwAcceleration,
                                           int audioStartBitrate, String audioCodec,
                                           boolean noAudioProcessing, boolean cpuOveruseDetection) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoStartBitrate = videoStartBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.cpuOveruseDetection = cpuOveruseDetection;
        }
    }

    /**
     * videoCall is fixed for the peer's life. videoEnabled decides whether received video tracks
     * play; it starts equal to videoCall.
     */
    private boolean videoCall;
    private boolean videoEnabled;
    private WebRtcClient webRtcClient;
    private WebSocketMesseger webSocketMesseger;
    private NBMMediaConfiguration mediaConfiguration;
    private Context context;
    private RtcListener listener;
    private PeerConnectionFactory factory;
    /**
     * Holds at most one connection per id, because generateOffer closes any earlier one before
     * putting the new one in.
     */
    private Map<String, NBMPeerConnection> connections = new HashMap<String, NBMPeerConnection>();

    public NBMWebRTCPeer(boolean videoCall, WebRtcClient webRtcClient, WebSocketMesseger webSocketMesseger,
                         NBMMediaConfiguration mediaConfiguration, Context context, RtcListener listener) {
        this.videoCall = videoCall;
        this.videoEnabled = videoCall;
        this.webRtcClient = webRtcClient;
        this.webSocketMesseger = webSocketMesseger;
        this.mediaConfiguration = mediaConfiguration;
        this.context = context;
        this.listener = listener;
    }

    public void initialize() {
        // factory stays null until this runs, and generateOffer refuses to work without it.
        factory = webRtcClient.getFactory();
    }

    /**
     * Opens a connection for connectionId (closing one left under that id) and sends its offer:
     * with the local stream to publish it, else to receive connectionId's media.
     */
    public void generateOffer(String connectionId, boolean includeLocalMedia) {
        if (factory == null) {
            Log.e(TAG, "generateOffer before initialize");
            return;
        }
        // Removing the old connection first disposes its native connection and keeps its callbacks
        // from acting on the map, since onRenegotiationNeeded checks that the map still holds it.
        NBMPeerConnection old = connections.remove(connectionId);
        if (old != null) {
            old.close();
        }
        NBMPeerConnection connection = new NBMPeerConnection(connectionId, includeLocalMedia);
        connections.put(connectionId, connection);
        connection.createOffer();
    }

    public void processAnswer(SessionDescription sessionDescription, String connectionId) {
        // Answers for ids not in the map, whether closed or never opened, are logged and dropped.
        NBMPeerConnection connection = connections.get(connectionId);
        if (connection == null) {
            Log.w(TAG, "Answer for unknown connection " + connectionId);
            return;
        }
        connection.setRemoteDescription(sessionDescription);
    }

    public void addRemoteIceCandidate(IceCandidate iceCandidate, String connectionId) {
        NBMPeerConnection connection = connections.get(connectionId);
        if (connection == null) {
            Log.w(TAG, "ICE candidate for unknown connection " + connectionId);
            return;
        }
        // A candidate that arrives before the answer is queued inside the connection, not
        // rejected.
        connection.addRemoteIceCandidate(iceCandidate);
    }

    public void closeConnection(String connectionId) {
        NBMPeerConnection connection = connections.remove(connectionId);
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * The factory is kept, so generateOffer can open new connections after this.
     */
    public void close() {
        for (NBMPeerConnection connection : connections.values()) {
            connection.close();
        }
        connections.clear();
    }

    /**
     * Turns the received video on or off (video inside an audio call); webRtcClient's receive
     * constraints are the ones the next offers use.
     */
    public void setVideoEnabled(boolean enabled, WebRtcClient webRtcClient) {
        // The new client's SDP constraints, codec parameters and local stream are the ones every
        // later offer takes.
        this.webRtcClient = webRtcClient;
        // In a video call this stays true whatever enabled is. In an audio call it follows
        // enabled; for example, false || true gives true.
        videoEnabled = videoCall || enabled;
        for (NBMPeerConnection connection : connections.values()) {
            connection.enableRemoteVideo();
        }
    }

    /** Moves the payload types of codec to the front of the m-line of the given kind. */
    private static String preferCodec(String sdp, String kind, String codec) {
        if (codec == null) {
            return sdp;
        }
        // A line that ends with "\n" alone, not "\r\n", is not split apart here.
        String[] lines = sdp.split("\r\n");
        List<String> preferred = new ArrayList<String>();
        int mLine = -1;
        boolean inKind = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("m=")) {
                // Each m= line starts a new section, and only rtpmap lines inside sections of the
                // given kind are collected.
                inKind = lines[i].startsWith("m=" + kind + " ");
                if (inKind) {
                    mLine = i;
                }
            } else if (inKind && lines[i].startsWith("a=rtpmap:")) {
                String[] fields = lines[i].substring("a=rtpmap:".length()).split(" ");
                // The comparison ignores case, and the slash after the name means "ISAC" matches
                // "ISAC/16000" but not a longer name that merely starts with it.
                if (fields.length > 1 && fields[1].toLowerCase().startsWith(codec.toLowerCase() + "/")) {
                    preferred.add(fields[0]);
                }
            }
        }
        // Without an m-line of that kind, or with the codec absent, the SDP comes back exactly as
        // given.
        if (mLine < 0 || preferred.isEmpty()) {
            return sdp;
        }
        String[] fields = lines[mLine].split(" ");
        // The first three fields are media, port and protocol; payload types start at index 3. For
        // example, "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 9" with 103 preferred becomes "m=audio 9
        // UDP/TLS/RTP/SAVPF 103 111 9".
        StringBuilder line = new StringBuilder(fields[0] + " " + fields[1] + " " + fields[2]);
        for (String payload : preferred) {
            line.append(' ').append(payload);
        }
        for (int i = 3; i < fields.length; i++) {
            // Skips the preferred types already written, so none appears twice.
            if (!preferred.contains(fields[i])) {
                line.append(' ').append(fields[i]);
            }
        }
        lines[mLine] = line.toString();
        StringBuilder joined = new StringBuilder();
        for (String l : lines) {
            // Every line, the last included, ends with "\r\n".
            joined.append(l).append("\r\n");
        }
        return joined.toString();
    }

    /** One peer connection and its negotiation state. */
    private class NBMPeerConnection implements PeerConnection.Observer {
        private String connectionId;
        private boolean localMedia;
        private PeerConnection peerConnection;
        private MediaStream localStream;
        private MediaStream remoteStream;
        /**
         * remoteDescriptionSet gates remote candidates. renegotiationPending records a
         * renegotiation asked for while an answer was outstanding. offerCreated tells whether an
         * offer exists that the answer will be for.
         */
        private boolean remoteDescriptionSet;
        private boolean renegotiationPending;
        private boolean offerCreated;
        private List<IceCandidate> queuedRemoteCandidates = new ArrayList<IceCandidate>();

        NBMPeerConnection(String connectionId, boolean localMedia) {
            this.connectionId = connectionId;
            this.localMedia = localMedia;
            // The connection observes itself, so ICE, stream and renegotiation callbacks arrive on
            // the methods below.
            peerConnection = factory.createPeerConnection(this);
            if (localMedia) {
                // If the client has no local stream, the connection is still built and offered,
                // only without local media.
                localStream = webRtcClient.getLocalMediaStream();
                if (localStream != null) {
                    peerConnection.addStream(localStream);
                } else {
                    Log.w(TAG, "Publishing " + connectionId + " without local media");
                }
            }
        }

        void createOffer() {
            // Reset so that a renegotiation requested before this offer exists is not queued,
            // since the offer will already contain the change.
            offerCreated = false;
            peerConnection.createOffer(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sdp) {
                    offerCreated = true;
                    // The codec preferences are applied before setLocalDescription, so the SDP set
                    // locally and the SDP sent to the server are the same text.
                    NBMPeerConnectionParameters parameters = webRtcClient.getPeerConnectionParameters();
                    String description = preferCodec(sdp.description, "audio", parameters.audioCodec);
                    description = preferCodec(description, "video", parameters.videoCodec);
                    final SessionDescription offer = new SessionDescription(sdp.type, description);
                    peerConnection.setLocalDescription(new SdpObserver() {
                        @Override
                        public void onCreateSuccess(SessionDescription sdp) {
                        }

                        @Override
                        public void onSetSuccess() {
                            // The offer goes out only once it is set locally; if setting fails, it
                            // is only logged and nothing is sent.
                            sendOffer(offer.description);
                        }

                        @Override
                        public void onCreateFailure(String error) {
                        }

                        @Override
                        public void onSetFailure(String error) {
                            Log.e(TAG, connectionId + ": " + error);
                        }
                    }, offer);
                }

                @Override
                public void onSetSuccess() {
                }

                @Override
                public void onCreateFailure(String error) {
                    // On failure the connection stays in the map with no offer sent, so no answer
                    // will come for it.
                    Log.e(TAG, connectionId + ": " + error);
                }

                @Override
                public void onSetFailure(String error) {
                }
            }, webRtcClient.getSdpMediaConstraints());
        }

        void sendOffer(String sdpOffer) {
            if (webSocketMesseger == null) {
                Log.e(TAG, "No WebSocket to send the offer of " + connectionId);
                return;
            }
            RtcCommandBase offer;
            if (localMedia) {
                // Pre-incrementing the shared static counter gives each outgoing message a fresh
                // id.
                offer = new LocalOffer(++WebSocketMesseger.id, sdpOffer);
            } else {
                // The media server names a participant's published media <user>_webcam.
                offer = new RemoteOffer(++WebSocketMesseger.id, sdpOffer, connectionId + "_webcam");
            }
            try {
                // If compile throws, the exception is only printed and the offer is never sent.
                webSocketMesseger.sendMessage(offer.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        void setRemoteDescription(SessionDescription sessionDescription) {
            peerConnection.setRemoteDescription(new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sdp) {
                }

                @Override
                public void onSetSuccess() {
                    // The flag is set before flushing, so each queued candidate goes straight to
                    // the peer connection instead of back into the queue.
                    remoteDescriptionSet = true;
                    for (IceCandidate candidate : queuedRemoteCandidates) {
                        addRemoteIceCandidate(candidate);
                    }
                    // Clearing after the loop, not inside it, avoids modifying the list while
                    // iterating over it.
                    queuedRemoteCandidates.clear();
                    // A renegotiation that waited for this answer runs now.
                    if (renegotiationPending) {
                        renegotiationPending = false;
                        onRenegotiationNeeded();
                    }
                }

                @Override
                public void onCreateFailure(String error) {
                }

                @Override
                public void onSetFailure(String error) {
                    Log.e(TAG, connectionId + ": " + error);
                }
            }, sessionDescription);
        }

        void addRemoteIceCandidate(IceCandidate candidate) {
            if (!remoteDescriptionSet) {
                queuedRemoteCandidates.add(candidate);
            } else if (!peerConnection.addIceCandidate(candidate)) {
                Log.w(TAG, connectionId + ": ICE candidate not taken: " + candidate);
            }
        }

        void enableRemoteVideo() {
            // remoteStream is null until onAddStream, which calls this method so that a stream
            // arriving late still gets the current videoEnabled.
            if (remoteStream != null) {
                for (VideoTrack track : remoteStream.videoTracks) {
                    track.setEnabled(videoEnabled);
                }
            }
        }

        void close() {
            // Close first, then remove the local stream, then dispose; after dispose the object
            // must not be used, which is why callers take it out of the map first.
            peerConnection.close();
            if (localStream != null) {
                peerConnection.removeStream(localStream);
            }
            peerConnection.dispose();
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Local candidates from every connection reach the listener without the connectionId.
            listener.onIceCandidateReceived(candidate);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Log.i(TAG, connectionId + ": ICE " + newState);
            // The listener gets the state's enum name, for example "CONNECTED".
            listener.onStatusChanged(newState.name());
        }

        @Override
        public void onAddStream(MediaStream stream) {
            remoteStream = stream;
            enableRemoteVideo();
            listener.onAddRemoteStream(stream);
        }

        /**
         * The published stream's tracks changed (screen share on or off): publish again once the
         * last offer is answered. The answer is matched through CurrentId, so it names this
         * connection again.
         */
        @Override
        public void onRenegotiationNeeded() {
            // Only the publishing connection that is still current in the map renegotiates;
            // receiving connections and replaced ones return here.
            if (!localMedia || connections.get(connectionId) != this) {
                return;
            }
            if (!remoteDescriptionSet) {
                // Changes made before the offer was created are in it already.
                if (offerCreated) {
                    // Once the offer exists but is unanswered, the request waits, and
                    // setRemoteDescription's success runs it again.
                    renegotiationPending = true;
                }
                return;
            }
            SharedPreferences videoCallSharedPreferences = context.getSharedPreferences(VIDEO_PREFERENCE,
                    Activity.MODE_PRIVATE);
            // commit writes synchronously, so the id is stored before the new offer can be
            // answered.
            videoCallSharedPreferences.edit().putString(CURRENT_ID, connectionId).commit();
            // Cleared so that candidates for the new negotiation queue until its answer, and
            // further renegotiations wait for that answer too.
            remoteDescriptionSet = false;
            createOffer();
        }
    }
}
