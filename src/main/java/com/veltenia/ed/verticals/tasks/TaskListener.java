package com.veltenia.ed.verticals.tasks;

/**
 * Observer of an ErrorCheckingTask, called on the main thread after the task's own hooks.
 */
public interface TaskListener<Result> {

	void onSuccess(Result result);

	void onFailure(Exception exception);

	void onFinish();
}
