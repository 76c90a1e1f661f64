/*
 * Shows one image row per cursor row and starts an asynchronous LoadImageTask for each row's URL
 * column as soon as the adapter is built. Loaded bitmaps are stored in images by cursor position.
 * A null result, a failure or a rejected task marks that position in disableds. bindView hides
 * disabled rows and shows a spinner for rows still waiting for their bitmap.
 */
package com.veltenia.ed.verticals.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.veltenia.ed.verticals.R;
import com.veltenia.ed.verticals.VerticalApplication;
import com.veltenia.ed.verticals.tasks.LoadImageTask;

import java.util.concurrent.RejectedExecutionException;

public class PhotoAdapter extends CursorAdapter {
	private VerticalApplication application;
	private LayoutInflater layoutInflater;

	/**
	 * Images loaded by loadImages, indexed by cursor position.
	 */
	private Bitmap[] images;
	/**
	 * One flag per cursor row, set when that row's image cannot be shown. It is sized once from
	 * the cursor given to the constructor.
	 */
	private boolean[] disableds;

	public PhotoAdapter(Context context, VerticalApplication application,
			LayoutInflater layoutInflater, Cursor cursor) {
		super(context, cursor);
		// Allocated before loadImages because a rejected task calls disable right away, while the
		// constructor is still running.
		disableds = new boolean[cursor.getCount()];
		this.application = application;
		this.layoutInflater = layoutInflater;

		loadImages();
	}

	private void loadImages() {
		final Cursor cursor = getCursor();
		images = new Bitmap[cursor.getCount()];
		if (cursor.moveToFirst()) {
			do {
				// Copied into a final local because the callbacks run later, after the cursor has
				// moved on to other rows.
				final int position = cursor.getPosition();

				String url = cursor.getString(cursor.getColumnIndex("URL"));
				// Rows with a null or empty URL start no task and are never disabled, so bindView
				// keeps showing their spinner.
				if (url != null && url.length() > 0) {
					try {
						new LoadImageTask(application, url, true) {
							@Override
							public void onSuccess(Bitmap result) {
								if (result != null) {
									images[position] = result;
								} else {
									disable(position);
								}

								// Asks the list to bind again, so the new bitmap or the hidden row
								// appears.
								notifyDataSetChanged();
							}

							@Override
							public void onFailure(Exception exception) {
								disable(position);
								notifyDataSetChanged();
							}
						}.execute();
					} catch (RejectedExecutionException e) {
						// The executor rejected the task; this image counts as a failed load.
						disable(position);
					}
				}
			} while (cursor.moveToNext());
		}
	}

	@Override
	public boolean isEmpty() {
		// Also true when the cursor had no rows. For three rows flagged true, false, true, it
		// returns false at index 1.
		for (int i = 0; i < disableds.length; i++) {
			if (!disableds[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		// Returns 0 only when every row is disabled. Otherwise it counts all rows, disabled ones
		// included, and bindView collapses the disabled ones.
		return isEmpty() ? 0 : disableds.length;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Holder holder = (Holder) view.getTag();
		View loading = holder.progressBar;
		ImageView imageView = holder.imageView;
		int position = cursor.getPosition();

		if (isEnabled(position)) {
			holder.parent.setVisibility(View.VISIBLE);
			// A slot stays null until its load succeeds, so a null slot means the spinner is
			// shown.
			if (images != null && images[position] != null) {
				imageView.setImageBitmap(images[position]);
				imageView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			} else {
				loading.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			}
		} else {
			holder.parent.setVisibility(View.GONE);
		}
	}

	private void disable(int position) {
		disableds[position] = true;
	}

	@Override
	public boolean isEnabled(int position) {
		return !disableds[position];
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View parentView = layoutInflater.inflate(R.layout.image, parent, false);

		Holder holder = new Holder();
		holder.parent = parentView;
		holder.progressBar = parentView.findViewById(R.id.spinner);
		holder.imageView = (ImageView) parentView.findViewById(R.id.image);
		parentView.setTag(holder);
		return parentView;
	}

	private class Holder {
		View parent;
		View progressBar;
		ImageView imageView;
	}
}
