package com.tordeno.capvui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that takes the whole size its layout gives it, so a recorded video fills its grid tile
 * (stretched) instead of keeping its aspect ratio with bars.
 */
public class StretchVideoView extends VideoView {

    public StretchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
