/*
 * Declines to host by doing nothing; the password dialog closes and hostGame is not called.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class ServerPasswordIgnoreListener implements DialogInterface.OnClickListener {
	private StartStopClickListener owner;
	
	ServerPasswordIgnoreListener (StartStopClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}		
}
