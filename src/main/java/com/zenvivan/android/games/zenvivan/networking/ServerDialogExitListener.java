/*
 * Closes the activity when its dialog button is pressed, without setting a result.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class ServerDialogExitListener implements DialogInterface.OnClickListener {
	private TCPServerConnectionActivity activity;
		
    ServerDialogExitListener (TCPServerConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (DialogInterface dialog, int which) {
        activity.finish ();
	}	
}
