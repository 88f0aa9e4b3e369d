/*
 * Joins the game at the address currently shown on the IP address button, passing the typed
 * password as is; a blank field passes an empty string.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class LocalPasswordConfirmListener implements DialogInterface.OnClickListener {
	private LocalSetPasswordClickListener owner;
	private final EditText input;
	
	LocalPasswordConfirmListener (LocalSetPasswordClickListener owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
        owner.activity.joinGame (owner.activity.ipAddressButton.getText ().toString (), input.getText ().toString ());
	}
}
