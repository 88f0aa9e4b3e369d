/*
 * Confirms entry into a tournament level. It puts the level under "tournament_type" on the
 * activity's launching intent, returns that intent as an OK result and finishes the lobby. No
 * tickets are deducted in this class.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class TournamentTypeConfirmListener implements DialogInterface.OnClickListener {
	private TournamentActivity activity;
	private final int tournamentType;
	
	TournamentTypeConfirmListener(TournamentActivity activity, int tournamentType) {
		this.activity = activity;
		this.tournamentType = tournamentType; 
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent data = activity.getIntent();
		data.putExtra("tournament_type", tournamentType);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
