/*
 * Builds the app's alert and progress dialogs from the short id constants below and wraps the
 * Activity calls that show and dismiss them. createDialog(Context, int) routes each id to a
 * private builder or to the generic one-button createDialog(Context, String). createProgressDialog
 * turns the loading ids into a message. The upgrade and first-install dialogs look up their
 * strings by reflection, so they yield null when those resources are absent from R.string.
 */
package com.veltenia.ed.verticals.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.dialog.StatefulProgressDialog;

import java.lang.reflect.Field;

/**
 * Contains common classes that handles messages/dialogs.
 */
public class DialogHelper {

    /**
     * Alert and progress dialogs share one id space: createDialog handles 1, 2, 5, 6, 8, 9, 10 and
     * 12, while createProgressDialog handles 0, 3, 4 and 7; ids 11, 13, 14, 15 and 16 get null
     * from the former and an empty message from the latter.
     */
    public final static short DIALOG_LOADING = 0;
    public final static short DIALOG_GPS_DISABLED = 1;
    public final static short DIALOG_NO_GPS_LOCATION = 2;
    public final static short DIALOG_LOADING_RESULT = 3;
    public final static short DIALOG_LOOKING_LOCATION = 4;
    public final static short DIALOG_UNKNOWNLOCATION = 5;
    public final static short DIALOG_NORESULTFOUND = 6;
    public final static short DIALOG_ROUTING = 7;
    public final static short DIALOG_ATLEASTONETAB = 8;
    public final static short DIALOG_UPGRADE = 9;
    public final static short DIALOG_NO_COORDINATE = 10;
    public final static short DIALOG_SERVICE_DOWN = 11;
    public final static short DIALOG_NEW_INSTALLED = 12;
    /*
     * Shown when showing new locations found.
     */
    public final static short DIALOG_NEW_LOCATION_FOUND = 13;
    public final static short DIALOG_TAB_DISABLED = 14;
    public final static short DIALOG_NORESULTFOUNDINKM = 15;
    public final static short DIALOG_LOCATIONUPDATE = 16;

    /**
     * Create a dialog as per these parameters.
     *
     * @return the dialog, or null for an unknown id
     */
    public static Dialog createDialog(final Context context, int id) {
        // Stays null for any id without a case, so DIALOG_SERVICE_DOWN (11) or DIALOG_LOADING (0)
        // passed here returns null.
        Dialog dialog = null;

        // various common dialog
        switch (id) {
            case DialogHelper.DIALOG_UPGRADE:
                dialog = createUpgradeDialog(context);
                break;
            case DialogHelper.DIALOG_NEW_INSTALLED:
                dialog = createNewInstalledDialog(context);
                break;
            case DialogHelper.DIALOG_GPS_DISABLED:
                dialog = showGPSDisabledDialog(context);
                break;
            case DialogHelper.DIALOG_NO_GPS_LOCATION:
                dialog = createDialog(context, context.getString(R.string.msgNoCurrentLocation));
                break;
            case DialogHelper.DIALOG_UNKNOWNLOCATION:
                dialog = createDialog(context, context.getString(R.string.unknownLocation));
                break;
            case DialogHelper.DIALOG_NORESULTFOUND:
                // The application context must be a VerticalApplication, or the cast throws
                // ClassCastException; classic mode picks a different no-result text.
                if (((VerticalApplication) (context.getApplicationContext())).isVerticalClassic()) {
                    dialog = createDialog(context, context.getString(R.string.msgNoSearchHitFound));
                } else {
                    dialog = createDialog(context, context.getString(R.string.noSearchResults));
                }
                break;
            case DialogHelper.DIALOG_NO_COORDINATE:
                dialog = createDialog(context, context.getString(R.string.msgMissingCoordinates));
                break;
            case DialogHelper.DIALOG_ATLEASTONETAB:
                dialog = createDialog(context, context.getString(R.string.msgCannotDisableAllVerticals));
                break;
        }
        return dialog;
    }

    /**
     * Display upgrade dialog.
     *
     * @return Dialog upgraded dialog or null upon exception
     */
    private static Dialog createUpgradeDialog(final Context context) {
        Dialog dialog = null;
        try {
            // Resources are fetched by field name instead of R.string constants, so a build
            // without these strings still compiles; a missing field throws NoSuchFieldException,
            // caught below.
            Class res = R.string.class;
            Field field = res.getField("whatsNewClassicTitle");
            int whatsNewClassicTitle = field.getInt(null);
            field = res.getField("whatsNewClassic");
            int whatsNewClassic = field.getInt(null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(whatsNewClassicTitle);
            builder.setMessage(whatsNewClassic);
            // Settings button opens the system search settings through the given context, not
            // through an Activity result.
            builder.setPositiveButton(R.string.settingsLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    context.startActivity(new Intent(SearchManager.INTENT_ACTION_SEARCH_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.ok, null);
            dialog = builder.create();
        } catch (Exception e) {
            // do nothing;  only display message if classic is present
        }
        // Null when either string lookup or the builder threw.
        return dialog;
    }

	/*
	 * First new installed dialog.
	 */

    private static Dialog createNewInstalledDialog(final Context context) {
        Dialog dialog = null;
        try {
            Class res = R.string.class;
            // Same reflective lookup as the upgrade dialog; missing resources make this return
            // null.
            Field field = res.getField("newInstalledMsgTitle");
            int newInstalledMsgTitle = field.getInt(null);
            field = res.getField("newInstalledMsgContent");
            int newInstalledMsgContent = field.getInt(null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(newInstalledMsgTitle);
            builder.setMessage(newInstalledMsgContent);
            builder.setPositiveButton(R.string.settingsLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    context.startActivity(new Intent(SearchManager.INTENT_ACTION_SEARCH_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.ok, null);
            dialog = builder.create();
        } catch (Exception e) {
            // default is to show nothing
        }
        return dialog;
    }

    /**
     * Generic create dialog with a message and an ok button.
     */
    public static Dialog createDialog(final Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, null);
        return builder.create();
    }

    /**
     * Create a progress dialog.
     */
    public static StatefulProgressDialog createProgressDialog(Context context, int id) {
        // Ids without a case keep this empty message, and the progress dialog is still returned.
        String msg = "";
        switch (id) {
            case DIALOG_LOADING:
                // Resources.getString and Context.getString resolve the same string; both forms
                // are used here.
                msg = context.getResources().getString(R.string.loadingSettings);
                break;
            case DIALOG_LOADING_RESULT:
                msg = context.getString(R.string.searching);
                break;
            case DIALOG_LOOKING_LOCATION:
                msg = context.getString(R.string.lockingLocation);
                break;
            case DIALOG_ROUTING:
                msg = context.getString(R.string.routing);
                break;
        }

        StatefulProgressDialog progressDialog = new StatefulProgressDialog(context, false);

        // Cancelable, so the back key can dismiss the progress dialog while work continues.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(msg);

        return progressDialog;
    }

    /**
     * Create am open GPS setting in settings dialog.
     */
    private static Dialog showGPSDisabledDialog(final Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(R.string.msgLocationServicesDisabled);
        dialogBuilder.setCancelable(true);
        // The context must be an Activity, since the click handler casts it; request code 0
        // reports the return from location settings to that Activity's onActivityResult.
        dialogBuilder.setPositiveButton(R.string.settingsLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Start settings screen
                ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            }
        });
        // The empty listener still adds a Cancel button; the framework dismisses the dialog after
        // the click.
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Do nothing, just exit
            }
        });
        return dialogBuilder.create();
    }

    /**
     * Only BadTokenException is swallowed, as thrown when the activity's window is gone; other
     * exceptions reach the caller.
     */
    public static void showDialog(Activity activity, int msgId) {
        try {
            activity.showDialog(msgId);
        } catch (WindowManager.BadTokenException e) {
            // activity already finished can not show dialog.
        }
    }

    /**
     * Any exception is swallowed, including the IllegalArgumentException Activity.dismissDialog
     * throws when no dialog with this id was shown.
     */
    public static void dismissDialog(Activity activity, int msgId) {
        try {
            activity.dismissDialog(msgId);
        } catch (Exception e) {
            // window not found
        }
    }
}
