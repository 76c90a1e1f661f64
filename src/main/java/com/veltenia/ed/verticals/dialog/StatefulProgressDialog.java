package com.veltenia.ed.verticals.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that remembers whether the screen's previous instance was showing it.
 */
public class StatefulProgressDialog extends ProgressDialog {

	private boolean visibleInPreviousInstance;

	public StatefulProgressDialog(Context context, boolean visibleInPreviousInstance) {
		super(context);
		this.visibleInPreviousInstance = visibleInPreviousInstance;
	}

	public boolean isVisibleInPreviousInstance() {
		return visibleInPreviousInstance;
	}
}
