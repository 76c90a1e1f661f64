package com.veltenia.edsa;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.veltenia.ed.verticals.DetailsActivity;
import com.veltenia.ed.verticals.HomeActivity;
import com.veltenia.ed.verticals.HomeScreenActivity;
import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.database.ResultDetails;
import com.veltenia.ed.verticals.intents.RegisterAndSearchIntent;
import com.veltenia.ed.verticals.intents.ShowDetailsIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.log.LogInfo;
import com.veltenia.ed.verticals.util.StringUtil;

/**
 * The launcher, and the searchable activity of the phone's search: a picked listing opens its
 * details, a picked category or the typed text is searched near the device.
 */
public class SearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		VerticalApplication application = (VerticalApplication) getApplication();
		String query = null;

		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			// the provider's suggest_intent_data_id: a listing's row id, or a category's text
			query = intent.getData().getLastPathSegment();
			ResultDetails listing = query.matches("[0-9]+")
					? application.getDatabase().selectSearchResult(Long.parseLong(query)) : null;

			if (listing != null) {
				query = null;
				startActivity(new ShowDetailsIntent(this, DetailsActivity.class, -1, -1,
						listing.getListingBusinessType(), listing.getListingId(), true, LogInfo.PAGE_PHONE_GLOBAL_SEARCH));
			}
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
		} else {
			// Forwards straight to the home screen and finishes, so this activity never stays on
			// the back stack.
			startActivity(new Intent(this, HomeScreenActivity.class));
		}

		if (StringUtil.isNotEmptyString(query)) {
			String here = getString(R.string.currentLocationText);
			// without an application id the home screen registers before the search
			if (application.getApplicationId() == null || application.getApplicationId().length() == 0) {
				startActivity(new RegisterAndSearchIntent(this, here, query.trim(), true, -1, "yp", true,
						LogInfo.PAGE_PHONE_GLOBAL_SEARCH));
			} else {
				startActivity(new StartSearchIntent(this, HomeActivity.class, here, query.trim(), true, -1, "yp",
						LogInfo.PAGE_PHONE_GLOBAL_SEARCH));
			}
		}
		finish();
	}
}
