/*
 * Tells the first connection to quit, then passes that connection to the activity's onEvent and
 * posts code 4 with no object.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class ServerQuitConfirmListener implements DialogInterface.OnClickListener {
	private StartStopClickListener owner;
	
	ServerQuitConfirmListener (StartStopClickListener owner) {
		this.owner = owner;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		((ConnectionClient) owner.activity.connections.firstElement ()).sendText (TCPServerConnectionActivity.buildJson ("command", "quit").toString ()); 
		// firstElement throws NoSuchElementException on an empty list, so connections must hold at
		// least one entry here.
		owner.activity.onEvent ((ConnectionClient) owner.activity.connections.firstElement ());
		owner.activity.postMessage (4, null);
	}
}
