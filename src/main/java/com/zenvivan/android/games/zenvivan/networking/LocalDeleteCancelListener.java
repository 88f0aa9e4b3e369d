/*
 * Leaves the address list unchanged; the delete dialog just closes after the button press.
 */
package com.zenvivan.android.games.zenvivan.networking;

import android.content.DialogInterface;

final class LocalDeleteCancelListener implements DialogInterface.OnClickListener {
	private LocalItemMenuClickListener owner;
	
	LocalDeleteCancelListener (LocalItemMenuClickListener owner) {
		this.owner = owner;
	}
		
	@Override
	public final void onClick (DialogInterface dialog, int which) {
	}		
}
