package com.veltenia.ed.verticals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veltenia.ed.domain.response.v15.CommunicationOption;
import com.veltenia.ed.verticals.adapter.PhotoAdapter;
import com.veltenia.ed.verticals.adapter.ShareOptionAdapter;
import com.veltenia.ed.verticals.database.CommunicationTable;
import com.veltenia.ed.verticals.database.ResultDetails;
import com.veltenia.ed.verticals.dialog.StatefulProgressDialog;
import com.veltenia.ed.verticals.intents.ShowDetailsIntent;
import com.veltenia.ed.verticals.intents.ShowImageGalleryIntent;
import com.veltenia.ed.verticals.intents.ShowResultsIntent;
import com.veltenia.ed.verticals.log.LogInfo;
import com.veltenia.ed.verticals.tasks.DetailsTask;
import com.veltenia.ed.verticals.util.DialogHelper;
import com.veltenia.ed.verticals.util.DistanceFormatter;
import com.veltenia.ed.verticals.util.ErrorMessageFactory;
import com.veltenia.ed.verticals.util.IContactManager;
import com.veltenia.ed.verticals.util.NewVersionContactManager;
import com.veltenia.ed.verticals.util.OldVersionContactManager;
import com.veltenia.ed.verticals.util.OpCo;
import com.veltenia.ed.verticals.util.StringUtil;

/**
 * Details of one listing, opened with a ShowDetailsIntent from the map bubble or the result list.
 * Shows the stored listing, fetches its details with DetailsTask and then shows them with its
 * photos. Call, share, save to contacts, show on map, directions and the previous and next listing
 * of the search are in the menu.
 */
public class DetailsActivity extends TitleActivity {

	/**
	 * Directions of a ShowDetailsIntent from the previous and next items; the screen slides in
	 * from that side.
	 */
	private static final int DIRECTION_PREVIOUS = 0;
	private static final int DIRECTION_NEXT = 1;

	private long searchBatchId;
	private int verticalHeaderId;
	private String searchType;
	private long listingId;

	/**
	 * A listing picked in the phone's search is read by its row id alone, outside any search.
	 */
	private boolean openByQuickSearch;

	private ResultDetails resultDetails;

	/**
	 * The main phone, or the mobile phone when there is none; null without either.
	 */
	private CommunicationOption phone;

	private AlertDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.details);

		Intent intent = getIntent();
		searchBatchId = ShowDetailsIntent.getSearchBatchId(intent);
		verticalHeaderId = ShowDetailsIntent.getVerticalHeaderId(intent);
		searchType = ShowDetailsIntent.getSearchType(intent);
		listingId = ShowDetailsIntent.getListingId(intent);
		openByQuickSearch = ShowDetailsIntent.openByQuickSearch(intent);

		int direction = ShowDetailsIntent.getDirection(intent);
		if (direction == DIRECTION_NEXT) {
			overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
		} else if (direction == DIRECTION_PREVIOUS) {
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutright);
		}

		setTitle(getApplicationTitle());

		OnClickListener linkListener = new OnClickListener() {
			public void onClick(View v) {
				String value = ((CommunicationOption) v.getTag()).getUseValue();

				try {
					if (v.getId() == R.id.detailemail) {
						application.getLog().email(resultDetails, LogInfo.PAGE_DETAIL, value);
						startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
					} else if (v.getId() == R.id.detailweb) {
						application.getLog().web(resultDetails, LogInfo.PAGE_DETAIL, value);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
					} else {
						call(value);
					}
				} catch (Exception ignore) {
					Log.e(DetailsActivity.class.getSimpleName(), "", ignore);
				}
			}
		};
		// Without call support the numbers are shown but cannot be clicked, as on the map.
		findViewById(R.id.detailphonenumber).setOnClickListener(linkListener);
		findViewById(R.id.detailphonenumber).setClickable(application.isSupportPhoneCall());
		findViewById(R.id.detailmobilephone).setOnClickListener(linkListener);
		findViewById(R.id.detailmobilephone).setClickable(application.isSupportPhoneCall());
		findViewById(R.id.detailemail).setOnClickListener(linkListener);
		findViewById(R.id.detailweb).setOnClickListener(linkListener);

		((Gallery) findViewById(R.id.detailimages)).setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item id is the photo's row id.
				startActivity(new ShowImageGalleryIntent(DetailsActivity.this, listingId, id, searchType));
			}
		});

		// The listing as the search stored it is shown while its details load.
		resultDetails = selectListing();
		showDetails();
		if (openByQuickSearch && savedInstanceState == null) {
			application.getLog().logDisplayingResultFromUniversalSearch(resultDetails.getQuery());
		}

		new DetailsTask(application, ShowDetailsIntent.getContext(intent), listingId, resultDetails.getQuery(),
				resultDetails.getRank(), LogInfo.getAdvertType(resultDetails), searchType) {
			@Override
			protected void onPreExecute() {
				DialogHelper.showDialog(DetailsActivity.this, DialogHelper.DIALOG_LOADING);
			}

			@Override
			public void onSuccess(Void result) {
				resultDetails = selectListing();
				showDetails();
			}

			@Override
			public void onFailure(Exception exception) {
				Log.e(DetailsActivity.class.getSimpleName(), "", exception);
				DialogHelper.showDialog(DetailsActivity.this, DialogHelper.DIALOG_SERVICE_DOWN);
			}

			@Override
			public void onFinish() {
				DialogHelper.dismissDialog(DetailsActivity.this, DialogHelper.DIALOG_LOADING);

				// The photos stored with the search are shown also when the details failed.
				showPhotos();
			}
		}.execute();
	}

	@Override
	public long getSearchbatchId() {
		return searchBatchId;
	}

	private ResultDetails selectListing() {
		return openByQuickSearch ? application.getDatabase().selectSearchResult(listingId)
				: application.getDatabase().selectSearchResult(searchBatchId, listingId);
	}

	private void showDetails() {
		((TextView) findViewById(R.id.detailtitle)).setText(resultDetails.getDisplayName());
		((TextView) findViewById(R.id.detailaddress)).setText(OpCo.getFormattedAddress(resultDetails, 2));

		// DistanceFormatter takes metres; a listing without a distance shows none.
		if (resultDetails.getDistance() > 0) {
			showText(R.id.distance, DistanceFormatter.getDistanceString((int) resultDetails.getDistance()));
		}

		phone = application.getDatabase().selectCommunication(listingId,
				new String[] {CommunicationTable.MAIN_PHONE, CommunicationTable.MOBILE_PHONE});

		for (CommunicationOption option : application.getDatabase().selectAllCommunications(listingId)) {
			int id = 0;
			if (CommunicationTable.MAIN_PHONE.equals(option.getType())) {
				id = R.id.detailphonenumber;
			} else if (CommunicationTable.MOBILE_PHONE.equals(option.getType())) {
				id = R.id.detailmobilephone;
			} else if (CommunicationTable.FAX.equals(option.getType())) {
				id = R.id.detailfax;
			} else if (CommunicationTable.EMAIL.equals(option.getType())) {
				id = R.id.detailemail;
			} else if (CommunicationTable.URL.equals(option.getType())) {
				id = R.id.detailweb;
			}

			if (id != 0) {
				showText(id, option.getDisplayText());
				// The click listeners read the option from the tag.
				findViewById(id).setTag(option);
			}
		}

		StringBuilder text = new StringBuilder();
		Cursor categories = application.getDatabase().selectCategories(listingId);
		if (categories.moveToFirst()) {
			do {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(categories.getString(categories.getColumnIndex("Value")));
			} while (categories.moveToNext());
		}
		categories.close();
		showText(R.id.detailcategories, text.toString());

		Cursor reviewAndRating = application.getDatabase().selectReviewAndRating(listingId);
		if (reviewAndRating.moveToFirst()) {
			float rating = reviewAndRating.getFloat(reviewAndRating.getColumnIndex("AverageRating"));

			// Stars are shown, as in the result list, when there are reviews or an average.
			if (reviewAndRating.getInt(reviewAndRating.getColumnIndex("NumberofReview")) > 0 || rating > 0) {
				RatingBar stars = (RatingBar) findViewById(R.id.averagrating);
				stars.setRating(rating);
				stars.setVisibility(View.VISIBLE);
			}

			text.setLength(0);
			Cursor reviews = application.getDatabase().selectReview(reviewAndRating.getLong(reviewAndRating.getColumnIndex("_id")));
			if (reviews.moveToFirst()) {
				do {
					for (String column : new String[] {"Author", "Title", "Text"}) {
						String value = reviews.getString(reviews.getColumnIndex(column));
						if (StringUtil.isNotEmptyString(value)) {
							text.append(value).append('\n');
						}
					}
					text.append('\n');
				} while (reviews.moveToNext());
			}
			reviews.close();
			showText(R.id.reviews, text.toString().trim());
		}
		reviewAndRating.close();

		// The extra text and the formatted texts (such as opening hours), a line each.
		text.setLength(0);
		if (StringUtil.isNotEmptyString(resultDetails.getExtraText())) {
			text.append(resultDetails.getExtraText());
		}
		for (String formattedText : application.getDatabase().selectAllFormattedText(listingId)) {
			text.append('\n').append(formattedText);
		}
		showText(R.id.detailextra, text.toString().trim());
	}

	/**
	 * The row id of the listing next to this one in the search's list, in the direction given,
	 * or -1 where there is none.
	 */
	private long adjacentListing(int direction) {
		return direction == DIRECTION_NEXT
				? application.getDatabase().selectNextSearchResult(searchBatchId, searchType, verticalHeaderId, listingId)
				: application.getDatabase().selectPrevSearchResult(searchBatchId, searchType, verticalHeaderId, listingId);
	}

	/**
	 * The adjacent listing replaces this one in the details screen.
	 */
	private void showAdjacentListing(int direction) {
		long resultId = adjacentListing(direction);

		if (resultId != -1) {
			startActivity(new ShowDetailsIntent(this, DetailsActivity.class, searchBatchId, verticalHeaderId,
					searchType, resultId, direction, LogInfo.PAGE_DETAIL));
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		application.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		application.onPause();
	}

	private void showPhotos() {
		Cursor photos = application.getDatabase().selectPhotos(listingId);

		if (photos.getCount() > 0) {
			// The adapter reads the cursor while the screen lives.
			startManagingCursor(photos);
			Gallery gallery = (Gallery) findViewById(R.id.detailimages);
			gallery.setAdapter(new PhotoAdapter(this, application, getLayoutInflater(), photos));
			gallery.setVisibility(View.VISIBLE);
		} else {
			photos.close();
		}
	}

	/**
	 * Empty text hides the view.
	 */
	private void showText(int id, String text) {
		TextView view = (TextView) findViewById(id);
		view.setText(text);
		view.setVisibility(StringUtil.isNotEmptyString(text) ? View.VISIBLE : View.GONE);
	}

	private void call(String number) {
		application.getLog().call(resultDetails, LogInfo.PAGE_DETAIL);

		startActivity(new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + application.getPhoneHelper().addCountryCode(number))));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);

		if (dialog == null) {
			switch (id) {
			case DialogHelper.DIALOG_LOADING:
				StatefulProgressDialog progressDialog = DialogHelper.createProgressDialog(this, id);
				progressDialog.setMessage(getString(R.string.loadingDetails));
				dialog = progressDialog;
				break;
			case DialogHelper.DIALOG_SERVICE_DOWN:
				dialog = ErrorMessageFactory.build(this);
				break;
			}
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detailsmenu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Calling needs a number and a phone to call with; the item shows the number.
		MenuItem call = menu.findItem(R.id.call);
		call.setVisible(phone != null && application.isSupportPhoneCall());
		if (phone != null) {
			call.setTitle(getString(R.string.tel) + phone.getDisplayText());
		}
		menu.findItem(R.id.menuprev).setVisible(adjacentListing(DIRECTION_PREVIOUS) != -1);
		menu.findItem(R.id.menunext).setVisible(adjacentListing(DIRECTION_NEXT) != -1);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.call:
			call(phone.getUseValue());
			return true;
		case R.id.menuprev:
			showAdjacentListing(DIRECTION_PREVIOUS);
			return true;
		case R.id.menunext:
			showAdjacentListing(DIRECTION_NEXT);
			return true;
		case R.id.menushare:
			// Blocks a second share dialog while one is already showing.
			if (mShareDialog == null || !mShareDialog.isShowing()) {
				ShareOptionAdapter optionAdapter = new ShareOptionAdapter(this, R.layout.shareoption_item, resultDetails, LogInfo.PAGE_DETAIL);
				mShareDialog = new AlertDialog.Builder(this).setTitle(R.string.shareHeader).setSingleChoiceItems(optionAdapter, 0, optionAdapter).show();
			}
			return true;
		case R.id.menuaddcontact:
			application.getLog().saveToContact(resultDetails, LogInfo.PAGE_DETAIL);

			// ContactsContract came with Android 2.0; older platforms only have the People API.
			IContactManager contactManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR
					? new NewVersionContactManager() : new OldVersionContactManager();
			contactManager.saveContact(application, this, resultDetails);
			return true;
		case R.id.detailmap:
			application.getLog().logGotoMapFromDetail(LogInfo.PAGE_DETAIL, resultDetails);

			// The map shows the results of the search with this listing's pin selected.
			startActivity(new ShowResultsIntent(this, NewVerticalMapActivity.class, searchBatchId,
					verticalHeaderId, searchType, listingId, LogInfo.PAGE_DETAIL));
			return true;
		case R.id.direction:
			// Routes are not supported here, so the address goes to an external maps view.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s", Uri.encode(resultDetails.getShortAddress()), ""))));
			} catch (Exception ignore) {
				Log.e(getClass().getSimpleName(), "", ignore);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
