/*
 * Splits a task into a synchronous part and a background part. executeForEarlyResult runs earlyRun
 * on the calling thread, starts the background work, and returns the early value at once. Calling
 * execute directly makes doInBackground throw.
 */
package com.veltenia.ed.verticals.tasks;

public abstract class ErrorCheckingEarlyResultTask<EarlyResult, FinalResult> extends ErrorCheckingTask<FinalResult> {
	
	private boolean earlyTaskRun = false;
	
	public EarlyResult executeForEarlyResult() {
		// Set before execute so the check in doInBackground passes.
		earlyTaskRun = true;
		EarlyResult earlyResult = earlyRun();
		execute();
		return earlyResult;
	}
	
	@Override
	protected FinalResult doInBackground(Void... params) {
		
		if(!earlyTaskRun) {
			throw new RuntimeException("please use executeForEarlyResult() not execute()");
		}
		
		return super.doInBackground(params);
	}
	
	protected abstract EarlyResult earlyRun();

}
