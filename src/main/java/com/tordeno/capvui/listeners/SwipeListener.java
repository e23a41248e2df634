/*
 * Callbacks for swipes in four directions, each given the swiped item's position.
 */
package com.tordeno.capvui.listeners;

public interface SwipeListener {
	public void onSwipeTop(int position);
	public void onSwipeLeft(int position);
	public void onSwipeBottom(int position);
	public void onSwipeRight(int position);
}
