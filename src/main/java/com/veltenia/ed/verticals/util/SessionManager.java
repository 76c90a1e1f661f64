package com.veltenia.ed.verticals.util;

import com.veltenia.ed.verticals.VerticalApplication;

/**
 * Helper class to support API sessions.
 *
 * Default behaviour is to create a new session when a user has taken more than SESSION_TIMEOUT amount of time between requests.
 */
public class SessionManager {

    /**
     * Default session time 3 minutes
     */
    private static final long SESSION_TIMEOUT = 3 * 60 * 1000;

    private VerticalApplication application;

    private long lastAccessed = 0;

    private String mSessionId;

    public SessionManager(VerticalApplication application) {
        super();
        this.application = application;
    }


    public boolean hasSessionExpired() {
        // Expired when no id exists yet, or more than three minutes have passed since the last
        // getSessionId call.
        return mSessionId == null || (System.currentTimeMillis() - lastAccessed > SESSION_TIMEOUT);
    }

    public String getSessionId() {
        if (hasSessionExpired()) {
            mSessionId = updateSession();
        }

        // Every call pushes the timeout forward, so the session ends only after three idle
        // minutes.
        lastAccessed = System.currentTimeMillis();
        return mSessionId;
    }

    private String updateSession() {
        // The id is the current millis followed by the last '-'-separated part of the application
        // id. For example, 1000 and "a-b-c" give "1000c".
        String tmpSessionId = String.valueOf(System.currentTimeMillis());
        if (application.getApplicationId() != null && application.getApplicationId().length() > 0) {
            String[] extra = application.getApplicationId().split("-");
            tmpSessionId += extra[extra.length - 1];
        }
        return tmpSessionId;
    }
}
