/*
 * Uploads all locally stored log entries in one request and deletes them only after the request
 * succeeds. tryInBackground reads every log row into parallel arrays, where index i in each array
 * describes the same row. Each row's extra parameters are fetched by getLogParams. submit builds
 * and sends a LogCommand, and deleteLog then removes exactly the ids that were read. A static
 * isSending flag is shared by all LogTask instances: it skips a run while another is sending and
 * is reset in finally.
 */
package com.veltenia.ed.verticals.tasks;

import android.database.Cursor;
import android.util.Log;

import com.veltenia.ed.client.v15.RequestAPIV15;
import com.veltenia.ed.domain.command.LogCommand;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.Database;

import java.io.IOException;

public class LogTask extends ErrorCheckingTask<Void> {

    private static final String LOG_TAG = LogTask.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of the task, not kept per task.
     */
    private static boolean isSending;


    private VerticalApplication application;
    private Database database;
    private RequestAPIV15 requestAPI;

    static {
        isSending = false;
    }

    public LogTask(VerticalApplication application) {
        this.application = application;
        this.database = application.getDatabase();
        this.requestAPI = application.getRequestAPI();
    }

    @Override
    public Void tryInBackground() {

        Log.i(LOG_TAG, "starting logging");

        if(!isSending) {

            // stopping any other sends from happening
            isSending = true;

            try {
                Cursor cursor = database.selectAllLogs();

                // The arrays are sized to the row count, so each row fills one slot. With zero
                // rows they stay empty and submit sends nothing.
                int logCount = cursor.getCount();
                // numeric columns are sent as strings
                long[] dbIds = new long[logCount];
                String[] actionIds = new String[logCount];
                String[] latitudes = new String[logCount];
                String[] longitudes = new String[logCount];
                String[] locales = new String[logCount];
                String[] sessionIds = new String[logCount];
                String[] times = new String[logCount];
                String[][] extraParameters = new String[logCount][];

                if(cursor.moveToFirst()) {
                    int i = 0;

                    do {
                        actionIds[i] = String.valueOf(cursor.getLong(cursor.getColumnIndex("ActionId")));
                        latitudes[i] = cursor.getString(cursor.getColumnIndex("Latitude"));
                        longitudes[i] = cursor.getString(cursor.getColumnIndex("Longitude"));
                        locales[i] = cursor.getString(cursor.getColumnIndex("Locale"));
                        sessionIds[i] = cursor.getString(cursor.getColumnIndex("sessionId"));
                        times[i] = String.valueOf(cursor.getLong(cursor.getColumnIndex("Time")));
                        // The ids are collected so that deletion targets only the rows read here.
                        // Logs written after this query stay in the database for a later run.
                        dbIds[i] = cursor.getLong(cursor.getColumnIndex("_id"));
                        // This runs one extra query per log row.
                        extraParameters[i] = getLogParams(dbIds[i]);

                        i++;
                    }
                    while(cursor.moveToNext());
                }

                cursor.close();

                // if the submission fails, the logs are kept for a later attempt
                boolean isLogged = submit(
                        actionIds,
                        latitudes,
                        longitudes,
                        locales,
                        sessionIds,
                        times,
                        extraParameters);

                // Runs inside the try, so a failure before this point keeps every log in the
                // database.
                deleteLog(isLogged, dbIds);
            } finally {
                // setting flag to ready, also after an error, so later runs send again
                isSending = false;
            }
        }

        Log.i(LOG_TAG, "finished logging");
        return null;
    }

    /**
     * Reads the Param column of every parameter row for one log. The array is sized to the row
     * count and is empty when the log has none.
     */
    private String[] getLogParams(long dbId) {

        Cursor cursor = database.selectLogParams(dbId);
        String[] params = new String[cursor.getCount()];

        if(cursor.moveToFirst()) {
            int i = 0;

            do {
                params[i] = cursor.getString(cursor.getColumnIndex("Param"));

                i++;
            }
            while(cursor.moveToNext());
        }

        cursor.close();

        return params;
    }

    /**
     * Returns true only if requestLog returned without an IOException. An empty or null actionIds
     * array sends no request and returns false, so nothing is deleted.
     */
    private boolean submit(
            String[] actionIds,
            String[] latitudes,
            String[] longitudes,
            String[] locales,
            String[] sessionIds,
            String[] times,
            String[][] extraParameters) {
        boolean isLogged = false;

        if(actionIds != null && actionIds.length > 0) {
            LogCommand logCommand = new LogCommand();

            logCommand.setApplicationId(application.getApplicationId());
            logCommand.setApplicationType(application.getApplicationType());
            logCommand.setApplicationVersion(application.getApplicationVersion());
            logCommand.setChannelId(application.getChannelId());
            logCommand.setOpco(application.getOpco());

            logCommand.setActionIds(actionIds);
            logCommand.setLatitudes(latitudes);
            logCommand.setLongitudes(longitudes);
            logCommand.setLocales(locales);
            logCommand.setSessionIds(sessionIds);
            logCommand.setTimes(times);
            logCommand.setExtraParameters(extraParameters);

            try {
                // The application's id, type, version, channel and opco are set on each request
                // beside the log arrays.
                requestAPI.requestLog(logCommand);

                isLogged = true;
            } catch(IOException e) {
            }
        }

        return isLogged;
    }

    private void deleteLog(boolean isLogged, long[] dbIds) {
        if(isLogged) {
            for(long dbId : dbIds) {
                database.deleteLog(dbId);
            }
        }
    }

    /**
     * Neither callback acts on the result or on an error.
     */
    @Override
    public void onSuccess(Void aVoid) {

    }

    @Override
    public void onFailure(Exception e) {

    }
}
