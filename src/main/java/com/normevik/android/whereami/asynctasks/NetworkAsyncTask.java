package com.normevik.android.whereami.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.normevik.android.whereami.net.ServiceStub;

/**
 * Fetches one URL in the background and hands the response body, or null when the request fails
 * or gives no body, to the listener on the UI thread, tagged with the action it was created with.
 */
public class NetworkAsyncTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Implemented by the activity that starts the task. It is also the task's Context.
	 */
	public interface OnBackgroundTaskResult {
		void onNetworkTaskResult(String action, Object result);
	}

	// variables
	private String action;
	private OnBackgroundTaskResult listener;

	public NetworkAsyncTask(String action, OnBackgroundTaskResult listener) {
		this.action = action;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return new ServiceStub((Context) listener).doHttpGetRequest(params[0].toString(), this);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		listener.onNetworkTaskResult(action, result);
	}
}
