/*
 * Posts the typed text as code 5, which LocalHostMessageHandler writes onto the IP address button;
 * the text is passed as is, untrimmed and possibly empty.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class LocalIpConfirmListener implements DialogInterface.OnClickListener {
	private LocalIpSettingsClickListener owner;
	private final EditText input;
	
	LocalIpConfirmListener (LocalIpSettingsClickListener owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		owner.activity.postMessage (5, input.getText ().toString ());
	}
}
