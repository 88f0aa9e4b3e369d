/*
 * Does nothing on click; the dialog closes on its own after any button press, so this acts as a
 * plain dismiss button.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class LocalNoOpListener implements DialogInterface.OnClickListener {
	private TCPLocalHostConnectionActivity activity;
		
    LocalNoOpListener (TCPLocalHostConnectionActivity activity) {
    	this.activity = activity;
    }	
	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}
}
