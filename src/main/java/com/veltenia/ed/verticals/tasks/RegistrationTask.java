/*
 * Registers the installation with the server only when no application id is set yet. It then
 * stores the id the server returns under the APPLICATION_ID setting and logs the registration. An
 * IOException from the register call propagates out of tryInBackground.
 */
package com.veltenia.ed.verticals.tasks;

import android.util.Log;

import com.veltenia.ed.domain.RegisterResponse;
import com.veltenia.ed.domain.command.RegisterCommand;
import com.veltenia.ed.verticals.VerticalApplication;

import java.io.IOException;

public abstract class RegistrationTask extends ErrorCheckingTask<Void> {

    /**
     * Settings key under which the id from the server is saved.
     */
    public static final String APPLICATION_ID = "applicationId";

    private static final String LOG_TAG = RegistrationTask.class.getSimpleName();
    private VerticalApplication application;

    public RegistrationTask(VerticalApplication application) {
        this.application = application;
    }

    @Override
    public Void tryInBackground() throws IOException {
        RegisterResponse response;
        String applicationId;

        applicationId = application.getApplicationId();

        // Both null and empty count as unregistered, so an empty stored id triggers registration
        // again.
        if(applicationId == null || applicationId.length() == 0) {
            Log.i(LOG_TAG, "start registration");

            RegisterCommand command = new RegisterCommand();

            command.setScreenWidth(application.getScreenWidth());
            command.setApplicationType(application.getApplicationType());
            command.setOpco(application.getOpco());
            command.setChannelId(application.getChannelId());
            command.setApplicationVersion(application.getApplicationVersion());

            response = application.getRequestAPI().register(command);

            // The id is read again after the request. The server's id is stored only if none is
            // set by then, so an id that appeared in the meantime is not overwritten.
            applicationId = application.getApplicationId();

            if(applicationId == null || applicationId.length() == 0) {
                applicationId = response.getApplicationId();

                // An empty id in the response is neither saved nor logged, which leaves the next
                // run to register again.
                if(applicationId != null && applicationId.length() > 0) {
                    application.getDatabase().saveSetting(APPLICATION_ID, applicationId);

                    application.getLog().logRegistration();
                }
            }

            Log.i(LOG_TAG, "finish registration");
        }

        return null;
    }
}
