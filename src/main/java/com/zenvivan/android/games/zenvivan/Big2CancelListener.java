/*
 * Dialog button listener for the game screen whose click handler takes no action, leaving game
 * state unchanged.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

final class Big2CancelListener implements DialogInterface.OnClickListener {
	private Big2ViewActivity activity;

	Big2CancelListener(Big2ViewActivity viewActivity) {
		this.activity = viewActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
	}
}
