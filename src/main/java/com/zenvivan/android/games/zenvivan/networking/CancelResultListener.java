/*
 * Dialog button handler that ends the Bluetooth connection screen, reporting RESULT_CANCELED to
 * the activity that started it.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelResultListener implements DialogInterface.OnClickListener {

	private BTConnectionActivity activity;

	CancelResultListener(BTConnectionActivity parent) {
		this.activity = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The result is set before finish() so that the caller receives it.
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
