package com.veltenia.ed.verticals.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.veltenia.ed.verticals.R;

/**
 * Class to provide various error messages.
 */
public abstract class ErrorMessageFactory {

    private ErrorMessageFactory() {
        // Do nothing, block constructor utility type
    }

    /**
     * Display a error toast.
     */
    public static Toast toast(Activity activity, String message) {
        // The toast is shown at once and also returned, so the caller can cancel it.
        Toast t = Toast.makeText(activity, message, 2000);
        t.show();
        return t;
    }

    /**
     * Display a error toast.
     */
    public static Toast toast(Activity activity, int messageId) {
        return toast(activity, activity.getResources().getString(messageId));
    }

    /**
     * Display default error toast
     */
    public static Toast toast(Activity activity) {
        return toast(activity, R.string.msgServiceTemporarilyUnavailable);
    }

    /**
     * Builds a service temporary unavalaible message
     */
    public static AlertDialog build(Activity activity) {
        return build(activity, false);
    }

    /**
     * Builds a service temporary unavalaible message
     *
     * @param closeApp finish the activity when the message is confirmed or cancelled
     */
    public static AlertDialog build(final Activity activity, boolean closeApp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.msgServiceTemporarilyUnavailable);
        builder.setCancelable(true);
        // With closeApp, both OK and cancel finish the activity. Without it there is no button, so
        // the message is closed only by cancelling.
        if (closeApp) {
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    activity.finish();
                }
            });
        }
        return builder.create();
    }

    /**
     * Shows the error message if it is not already showing.
     *
     * @param errorMessage
     */
    public static void errorMessage(AlertDialog errorMessage) {
        // The isShowing check stops a second show. Failures from show, such as a finished
        // activity, are swallowed.
        if (!errorMessage.isShowing()) {
            try {
                errorMessage.show();
            } catch (Exception e) {
                // error message will be not displayed
            }
        }
    }
}
