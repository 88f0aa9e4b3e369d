/*
 * Negative-button handler for the alias dialog that cancels the dialog, so any cancel listener
 * runs and nothing is saved.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	@SuppressWarnings("unused")
	private ServerItemLongClickListener owner;

	DismissDialogListener(ServerItemLongClickListener parent) {
		this.owner = parent;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
