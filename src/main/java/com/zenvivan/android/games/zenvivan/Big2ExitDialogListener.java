/*
 * Handles the exit dialog's button. If the game view's session is a NewGame and the activity is
 * still running, its progress is saved before the activity finishes.
 */
package com.zenvivan.android.games.zenvivan;

import android.content.DialogInterface;

import com.zenvivan.android.games.zenvivan.game.NewGame;

/**
 * Saves a running new game, then closes the activity.
 */
final class Big2ExitDialogListener implements DialogInterface.OnClickListener {
	private Big2ViewActivity activity;

	Big2ExitDialogListener(Big2ViewActivity viewActivity) {
		this.activity = viewActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int button) {
		if (this.activity.gameView.getSession() instanceof NewGame && this.activity.running) {
			this.activity.gameView.saveProgress();
		}
		this.activity.finish();
	}
}
