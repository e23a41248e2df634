/*
 * Downloads the whole body of a URL into memory on a background thread. It then passes the bytes,
 * with a user name, to the subclass's getResponse on the UI thread. execute takes the URL first
 * and the user name second. When taskNo is 0, a non-cancelable progress dialog is shown before the
 * download and dismissed afterwards; any other taskNo runs without UI. Each headers entry becomes
 * a request property.
 */
package com.tordeno.capv.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class RetrieveRecordStreamTask extends AsyncTask<String, Void, byte[]> {
	// downloading the video file
	private ProgressDialog progressDialog;
	/**
	 * The value 0 turns on the progress dialog in onPreExecute; every other value skips it.
	 */
	private int taskNo;
	private Context mContext;
	private HashMap<String, String> headers;
	String userName;

	public RetrieveRecordStreamTask(Context mContext, int taskNo, HashMap<String, String> headers) {
		this.mContext = mContext;
		this.taskNo = taskNo;
		this.headers = headers;
	}

	@Override
	protected byte[] doInBackground(String... sUrl) {
		// The second parameter is required; with only a URL, this index throws. The value is read
		// back in onPostExecute, which AsyncTask runs after this method returns.
		userName = sUrl[1];
		System.out.println("userName = " + userName);
		Log.i("websocket", "url = " + sUrl[0]);
		byte[] bytes = null;
		try {
			// readBytes throws only when closing the stream fails. Catching that here leaves bytes
			// null, so getResponse receives null.
			bytes = readBytes(sUrl[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.taskNo == 0) {
			progressDialog = new ProgressDialog(mContext);
			if (progressDialog != null) {
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Downloading recorded videos Please wait...");
				progressDialog.show();
			}
		}
	}

	@Override
	protected void onPostExecute(byte[] aaResponse) {
		super.onPostExecute(aaResponse);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		getResponse(aaResponse, userName);
	}

	/**
	 * Returns null if the connection or the read fails, or if the body is not smaller than the
	 * heap limit.
	 */
	public byte[] readBytes(String url) throws IOException {
		System.out.println("urlString = " + url);
		URL urlObj;
		URLConnection urlConn = null;
		InputStream contentStream = null;
		ByteArrayOutputStream bos = null;
		try {
			urlObj = new URL(url);
			urlConn = urlObj.openConnection();
			if (headers != null) {

				// get a set of the entries on the HashMap
				Set<Map.Entry<String, String>> set = headers.entrySet();

				// get an iterator
				Iterator<Map.Entry<String, String>> i = set.iterator();

				// apply each entry as a request header
				while (i.hasNext()) {
					Map.Entry me = (Map.Entry) i.next();
					urlConn.setRequestProperty((String) me.getKey(), (String) me.getValue());
					System.out.println("Key is: " + me.getKey());
				}
			}
			contentStream = urlConn.getInputStream();
			bos = new ByteArrayOutputStream();
			// The body is read in 16 KB pieces and gathered in the in-memory stream, so the whole
			// download is held on the heap at once.
			byte[] data = new byte[16 * 1024];
			int nRead;
			while ((nRead = contentStream.read(data, 0, data.length)) != -1) {
				bos.write(data, 0, nRead);
			}
			bos.flush();
		} catch (IOException ioObj) {
			ioObj.printStackTrace();
			// Clearing bos on a failed read makes the method return null rather than a partial
			// body.
			bos = null;
		} finally {
			if (contentStream != null)
				contentStream.close();
		}
		// only hand back the data if it fits within the heap limit
		Runtime info = Runtime.getRuntime();
		long freeSize = info.maxMemory();

		// Compares the collected size with maxMemory. For example, a 5,000,000-byte body checked
		// against a 268,435,456-byte limit passes and is copied out with toByteArray.
		if (bos != null && (freeSize > bos.size()))
			return bos.toByteArray();
		else
			return null;
	}

	public abstract void getResponse(byte[] aaResponse, String userName);
}
