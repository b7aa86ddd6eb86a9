/*
 * Runs one HTTP GET on a background thread with Apache HttpClient and hands the body text or the
 * error message to a NetworkTaskListener. Only the first NetworkTaskParams URL is read; Content
 * and Error are fields written in doInBackground and read afterwards.
 */
package com.drarotor.friendsmash.slots.network;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	private NetworkTaskListener listener;
	private final HttpClient Client = new DefaultHttpClient();
	private String Content;
	private String Error = null;

	public NetworkTask(NetworkTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		System.out.println("AsyncTaskStarted");
		super.onPreExecute();
	}

	protected Result doInBackground(Params... params) {
		// The test is on the varargs array's runtime type; if it fails, no request is made and
		// onPostExecute reports null content and null error.
		if (params instanceof NetworkTaskParams[]) {
			NetworkTaskParams[] networkParams = (NetworkTaskParams[]) params;
			HttpGet httpget = new HttpGet(networkParams[0].getURL());
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			try {
				// For getting JSON reply from PHP
				Content = Client.execute(httpget, responseHandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Error = e.getMessage();
				cancel(true);
			} catch (IOException e) {
				e.printStackTrace();
				Error = e.getMessage();
				cancel(true);
			}
		}
		// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so errors are
		// reported here on the background thread, while success arrives from onPostExecute.
		if (Error != null) {
			listener.onTaskComplete(Content, Error);
		}

		return null;

	}

	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		System.out.println("AsyncTaskEnded");
		listener.onTaskComplete(Content, Error);

	}
}
