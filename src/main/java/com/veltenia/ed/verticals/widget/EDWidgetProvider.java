package com.veltenia.ed.verticals.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.veltenia.ed.verticals.HomeActivity;
import com.veltenia.ed.verticals.HomeScreenActivity;
import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.WidgetSearchActivity;
import com.veltenia.ed.verticals.intents.RegisterAndSearchIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.log.LogInfo;

public class EDWidgetProvider extends AppWidgetProvider {

	private static final String WIDGET_ACTION = "WIDGET_ACTION";

	/**
	 * Both the maximum number of buttons wired and the suffix of the rightmost button id,
	 * "widgetbutton9".
	 */
	private static final int BUTTON_RIGHT = 9;

	/**
	 * Query key carrying the app package; onReceive ignores URIs whose value differs from this
	 * package.
	 */
	private static final String PACKAGE_NAME = "opco";

	private static final String SCHEMA = "vertical";

	private static final String ACTION = "action";

	private static final String CATEGORY = "category";

	// the above values are used in the broadcast receiver and/or the custom
	// scheme
	private static final int ACTION_HOMESCREEN = 0;

	private static final int ACTION_SHOW_POP_UP = 1;

	private static final int ACTION_VERTICAL_SEARCH = 2;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		try {

			// get the remote view via reflection (the module is sharing since
			// the id's were auto generated we need to resolve them)
			RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.class.getField("widget_layout").getInt(null));

			// One Intent is reused; each PendingIntent is set up after its data is replaced.
			// Request code 0 with FLAG_UPDATE_CURRENT still yields distinct PendingIntents because
			// the data URIs differ.
			Intent intent = new Intent(WIDGET_ACTION);

			setPendingIntent("home", getUri(ACTION_HOMESCREEN, context), context, intent, view);
			setPendingIntent("editText", getUri(ACTION_SHOW_POP_UP, context), context, intent, view);

			// lastly, set some listeners up for the widget buttons
			addWidgetButtons(context, view, intent);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetIds, view);

		} catch (IllegalAccessException e) {
			// a missing resource makes the widget unusable, so fail loudly
			throw new RuntimeException("Something wrong loading the widget", e);
		} catch (NoSuchFieldException e) {
			// a missing resource makes the widget unusable, so fail loudly
			throw new RuntimeException("Something wrong loading the widget", e);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getData() != null && SCHEMA.equals(intent.getData().getScheme())) {

			String opco = intent.getData().getQueryParameter(PACKAGE_NAME);
			if (opco != null && opco.equals(context.getPackageName())) {

				Intent intentToStart = null;

				String action = intent.getData().getQueryParameter(ACTION);

				if (action != null) {

					// A non-numeric action throws NumberFormatException here.
					switch (Integer.parseInt(action)) {
					case ACTION_HOMESCREEN:
						intentToStart = new Intent(context, HomeScreenActivity.class);
						break;
					case ACTION_SHOW_POP_UP:
						intentToStart = new Intent(context, WidgetSearchActivity.class);
						intentToStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						break;
					case ACTION_VERTICAL_SEARCH:

						VerticalApplication application = (VerticalApplication) context.getApplicationContext();
						// The category parameter must be present and numeric, or parseInt throws.
						int cat = Integer.parseInt(intent.getData().getQueryParameter(CATEGORY));
						String vertTxt = getVerticalText(context, cat);

						// without an application id the user has to register before searching
						if (application.getApplicationId() == null || application.getApplicationId().length() == 0) {

							intentToStart = new RegisterAndSearchIntent(context, context.getResources().getString(R.string.currentLocationText), vertTxt, true, cat,
									"yp", true, LogInfo.PAGE_WIDGET_VERTICAL_BUTTON );
						} else {
							intentToStart = new StartSearchIntent(context, HomeActivity.class, context.getResources().getString(R.string.currentLocationText),
									vertTxt, true, cat, "yp", LogInfo.PAGE_WIDGET_VERTICAL_BUTTON);
						}
						intentToStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						break;
					default:
						// unknown actions are ignored
						break;
					}

					if (intentToStart != null) {
						// NEW_TASK is needed because the start comes from a receiver context
						// rather than an Activity.
						intentToStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentToStart);
					}
				}
			}
		}
		// Always delegated so the standard widget broadcasts still reach onUpdate.
		super.onReceive(context, intent);
	}

	/**
	 * Method to add click listeners to the widget buttons, up to BUTTON_RIGHT
	 * buttons and not exceeding the number of configured vertical headers.
	 * The last header always uses the rightmost button.
	 * 
	 * @param context
	 * @param views
	 * @param intent
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	private void addWidgetButtons(final Context context, final RemoteViews views, final Intent intent) throws IllegalAccessException, NoSuchFieldException {

		int[] headerTokens = context.getResources().getIntArray(R.array.class.getField("widgetVerticalHeaderIds").getInt(null));
		// Wires min(header count, BUTTON_RIGHT) buttons.
		for (int i = 0; i < headerTokens.length && i < BUTTON_RIGHT; i++) {

			int id = 0;
			// The last header is always placed on the rightmost button. For example, 4 headers use
			// buttons 1, 2, 3 and 9, and button 9 shows heading4_off.
			if (i == headerTokens.length - 1) {
				id = R.id.class.getField("widgetbutton" + BUTTON_RIGHT).getInt(null);
			} else {
				id = R.id.class.getField("widgetbutton" + (i + 1)).getInt(null);
			}
			views.setViewVisibility(id, View.VISIBLE);
			views.setImageViewResource(id, R.drawable.class.getField("heading" + (i + 1) + "_off").getInt(null));

			// make sure we're inserting a pending intent for the correct
			// category
			intent.setData(Uri.parse(getVerticalUri(headerTokens[i], context)));

			// The category in the data URI keeps each button's PendingIntent distinct despite the
			// shared request code.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(id, pendingIntent);
		}

	}

	/**
	 * Method to attach a broadcast with the given custom scheme uri to a view
	 * 
	 * @param viewIdName
	 *            the name of the view id
	 * @param localUri
	 * @param context
	 * @param intent
	 * @param view
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	private void setPendingIntent(final String viewIdName, final String localUri, final Context context, final Intent intent, final RemoteViews view)
			throws IllegalAccessException, NoSuchFieldException {

		intent.setData(Uri.parse(localUri));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(R.id.class.getField(viewIdName).getInt(null), pendingIntent);
	}

	/**
	 * 
	 * Convenience method to get a vertical title from the resources
	 * 
	 * @param context
	 * @param category
	 * @return
	 */
	private String getVerticalText(final Context context, final int category) {

		String verticalText = null;
		// Category -1 yields null text.
		if (category != -1) {

			String key = "widgetVerticalHeader";
			try {
				verticalText = context.getString(R.string.class.getField(key + category).getInt(null));
			} catch (final IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (final SecurityException e) {
				throw new RuntimeException(e);
			} catch (final IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (final NoSuchFieldException e) {
				throw new RuntimeException(e);
			}
		}

		return verticalText;
	}

	/**
	 * Method to get the relevant uri based upon the passed parameters
	 * 
	 * @param action
	 * @param context
	 * @return the uri
	 */
	private String getUri(final int action, final Context context) {
		StringBuffer sb = new StringBuffer(SCHEMA);
		sb.append("://");
		sb.append("?");
		sb.append(PACKAGE_NAME);
		sb.append("=");
		sb.append(context.getPackageName());
		sb.append("&");
		sb.append(ACTION);
		sb.append("=");
		sb.append(action);

		return sb.toString();
	}

	/**
	 * Method to get the relevant uri based upon the passed parameters
	 * 
	 * @param category
	 * @param context
	 * @return the uri
	 */
	private String getVerticalUri(final int category, final Context context) {
		StringBuffer sb = new StringBuffer(getUri(ACTION_VERTICAL_SEARCH, context));
		sb.append("&");
		sb.append(CATEGORY);
		sb.append("=");
		sb.append(category);

		return sb.toString();
	}
}
