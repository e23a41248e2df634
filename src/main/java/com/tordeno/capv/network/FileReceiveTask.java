/*
 * Downloads one URL on a background thread and streams the body into a named file in the
 * CapVFileShare directory on external storage. It then hands true or false to the subclass's
 * getResponse on the UI thread. Each entry of the headers map becomes a request header. When the
 * request fails, the error body is read; if it is JSON whose error field is invalid_token, an
 * intent carrying INAVLID_TOKEN_RECONNECT is broadcast through the stored Context. Every write
 * goes through resolveInDir, which refuses names whose canonical path leaves the share directory.
 */
package com.tordeno.capv.network;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.tordeno.capv.wrapper.CapV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class FileReceiveTask extends AsyncTask<String, Void, Boolean> {
	public static final String TAG = GeneralGetTask.class.getSimpleName();
	private HashMap<String, String> headers;
	private String fileName;
	private Context context;

	public FileReceiveTask(Context context, HashMap<String, String> headers, String fileName) {

		this.headers = headers;
		this.fileName = fileName;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Only the first parameter is used, so execute must be given at least one URL.
		return GET(params[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean response) {
		super.onPostExecute(response);
		getResponse(response);
	}

	public boolean GET(String url) {
		InputStream inputStream = null;
		boolean result = false;
		HttpURLConnection urlConnection = null;
		try {
			URL urlTemp = new URL(url);
			urlConnection = (HttpURLConnection) urlTemp.openConnection();
			if (headers != null) {

				// get a set of the entries on the HashMap
				Set<Map.Entry<String, String>> set = headers.entrySet();

				// get an iterator
				Iterator<Map.Entry<String, String>> i = set.iterator();

				// apply each entry as a request header
				while (i.hasNext()) {
					Map.Entry me = (Map.Entry) i.next();
					urlConnection.setRequestProperty((String) me.getKey(), (String) me.getValue());
					System.out.println("Key is: " + me.getKey());
				}
			}

			// HttpURLConnection throws here for error statuses such as 401, which sends control to
			// the catch block.
			inputStream = urlConnection.getInputStream();

			if (inputStream != null)
				result = convertinputStramTofile(fileName, inputStream);
			else
				result = false;

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			try {
				// invalid_token
				inputStream = urlConnection.getErrorStream();
				String temp = convertInputStreamToString(inputStream);
				if (temp!=null)
					if (temp.contains("error")) {
						// A body that contains the word error but is not valid JSON makes the
						// JSONObject constructor throw, so nothing is broadcast.
						if (new JSONObject(temp).getString("error").equalsIgnoreCase("invalid_token")) {
							Intent i = new Intent("com.capv.action.capvservicemessage");
							i.putExtra("Tasks", CapV.CapVTasks.INAVLID_TOKEN_RECONNECT);
							context.sendBroadcast(i);
						}
					}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		Log.i(TAG, "history :" + result);
		return result;
	}

	// convert InputStream to String
	private String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		return result;
	}

	private boolean convertinputStramTofile(String filename, InputStream inputStream) {
		boolean success = false;
		byte[] chunk = new byte[64000];
		File fileShareDir = new File(Environment.getExternalStorageDirectory().toString() + "/CapVFileShare/");
		if (!fileShareDir.exists())
			fileShareDir.mkdirs();

		// A null here means the name pointed outside the share directory, so nothing is written
		// and false is returned.
		File receivedFile = resolveInDir(fileShareDir, filename);
		if (receivedFile == null)
			return success;

		FileOutputStream fileOuputStream = null;
		try {
			fileOuputStream = new FileOutputStream(receivedFile);
			int chunkLen = 0;

			// Copies in chunks of up to 64000 bytes until read returns -1. success becomes true
			// only after the whole copy and flush.
			while ((chunkLen = inputStream.read(chunk)) != -1) {
				fileOuputStream.write(chunk, 0, chunkLen);
			}
			fileOuputStream.flush();
			fileOuputStream.close();
			inputStream.close();
			success = true;
			return success;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOuputStream != null)
					fileOuputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * Writes the byte arrays in list order into the named file. Returns null only when the name
	 * resolves outside the share directory; I/O errors are printed and the File is still returned.
	 */
	public File saveFile(String fileName, ArrayList<byte[]> fileStore) {
		File fileShareDir = new File(Environment.getExternalStorageDirectory().toString() + "/CapVFileShare/");
		if (!fileShareDir.exists())
			fileShareDir.mkdirs();

		File receivedFile = resolveInDir(fileShareDir, fileName);
		if (receivedFile == null)
			return null;

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(receivedFile);
			for (byte[] data : fileStore)
				fos.write(data);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return receivedFile;
	}

	/**
	 * Accepts name only if its canonical path starts with the directory's canonical path plus a
	 * separator. For example, a.txt maps to <root>/CapVFileShare/a.txt and is returned, while
	 * ../a.txt maps to <root>/a.txt and yields null. The trailing separator also rejects a sibling
	 * such as <root>/CapVFileShareX.
	 */
	private static File resolveInDir(File dir, String name) {
		try {
			File file = new File(dir, name);
			String base = dir.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(base))
				return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public abstract void getResponse(Boolean response);
}
