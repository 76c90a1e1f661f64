/*
 * Walks the app screen by screen under Robolectric with native graphics. It launches the launcher
 * activity, lets background work settle, prints each visible text, and saves a PNG of the window
 * and of any showing dialog. It then builds the next activity from the intent the current one
 * started. The loop ends at the first activity that starts no other. settle waits until no
 * progress dialog shows, print walks the view tree depth first, and save draws a view into a
 * bitmap.
 */
package com.veltenia.ed.verticals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenia.edsa.SearchActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the host's part only. Starts the server stand-in, launches the app from its
 * launcher, follows the activities that start, and for each screen prints its visible text and saves
 * a PNG of it under target/tour/. Not a test: run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {

	@Test
	public void tour() throws Exception {
		TestSupport.startServer();
		File dir = new File("target/tour");
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Screen numbers prefix the file names, so 1-SearchActivity.png sorts before every later
		// screen.
		for (int screen = 1; activity != null; screen++) {
			settle();
			String name = screen + "-" + activity.getClass().getSimpleName();
			// A finished activity is still printed and saved, but marked, so screens that closed
			// themselves can be told apart.
			System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
			View root = activity.getWindow().getDecorView();
			print(root);
			save(root, new File(dir, name + ".png"));
			// Only the latest dialog is checked, so an earlier dialog that is still open is not
			// saved.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("-- dialog");
				print(dialog.getWindow().getDecorView());
				save(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The next activity is built with the started intent itself, so any extras in that
			// intent reach it.
			activity = next == null ? null
					: (Activity) Robolectric.buildActivity(
							Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
		}
		System.out.println("Screens saved in " + dir.getAbsolutePath());
	}

	/** Lets the screen's background tasks finish, as the device would while the user looks at it. */
	private static void settle() throws InterruptedException {
		// At most 100 rounds of 100 ms, about ten seconds, after which the tour moves on anyway.
		for (int i = 0; i < 100; i++) {
			TestSupport.waitUntil("the main looper", () -> true);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The first ten rounds always run, giving tasks about a second to show a progress
			// dialog before its absence counts as done.
			if (i >= 10 && (dialog == null || !dialog.isShowing() || !(dialog instanceof android.app.ProgressDialog))) {
				return;
			}
			Thread.sleep(100);
		}
	}

	private static void print(View view) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text wins over hint; an empty field prints its hint in brackets instead.
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			} else if (hint != null && hint.length() > 0) {
				System.out.println("  [" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	private static void save(View view, File file) throws Exception {
		// A view not yet laid out has zero size, and Bitmap.createBitmap rejects zero dimensions,
		// so such a view is skipped.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
