/*
 * Starts dragging a video tile on long press, passing the tile as local state for DragListener.
 * While the shadow moves, it hides the tile, its videoView and that layout's first child. Returns
 * false, leaving the long click unconsumed.
 */
package com.tordeno.capvui.listeners;

import android.content.ClipData;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordeno.capvui.R;

public class LongTouchListener implements View.OnLongClickListener{

	@Override
	public boolean onLongClick(View view) {
        ClipData.newPlainText("", "");

        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

        //Starts the drag
        view.startDrag(null, shadowBuilder, view, 0);
        view.setVisibility(View.INVISIBLE);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.videoView);
        relativeLayout.setVisibility(View.INVISIBLE);
        View childView = relativeLayout.getChildAt(0);
        if(childView != null ){
        	childView.setVisibility(View.INVISIBLE);
        }
		return false;
	}

}
