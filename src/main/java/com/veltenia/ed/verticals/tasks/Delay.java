package com.veltenia.ed.verticals.tasks;

/**
 * Calls onSuccess once after the given time unless cancelled first; cancel(true) interrupts the
 * wait and nothing is reported.
 */
public abstract class Delay extends ErrorCheckingTask<Void> {

	private long millis;

	public Delay(long millis) {
		this.millis = millis;
	}

	@Override
	public Void tryInBackground() throws InterruptedException {
		Thread.sleep(millis);
		return null;
	}

	@Override
	public void onFailure(Exception exception) {
	}
}
