/*
 * Dialog button listener for the game screen; its click handler runs no code, so the click changes
 * no game state.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

final class Big2NeutralListener implements DialogInterface.OnClickListener {
	private Big2ViewActivity activity;
	
	Big2NeutralListener(Big2ViewActivity viewActivity) {
		this.activity = viewActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		// do nothing
	}
}
