/*
 * Starts dragging a video tile as soon as a finger touches it, passing the tile itself as local
 * state for DragListener.
 */
package com.tordeno.capvui.listeners;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordeno.capvui.R;

public class TouchListener implements View.OnTouchListener{

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		boolean enableDrag = false;
		// Only ACTION_DOWN starts a drag and is consumed; every other touch action returns false.
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
			ClipData data = ClipData.newPlainText("", "");
	
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
	
			//Starts the drag
			view.startDrag(data, shadowBuilder, view, 0);
			// Hide the tile and its video content so that only the drag shadow is seen.
			view.setVisibility(View.INVISIBLE);
			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.videoView);
			relativeLayout.setVisibility(View.INVISIBLE);
			View childView = relativeLayout.getChildAt(0);
			if(childView != null ){
				childView.setVisibility(View.INVISIBLE);
			}
			enableDrag = true;
		}
		return enableDrag;
	}

}
