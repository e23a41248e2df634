// Stand-in for the WebRTC engine (org.webrtc) and the device camera: it lists a front and a back
// camera and makes capturers for them that open no camera and deliver no frames.
package org.webrtc;

public class Camera1Enumerator {

    /**
     * Fixed names; the real enumerator lists the device's actual cameras.
     */
    private static final String[] DEVICE_NAMES = {"Camera 1, Facing front", "Camera 0, Facing back"};

    public String[] getDeviceNames() {
        return DEVICE_NAMES.clone();
    }

    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains("Facing front");
    }

    public CameraVideoCapturer createCapturer(String deviceName) {
        for (int i = 0; i < DEVICE_NAMES.length; i++) {
            if (DEVICE_NAMES[i].equals(deviceName)) {
                return new CameraCapturer(i);
            }
        }
        return null;
    }

    private class CameraCapturer implements CameraVideoCapturer {
        private int device;
        private boolean capturing;
        private boolean disposed;

        CameraCapturer(int device) {
            this.device = device;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            if (disposed) {
                throw new IllegalStateException("Capturer is disposed");
            }
            // Only sets a flag; the real capturer opens the camera and delivers frames.
            capturing = true;
        }

        @Override
        public void stopCapture() {
            capturing = false;
        }

        @Override
        public void dispose() {
            capturing = false;
            disposed = true;
        }

        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            if (!capturing) {
                if (switchEventsHandler != null) {
                    switchEventsHandler.onCameraSwitchError("Camera switch when not capturing");
                }
                return;
            }
            device = (device + 1) % DEVICE_NAMES.length;
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchDone(isFrontFacing(DEVICE_NAMES[device]));
            }
        }
    }
}
