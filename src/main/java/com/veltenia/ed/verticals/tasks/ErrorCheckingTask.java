package com.veltenia.ed.verticals.tasks;

import android.os.AsyncTask;

/**
 * Base of every task: tryInBackground runs on a worker thread; any exception it throws is kept.
 * Back on the main thread onFailure (with that exception) or onSuccess (with the result) runs,
 * then onFinish. A listener set with setTaskListener is told the same, after the hooks. A
 * cancelled task reports nothing.
 */
public abstract class ErrorCheckingTask<Result> extends AsyncTask<Void, Void, Result> {

	private Exception exception;
	private TaskListener<Result> taskListener;

	public abstract Result tryInBackground() throws Exception;

	public abstract void onSuccess(Result result);

	public abstract void onFailure(Exception exception);

	public void onFinish() {
	}

	public void setTaskListener(TaskListener<Result> listener) {
		this.taskListener = listener;
	}

	@Override
	protected Result doInBackground(Void... params) {
		try {
			return tryInBackground();
		} catch(Exception e) {
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		TaskListener<Result> listener = taskListener;
		if(exception != null) {
			onFailure(exception);
			if(listener != null) {
				listener.onFailure(exception);
			}
		} else {
			onSuccess(result);
			if(listener != null) {
				listener.onSuccess(result);
			}
		}
		onFinish();
		if(listener != null) {
			listener.onFinish();
		}
	}
}
