/*
 * Does nothing on click; the dialog closes after the button press and no server action is taken.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class ServerCancelIgnoreListener implements DialogInterface.OnClickListener {
	private StartStopClickListener owner;
	
	ServerCancelIgnoreListener (StartStopClickListener owner) {
		this.owner = owner;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}		
}
