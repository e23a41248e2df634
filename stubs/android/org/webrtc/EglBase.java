// Stand-in for the WebRTC engine (org.webrtc): no EGL context is made, it only keeps the
// create/share/release life cycle the renderers check.
package org.webrtc;

public class EglBase {

    /** The shared context that renderers are initialised with. */
    public static class Context {
    }

    private Context eglBaseContext = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        if (eglBaseContext == null) {
            throw new RuntimeException("This EglBase has been released");
        }
        return eglBaseContext;
    }

    public void release() {
        eglBaseContext = null;
    }
}
