/*
 * Relaunches the app after a screen-lock event, picking the dashboard or login screen from the
 * "Connected" extra.
 */
package com.tordeno.capvui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.LoginActivity;

public class ScreenLockReceiver extends BroadcastReceiver {
	private SharedPreferences loginPreferences;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		loginPreferences = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
		
		Intent intentActvity;
		/* Open the dashboard while connected, otherwise the login screen */
		boolean isWebSocketConnected = intent.getBooleanExtra("Connected", true);
		
		// A missing Connected extra counts as connected, so the dashboard opens.
		if(isWebSocketConnected){
			intentActvity = new Intent(context.getApplicationContext(), DashBoardActivity.class);
		}else{
			intentActvity = new Intent(context.getApplicationContext(), LoginActivity.class);
		}
		// Clears the AppClosedOnScreenLock flag; commit writes synchronously, before the activity
		// is started.
		loginPreferences.edit().putBoolean("AppClosedOnScreenLock",false).commit();
		// NEW_TASK is required from a non-activity context, and CLEAR_TASK removes any activities
		// already in the task.
		intentActvity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.getApplicationContext().startActivity(intentActvity);
	}

}
