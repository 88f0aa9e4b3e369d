/*
 * Does nothing on click; its button only closes the dialog, which AlertDialog does after any
 * button press.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class ServerDialogDismissListener implements DialogInterface.OnClickListener {
	private TCPServerConnectionActivity activity;
		
    ServerDialogDismissListener (TCPServerConnectionActivity  activity) {
    	this.activity = activity;
    }	

	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}		
}
