/*
 * Cancels the dialog rather than just dismissing it, so any cancel listener set on the dialog runs
 * as it would on a back press.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class LocalAliasCancelListener implements DialogInterface.OnClickListener {
	private LocalItemLongClickListener owner;
	
	LocalAliasCancelListener (LocalItemLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick (DialogInterface dialog, int which) {
        dialog.cancel ();
	}
}
