/*
 * Handles search messages on the thread of the Looper it is built with, so the blocking POST runs
 * there and not on the sender's thread. Each message carries everything the request needs in its
 * Bundle, and the handler keeps no state between searches. Its result, or the reason there is
 * none, goes to the single listener set through setGeneralListener.
 */
package com.tordeno.capv.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tordeno.capv.listener.GeneralListener;
import com.tordeno.capv.network.GeneralGetTask;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.webrtc.commands.SearchUser;
import com.tordeno.capv.wrapper.CapVErrors;

import java.util.HashMap;

/**
 * Runs the user searches CapV.searchUsers hands it (message what 9, CapV.SEARCH_ID) on the
 * search thread: POSTs the SearchUser request to the bundle's SEARCH_URL and gives the answer to
 * the listener.
 */
public class SearchThreadPool extends Handler {

	private static final int SEARCH_ID = 9;
	private Context context;
	private GeneralListener generalListener;

	public SearchThreadPool(Context context, Looper looper) {
		super(looper);
		this.context = context;
	}

	public boolean haslistener() {
		return generalListener != null;
	}

	public void setGeneralListener(GeneralListener generalListener) {
		this.generalListener = generalListener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != SEARCH_ID)
			return;
		Bundle bundle = msg.getData();
		String response = null;
		// The error starts as NoNetwork and becomes None only when a non-empty body comes back.
		// Being offline, any exception and an empty body all therefore reach the listener as
		// NoNetwork with a null response.
		CapVErrors.Errors error = CapVErrors.Errors.NoNetwork;
		if (NetworkUtils.checkInternetConnection(context)) {
			try {
				// A key missing from the Bundle yields 0 for the ints and null for the strings.
				SearchUser searchUser = new SearchUser(bundle.getInt("MaxResults"), bundle.getInt("lastFetchId"),
						bundle.getString("userName"), bundle.getString("searchString"), "10048");
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Bearer " + bundle.getString("accessToken"));
				String body = GeneralGetTask.request("POST", bundle.getString("SEARCH_URL"), headers, searchUser.compile());
				if (body.length() > 0) {
					response = body;
					error = CapVErrors.Errors.None;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Without a listener the result is dropped; haslistener lets callers check for one before
		// sending.
		if (generalListener != null)
			generalListener.onResponse(response, error);
	}
}
