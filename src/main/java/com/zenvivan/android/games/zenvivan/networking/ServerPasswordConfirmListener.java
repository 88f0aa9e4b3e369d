/*
 * Starts hosting with the text typed into the password field, read at click time and passed
 * untrimmed, possibly empty.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class ServerPasswordConfirmListener implements DialogInterface.OnClickListener {
	private StartStopClickListener owner;
	private final EditText input;
	
	ServerPasswordConfirmListener (StartStopClickListener owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		owner.activity.hostGame (input.getText ().toString ());
	}
}
