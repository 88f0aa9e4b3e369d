/*
 * Resumes a saved tournament: on click it puts the local, restore and type 4 flags on the
 * activity's own launching intent, returns that intent as an OK result and finishes the lobby.
 */
package com.zenvivan.android.games.zenvivan.tournament;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ContinueGameListener implements View.OnClickListener {
	private TournamentActivity activity;
	
	ContinueGameListener(TournamentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = activity.getIntent();
		intent.putExtra("is_local_game", true);
		// Type 4 matches the save slot that onCreate reads with ScoreStore.loadGame(this, 4).
		intent.putExtra("type", 4);
		intent.putExtra("is_restore", true);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
