/*
 * Shows a dialog with one text field and, when OK is pressed with non-blank text, records the text
 * as a user suggestion and starts a search, either directly or with registration first, depending
 * on whether the application already has an id. Dismissing the dialog in any way finishes the
 * activity. Typed text is saved with the instance state and written back in onPostCreate, once
 * onCreate has built the field.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.veltenia.ed.verticals.intents.RegisterAndSearchIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.log.LogInfo;

import java.lang.reflect.Field;

public class WidgetSearchActivity extends Activity implements DialogInterface.OnDismissListener {
	private EditText input;
    private String EXTRA_QUERY = "queryString";
    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onPostCreate, which runs after onCreate has created this EditText.
        outState.putString(EXTRA_QUERY, input.getText().toString());
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		try{
    		// The title resource is looked up by name, so if it is absent the dialog simply has no
    		// title.
    		Field f  =  R.string.class.getField("keywordPlaceHolder");
    		int resId = f.getInt(null);
			builder.setTitle(resId);
		} catch (Exception ignore)
		{
		}
		
		builder.setCancelable(true);
		
		// Set an EditText view to get user input
		input = new EditText(this);
		builder.setView(input);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				Intent searchIntent;
				String searchWhat = input.getText().toString().trim();
				// Blank or whitespace-only input starts nothing; the dialog still closes and the
				// activity finishes.
				if (searchWhat.length() > 0) {
					VerticalApplication application = (VerticalApplication)getApplicationContext();
					// A non-empty application id means registration is done; an empty or missing
					// id sends the search through the register-and-search path.
					if(application.getApplicationId() != null && application.getApplicationId().length()!= 0) {
						// already registered, so search directly
						searchIntent = new StartSearchIntent(WidgetSearchActivity.this, HomeActivity.class, getResources().getString(R.string.currentLocationText), searchWhat, true, -1, "yp", LogInfo.PAGE_WIDGET_TEXT_FIELD);
					} else {
						// first we need to register the application so perform an registerAndSearch
						searchIntent = new RegisterAndSearchIntent(WidgetSearchActivity.this, getResources().getString(R.string.currentLocationText), searchWhat, true, -1, "yp", true, LogInfo.PAGE_WIDGET_TEXT_FIELD);
					}
					
					application.getDatabase().insertUserSuggestion("what", getResources().getString(R.string.locale), -1, searchWhat);
					// clear the activities above the target and start it in a new task
					searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(searchIntent);
				}
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		final AlertDialog dialog = builder.create();
		// Because this activity is the listener, OK, Cancel and back all end in finish().
		dialog.setOnDismissListener(this);
		dialog.show();
		
		//So that keyboard show automatically 
		input.postDelayed(new Runnable() 
		{
		   public void run() 
		   {
			    InputMethodManager keyboard = (InputMethodManager)getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			    keyboard.showSoftInput(input, 0);
		   }
		},100);
	}
	
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Only fills an empty field, so text already present is kept.
		if (savedInstanceState != null && input.getText().length() == 0)
			input.setText(savedInstanceState.getString(EXTRA_QUERY));
	}

	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
