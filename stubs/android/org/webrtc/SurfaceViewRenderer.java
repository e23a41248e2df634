// Stand-in for the WebRTC engine (org.webrtc): the video view. It is a plain SurfaceView that a
// layout can hold; it keeps the renderer life cycle (init, release) and settings but draws no video.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {

    private EglBase.Context sharedContext;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Initialises the view's renderer; a second init without release is an error, as in the engine. */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (this.sharedContext != null) {
            throw new IllegalStateException("SurfaceViewRenderer already initialized");
        }
        this.sharedContext = sharedContext != null ? sharedContext : new EglBase.Context();
    }

    public void release() {
        sharedContext = null;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }
}
