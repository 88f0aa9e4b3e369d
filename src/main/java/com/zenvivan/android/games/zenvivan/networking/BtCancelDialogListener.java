/*
 * Dialog button handler that reports RESULT_CANCELED to the caller of its BTConnectionActivity and
 * then closes that activity.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class BtCancelDialogListener implements OnClickListener {

	private BTConnectionActivity activity;

	BtCancelDialogListener(final BTConnectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dlg, final int aButton) {
		// The result is set before finish so that the cancel code is delivered when the activity
		// ends.
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}
}
