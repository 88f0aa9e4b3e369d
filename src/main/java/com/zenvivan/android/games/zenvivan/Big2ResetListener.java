package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

import com.zenvivan.android.games.zenvivan.storage.ScoreStore;

/**
 * Spends two tickets, records item 0 and notifies the game view.
 */
final class Big2ResetListener implements DialogInterface.OnClickListener {
	private Big2ViewActivity activity;

	Big2ResetListener(Big2ViewActivity viewActivity) {
		this.activity = viewActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		// The in-memory count drops first so startNextRound sees the new value. Item 0 records the
		// same -2.
		NetBig2Activity.ticketCount -= 2;
		ScoreStore.addItem(this.activity, 0, -2);
		this.activity.gameView.startNextRound();
	}
}
