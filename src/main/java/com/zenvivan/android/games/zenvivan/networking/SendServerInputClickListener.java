/*
 * OK-button handler of the add-server dialog. It posts the typed text, untrimmed and possibly
 * empty, to the activity as message 6.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;
import android.widget.EditText;

final class SendServerInputClickListener implements DialogInterface.OnClickListener {

	private AddServerClickListener server;
	private final EditText input;

	SendServerInputClickListener(AddServerClickListener parent, EditText input) {
		this.server = parent;
		this.input = input;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.server.activity.postMessage(6,
				this.input.getText().toString());
	}
}
