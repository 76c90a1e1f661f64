/*
 * Shows a single button that logs a call-center call, then opens the phone dialer with a number
 * taken from string resources; if either step fails, it shows a toast instead.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

public class CallDaActivity extends Activity {

	private final static String RESOURCE_DA_NUMBER = "danumber";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_da);

		View callDaButton = findViewById(R.id.calldabutton);
		callDaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Log this
					((VerticalApplication) getApplication()).getLog().logCallCenterCall();

					// The resource is looked up by name at runtime, so a build without it throws
					// here and ends in the toast.
					int daNumberResourceId = R.string.class.getField(RESOURCE_DA_NUMBER).getInt(null);
					String daNumber = getResources().getString(daNumberResourceId);
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + daNumber));
					startActivity(callIntent);
				} catch (Exception e) {
					Toast.makeText(CallDaActivity.this, getResources().getString(R.string.noPhoneSupport), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the search key stops it from starting the system search.
		if(keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}		
	
}
