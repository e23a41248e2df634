package com.tordeno.capvui.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The tablet's video strip (R.id.gridViewRoot): each scroll sends "com.caprus.scroll" with the
 * vertical offset in pixels as "Length", like VideoStripHorizontalScrollView on phones.
 */
public class VideoStripScrollView extends ScrollView {

    public VideoStripScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getContext().sendBroadcast(new Intent("com.caprus.scroll").putExtra("Length", t));
    }
}
