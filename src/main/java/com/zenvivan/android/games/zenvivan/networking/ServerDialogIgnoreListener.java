/*
 * Takes no action on click, so the dialog just closes and the activity carries on unchanged.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class ServerDialogIgnoreListener implements DialogInterface.OnClickListener {
	private TCPServerConnectionActivity activity;
		
    ServerDialogIgnoreListener (TCPServerConnectionActivity activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}		
}
