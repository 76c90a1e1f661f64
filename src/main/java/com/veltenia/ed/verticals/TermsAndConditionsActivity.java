/*
 * Shows either an application specific extra information screen or help, info and terms text,
 * chosen by the type in the launching intent. The extra screen resolves its layout, view and
 * string ids by name through reflection on the generated R classes, and any lookup failure becomes
 * a RuntimeException. The other types use the help layout; when isVerticalClassic is false, the
 * footer is hidden and the terms are always shown. Footer buttons start this activity again with
 * another type, and the button for the page being shown is hidden.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.veltenia.ed.verticals.intents.MapPositionIntent;
import com.veltenia.ed.verticals.intents.TermsIntent;
import com.veltenia.ed.verticals.log.LogInfo;

public class TermsAndConditionsActivity extends Activity implements OnClickListener {
	
	private VerticalApplication application;
	
	/**
	 * One of the TermsIntent type constants, read once from the launching intent.
	 */
	private int informationType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.application =
                (VerticalApplication) getApplicationContext();

        informationType = TermsIntent.getType(getIntent());

        if (informationType == TermsIntent.TYPE_EXRA) {
        	// this is special application specific extra information
            //not a generic terms and condition

        	try {
        		// The id is read as a static field of the named R inner class, so no compile-time
        		// reference to these resource names is needed.
        		setContentView(Class.forName("com.veltenia.ed.verticals.R$layout").getField("extrainfo").getInt(null));
        		
        		View hideButton = findViewById(Class.forName("com.veltenia.ed.verticals.R$id").getField("hide").getInt(null));
        		hideButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
        		
        		View mapButton = findViewById(Class.forName("com.veltenia.ed.verticals.R$id").getField("map").getInt(null));
        		mapButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
		        		try {
		        			// show the configured extra location on the map
		        			Resources resources = getResources();
		        			// Coordinates are stored as string resources and parsed here; a parse
		        			// failure is wrapped into a RuntimeException like the lookup failures.
		        			double longitude = Double.parseDouble(resources.getString(Class.forName("com.veltenia.ed.verticals.R$string").getField("extralongitude").getInt(null)));
		        			double latitude = Double.parseDouble(resources.getString(Class.forName("com.veltenia.ed.verticals.R$string").getField("extralatitude").getInt(null)));
		        			String label = resources.getString(Class.forName("com.veltenia.ed.verticals.R$string").getField("WSJInformationTitle").getInt(null));
		        			startActivity(new MapPositionIntent(TermsAndConditionsActivity.this, longitude, latitude, label));
		        			// Finishing after starting the map means back from the map does not
		        			// return to this screen.
		        			finish();
		        		}
		        		catch (Exception e) {
		        			throw new RuntimeException(e);
		        		}
					}
				});

        	}
        	catch (Exception e) {
        		// A missing layout, view id or field ends onCreate with an unchecked exception
        		// rather than an empty screen.
        		throw new RuntimeException(e);
        	}
        }
        else {

        	// show generic terms and conditions etc.
        	
        	setContentView(R.layout.help);

        	// Don't show the information if not enabled - simply show the terms instead
            if (application.isVerticalClassic()) {
            	loadTextAndButtons(informationType);
            }
            else {
                // In this mode the help and info buttons are not reachable, because the whole
                // footer is hidden.
                findViewById(R.id.footermenu).setVisibility(View.GONE);
            	loadTextAndButtons(TermsIntent.TYPE_TERMS);
            }

        }

	}

	private void loadTextAndButtons(int informationType) {
		
		TextView textView = (TextView) findViewById(R.id.helptext);
		// All three buttons are wired here; the switch below then hides the one for the current
		// page.
		findViewById(R.id.helpButton).setOnClickListener(this);
		findViewById(R.id.infoButton).setOnClickListener(this);
		findViewById(R.id.termsButton).setOnClickListener(this);

		TextView titleText = null;
		try {
		// The title view is optional: if the id field does not exist, titleText stays null and the
		// title is skipped.
		titleText = (TextView)findViewById(Class.forName("com.veltenia.ed.verticals.R$id").getField("helptitle").getInt(null));
		} catch (Exception e) { /* just ignore */ }

		// A type that matches none of the three cases leaves the text and title unset and all
		// three buttons visible.
		switch (informationType) {
			case TermsIntent.TYPE_HELP:
				if (titleText != null) {
					titleText.setText(getResources().getString(R.string.helpTitle));
				}
				findViewById(R.id.helpButton).setVisibility(View.GONE);
				// fromHtml followed by toString removes the markup, leaving plain text; the whole
				// token "v.${version}", including "v.", is then replaced by the version string.
				String text = Html.fromHtml(getResources().getString(R.string.helpText)).toString();
				textView.setText(text.replace("v.${version}", application.getApplicationVersion()));
				break;
	
			case TermsIntent.TYPE_INFO:
				if (titleText != null) {
					titleText.setText(getResources().getString(R.string.infoTitle));
				}
				findViewById(R.id.infoButton).setVisibility(View.GONE);
				textView.setText(R.string.infoText);
				break;
				
			case TermsIntent.TYPE_TERMS:
				if (titleText != null) {
					titleText.setText(getResources().getString(R.string.termsTab));
				}
				findViewById(R.id.termsButton).setVisibility(View.GONE);
				textView.setText(R.string.termsText);
				break;
		}

	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
		application.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		application.onResume();
	}

	@Override
	public void onClick(View v) {

		// Buttons are matched by identity against the views in the current layout, not by id.
		if (v == findViewById(R.id.helpButton)) {
			application.getLog().logHelpPageAccess(LogInfo.PAGE_HELP);
			startActivity(new TermsIntent(this, TermsIntent.TYPE_HELP));
		}
		else if (v == findViewById(R.id.infoButton)) {
			startActivity(new TermsIntent(this, TermsIntent.TYPE_INFO));
		}
		else if (v == findViewById(R.id.termsButton)) {
			startActivity(new TermsIntent(this, TermsIntent.TYPE_TERMS));
		}
		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back keeps the default behaviour and closes the page.
            return super.onKeyDown(keyCode, event);
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
        	return true;
        }
        else {
        	return super.onKeyDown(keyCode, event);
        }
    }

}
