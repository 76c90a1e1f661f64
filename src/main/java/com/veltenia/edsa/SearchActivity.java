package com.veltenia.edsa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltenia.ed.verticals.HomeScreenActivity;

public class SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        // Forwards straight to the home screen and finishes, so this activity never stays on the
        // back stack.
        startActivity(new Intent(this, HomeScreenActivity.class));
        finish();
          

	}
}
