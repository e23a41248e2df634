/*
 * Shows a toast confirming a password change or settings update, chosen by the MessageType extra.
 */
package com.tordeno.capvui.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tordeno.capv.wrapper.CapV;

public class SettingsChangesReciever extends BroadcastReceiver {
  
  @Override
  public void onReceive(Context context, Intent intent) {
	  CapV.CapVTasks msgType = (CapV.CapVTasks) intent.getSerializableExtra("MessageType");
	  switch (msgType) {
		// This case casts the context to Activity and finishes it, so the receiver must be
		// registered with an Activity context.
		case CHANGE_PASSWORD:
			Toast.makeText(context, "Password changed successfully", Toast.LENGTH_LONG).show();
			((Activity)context).finish();
			break;
		case SETTINGS_ARE_UPDATED:
			Toast.makeText(context, "settings are updated", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	
  }
  
}
