/*
 * OK-button handler for the not-enough-tickets dialog; onClick is empty, so pressing it only
 * dismisses the dialog and no tournament starts.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import android.content.DialogInterface;

final class NoTicketsOkListener implements DialogInterface.OnClickListener {
	private TournamentActivity activity;
	
	NoTicketsOkListener(TournamentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
