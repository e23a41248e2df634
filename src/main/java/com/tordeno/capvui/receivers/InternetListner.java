/*
 * Connectivity helper that reports whether a mobile data connection is up.
 */
package com.tordeno.capvui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetListner {
	
	public boolean checkInternetConnection(Context context){
		ConnectivityManager cm;
		NetworkInfo netinfo;
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile network is queried; a null result, when the device has no such network,
		// counts as not connected.
		netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (
				netinfo != null && netinfo.isConnectedOrConnecting()
			)	{
			 return true;
			}else {
			   return false;
		}
	}

	public class UpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
}
