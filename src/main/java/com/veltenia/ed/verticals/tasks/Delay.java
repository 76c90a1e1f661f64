package com.veltenia.ed.verticals.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onSuccess once after the given time unless cancelled first; after cancel(true) nothing is
 * reported. The wait runs on the main thread's queue, not on a worker: tasks run one after another,
 * so a sleeping worker would hold up every task started after it.
 */
public abstract class Delay extends ErrorCheckingTask<Void> {

	private long millis;

	public Delay(long millis) {
		this.millis = millis;
	}

	@Override
	public Void tryInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if(!isCancelled()) {
					Delay.super.onPostExecute(result);
				}
			}
		}, millis);
	}

	@Override
	public void onFailure(Exception exception) {
	}
}
