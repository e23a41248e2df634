/*
 * Declares the callbacks that CapV reports to once a listener is set through setUiListener:
 * initialization, errors, start and stop, and local, remote and recorded video.
 * DashBoardNewActivity implements it but acts only on onInitialization.
 */
package com.tordeno.capv.wrapper;

import android.content.Intent;
import android.view.View;

import com.tordeno.capv.pojo.VideoDetails;

/**
 * <h1>CapV Listener</h1>
 * <p>
 * 	Get events from CapV.
 * @see CapV
 * 
 */

public interface CapVListener {

	public abstract void onInitialization(boolean is);
	
	public abstract void onError();
	
	public abstract void onStarted();
	
	public abstract void onStopped();
	
	public abstract void onLocalVideoAdded(Intent data, View local);
	
	public abstract void onRemoteVideoAdded(Intent data, View remote);
	
	public abstract void onLocalVideoAvailable(View local);

	public abstract void onRecordedStreamAdded(VideoDetails aVideoDetails);
	
	public abstract void performCapVtasks(Intent data, View local);
	
}
