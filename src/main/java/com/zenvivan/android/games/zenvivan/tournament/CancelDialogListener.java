/*
 * Negative-button handler for the tournament entry dialog; onClick is empty, so pressing it only
 * closes the dialog.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	private TournamentActivity activity;
	
	CancelDialogListener(TournamentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
