/*
 * Negative-button handler for the add-server dialog; its onClick is empty, so the button only
 * closes the dialog, as AlertDialog buttons do.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	@SuppressWarnings("unused")
	private AddServerClickListener server;

	CancelDialogListener(AddServerClickListener parent) {
		this.server = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
