package com.veltenia.ed.verticals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

import com.veltenia.ed.verticals.intents.OpenSearchScreenIntent;
import com.veltenia.ed.verticals.intents.RegisterAndSearchIntent;
import com.veltenia.ed.verticals.intents.StartSearchIntent;
import com.veltenia.ed.verticals.intents.TermsIntent;
import com.veltenia.ed.verticals.location.VerticalLocationListener;
import com.veltenia.ed.verticals.tasks.LoadSuggestionsTask;
import com.veltenia.ed.verticals.tasks.RegistrationTask;
import com.veltenia.ed.verticals.util.DialogHelper;
import com.veltenia.ed.verticals.util.ErrorMessageFactory;
import com.veltenia.ed.verticals.util.StringUtil;

/**
 * Home screen with the search form (what, where, near me). On start it registers the install
 * and loads the suggestions (from the bundled files on the first run, from the server after
 * that). A RegisterAndSearchIntent runs its search in the result list once registered.
 */
public class HomeScreenActivity extends Activity {

	private static final int REQUEST_LOCATIONNAME = 2;

	private VerticalApplication application;

	private EditText whatInput;

	private EditText whereInput;

	private CheckBox searchNearMe;

	// keeps the application's location current for the near-me searches started from here
	private VerticalLocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (VerticalApplication) getApplication();
		setContentView(R.layout.home_screen);

		whatInput = (EditText) findViewById(R.id.typeinput);
		whereInput = (EditText) findViewById(R.id.locationinput);
		searchNearMe = (CheckBox) findViewById(R.id.searchNearBy);
		locationListener = new VerticalLocationListener(application, application.getUpdateTime());

		findViewById(R.id.search).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startSearch();
			}
		});

		if (savedInstanceState == null) {
			application.getLog().logStartup();

			if (application.hasExtra() && !RegisterAndSearchIntent.getIsRegisterAction(getIntent())) {
				startActivity(new TermsIntent(this, TermsIntent.TYPE_EXRA));
			}

			register();
		}
	}

	/**
	 * Registers (a no-op once an application id exists), then loads the suggestions. Only the
	 * first run and a register action show the loading dialog. A failed registration or a failed
	 * first load shows the error dialog, which closes the screen.
	 */
	private void register() {
		final boolean firstRun = application.firstRun();
		final boolean registerAction = RegisterAndSearchIntent.getIsRegisterAction(getIntent());

		if (firstRun || registerAction) {
			DialogHelper.showDialog(this, DialogHelper.DIALOG_LOADING);
		}

		new RegistrationTask(application) {
			public void onSuccess(Void result) {
				// the refinement options; the application keeps one task, run once
				if (application.getRefineTask().getStatus() == AsyncTask.Status.PENDING) {
					application.getRefineTask().execute();
				}
				new LoadSuggestionsTask(application, firstRun) {
					public void onSuccess(Void result) {
						if (firstRun) {
							application.clearFirstRun();
						}
						registered(firstRun, registerAction);
					}

					public void onFailure(Exception exception) {
						if (firstRun) {
							failed();
						} else {
							registered(false, registerAction);
						}
					}
				}.execute();
			}

			public void onFailure(Exception exception) {
				failed();
			}
		}.execute();
	}

	private void registered(boolean firstRun, boolean registerAction) {
		DialogHelper.dismissDialog(this, DialogHelper.DIALOG_LOADING);

		if (registerAction) {
			Intent intent = getIntent();

			// the widget's search lists its results
			startActivity(new StartSearchIntent(this, HomeActivity.class,
					StartSearchIntent.getLocationName(intent), StartSearchIntent.getTypeName(intent),
					StartSearchIntent.isSearchNearMe(intent), StartSearchIntent.getVerticalHeaderId(intent),
					StartSearchIntent.getSearchType(intent), StartSearchIntent.getSearchContext(intent)));
			finish();
		} else if (firstRun && application.isNewInstalled()) {
			application.setNewInstalled(false);
			DialogHelper.showDialog(this, DialogHelper.DIALOG_NEW_INSTALLED);
		}
	}

	private void failed() {
		DialogHelper.dismissDialog(this, DialogHelper.DIALOG_LOADING);
		DialogHelper.showDialog(this, DialogHelper.DIALOG_SERVICE_DOWN);
	}

	private void startSearch() {
		String what = whatInput.getText().toString().trim();
		String where = whereInput.getText().toString().trim();
		boolean nearMe = searchNearMe.isChecked();

		if (nearMe) {
			where = getString(R.string.currentLocationText);
		}

		if (StringUtil.isNotEmptyString(what) || StringUtil.isNotEmptyString(where)) {
			StartSearchIntent intent = new StartSearchIntent(this, NewVerticalMapActivity.class,
					where, what, nearMe, -1, "yp", "homeScreen");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
	}

	private void openSearchScreen() {
		OpenSearchScreenIntent intent = new OpenSearchScreenIntent(this, null, "yp",
				application.getLocale(), null);

		startActivityForResult(intent, REQUEST_LOCATIONNAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search screen returns a StartSearchIntent without a target: run it on the map, with
		// the what typed here when it returns only a place.
		if (requestCode == REQUEST_LOCATIONNAME && resultCode == RESULT_OK) {
			if (!StringUtil.isNotEmptyString(StartSearchIntent.getTypeName(data))) {
				data.putExtra(StartSearchIntent.EXTRA_TYPENAME, whatInput.getText().toString().trim());
			}
			data.setClass(this, NewVerticalMapActivity.class);
			data.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(data);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);

		if (dialog == null) {
			switch (id) {
			case DialogHelper.DIALOG_LOADING:
				dialog = DialogHelper.createProgressDialog(this, id);
				break;
			case DialogHelper.DIALOG_SERVICE_DOWN:
				// without registration or suggestions the application can not run: OK closes it
				dialog = ErrorMessageFactory.build(this, true);
				break;
			case DialogHelper.DIALOG_NEW_INSTALLED:
				dialog = DialogHelper.createDialog(this, id);
				break;
			}
		}

		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.homescreenmenu, menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		case R.id.menuhelp:
			application.getLog().logHelpPageAccess("home");
			startActivity(new TermsIntent(this, TermsIntent.TYPE_HELP));
			handled = true;
			break;
		case R.id.menucallda:
			application.getLog().logCallCenterAccess();
			startActivity(new Intent(this, CallDaActivity.class));
			handled = true;
			break;
		default:
			handled = false;
		}

		return handled;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openSearchScreen();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();

		application.onResume();
		locationListener.start(application.getUpdateTime());
	}

	@Override
	protected void onPause() {
		super.onPause();

		application.onPause();
		locationListener.stop();
	}
}
