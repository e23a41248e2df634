/*
 * Runs one HTTP request off the UI thread and hands the body to the subclass's getResponse on the
 * UI thread. doInBackground calls the static request helper, which GeneralPostTask also uses for
 * its POSTs. request opens the connection, sets the headers, writes an optional UTF-8 body, picks
 * the normal or error stream by status and reads it through readFully. Failures are only logged
 * and end as "", so a caller cannot tell a network error from an empty body.
 */
package com.tordeno.capv.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * GETs params[0] with the given headers (may be null) and hands the response body, also the body
 * of an error status, to getResponse on the UI thread; "" when nothing could be read.
 */
public abstract class GeneralGetTask extends AsyncTask<String, Void, String> {
	public static final String TAG = GeneralGetTask.class.getSimpleName();
	private HashMap<String, String> headers;

	public GeneralGetTask(HashMap<String, String> headers, Context context) {
		this.headers = headers;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is used as the URL; any further params are ignored.
		return request("GET", params[0], headers, null);
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		getResponse(response);
	}

	public abstract void getResponse(String response);

	/**
	 * Sends one request and returns its body, or "" when none came.
	 */
	public static String request(String method, String url, HashMap<String, String> headers, String body) {
		String response = "";
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet())
					urlConnection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (body != null) {
				// Output must be enabled before getOutputStream, so a body is written only when
				// one is given; a null body sends none.
				urlConnection.setDoOutput(true);
				OutputStream outputStream = urlConnection.getOutputStream();
				outputStream.write(body.getBytes(StandardCharsets.UTF_8));
				outputStream.close();
			}
			// Statuses of 400 and above are read from the error stream. That stream can be null
			// when the server sent no error body, and then response stays "".
			boolean error = urlConnection.getResponseCode() >= 400;
			InputStream inputStream = error ? urlConnection.getErrorStream() : urlConnection.getInputStream();
			if (inputStream != null)
				response = readFully(inputStream);
		} catch (Exception e) {
			// Any failure is logged and swallowed, so the method returns "" or whatever was read
			// before the failure.
			Log.d(TAG, method + " " + url + " failed: " + e);
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return response;
	}

	private static String readFully(InputStream inputStream) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Chunks are collected as raw bytes and decoded once at the end, so a multi-byte UTF-8
		// character split across two reads still decodes correctly.
		byte[] buffer = new byte[8192];
		int count;
		while ((count = inputStream.read(buffer)) != -1)
			bytes.write(buffer, 0, count);
		inputStream.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
