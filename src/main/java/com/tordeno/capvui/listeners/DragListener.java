/*
 * Drop-target handler that moves a dragged video tile inside a RelativeLayout container. The tile
 * arrives as the drag's local state, which TouchListener and LongTouchListener set to the tile
 * itself after hiding it. A drop centres the tile on the drop point, clamped to the container.
 * Leaving the container, or ending a drag with the tile still hidden, snaps it back to the
 * bottom-right corner. Both paths re-parent the tile and make it and its videoView children
 * visible again.
 */
package com.tordeno.capvui.listeners;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tordeno.capvui.R;

public class DragListener implements View.OnDragListener{
	public static final String TAG = DragListener.class.getSimpleName();
	/**
	 * Returns true for every action, so the view keeps receiving the rest of the drag after
	 * ACTION_DRAG_STARTED.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		event.getAction();
		final int X, Y;
		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				Log.i(TAG, "ACTION_DRAG_STARTED");
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				Log.i(TAG, "ACTION_DRAG_ENTERED");
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				Log.i(TAG, "ACTION_DRAG_EXITED");
				View exitedView = (View) event.getLocalState();
				
				placeVideoAtTheBottomOfScrren(v, exitedView);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				Log.i(TAG, "ACTION_DRAG_ENDED");
				View v1 = (View) event.getLocalState();
				
				// A tile still hidden at the end of the drag was not re-shown by a drop, so it is
				// returned to the corner.
				if(v1 != null ){
					if(!v1.isShown()){
						placeVideoAtTheBottomOfScrren(v, v1);
					}
				}
				break;
			case DragEvent.ACTION_DROP:
				Log.i(TAG, "ACTION_DROP");
				if (v == null || event.getLocalState() == null){
					Log.i(TAG, "No Event");
				}
				else {
					X = (int) event.getX();
					Y = (int) event.getY();
					Log.i(TAG, "x :"+X);
					Log.i(TAG, "Y :"+Y);
					View draggedView = (View) event.getLocalState();
					int wid = draggedView.getWidth();
					int height = draggedView.getHeight();
					Log.i(TAG, "wid :"+wid);
					Log.i(TAG, "height :"+height);
					// Centre the tile on the drop point. For example, in a 1000-wide container a
					// 200-wide tile dropped at X=950 gives 850, which is clamped to 800 so the
					// tile stays inside; a drop at X=50 gives -50, which is clamped to 0.
					int leftMargin = X - draggedView.getWidth() /2;
					int topMArgin = Y - draggedView.getHeight() /2;
					Log.i(TAG, "leftMargin :"+leftMargin);
					Log.i(TAG, "topMArgin :"+topMArgin);
					
					if(leftMargin < 0){
						leftMargin = 0;
					}else{
						if((v.getWidth()-leftMargin)<wid){
							leftMargin = v.getWidth()-wid;
						}
					}
					
					if(topMArgin < 0){
						topMArgin = 0;
					}else{
						if((v.getHeight()-topMArgin)<height){
							topMArgin = v.getHeight()-height;
						}
					}
					// A view can have only one parent, so it is detached before being added to the
					// container.
					ViewGroup from = (ViewGroup) draggedView.getParent();
					from.removeView(draggedView);	
					
					RelativeLayout.LayoutParams volVSenderParams = (RelativeLayout.LayoutParams) draggedView.getLayoutParams();
					volVSenderParams.leftMargin = leftMargin;
					volVSenderParams.topMargin = topMArgin;
					// Without the alignment rules set by placeVideoAtTheBottomOfScrren, the
					// margins position the tile from the top-left.
					volVSenderParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					volVSenderParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					draggedView.setLayoutParams(volVSenderParams);
					
					RelativeLayout container = (RelativeLayout) v;
					
					container.addView(draggedView);
					// Undo the hiding done when the drag started.
					draggedView.setVisibility(View.VISIBLE);
					RelativeLayout relativeLayout = (RelativeLayout) draggedView.findViewById(R.id.videoView);
					relativeLayout.setVisibility(View.VISIBLE);
					int count = relativeLayout.getChildCount();
					Log.i(TAG, "count :"+count);
					for(int i=0; i<relativeLayout.getChildCount(); i++){
						View view = relativeLayout.getChildAt(i);
						if(view != null ){
							view.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
		}
		return true;
	}
	
	/**
	 * Re-parents the tile into the container, pinned flush to its bottom-right corner with all
	 * margins cleared; does nothing if either view is null.
	 */
	private void placeVideoAtTheBottomOfScrren(View v, View exitedView) {
		if(v != null && exitedView != null ){
			ViewGroup from = (ViewGroup) exitedView.getParent();
			from.removeView(exitedView);
			
			RelativeLayout.LayoutParams volVSenderParams = (RelativeLayout.LayoutParams) exitedView.getLayoutParams();
			volVSenderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			volVSenderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			volVSenderParams.leftMargin = 0;
			volVSenderParams.rightMargin = 0;
			volVSenderParams.topMargin = 0;
			volVSenderParams.bottomMargin = 0;
			exitedView.setLayoutParams(volVSenderParams);
			
			RelativeLayout container = (RelativeLayout) v;
			
			container.addView(exitedView);
			exitedView.setVisibility(View.VISIBLE);
			RelativeLayout relativeLayout = (RelativeLayout) exitedView.findViewById(R.id.videoView);
			relativeLayout.setVisibility(View.VISIBLE);
			int count = relativeLayout.getChildCount();
			Log.i(TAG, "count :"+count);
			for(int i=0; i<relativeLayout.getChildCount(); i++){
				View view = relativeLayout.getChildAt(i);
				if(view != null ){
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
