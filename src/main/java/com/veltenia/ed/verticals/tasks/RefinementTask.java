/*
 * Downloads the refinement options for the given vertical headers that changed since a timestamp,
 * and stores any non-empty result in the database. On success, each refinement's last-modified
 * value is handed to the application. An IOException is caught and yields null instead of a
 * failure, so onSuccess receives null and does nothing. isDownloading reports whether the task is
 * currently running.
 */
package com.veltenia.ed.verticals.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.veltenia.ed.domain.Refinement;
import com.veltenia.ed.domain.RefinementsResponse;
import com.veltenia.ed.domain.command.RefinementsCommand;
import com.veltenia.ed.verticals.VerticalApplication;

import java.io.IOException;
import java.util.List;

public class RefinementTask extends ErrorCheckingTask<List<Refinement>> {

    private static final String LOG_TAG = RefinementTask.class.getSimpleName();

    private VerticalApplication mApplication;
    private String mLastModifiedSince;
    private int[] mVerticalHeaderIds;

    public RefinementTask(VerticalApplication application, String lastModifiedSince, int[] headerIds) {
        mApplication = application;
        mLastModifiedSince = lastModifiedSince;
        mVerticalHeaderIds = headerIds;
    }

    @Override
    public List<Refinement> tryInBackground() throws Exception {
        Log.d(LOG_TAG, "start download refinement");

        RefinementsCommand refinementsCommand = new RefinementsCommand();
        refinementsCommand.setApplicationId(mApplication.getApplicationId());
        refinementsCommand.setApplicationType(mApplication.getApplicationType());
        refinementsCommand.setOpco(mApplication.getOpco());
        refinementsCommand.setIfModifiedSince(mLastModifiedSince);
        refinementsCommand.setVerticalHeaderIds(mVerticalHeaderIds);

        try {
            RefinementsResponse refinementResponse = mApplication.getRequestAPI().getRefinementOptions(refinementsCommand);
            // Only a response with at least one refinement is inserted. An empty list is still
            // returned, so onSuccess runs over zero items.
            if (refinementResponse != null && refinementResponse.getRefinements().size() > 0) {
                mApplication.getDatabase().insertRefinement(refinementResponse.getRefinements());
            }
            Log.d(LOG_TAG, "get response");
            return refinementResponse != null ? refinementResponse.getRefinements() : null;
        } catch (IOException e) {
        }
        return null;
    }

    @Override
    public void onSuccess(List<Refinement> refinements) {
        if (refinements != null) {
            for (Refinement refinement : refinements) {
                // Called once per refinement, in list order.
                mApplication.saveRefinementOption(refinement.getLastModifiedSince());
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // do nothing
    }

    /**
     * Compares the task's getStatus() with AsyncTask.Status.RUNNING, so it is false both before
     * execution starts and after it finishes.
     */
    public boolean isDownloading() {
        return getStatus() == AsyncTask.Status.RUNNING;
    }
}
