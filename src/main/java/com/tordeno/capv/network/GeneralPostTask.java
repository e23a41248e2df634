package com.tordeno.capv.network;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * POSTs the JSON body to params[0] with the given headers and hands the response body, also the
 * body of an error status, to getResponse on the UI thread; "" when nothing could be read.
 */
public abstract class GeneralPostTask extends AsyncTask<String, Void, String> {
	public static final String TAG = GeneralPostTask.class.getSimpleName();
	private HashMap<String, String> headers;
	private JSONObject body;

	/**
	 * params is null at every call: all data travels in the JSON body.
	 */
	public GeneralPostTask(Context context, HashMap<String, String> headers, HashMap<String, String> params, JSONObject body) {
		this.headers = headers;
		this.body = body;
	}

	@Override
	protected String doInBackground(String... params) {
		return GeneralGetTask.request("POST", params[0], headers, body == null ? null : body.toString());
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		getResponse(response);
	}

	public abstract void getResponse(String response);
}
