/*
 * Closes the activity with RESULT_CANCELED; setResult comes first because the result is taken when
 * finish runs, so the caller sees the cancel.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.app.Activity;
import android.content.DialogInterface;

final class LocalExitDialogListener implements DialogInterface.OnClickListener {
	private TCPLocalHostConnectionActivity activity;
		
    LocalExitDialogListener (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (DialogInterface dialog, int which) {
        activity.setResult (Activity.RESULT_CANCELED);
        activity.finish ();
	}
}
