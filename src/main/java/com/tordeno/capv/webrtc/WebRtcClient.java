package com.tordeno.capv.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Owns a call's local media: the microphone track, the camera or screen video track, the local
 * stream that holds them and the audio routing. The local stream is reported to the listener,
 * onLocalStream the first time and onLocalStreamAvailable when the camera video is made again.
 * NBMWebRTCPeer sends the stream and takes its peer connections from this client's factory.
 */
public class WebRtcClient {

    private static final String TAG = "WebRtcClient";
    private static final String LOCAL_STREAM_LABEL = "CAPVMS";
    private static final String AUDIO_TRACK_ID = "CAPVa0";
    private static final String VIDEO_TRACK_ID = "CAPVv0";

    /** Mute states of the current call, read when a participant asks for them. */
    public static boolean isVideoMuted = false;
    public static boolean isAudioMuted = false;

    private Context context;
    private RtcListener listener;
    private NBMWebRTCPeer.NBMPeerConnectionParameters peerConnectionParameters;
    private boolean videoCall;
    private EglBase rootEglBase;
    private PeerConnectionFactory factory;
    private Handler handler = new Handler(Looper.getMainLooper());
    private MediaConstraints sdpMediaConstraints;

    private MediaStream localMediaStream;
    private boolean localStreamReported;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;

    private AudioManager audioManager;
    private int savedAudioMode;
    private boolean savedSpeakerphoneOn;
    private boolean savedMicrophoneMute;

    public WebRtcClient(Context context, RtcListener listener,
                        NBMWebRTCPeer.NBMPeerConnectionParameters peerConnectionParameters,
                        boolean videoCall, EglBase rootEglBase) {
        this.context = context;
        this.listener = listener;
        this.peerConnectionParameters = peerConnectionParameters;
        this.videoCall = videoCall;
        this.rootEglBase = rootEglBase;
        factory = new PeerConnectionFactory();
        setPcConstraintsForVideo(videoCall);
    }

    /**
     * Sets whether offers ask to receive video, so that video can be received inside an audio
     * call. Audio is always asked for.
     */
    public void setPcConstraintsForVideo(boolean receiveVideo) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(receiveVideo)));
        sdpMediaConstraints = constraints;
    }

    /** Routes the call's sound: communication mode, the speaker for video calls. */
    public void initializesAudioManager() {
        if (audioManager != null) {
            return;
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(videoCall);
        audioManager.setMicrophoneMute(false);
    }

    /** Gives the sound back as it was before the call. */
    public void releaseAudioManager() {
        if (audioManager == null) {
            return;
        }
        audioManager.setMode(savedAudioMode);
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        audioManager = null;
    }

    /** Brings up the microphone and the camera (front one first) and reports the local stream. */
    public void initializesCameraResources() {
        createLocalAudio();
        if (localVideoTrack == null && !startVideo(createCameraCapturer(), !isVideoMuted)) {
            Log.e(TAG, "No camera to capture from");
        }
        reportLocalStream();
    }

    /** Brings up the microphone of an audio call and reports the local stream. */
    public void initializesAudioResources() {
        createLocalAudio();
        reportLocalStream();
    }

    /** Stops the video capture first, then drops the local video track and its source. */
    public void releaseVideoResources() {
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (localVideoTrack != null) {
            if (localMediaStream != null) {
                localMediaStream.removeTrack(localVideoTrack);
            }
            localVideoTrack.dispose();
            localVideoTrack = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
    }

    /** Ends a video call's local media: camera, microphone and the local stream. */
    public void releaseCameraResouces() {
        releaseLocalMedia();
    }

    /** Ends an audio call's local media: microphone, a screen still shared and the local stream. */
    public void releaseAudioResouces() {
        releaseLocalMedia();
    }

    /**
     * Makes the local video again from the shared screen (screenShare true; intentData is the
     * MediaProjection permission result) or from the camera, whose stream is reported again.
     */
    public void reinitializeCamResourceWithScreenShare(boolean screenShare, Intent intentData) {
        releaseVideoResources();
        createLocalAudio();
        VideoCapturer capturer;
        if (screenShare) {
            if (intentData == null) {
                Log.e(TAG, "Screen share without the capture permission result");
                return;
            }
            capturer = new ScreenCapturerAndroid(intentData);
        } else {
            capturer = createCameraCapturer();
        }
        // The sharer's tile shows the screen-share icon, not the shared screen.
        if (startVideo(capturer, screenShare || !isVideoMuted) && !screenShare) {
            reportLocalStream();
        }
    }

    public void switchCamera() {
        if (!(videoCapturer instanceof CameraVideoCapturer)) {
            Log.w(TAG, "switchCamera: no camera is capturing");
            return;
        }
        ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                Log.i(TAG, "Camera switched, front: " + isFrontCamera);
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                Log.e(TAG, "Camera switch failed: " + errorDescription);
            }
        });
    }

    public void toggleAudioMute() {
        isAudioMuted = !isAudioMuted;
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(!isAudioMuted);
        }
    }

    public void toggleVideoMute() {
        isVideoMuted = !isVideoMuted;
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(!isVideoMuted);
        }
    }

    PeerConnectionFactory getFactory() {
        return factory;
    }

    MediaStream getLocalMediaStream() {
        return localMediaStream;
    }

    MediaConstraints getSdpMediaConstraints() {
        return sdpMediaConstraints;
    }

    NBMWebRTCPeer.NBMPeerConnectionParameters getPeerConnectionParameters() {
        return peerConnectionParameters;
    }

    private void createLocalAudio() {
        if (localMediaStream == null) {
            localMediaStream = factory.createLocalMediaStream(LOCAL_STREAM_LABEL);
        }
        if (localAudioTrack == null) {
            audioSource = factory.createAudioSource();
            localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            localAudioTrack.setEnabled(!isAudioMuted);
            localMediaStream.addTrack(localAudioTrack);
        }
    }

    private CameraVideoCapturer createCameraCapturer() {
        Camera1Enumerator enumerator = new Camera1Enumerator();
        String[] deviceNames = enumerator.getDeviceNames();
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                return enumerator.createCapturer(deviceName);
            }
        }
        return deviceNames.length > 0 ? enumerator.createCapturer(deviceNames[0]) : null;
    }

    private boolean startVideo(VideoCapturer capturer, boolean enabled) {
        if (capturer == null) {
            return false;
        }
        videoCapturer = capturer;
        videoSource = factory.createVideoSource(capturer);
        capturer.startCapture(peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight,
                peerConnectionParameters.videoFps);
        localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        localVideoTrack.setEnabled(enabled);
        localMediaStream.addTrack(localVideoTrack);
        return true;
    }

    private void reportLocalStream() {
        final MediaStream stream = localMediaStream;
        final boolean first = !localStreamReported;
        localStreamReported = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (first) {
                    listener.onLocalStream(stream, videoCall);
                } else {
                    listener.onLocalStreamAvailable(stream, videoCall);
                }
            }
        });
    }

    private void releaseLocalMedia() {
        releaseVideoResources();
        if (localAudioTrack != null) {
            if (localMediaStream != null) {
                localMediaStream.removeTrack(localAudioTrack);
            }
            localAudioTrack.dispose();
            localAudioTrack = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (localMediaStream != null) {
            localMediaStream.dispose();
            localMediaStream = null;
        }
        localStreamReported = false;
    }
}
