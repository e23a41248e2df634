/*
 * Keeps process-wide static flags that record whether an activity is visible and whether one has
 * been created. Callers set them through activityResumed, activityPaused and setActivityCreated
 * and read them through the getters. Both flags start false.
 */
package com.tordeno.capvui;

import android.app.Application;
import android.util.Log;

import com.tordeno.capv.service.WebSocketMesseger;

public class CapVApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	
	
	private static boolean activityVisible;
	private static boolean activityCreated;

	public static boolean isActivityVisible() {
		// Every visibility query is logged under the WebSocketMesseger tag.
		Log.i(WebSocketMesseger.TAG, "isActivityVisible");
		return activityVisible;
	}

	public static void activityResumed(){

		activityVisible = true;
		
	}

	public static void activityPaused()

	{

		activityVisible = false;

	}

	public static boolean isActivityCreated() {
		return activityCreated;
	}

	public static void setActivityCreated(boolean activityCreated) {
		CapVApplication.activityCreated = activityCreated;
	}

}
