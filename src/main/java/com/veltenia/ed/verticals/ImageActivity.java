/*
 * Reads the photo id and the result id from the launching intent, scans that result's photo rows
 * for the one whose _id matches to get its URL, and then loads the bitmap in a LoadImageTask. The
 * task's callbacks show the image, toast an error, or hide the spinner. If no row matches, url
 * stays null and is handed to the task unchanged.
 */
package com.veltenia.ed.verticals;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltenia.ed.verticals.intents.ShowImageGalleryIntent;
import com.veltenia.ed.verticals.tasks.LoadImageTask;
import com.veltenia.ed.verticals.util.ErrorMessageFactory;

/**
 * Shows one photo of a listing full size, opened with a ShowImageGalleryIntent from the details
 * screen.
 */
public class ImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery);
		setTitle(R.string.imageHeader);

		VerticalApplication application = (VerticalApplication) getApplication();

		long photoId = ShowImageGalleryIntent.getPhotoId(getIntent());
		String url = null;

		// The chosen photo is found among the listing's photos by its row id.
		Cursor photos = application.getDatabase().selectPhotos(ShowImageGalleryIntent.getResultId(getIntent()));
		// moveToFirst returns false on an empty cursor, so the loop is skipped and url stays null.
		if (photos.moveToFirst()) {
			do {
				if (photos.getLong(photos.getColumnIndex("_id")) == photoId) {
					url = photos.getString(photos.getColumnIndex("URL"));
					break;
				}
			} while (photos.moveToNext());
		}
		// The cursor is closed before the load starts, whether or not a match was found.
		photos.close();

		final ImageView image = (ImageView) findViewById(R.id.image);
		final View spinner = findViewById(R.id.spinner);

		new LoadImageTask(application, url) {
			@Override
			public void onSuccess(Bitmap result) {
				// A successful but null bitmap leaves the image view as the layout set it; only a
				// non-null result makes it visible.
				if (result != null) {
					image.setImageBitmap(result);
					image.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Exception exception) {
				ErrorMessageFactory.toast(ImageActivity.this);
			}

			@Override
			public void onFinish() {
				// The spinner is hidden only here, not in onSuccess or onFailure.
				spinner.setVisibility(View.GONE);
			}
		}.execute();
	}
}
