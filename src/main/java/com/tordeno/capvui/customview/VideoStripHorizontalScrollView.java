package com.tordeno.capvui.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The phone's video strip (R.id.gridViewRoot): each scroll sends "com.caprus.scroll" with the
 * horizontal offset in pixels as "Length", which the call screens' VideoViewScrollReciever turns
 * into the left and right tile counters.
 */
public class VideoStripHorizontalScrollView extends HorizontalScrollView {

    public VideoStripHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getContext().sendBroadcast(new Intent("com.caprus.scroll").putExtra("Length", l));
    }
}
