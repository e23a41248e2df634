package com.tordeno.capv.network;

import android.content.Context;
import android.os.AsyncTask;

import com.tordeno.capv.utilities.NetworkUtils;

/**
 * Asks Android's connectivity whether a network is connected and hands the answer to getResponse
 * on the UI thread.
 */
public abstract class CheckNetWorkConnectionTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;

	public CheckNetWorkConnectionTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return NetworkUtils.checkInternetConnection(context);
	}

	@Override
	protected void onPostExecute(Boolean connectionStatus) {
		super.onPostExecute(connectionStatus);
		getResponse(connectionStatus);
	}

	public abstract void getResponse(boolean connectionStatus);
}
