/*
 * Closes the activity without setting a result, so the caller gets whatever result was set before,
 * or RESULT_CANCELED if none was set.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class LocalExitListener implements DialogInterface.OnClickListener {
	private TCPLocalHostConnectionActivity activity;
		
    LocalExitListener (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (DialogInterface dialog, int which) {
        activity.finish ();
	}
}
